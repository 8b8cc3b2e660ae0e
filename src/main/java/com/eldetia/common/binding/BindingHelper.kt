package com.eldetia.common.binding

import com.eldetia.common.R

/**
 * The dimension and colour resources that layouts hand to the drawable bindings.
 */
object BindingHelper {
    val DP_0 = R.dimen.dp_0
    val DP_8 = R.dimen.dp_8
    val DP_10 = R.dimen.dp_10
    val DP_12 = R.dimen.dp_12
    val DP_16 = R.dimen.dp_16
    val DP_20 = R.dimen.dp_20
    /** A radius that rounds any button into a pill. */
    val DP_MAX = R.dimen.dp_max
    /** A border width in pixels. */
    val STROKE_1 = 1

    val COLOR_20FFFFFF = R.color.color_20ffffff
    val COLOR_50000000 = R.color.color_50000000
    val COLOR_50FFD700 = R.color.color_50ffd700
    val COLOR_90FFF2E5 = R.color.color_90fff2e5
    val COLOR_FBFBFD = R.color.color_fbfbfd
    val COLOR_FFC200 = R.color.color_ffc200
    val COLOR_FFD700 = R.color.color_ffd700
    val COLOR_FFFFFF = R.color.color_ffffff
    val COLOR_TRANSLATE = R.color.color_translate
    val DP_3 = R.dimen.dp_3
    val COLOR_FCB909 = R.color.color_fcb909
}
