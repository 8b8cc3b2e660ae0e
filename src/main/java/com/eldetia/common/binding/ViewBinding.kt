package com.eldetia.common.binding

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.utils.ImageUtil

/*
 * Backgrounds drawn in code from a dimension resource (the corner radius) and colour resources,
 * and the view bindings that layouts use.
 */

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setOnClickEvent(consumer: ViewClickConsumer?) {
    clicksWithThrottle { consumer?.accept(this) }
}

/** 0: no dimen, square corners (a binding may hand a plain 0). */
private fun View.radius(dimenRes: Int) = if (dimenRes == 0) 0f else resources.getDimension(dimenRes)

private fun View.color(colorRes: Int) = ContextCompat.getColor(context, colorRes)

/** Corners clockwise from top left: which of them are rounded. */
private fun View.corners(dimenRes: Int, topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean): FloatArray {
    val r = radius(dimenRes)
    return listOf(topLeft, topRight, bottomRight, bottomLeft).flatMap { listOf(if (it) r else 0f, if (it) r else 0f) }.toFloatArray()
}

private fun View.solid(radii: FloatArray, colorRes: Int) {
    background = GradientDrawable().apply {
        cornerRadii = radii
        setColor(color(colorRes))
    }
}

/** angle: 0 runs left to right, 90 bottom to top, 180 right to left, 270 top to bottom. */
private fun View.gradient(radii: FloatArray, startColorRes: Int, endColorRes: Int, angle: Int) {
    val orientation = when ((angle % 360 + 360) % 360) {
        90 -> GradientDrawable.Orientation.BOTTOM_TOP
        180 -> GradientDrawable.Orientation.RIGHT_LEFT
        270 -> GradientDrawable.Orientation.TOP_BOTTOM
        else -> GradientDrawable.Orientation.LEFT_RIGHT
    }
    background = GradientDrawable(orientation, intArrayOf(color(startColorRes), color(endColorRes))).apply { cornerRadii = radii }
}

fun View.bindRadiusDrawable(radius: Int, colorRes: Int) = solid(corners(radius, true, true, true, true), colorRes)

fun View.bindTopRadiusDrawable(radius: Int, colorRes: Int) = solid(corners(radius, true, true, false, false), colorRes)

fun View.bindBottomRadiusDrawable(radius: Int, colorRes: Int) = solid(corners(radius, false, false, true, true), colorRes)

fun View.bindRadiusGradientDrawable(radius: Int, startColorRes: Int, endColorRes: Int, angle: Int) =
    gradient(corners(radius, true, true, true, true), startColorRes, endColorRes, angle)

fun View.bindLeftRadiusGradientDrawable(radius: Int, startColorRes: Int, endColorRes: Int, angle: Int) =
    gradient(corners(radius, true, false, false, true), startColorRes, endColorRes, angle)

fun View.bindBottomRadiusGradientDrawable(radius: Int, startColorRes: Int, endColorRes: Int, angle: Int) =
    gradient(corners(radius, false, false, true, true), startColorRes, endColorRes, angle)

/** borderWidth is in pixels. */
fun View.bindRoundStrokeDrawable(radiusPadding: Int, colorSolid: Int, borderColor: Int, borderWidth: Int) {
    background = GradientDrawable().apply {
        cornerRadius = radius(radiusPadding)
        setColor(color(colorSolid))
        setStroke(borderWidth, color(borderColor))
    }
}

/** A circle in colorSolid with a border of borderWidth pixels in borderColor. */
fun View.bindCircleStrokeDrawable(colorSolid: Int, borderColor: Int, borderWidth: Int) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color(colorSolid))
        setStroke(borderWidth, color(borderColor))
    }
}

fun View.bindCircleDrawable(colorRes: Int) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color(colorRes))
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.setPaddingTop(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

fun ImageView.loadImage(url: String?) = ImageUtil.loadImg(url, this)

fun ImageView.loadHeadImage(url: String?) = ImageUtil.loadHeadImg(url, this)

/** The image cropped to the view, its top corners rounded by 12dp. */
fun ImageView.loadTopRoundImage12(url: String?) {
    val r = resources.displayMetrics.density * 12
    com.eldetia.common.utils.GlideApp.with(this).load(url)
        .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners(r, r, 0f, 0f))
        .into(this)
}
