/*
 * Submits a vote for the option held in voteValue. An init-time subscription keeps isSelect true
 * while that value is non-empty. submitVote sends teacherVoteId and the value through the
 * repository, reports the outcome to ScSdkUtil with the current type, then posts voteSuccess or
 * shows a toast.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.uber.autodispose.AutoDispose
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.VoteContent
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.repository.VoteRepository

class VoteViewModel : BaseStudingViewModel() {

    /**
     * The repository is only created on the first submitVote call.
     */
    private val repo by lazy { VoteRepository() }

    var isSelect: MutableLiveData<Boolean> = MutableLiveData()

    var voteValue: MutableLiveData<String> = MutableLiveData()

    var voteSuccess: MutableLiveData<Unit> = MutableLiveData()

    var teacherVoteId: String? = null

    /**
     * Passed as messType to ScSdkUtil on both success and failure.
     */
    var type: Int = 1

    var options: ArrayList<VoteContent>? = null

    init {
        // Marks the vote as selectable once a non-empty value has been chosen
        voteValue.toFlowable()
            .doOnNext { str -> isSelect.postValue(str.isNotEmpty()) }
            .`as`(AutoDispose.autoDisposable(this@VoteViewModel))
            .subscribe()
    }

    fun submitVote() {

        // Both teacherVoteId and voteValue must be set before calling, since they are asserted
        // non-null here.
        launchResult(block = {
            repo.addVote(teacherVoteId!!, voteValue.value!!)
        }, success = {
            ScSdkUtil.updateVote(isSuccess = true, messType = type)
            voteSuccess.postValue(Unit)
        }, error = {
            ScSdkUtil.updateVote(isSuccess = false, messType = type)
            if (it.code > 1000) {
                // Fault codes above 1000 get this retry message, while a code such as 500 gets the
                // network message below.
                toast { "Vote failed, please try again later" }
            } else {
                toast { "Network error, please check your connection" }
            }
        }, isShowDialog = true, message = R.string.data_is_in_submiting)
    }

}
