/*
 * Builds a course title as plain text preceded by inline icon spans. setTitle appends local
 * drawable resources in one pass. setTitleNet resolves one icon per activity entry through
 * getActDrawable, which tries a local resource by tag id, then the shared BaseApp.tagDrawables
 * cache, then a Glide download, and calls back once per entry. The icons are collected in actIcons
 * and appended in list order only after every entry has reported, then addTitle adds the type tag
 * and the title. titleGen numbers each setTitleNet call so that late Glide results from a replaced
 * call are ignored.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.binding.setTextViewTypefaceMedium
import com.eldetia.common.entity.user.ActIconData
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.getOrderActDrawableResByActTagId
import com.eldetia.common.ext.getTagDrawableRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setImageSpannable
import com.eldetia.common.utils.GlideApp

class CourseTitleView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet?,
        style: Int = -1) : AppCompatTextView(context, attributeSet, style) {

    /**
     * 活动list本地
     */
    fun setTitle(title: String?, vararg imgList: Int) {
        // Cleared first because every later step appends to the current text.
        text = ""
        if (imgList.isNotEmpty()) {
            imgList.forEachIndexed { i, it ->
                if (it != -1) {
                    appendImg(it, i == imgList.size - 1)
                }
            }
        }
        append(title ?: "")
        setTextViewTypefaceMedium(true)
    }

    /**
     * Icons resolved for the current setTitleNet call, keyed by activity id. A null value marks an
     * entry with no icon, and that entry is skipped when appending. Entries with the same id share
     * one slot.
     */
    private val actIcons: HashMap<String, Drawable?> = hashMapOf()

    /**
     * Incremented on each setTitleNet call. Each icon lookup captures the value when it starts and
     * compares it when the load completes.
     */
    private var titleGen = 0

    /**
     * 活动list 网络
     */
    fun setTitleNet(title: String?, arcDatas: MutableList<ActIconData>?, type: String) {
        text = ""
        // Cleared per call so entries from an earlier list never mix into this one.
        actIcons.clear()
        titleGen++
        if (!arcDatas.isNullOrEmpty()) {
            // Counter local to this call, so only this call's callbacks advance it.
            var loaded = 0
            arcDatas.forEachIndexed {i, it ->
                getActDrawable(it) {
                    // The callback may run at once (local or cached icon) or later from Glide. The
                    // text is built only when every entry has reported, even with a null icon, so
                    // icons keep list order whatever order the loads finish in.
                    if (++loaded == arcDatas.size){
                        arcDatas.forEach {
                            actIcons[it.id]?.let { it1 -> appendImg(it1) }
                        }
                        addTitle(title, type)
                    }
                }
            }
        } else {
            // With no entries, the type tag and the title are appended at once.
            addTitle(title, type)
        }
    }

    private fun addTitle(title: String?, type: String) {
        // The type tag is always the last icon, so it takes the extra space before the title.
        appendImg(getTagDrawableRes(type), true)
        append(title ?: "")
        setTextViewTypefaceMedium(true)
    }

    /**
     * Each image occupies one space character that carries the image span, followed by a separator
     * space. isLast adds a second space before the title.
     */
    private fun appendImg(it: Int, isLast: Boolean = false) {
        val txt1 = SpannableStringBuilder()
        txt1.append(SpannableStringBuilder(" ").setImageSpannable(it))
        txt1.append(" ")
        if (isLast) txt1.append(" ")
        append(txt1)
    }

    /**
     * Same layout as the resource overload, for drawables resolved at run time.
     */
    private fun appendImg(drawable: Drawable, isLast: Boolean = false) {
        val txt1 = SpannableStringBuilder()
        txt1.append(SpannableStringBuilder(" ").setImageSpannable(drawable))
        txt1.append(" ")
        if (isLast) txt1.append(" ")
        append(txt1)
    }

    private fun getActDrawable(data: ActIconData, listener: () -> Unit){
        // Captured before any load starts so the Glide callbacks can tell whether a newer
        // setTitleNet call has begun.
        val gen = titleGen
        val actTagDrawableRes = getOrderActDrawableResByActTagId(data.id)
        // A local resource mapped from the tag id wins over the network icon and reports at once.
        if (actTagDrawableRes != null && getDrawableFromRes(actTagDrawableRes) != null) {
            actIcons[data.id] = getDrawableFromRes(actTagDrawableRes)!!
            listener()
        } else {
            val icon = data.icon
            // With no URL the entry still reports, with a null icon, so the count can complete.
            if (icon.isNullOrEmpty()){
                actIcons[data.id] = null
                listener()
            } else {
                // The shared cache is keyed by icon URL, not by activity id.
                if (BaseApp.tagDrawables[icon] != null){
                    actIcons[data.id] = BaseApp.tagDrawables[icon]
                    listener()
                }
                else {
                    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    GlideApp.with(context).asBitmap().load(icon).apply(options).into(object : CustomTarget<Bitmap>() {
                        // Set once onResourceReady or onLoadFailed has fired, so a later
                        // onLoadCleared does not report the same entry twice.
                        private var delivered = false
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val drawable = getDrawableFromRes(R.drawable.icon_course_form_face_to_face)!!
                            // Scales to the reference drawable's height and keeps the aspect
                            // ratio. A 120x40 bitmap with a reference height of 20 becomes
                            // 120*20/40 = 60 wide. Multiplying before dividing keeps integer
                            // precision.
                            val scaleBitmap = Bitmap.createScaledBitmap(resource, resource.width * drawable.minimumHeight / resource.height, drawable.intrinsicHeight, true)
                            val icon = BitmapDrawable(BaseApp.CONTEXT.resources, scaleBitmap)
                            delivered = true
                            // Results for a replaced call are dropped so that old icons never land
                            // in the new text.
                            if (gen != titleGen) return
                            actIcons[data.id] = icon
                            // Stored under the URL so later calls find it without loading again.
                            BaseApp.tagDrawables[data.icon] = icon
                            logi {"onResourceReady:${icon.minimumWidth} === ${icon.minimumHeight}"}
                            listener()
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // If the load is cleared before any result, the entry reports with
                            // whatever the shared cache holds, possibly null, so the count can
                            // still complete.
                            if (delivered || gen != titleGen) return
                            actIcons[data.id] = BaseApp.tagDrawables[data.icon]
                            listener()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            delivered = true
                            if (gen != titleGen) return
                            // A failed load falls back to the cached drawable or null, and still
                            // reports.
                            actIcons[data.id] = BaseApp.tagDrawables[data.icon]
                            listener()
                        }
                    })

                }
            }
        }
    }
}
