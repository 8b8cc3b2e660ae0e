/*
 * Clickable span for agreement links: a tap logs the tracking event that matches the held URL,
 * then opens that agreement page. The link is drawn without an underline.
 */
package com.eldetia.common.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.eldetia.common.constants.AGREEMENT_KID
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.constants.AGREEMENT_USER
import com.eldetia.common.ext.jumpToAgreementActivity
import com.eldetia.common.utils.shence.ScXthkUtil

/**
 * 用户协议和隐私协议的 Span
 * */
class AgreementSpan(private val agreementUrl: String, val page: String? = "") : ClickableSpan() {

	override fun onClick(widget: View) {
		if (agreementUrl == AGREEMENT_USER) {
			ScXthkUtil.clickUserAgreement(page)
		} else if (agreementUrl == AGREEMENT_PRIVACY) {
			ScXthkUtil.clickPrivacyAgreement(page)
		} else if (agreementUrl == AGREEMENT_KID) {
			ScXthkUtil.clickChildrenPrivacyAgreement(page)
		}
		// Runs for any URL, so one matching none of the three constants still opens but logs no
		// event.
		jumpToAgreementActivity(agreementUrl)
	}

	override fun updateDrawState(ds: TextPaint) {
		ds.isUnderlineText = false
	}
}
