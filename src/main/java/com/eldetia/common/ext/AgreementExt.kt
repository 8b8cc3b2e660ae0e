/*
 * Maps an agreement address to a display title and opens the agreement screen through the router
 * with both values in one Bundle. The address is matched against fixed constants and two literal
 * addresses, and the chosen title and the address travel together to "/module_user/agreement".
 */
package com.eldetia.common.ext

import android.os.Bundle
import com.eldetia.common.constants.AGREEMENT_APPLY
import com.eldetia.common.constants.AGREEMENT_ENTER_SCHOOL
import com.eldetia.common.constants.AGREEMENT_KID
import com.eldetia.common.constants.AGREEMENT_OPERATOR
import com.eldetia.common.constants.AGREEMENT_PAY
import com.eldetia.common.constants.AGREEMENT_PAYMENT_RULES
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.constants.AGREEMENT_TRAINING
import com.eldetia.common.constants.AGREEMENT_USER
import com.eldetia.common.constants.PERSONAL_ACQUISITION
import com.eldetia.common.constants.PERSONAL_SHARE

fun jumpToAgreementActivity(agreementUrl: String) {
    // 跳转业务处理
    val bundle = Bundle()
    // Matching is exact string equality, so an address that differs by a query string or trailing
    // slash is not recognised; if two constants share a value, the first branch wins.
    val keyString = when (agreementUrl) {
        PERSONAL_ACQUISITION -> "个人信息采集权限"
        PERSONAL_SHARE -> "第三方共享信息清单"
        AGREEMENT_USER -> "用户协议"
        AGREEMENT_PRIVACY -> "隐私协议"
        AGREEMENT_PAY -> "支付协议"
        AGREEMENT_APPLY -> "报名协议"
        AGREEMENT_TRAINING -> "培训服务协议"
        AGREEMENT_OPERATOR -> "运营商服务协议"
        AGREEMENT_PAYMENT_RULES -> "缴费规则说明"
        AGREEMENT_ENTER_SCHOOL -> "入学协议"
        "https://api-gateway.edu-app.example/api/common/agreement/info/xyxx_change_lesson" -> "调课说明"
        "https://api-gateway.edu-app.example/api/common/agreement/info/xyxx_change_class" -> "转班说明"
        AGREEMENT_KID -> "儿童隐私保护协议"
        else -> ""
    }

    // An unmatched address still navigates, with an empty title, because the address is stored
    // under KEY_DATA in any case; whatever reads this Bundle must use these same two keys.
    bundle.putString("KEY_STRING", keyString)
    bundle.putString("KEY_DATA", agreementUrl)
    "/module_user/agreement".navigation(bundle)
}
