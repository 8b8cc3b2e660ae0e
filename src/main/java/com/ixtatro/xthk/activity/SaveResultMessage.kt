/*
 * Picks the save-success or save-failed string resource by the captured flag, and resolves it only
 * when called, not at construction.
 */
package com.ixtatro.xthk.activity

import com.ixtatro.xthk.R
import com.eldetia.common.ext.getStringFromRes

internal class SaveResultMessage(private val isSuccess: Boolean) : Function0<String> {
    override fun invoke(): String = getStringFromRes(
        if (isSuccess) R.string.data_save_success else R.string.data_save_failed
    )
}
