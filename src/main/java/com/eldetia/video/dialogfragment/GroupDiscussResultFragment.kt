/*
 * Reuses the PK integral popup. setIntegral stores the value as the string under the key that
 * PkEndIntegralFragment reads.
 */
package com.eldetia.video.dialogfragment

import androidx.core.os.bundleOf

/**
 * 分组辩论结束后获得的积分，和战队PK的一样显示，3 秒后自动关闭
 */
class GroupDiscussResultFragment : PkEndIntegralFragment() {

    fun setIntegral(integral: Int) {
        arguments = bundleOf("KEY_INTEGRAL_NUM" to integral.toString())
    }
}
