/*
 * Shows and hides a placeholder that stands in for some content.
 */
package com.ixtatro.lib_skeleton.skeleton

interface SkeletonScreen {
    fun show()

    fun hide()
}
