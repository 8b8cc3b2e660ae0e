package com.ixtatro.lib_skeleton.skeleton

import android.view.View

/**
 * Shows a placeholder layout in place of a view while its content loads.
 */
object Skeleton {
    fun bind(view: View): ViewSkeletonScreen.Builder = ViewSkeletonScreen.Builder(view)
}
