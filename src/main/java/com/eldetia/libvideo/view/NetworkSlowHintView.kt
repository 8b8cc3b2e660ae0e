/*
 * Shows a slow-network hint naming a definition and runs the given callback when tapped.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.eldetia.video.R

/**
 * 网络慢的提示：点击切换到下一个清晰度。
 */
class NetworkSlowHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setTextColor(Color.WHITE)
    }

    fun setDefinition(definition: String, listener: () -> Unit) {
        text = context.getString(R.string.data_network_slow_hint, definition)
        // Each call replaces the previous click callback, so only the latest definition's listener
        // fires.
        setOnClickListener { listener() }
    }
}
