// Stand-in for DrawableToolbox (top.defaults:drawabletoolbox, not served): the builder calls the
// app makes, mapped onto one GradientDrawable.
package top.defaults.drawabletoolbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    private var solidColor: Int? = null
    private var radius = 0f
    private val radii = FloatArray(4) { -1f } // top-left, top-right, bottom-right, bottom-left
    private var strokeColor = 0
    private var strokeWidth = 0
    private var gradient = false
    private var gradientType = GradientDrawable.LINEAR_GRADIENT
    private var angle = 0
    private var startColor = 0
    private var endColor = 0

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }
    fun rounded() = apply { radius = Float.MAX_VALUE / 2 }
    fun solidColor(color: Int) = apply { solidColor = color }
    fun cornerRadius(r: Int) = apply { radius = r.toFloat() }
    fun topLeftRadius(r: Int) = apply { radii[0] = r.toFloat() }
    fun topRightRadius(r: Int) = apply { radii[1] = r.toFloat() }
    fun bottomRightRadius(r: Int) = apply { radii[2] = r.toFloat() }
    fun bottomLeftRadius(r: Int) = apply { radii[3] = r.toFloat() }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Int) = apply { strokeWidth = width }
    fun gradient() = apply { gradient = true }
    fun gradientType(type: Int) = apply { gradientType = type }
    fun angle(a: Int) = apply { angle = a }
    fun startColor(color: Int) = apply { startColor = color }
    fun endColor(color: Int) = apply { endColor = color }

    fun build(): Drawable = GradientDrawable().apply {
        shape = this@DrawableBuilder.shape
        if (radii.any { it >= 0 }) {
            val r = radii.map { if (it >= 0) it else radius }
            cornerRadii = floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3])
        } else {
            cornerRadius = radius
        }
        if (gradient) {
            gradientType = this@DrawableBuilder.gradientType
            orientation = when ((angle % 360 + 360) % 360) {
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
            colors = intArrayOf(startColor, endColor)
        } else {
            solidColor?.let { setColor(it) }
        }
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }
}
