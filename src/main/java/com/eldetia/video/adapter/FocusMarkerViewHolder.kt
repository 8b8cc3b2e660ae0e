/*
 * Binds one ImportantMarker row in a list and reports taps on it. binds loads the thumbnail
 * resized to a width of 120dp, sets the formatted time and the content text, and attaches two
 * listeners to vContent. The touch listener calls initLayout to change the heights of the top and
 * bottom spacer views while a press is held. The click listener pushes an ItemClickEvent, carrying
 * the marker's videoDuration and the row position, into the PublishSubject the caller passes in.
 */
package com.eldetia.video.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.libvideo.entity.ImportantMarker
import com.eldetia.video.R
import io.reactivex.subjects.PublishSubject

// 重点标记 viewHolder
class FocusMarkerViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    private val imageView = view.findViewById<ImageView>(R.id.imageView)
    private val mTvTime = view.findViewById<TextView>(R.id.mTvTime)
    private val mTvContent = view.findViewById<TextView>(R.id.mTvContent)
    private val vContent = view.findViewById<View>(R.id.vContent)
    private val mViewTop = view.findViewById<View>(R.id.mViewTop)
    private val mViewBottom = view.findViewById<View>(R.id.mViewBottom)

    /**
     * Each call replaces the listeners on vContent, so the captured marker and position always
     * come from the latest bind.
     */
    fun binds(importantMarker: ImportantMarker, position: Int, itemEventSubject: PublishSubject<FocusMarkerAdapterEvent>) {

        ImageUtil.loadImg(
            importantMarker.videoImgUrl.resizeImgWithW(ScreenUtils.dip2px(120f)),
            imageView
        )
        mTvTime.text = importantMarker.getVideoDurationFormat()
        mTvContent.text = importantMarker.content
        // DOWN applies the pressed heights, and both UP and CANCEL restore the released ones, so a
        // cancelled gesture does not leave the row in its pressed state.
        vContent.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN ->{
                    initLayout(true)
                }
                MotionEvent.ACTION_UP ->{
                    initLayout(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    initLayout(false)
                }
            }
            // 交给 View 自身处理触摸事件，保证点击事件监听生效
            v.onTouchEvent(event)
        }
        vContent.setOnClickListener {
            // Subscribers to the shared subject get the video time and the row index of the tapped
            // marker.
            itemEventSubject.onNext(
                FocusMarkerAdapterEvent.ItemClickEvent(
                    importantMarker.videoDuration,
                    position
                )
            )
        }
        imageView.invalidate()
    }

    /**
     * When released, both spacers use the dp_3 dimension. When pressed, the top spacer is 1dp and
     * the bottom one uses dp_5.
     */
    private fun initLayout(isPressed: Boolean) {
        // The cast requires the spacer's parent to be a ConstraintLayout, or a ClassCastException
        // is thrown.
        val layoutParamsTop = mViewTop.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsTop.height =
            if (isPressed) {
                R.dimen.dp_1.getDimensFromRes()
                ScreenUtils.dip2px(1f)
            } else R.dimen.dp_3.getDimensFromRes()
        // Setting layoutParams again makes the view lay itself out anew with the changed height.
        mViewTop.layoutParams = layoutParamsTop
        val layoutParamsBottom = mViewBottom.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsBottom.height =
            if (isPressed) R.dimen.dp_5.getDimensFromRes() else R.dimen.dp_3.getDimensFromRes()
        mViewBottom.layoutParams = layoutParamsBottom
    }

}
