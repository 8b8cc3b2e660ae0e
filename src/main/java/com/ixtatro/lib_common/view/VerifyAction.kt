package com.ixtatro.lib_common.view

/** A code input that tells its listener of each change and when all the digits are in. */
interface VerifyAction {

    fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener)

    interface OnVerificationCodeChangedListener {
        fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int)

        fun onInputCompleted(s: CharSequence)
    }
}
