/*
 * Runs a problem-feedback form: LiveData fields hold the chosen problem, the description, the
 * phone number and the picked images. Observers registered in init keep the counters and the
 * submit flag up to date, and they copy the input into LessonConstant so a reopened form can
 * restore it. The problem list is loaded when the view model is created. Submitting checks the
 * text length, blocks repeat taps, uploads any images on the IO dispatcher and then hands off to
 * feedback, which sends the report and, on success, clears the stored draft and closes the screen.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Tuple3
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.QuestionFeedback
import com.eldetia.libvideo.ext.UpLoadImgState
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.repository.QuestionFeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionFeedbackViewModel : BaseStudingViewModel() {

    private val repo by lazy {
        QuestionFeedbackRepository()
    }

    //输入长度，如 "0/60"
    val inputQuestionLength = MutableLiveData<String>()

    //输入手机号码
    val phone = MutableLiveData<String>()
    val selectedImgNum by lazy {
        MutableLiveData<String>()
    }

    //问题选项卡
    val questionList = MutableLiveData<ArrayList<QuestionFeedback>>()

    //输入的其他问题
    val otherQuestion = MutableLiveData<String>()

    /**
     * a is the problem id that is sent and stored for restore; b gates enableSubmit; init restores
     * a saved id with b true and -1 as the third element.
     */
    val selectedId = MutableLiveData<Tuple3<String, Boolean, Int>>()

    //选择的图片
    val selectedImgs by lazy {
        MutableLiveData<ArrayList<UpLoadImgState>>()
    }

    //是否能提交
    val enableSubmit = MutableLiveData<Boolean>()

    /**
     * Set once validation passes and cleared in feedback's complete callback or in the catch
     * block, so a tap during a running submission does nothing.
     */
    private var isSubmiting = false



    fun submitFeedback() {
        // Name of the list entry whose id matches the selection, or an empty string if the list is
        // not loaded or nothing matches; it is only passed to ScSdkUtil.
        val type = questionList.value?.firstOrNull { it.id == selectedId.value?.a }?.name ?: ""
        // This check runs before the repeat guard: "abcdef" (6 characters) is refused and reported
        // as a failed submission, while "abcdefg" goes on.
        if (otherQuestion.value!!.length < 7) {
            toast { "问题描述不能少于7个字" }
            ScSdkUtil.updateLiveSubmitProblemFeedback(selectedImgs.value?.size ?: 0, type, false)
            return
        } else {
            if (isSubmiting) {
                return
            } else {
                isSubmiting = true
                LogUploadManager.getInstance().uploadTodayLog { }
            }

            defUI.showDialog.call()

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    if (selectedImgs.value.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            feedback(type)
                        }
                    } else {
                        // The upload callback receives the results, and feedback is only reached
                        // through it when images were selected.
                        repo.uploadImgs(selectedImgs.value!!, this) { result ->
                            //收集上传成功的图片地址
                            val paths = ArrayList<String>()
                            // Results whose url is null are skipped, so the path list can be
                            // shorter than the selection.
                            result.data?.forEach { img -> img.url?.let { url -> paths.add(url) } }
                            feedback(type, paths)
                        }
                    }

                } catch (ex: Throwable) {
                    defUI.dismissDialog.call()
                    ex.printStackTrace()
                    defUI.dismissDialog.call()
                    isSubmiting = false
                    withContext(Dispatchers.Main) {
                        toast { "提交失败，请稍后重试" }
                    }
                    ScSdkUtil.updateLiveSubmitProblemFeedback(selectedImgs.value?.size ?: 0, type, false)
                }
            }
        }
    }

    init {
        // The "n/60" counter counts the raw length, spaces included, but enabling needs non-blank
        // text plus b true in selectedId.
        observerForever(otherQuestion) {
            it?.let {
                inputQuestionLength.postValue(it.length.toString() + "/60")
                var flag = false
                if (it.trim().isNotEmpty()) {
                    //不为空
                    flag = selectedId.value?.b ?: false
                } else {
                    flag = false
                }
                enableSubmit.postValue(flag)

                LessonConstant.questionFeedBackInput = it
            }

        }

        observerForever(selectedImgs) {
            selectedImgNum.postValue(it.size.toString() + "/4")
        }

        observerForever(phone) {
            LessonConstant.questionFeedBackPhone = it
        }

        // Mirrors the text observer, so either field changing re-evaluates enableSubmit.
        observerForever(selectedId) {
            var flag = false
            if (it.b) {
                flag = !(otherQuestion.value?.trim().isNullOrEmpty())
            } else {
                flag = false
            }
            enableSubmit.postValue(flag)
            LessonConstant.questionFeedBackSelectId = it.a

        }

        // Defaults are posted first; the restored values posted below trigger the observers above,
        // which overwrite the counter and the flag.
        enableSubmit.postValue(false)
        inputQuestionLength.postValue("0/60")
        selectedImgNum.postValue("0/4")
        otherQuestion.postValue(LessonConstant.questionFeedBackInput)
        val selectId = LessonConstant.questionFeedBackSelectId
        if (!selectId.isNullOrEmpty()) {
            selectedId.postValue(Tuple3(selectId, true, -1))
        }
        phone.postValue(LessonConstant.questionFeedBackPhone)

        getProblemList()
    }

    private fun getProblemList() {
        launchResult(
            block = {
                repo.getProblemList()
            },
            success = {
                questionList.postValue(it)
            },
            isShowDialog = true
        )
    }


    /**
     * Sends the selected id, the description, the phone and the image urls. A success broadcasts
     * EVENT_FEEDBACK_SUCCESS, clears the stored draft and finishes. Errors with a code above 1000
     * show a generic message, and the rest show the server message. Both outcomes report to
     * ScSdkUtil, and complete releases the guard.
     */
    private fun feedback(type: String, images: ArrayList<String>? = null) {

        launchResult(
            block = {
                repo.problemFeedback(selectedId.value!!.a, otherQuestion.value, phone.value, images)
            },
            success = {
                toast { "反馈成功" }
                LiveEventBus.get("EVENT_FEEDBACK_SUCCESS").post(true)
                LessonConstant.questionFeedBackInput = null
                LessonConstant.questionFeedBackPhone = null
                LessonConstant.questionFeedBackSelectId = null
                finish()
                ScSdkUtil.updateLiveSubmitProblemFeedback(selectedImgs.value?.size ?: 0, type, true)
            },
            error = {
                if (it.code > 1000) {
                    toast { "提交失败，请稍后重试" }
                } else toast { it.message ?: "" }
                ScSdkUtil.updateLiveSubmitProblemFeedback(selectedImgs.value?.size ?: 0, type, false)

            },
            complete = {
                isSubmiting = false
            },
            isShowDialog = true,
            message = R.string.data_is_in_submiting
        )
    }

    /**
     * 选好的图片（本地路径）加到已选图片后面，交卷时上传
     */
    fun upLoadImgs(paths: List<String>) {
        val imgs = ArrayList(selectedImgs.value ?: arrayListOf())
        paths.forEach { imgs.add(UpLoadImgState(it)) }
        selectedImgs.value = imgs
    }
}
