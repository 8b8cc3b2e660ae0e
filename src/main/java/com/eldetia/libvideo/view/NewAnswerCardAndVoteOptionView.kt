/*
 * Draws one answer-card option as a style image with the option text on top, swapping to the
 * selected image when checked. A click flips the checked state and reports the option and its new
 * state to the registered listener. resetSvga unchecks without telling the listener, and destroy
 * detaches both listeners.
 */
package com.eldetia.libvideo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.eldetia.common.utils.ImageUtil
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteItemOption
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteOption
import com.eldetia.libvideo.entity.ReplayEventData

/**
 * 新版答题卡（投票）的一个选项：样式的底图上显示选项文字，点击选中（换成选中图），
 * 多选题再点取消选中
 */
@SuppressLint("ViewConstructor")
class NewAnswerCardAndVoteOptionView(
    context: Context,
    private val style: NewAnswerCardAndVoteItemOption,
    val data: NewAnswerCardAndVoteOption,
    private val questionType: Int
) : FrameLayout(context) {

    private val ivBg = ImageView(context)
    private val tvText = TextView(context)
    private var isChecked = false
    private var listener: ((NewAnswerCardAndVoteOption, Boolean) -> Unit)? = null

    init {
        ivBg.scaleType = ImageView.ScaleType.FIT_XY
        addView(ivBg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tvText.gravity = Gravity.CENTER
        tvText.text = data.text
        // Color.parseColor throws IllegalArgumentException if txtColor is not a colour string it
        // accepts.
        tvText.setTextColor(Color.parseColor(style.txtColor))
        addView(tvText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showState()
        setOnClickListener {
            // 多选题可取消选中，其余题型点已选中的选项不变
            if (isChecked && questionType != ReplayEventData.QUESTION_TYPE_MUTIPLE_CHIOCE) return@setOnClickListener
            // For a single-choice question, a click can only take an option from unchecked to
            // checked; unchecking it again is left to resetSvga.
            isChecked = !isChecked
            showState()
            listener?.invoke(data, isChecked)
        }
    }

    private fun showState() {
        ImageUtil.loadImg(if (isChecked) style.selectedImg else style.img, ivBg)
    }

    /** 选中（取消选中）时回调 */
    fun registerClickListener(listener: (NewAnswerCardAndVoteOption, Boolean) -> Unit) {
        this.listener = listener
    }

    /** 复原为未选中 */
    fun resetSvga() {
        // Does nothing when the option is already unchecked, so the image is not reloaded; it
        // never calls the listener.
        if (!isChecked) return
        isChecked = false
        showState()
    }

    /** 移除前释放 */
    fun destroy() {
        listener = null
        setOnClickListener(null)
    }
}
