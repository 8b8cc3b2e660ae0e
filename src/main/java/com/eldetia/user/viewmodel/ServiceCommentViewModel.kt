package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.api

/**
 * Rating an ended customer-service session: one to five stars and the words that go with them.
 */
class ServiceCommentViewModel : BaseViewModel() {
    val star = MutableLiveData<Int>()
    val comment = MutableLiveData<String>()
    val comment_id = MutableLiveData<String?>()
    val uid = MutableLiveData<String?>()
    val uuid = MutableLiveData<String?>()
    val success = MutableLiveData<Boolean>()

    fun selectStar(star: Int) {
        this.star.value = star
    }

    fun submit() {
        launchResult({
            api.commentService(comment_id.value.orEmpty(), uid.value.orEmpty(), uuid.value.orEmpty(), star.value ?: 0, comment.value.orEmpty())
        }, { success.value = true })
    }
}
