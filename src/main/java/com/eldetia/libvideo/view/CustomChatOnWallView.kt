package com.eldetia.libvideo.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.eldetia.libvideo.R

/**
 * A chat message put on the board's wall; taller than baseHeight (one line) it has wrapped.
 */
class CustomChatOnWallView(context: Context) : AppCompatTextView(context) {
    val baseHeight get() = lineHeight + paddingTop + paddingBottom

    init {
        maxWidth = resources.getDimensionPixelSize(R.dimen.dp_254)
        setBackgroundResource(R.color.color_50000000)
        setTextColor(-1)
    }
}
