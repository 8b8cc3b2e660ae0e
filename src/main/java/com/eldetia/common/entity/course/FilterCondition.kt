package com.eldetia.common.entity.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 分类页的一个 tab（学期或科目）；id 为空即“精选”
 */
@Parcelize
data class FilterCondition(
    val id: String? = null,
    val label: String = ""
) : Parcelable
