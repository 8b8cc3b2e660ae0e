package com.eldetia.libvideo.constants

import com.eldetia.libvideo.R

/**
 * The dimension and colour resources that the video layouts hand to the drawable bindings.
 */
object BindingHelper {
    val DP_MAX = R.dimen.dp_max

    val COLOR_50FFD700 = R.color.color_50ffd700
    val COLOR_FFD700 = R.color.color_ffd700
}
