/*
 * Builds the vote options of a recorded lesson from event data, joining each option with its
 * statistics.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.RecordVoteItem
import com.eldetia.libvideo.entity.ReplayEventData

/**
 * 录播课的投票：选项来自事件数据，选了之后显示各选项的统计
 */
class RecordVoteViewModel : BaseStudingViewModel() {
    /** 选项 */
    val options = MutableLiveData<List<RecordVoteItem>>()

    /** 选中的选项ID，0 为还没选 */
    val selectId = MutableLiveData(0)

    fun initData(data: ReplayEventData) {
        options.value = data.content.orEmpty().map { option ->
            val result = data.voteResult.firstOrNull { it.optionNo == option.optionId.toString() }
            RecordVoteItem(
                id = option.optionId,
                content = option.optionName,
                avatars = result?.statisticsDatas,
                rate = "${((result?.selectRate ?: 0f) * 100).toInt()}%"
            )
        }
    }
}
