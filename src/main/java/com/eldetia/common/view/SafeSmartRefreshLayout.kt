package com.eldetia.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * A SmartRefreshLayout that drops a touch event its content throws on (for example a list whose
 * data changed under a running gesture) instead of crashing.
 */
class SafeSmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            false
        }
    }
}
