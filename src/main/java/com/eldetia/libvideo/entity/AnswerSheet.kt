/*
 * Holds the result returned after submitting an answer card or H5 interaction. Gson parses it, and
 * the four boolean flags go through StringToBooleanTypeAdapter, so they can arrive as strings in
 * the JSON. The companion turns one digit of the streak count into its drawable. A streak of two
 * or more digits therefore has to be drawn one digit at a time.
 */
package com.eldetia.libvideo.entity

import com.eldetia.libvideo.R
import com.google.gson.annotations.JsonAdapter
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter

/**
 * 提交答题卡（或H5互动）后的结果
 * @property isRight 是否回答正确
 * @property isAnswered 之前是否已经作答过
 * @property isFirstAnswer 是否第一次作答
 * @property isAnswerAllRight 是否全部答对
 * @property integralNum 获得的积分
 * @property interactionTime 作答用时（秒）
 * @property teamData 战队PK数据，不在PK中为空
 * @property pair 连续答对的题数
 */
data class AnswerSheet(
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isRight: Boolean = false,
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isAnswered: Boolean = false,
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isFirstAnswer: Boolean = false,
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isAnswerAllRight: Boolean = false,
    val integralNum: Int = 0,
    val interactionTime: Int = 0,
    val teamData: AnswerSheetTeamData? = null,
    val pair: Int = 0
) {
    /**
     * Both helpers are pure lookups with no instance state, so callers use them without having an
     * AnswerSheet.
     */
    companion object {
        /** 连对数的一位数字（0~9）的图片 */
        fun getDrawableWithNum(num: Int): Int = when (num) {
            // Only 1 to 9 have their own case. Zero, negatives and any value above 9 fall to the
            // else branch and show the 0 image, so getDrawableWithNum(12) gives the 0 drawable,
            // not a 12.
            1 -> R.drawable.icon_answer_sheet_num_1
            2 -> R.drawable.icon_answer_sheet_num_2
            3 -> R.drawable.icon_answer_sheet_num_3
            4 -> R.drawable.icon_answer_sheet_num_4
            5 -> R.drawable.icon_answer_sheet_num_5
            6 -> R.drawable.icon_answer_sheet_num_6
            7 -> R.drawable.icon_answer_sheet_num_7
            8 -> R.drawable.icon_answer_sheet_num_8
            9 -> R.drawable.icon_answer_sheet_num_9
            else -> R.drawable.icon_answer_sheet_num_0
        }

        /** 小班课连对数的一位数字的图片（同上，pair 为连对数） */
        fun getDrawableWithNumInSmallClass(num: Int, @Suppress("UNUSED_PARAMETER") pair: Int) = getDrawableWithNum(num)
    }
}
