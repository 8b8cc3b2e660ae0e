/*
 * A numeric edit text that forwards every text change to one listener and reports completion
 * whenever the text is exactly six digits long.
 */
package com.ixtatro.lib_common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The SMS-code field: digits only, at most [codeLength]; a full code is reported as completed. */
class VerifyCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs), VerifyAction {

    private val codeLength = 6
    private var listener: VerifyAction.OnVerificationCodeChangedListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter drops input past six characters, so completion is reached only at
        // exactly codeLength.
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onVerCodeChanged(s, start, before, count)
                // Completion fires on every change that leaves six digits; for example, replacing
                // one selected digit at full length reports completion again.
                if (s.length == codeLength) listener?.onInputCompleted(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun setOnVerificationCodeChangedListener(listener: VerifyAction.OnVerificationCodeChangedListener) {
        this.listener = listener
    }

    /** A wrong code is cleared for the next try. */
    fun onCodeError() {
        // Clearing goes through onTextChanged, so the listener sees one more change, with empty
        // text.
        text?.clear()
    }
}
