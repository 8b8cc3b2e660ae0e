/*
 * Runs a timed answer-sheet question card. Setting question resets the card, builds the
 * correct-answer text and starts a countdown, while the user's picks in answer_submit decide
 * whether the submit button is enabled. submit() sends those picks through the repository and
 * stores the response in answerSheet. The stream on answerSheet in init then fills the result
 * flags, sound effect, points and the user's own answer, and forwards team data to the stream that
 * updates teamIntegral and isGetZero. question must be set before submit(), which reads
 * question.value with !!.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.TimeUtil
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.AnswerSheetTeamData
import com.eldetia.libvideo.entity.QuestionOptionList
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.video.R
import com.eldetia.video.repository.SmallClassClassCardRepository

class SmallClassClassCardViewModel : BaseStudingViewModel() {
    private val repo by lazy { createRepository<SmallClassClassCardRepository>() }

    val isSubmit  = MutableLiveData<Boolean>()
    val isTimeOut = MutableLiveData<Boolean>()
    val isAnswerRight = MutableLiveData<Boolean>()
    val isLive = MutableLiveData<Boolean>()
    val questionAnswerIsRight = MutableLiveData<Boolean>()
    val yourAnswerIsRight = MutableLiveData<Boolean>()

    val anser_right = MutableLiveData<String>()
    val interalNum = MutableLiveData<String>()
    val answer_submit = MutableLiveData<List<String>>()
    val yourAnswer = MutableLiveData<String>() //提交答案后展示的答案


    //3=判断
    val questionType = MutableLiveData<Int>()

    val question = MutableLiveData<ReplayEventData>()
    val isShowMyAnswer = MutableLiveData<Boolean>()
    val optionList = MutableLiveData<MutableList<QuestionOptionList>>()
    val isBtnClickable = MutableLiveData<Boolean>()
    val integralNum = MutableLiveData<Int>()
    val reduse_time = MutableLiveData<String>()
    val showEffect = MutableLiveData<String>()//回答正确或者错误的音效
    val submitBtnStr = MutableLiveData<String>()
    val answerSheet = MutableLiveData<AnswerSheet>()
    val answerSheetTeamData = MutableLiveData<AnswerSheetTeamData>()
    val teamIntegral = MutableLiveData<String>()
    val isGetZero = MutableLiveData<Boolean>()
    val teamName = MutableLiveData<String>()//战队名
    val teamAvatar  = MutableLiveData<String>()//战队logo

    /**
     * Wall-clock milliseconds when the current question arrived, reset by each new question.
     */
    private var startTime = 0L

    init {

        question.toFlowable()
                .doOnNext {
                    isSubmit.postValue(false)
                    questionType.value = it.questionType

                    // Builds the correct-answer text. For questionType 3 it keeps only the marked
                    // option's value, and questionAnswerIsRight is true when that option is the
                    // first one. For other types it joins every marked value, so A and C marked
                    // give "A、C、", which is trimmed to "A、C" below.
                    var anser = ""
                    it.optionList.forEachIndexed { index, option ->
                        if (option.isAnswer == "1") {
                            if (it.questionType == 3) {
                                anser = option.value
                                questionAnswerIsRight.postValue(index == 0)
                            } else {
                                anser += "${option.value}、"
                            }
                        }
                    }
                    // Drops the trailing separator; the isNotEmpty check keeps substring from
                    // failing when no option is marked.
                    if (it.questionType != 3 && anser.isNotEmpty()) {
                        anser = anser.substring(0, anser.length - 1)
                    }
                    anser_right.postValue(anser)
                    // answerTime is in seconds, so it is scaled to milliseconds for the first
                    // display before the countdown ticks replace it.
                    reduse_time.postValue(TimeUtil.formatMS(it.answerTime * 1000))
                    optionList.postValue(it.optionList)
                    startTime = System.currentTimeMillis()
                    startCountDown(it.answerTime) { remain ->
                        reduse_time.postValue(TimeUtil.formatMS(remain))
                    }

                }
                .autoDispose(this)
                .subscribe()

        answer_submit.toFlowable()
                .doOnNext {
                    // Submit stays disabled until at least one option is selected.
                    isBtnClickable.postValue(it != null && it.isNotEmpty())
                }
                .autoDispose(this)
                .subscribe()

        reduse_time.toFlowable()
                .doOnNext {
                    // Each countdown tick rewrites the button label, so it shows the remaining
                    // time followed by the submit text.
                    submitBtnStr.postValue(it + "  " + getStringFromRes(R.string.btn_submit))
                }
                .autoDispose(this)
                .subscribe()

        answerSheet.toFlowable()
                .doOnNext {
                    isSubmit.value = true

                    // Only a team with a non-empty teamId marks the user as in a team match and
                    // forwards the team data; a null team or an empty teamId clears isPking.
                    if (it.teamData != null) {
                        if (it.teamData?.teamId?.isEmpty() != true) {
                            isPking = true
                            answerSheetTeamData.postValue(it.teamData)
                        } else {
                            isPking = false
                        }
                    } else {
                        isPking = false
                    }


                    val right = it.isRight

                    isAnswerRight.postValue(right) //是否回答正确

                    integralNum.postValue(it.integralNum)

                    // A wrong answer always plays the wrong sound; a right one plays the award
                    // sound only outside live mode and only when points were earned.
                    if (!right) {
                        showEffect.postValue("wrong_answer")
                    } else {
                        if (it.integralNum > 0 && isLive.value!=true) {
                            showEffect.postValue("get_award")
                        }
                    }

                    var anser = ""
                    // Rebuilds the user's own answer for display. For questionType 3 it is the
                    // option matching the first pick, with yourAnswerIsRight true when that is the
                    // first option; otherwise it is the picks joined with 、.
                    if (answer_submit.value != null && answer_submit.value!!.isNotEmpty()) {
                        //如果为判断
                        if (questionType.value == 3) {
                        optionList.value!!.forEachIndexed { index, optionList ->

                            if (optionList.value == answer_submit.value!![0]) {
                                anser = optionList.value

                                yourAnswerIsRight.postValue(index == 0)
                            }
                        }
                        } else {
                            anser = answer_submit.value!!.reduce { s1, s2 -> "$s1、$s2" }
                        }
                    }

                    // A wrong answer shows 0 points whatever integralNum holds.
                    interalNum.postValue(if (!right) {
                        "0"
                    } else {
                        "${it.integralNum}"
                    })

                    // Outside live mode isGetZero follows this answer's points; the team-data
                    // stream below also writes it from the user's contribution.
                    if (isLive.value!=true) {
                        isGetZero.postValue(it.integralNum == 0)
                    }

                    isShowMyAnswer.postValue(anser.isNotEmpty())
                    yourAnswer.postValue(anser)
                }
                .autoDispose(this)
                .subscribe()

        answerSheetTeamData.toFlowable().doOnNext{
            // Shows the team total after this answer, and isGetZero tells whether this user added
            // any points to it.
            teamIntegral.postValue("${it.teamAfterTotalIntegralNum}")

            isGetZero.postValue(it.devoteIntegralNum == 0)

        }.autoDispose(this)
            .subscribe()

    }

    /**
     * Blocks repeated taps on submit while a request is pending.
     */
    var clickAble = true
    /**
     * Starts true and is recomputed from the team data in every answer-sheet response.
     */
    var isPking = true


    fun submit() {
        // Taps are ignored until the last callback given to launchResult sets clickAble back to
        // true.
        if (!clickAble) return
        clickAble = false

        LogUploadManager.getInstance().writeEvent("CLICK_SUBMIT_ANSWER_SHEET")

        LiveEventBus.get("EVENT_STOP_EFFECT").post(Unit)

        // Encodes the picks as a JSON-style string array: each value is quoted with a trailing
        // comma, the last comma is cut, then the bracket is closed. For example, A and C give
        // ["A","C"], and no pick gives [].
        var answer = "["
        if (answer_submit.value!=null&&answer_submit.value!!.isNotEmpty()) {
            answer_submit.value!!.forEach {
                answer += "\"$it\","
            }
            answer = answer.substring(0, answer.length - 1)
            answer += "]"

        } else {
            answer = "[]"
        }

        val timeNow = System.currentTimeMillis()/1000
        val timeStart = startTime/1000

        // isLive counts as false when unset. The result is stored with setValue so the answerSheet
        // stream in init runs, and the last lambda re-enables submit.
        launchResult({ repo.answerSheet(isLive.value ?: false, question.value!!.answerSheetId, answer, ) }, { answerSheet.value = it }, { }, { clickAble = true }, true)
    }

    /**
     * Whether the submitted answer was right, which shows the team score page rather than the
     * failure animation.
     */
    val isWinner: Boolean
        get() = isAnswerRight.value == true
}
