package com.eldetia.libvideo.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A student's platform in the new small class, showing the student's name.
 */
class CustomNewSmallClassStudentTxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var studentName: String = ""
        set(value) {
            field = value
            text = value
        }
}
