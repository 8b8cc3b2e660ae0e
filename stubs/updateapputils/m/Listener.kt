/* Stand-in parts of UpdateAppUtils (see UpdateAppUtils.kt). */
package listener

interface OnBtnClickListener {
    /** True when the tap is handled here and the dialog should do nothing more. */
    fun onClick(): Boolean
}
