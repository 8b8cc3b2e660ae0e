/*
 * A LinearLayoutManager that is always horizontal: init runs after the superclass constructor, so
 * it overrides any orientation read from attrs.
 */
package com.eldetia.common.recyclerview.manager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

class HorizontalManager constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int, defStyleRes: Int) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    init {
        orientation = HORIZONTAL
    }
}
