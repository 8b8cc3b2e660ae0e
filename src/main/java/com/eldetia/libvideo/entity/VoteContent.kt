package com.eldetia.libvideo.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 投票的一个选项
 * @property optionId 选项ID
 * @property optionName 选项内容
 */
@Parcelize
data class VoteContent(
    val optionId: Int = 0,
    val optionName: String = ""
) : Parcelable
