/*
 * Holds a small-class vote: the chosen option in selectValue and the teacher's vote id set through
 * setTeacherVoteId. submitVote sends both and posts voteSuccess on success. options, isSubmit and
 * results are not written in this class.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.VoteContent
import com.eldetia.libvideo.entity.VoteResultData
import com.eldetia.video.repository.VoteRepository

/**
 * 小班投票：选项、所选选项、提交及老师公布的结果
 */
class SmallClassVoteViewModel : BaseStudingViewModel() {

    private val repo by lazy { VoteRepository() }

    /**
     * Must be set before submitVote; otherwise submitVote returns without sending.
     */
    private var teacherVoteId: String? = null

    /** 投票选项 */
    val options = MutableLiveData<List<VoteContent>?>()

    /** 所选选项的ID，-1 为未选 */
    val selectValue = MutableLiveData(-1)

    /** 是否已提交 */
    val isSubmit = MutableLiveData<Boolean>()

    /** 提交成功 */
    val voteSuccess = MutableLiveData<Unit>()

    /** 各选项的统计 */
    val results = MutableLiveData<List<VoteResultData>>()

    fun setTeacherVoteId(id: String?) {
        teacherVoteId = id
    }

    /**
     * Sends the selected option; without a selection or a vote id nothing is sent.
     */
    fun submitVote() {
        // -1 means nothing is chosen. The option id is sent as its decimal text, so 3 becomes "3".
        val option = selectValue.value?.takeIf { it != -1 } ?: return
        val voteId = teacherVoteId ?: return
        launchResult({ repo.addVote(voteId, option.toString()) }, {
            voteSuccess.postValue(Unit)
        })
    }
}
