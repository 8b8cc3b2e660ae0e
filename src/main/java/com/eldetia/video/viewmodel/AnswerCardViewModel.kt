package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.TimeUtil
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.AnswerCardFillBlankResult
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.QuestionOptionList
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.ReplayEventData.Companion.QUESTION_TYPE_FILL_BLANK
import com.eldetia.libvideo.entity.ReplayEventData.Companion.QUESTION_TYPE_JUDGE
import com.eldetia.libvideo.entity.ReplayEventData.Companion.QUESTION_TYPE_MUTIPLE_CHIOCE
import com.eldetia.libvideo.entity.ReplayEventData.Companion.QUESTION_TYPE_SINGLE_CHIOCE
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.repository.AnswerCardRepository

/**
 * Holds one answer-card question: initCard derives the correct answer and starts the timer, the UI
 * fills answer_submit or fillBlankAnswers, submit sends the answer, and initResultBySelf turns the
 * server reply into result state.
 */
class AnswerCardViewModel : BaseStudingViewModel() {
    private val repo: AnswerCardRepository by lazy { AnswerCardRepository() }

    /**
     * Must be set before initCard, submit or answerLoadComplete, which all read it with !!.
     */
    var answerCardData: ReplayEventData? = null

    var isLive = false

    /**
     * Selected option values for choice questions; a non-empty list enables the submit button
     * through the subscription in init.
     */
    val answer_submit = MutableLiveData<MutableList<String>>() //点击提交的答案

    val questionTypeTitle = MutableLiveData<String>()
    val isSubmit = MutableLiveData<Boolean>()
    val isTimeOut = MutableLiveData<Boolean>()
    val isRight = MutableLiveData<Boolean>()

    //for judge questions, whether the question's answer is right or false
    val questionAnswerIsRight = MutableLiveData<Boolean>()

    //for judge questions, whether your answer is right or false
    val yourAnswerIsRight = MutableLiveData<Boolean>()

    val anserRight = MutableLiveData<String>() //正确答案
    val yourAnswer = MutableLiveData<String>()
    val questionType = MutableLiveData<Int>()
    val isAnswered = MutableLiveData<Boolean>() //是否回答了问题

    val optionList = MutableLiveData<List<QuestionOptionList>>()//选项

    val isBtnClickable = MutableLiveData<Boolean>()

    val reduseTime = MutableLiveData<String>() //剩余时间
    val stopEffect = MutableLiveData<Unit>()
    private var startTime: Long = 0 //开始答题时间戳

    val fillBlankAnswers = MutableLiveData<ArrayList<String>>()
    /**
     * Correct text per blank, filled in initCard in option order; initResultBySelf reads it by
     * blank position, so it must be at least as long as fillBlankAnswers.
     */
    val fillBlanRightAnswers = ArrayList<String>()
    val fillBlankResults = MutableLiveData<ArrayList<AnswerCardFillBlankResult>>()
    /**
     * Cleared when a submit starts and restored only in the request's last callback, so taps while
     * the request runs are ignored.
     */
    var clickAble = true//防止重复点击

    var answerSheet = MutableLiveData<AnswerSheet>()
    /**
     * Call once per card, after answerCardData is set.
     */
    fun initCard() {
        startTime = System.currentTimeMillis()
        // initCard needs one of these four types, because the title is read with !! at the end of
        // this method.
        when (answerCardData?.questionType) {
            QUESTION_TYPE_SINGLE_CHIOCE -> questionTypeTitle.value =
                getStringFromRes(R.string.data_question_type_single_choice)
            QUESTION_TYPE_MUTIPLE_CHIOCE -> questionTypeTitle.value =
                getStringFromRes(R.string.data_question_type_mutiple_choice)
            QUESTION_TYPE_JUDGE -> questionTypeTitle.value =
                getStringFromRes(R.string.data_question_type_judge)
            QUESTION_TYPE_FILL_BLANK -> questionTypeTitle.value =
                getStringFromRes(R.string.data_question_type_fill_blanks)
        }

        // The countdown callback only acts while isSubmit reads false, so this resets it for the
        // new card.
        isSubmit.postValue(false)
        questionType.value = answerCardData?.questionType


        // For choice cards the values of options flagged "1" are joined with spaces, e.g. A and C
        // give "A C " trimmed to "A C"; for type 3 only the last flagged option is kept, and
        // whether it is the first option goes to questionAnswerIsRight.
        var rightAnswer = ""

        if (answerCardData!!.questionType != QUESTION_TYPE_FILL_BLANK) {
            for ((index,optionList) in answerCardData!!.optionList.withIndex()) {
                if (optionList.isAnswer == "1") {
                    if (answerCardData!!.questionType == 3) {
                        rightAnswer = optionList.value
                        questionAnswerIsRight.postValue(index == 0)
                    } else {
                        rightAnswer += optionList.value + " "
                    }
                }
            }
            // Drops the trailing space; type 3 never appends one.
            if (answerCardData!!.questionType != 3 && rightAnswer.isNotEmpty()) {
                rightAnswer = rightAnswer.substring(0, rightAnswer.length - 1)
            }
        } else {
            // Each option's value is the correct text for one blank, so anserRight stays empty for
            // fill-blank cards.
            fillBlanRightAnswers.addAll(answerCardData!!.optionList.map { it.value })
        }
        anserRight.postValue(rightAnswer)

        val time = answerCardData!!.answerTime

        // answerTime is in seconds and is shown before the first tick, e.g. 90 becomes 90000 for
        // formatMS.
        reduseTime.postValue(TimeUtil.formatMS(time * 1000L))
        // Ticks are ignored once submitted. At exactly 5000 the countdown effect plays; at zero or
        // below the card is marked timed out and submitted with whatever is selected.
        startCountDown(time) {
            if (isSubmit.value == false) {

                if (it == 5000L) {
                    showEffect("countdown")
                }
                if (it > 0L)
                    reduseTime.postValue(TimeUtil.formatMS(it))
                else {
                    isTimeOut.value = true
                    reduseTime.postValue("00:00")
                    submit()


                }
            }
        }
        // One empty string per blank, e.g. three options give three empty entries; the UI fills
        // them in and the init subscription updates the button.
        if (answerCardData?.questionType == QUESTION_TYPE_FILL_BLANK) {
            val blanks = arrayListOf<String>()
            answerCardData!!.optionList.forEach {
                blanks.add("")
            }
            fillBlankAnswers.postValue(blanks)
        } else {
            optionList.postValue(answerCardData!!.optionList)
        }
        ScSdkUtil.updateLiveViewAnswerSheetModule(questionTypeTitle.value!!,false,0)
    }

    /**
     * Both subscriptions are tied to this view model's lifecycle through autoDisposable. The
     * button is enabled when at least one option is selected or at least one blank is non-empty.
     */
    init {
        answer_submit.toFlowable().doOnNext {
            isBtnClickable.postValue(!it.isNullOrEmpty())
        }.autoDispose(this).subscribe()
        fillBlankAnswers.toFlowable().doOnNext {
            isBtnClickable.postValue(it.any { !it.isNullOrEmpty() })
        }.autoDispose(this).subscribe()
    }



    /**
     * Shared by the submit button and the timeout path of the countdown.
     */
    fun submit() {
        if (clickAble) {
            // A card that already shows a result is never sent again.
            if (isSubmit.value == true) return
            LogUploadManager.getInstance().writeEvent("CLICK_SUBMIT_ANSWER_SHEET")
            clickAble = false
            LiveEventBus.get<Unit>("EVENT_STOP_EFFECT").post(Unit)
            // The answer is the JSON of the selections or blanks; choosing nothing sends "[]",
            // which also sets isAnswered to false.
            val answer = if (answerCardData?.questionType == QUESTION_TYPE_FILL_BLANK) {
                if (fillBlankAnswers.value!!.any { !it.isNullOrEmpty() }) {
                    fillBlankAnswers.value!!.toJson()
                } else {
                    "[]"
                }
            } else {
                if (answer_submit.value.isNullOrEmpty()) {
                    "[]"
                } else {
                    answer_submit.value!!.toJson()
                }
            }
            isAnswered.value = answer != "[]"
            val costTime : Int = (System.currentTimeMillis()/1000-startTime/1000).toInt()
            // Sends with a progress message; on success the result is built locally, and clickAble
            // comes back in the last callback whatever the outcome.
            launchResult({
                repo.answerSheet(isLive,answerCardData!!.answerSheetId, answer)
            }, {
                initResultBySelf(it)
            }, {
            }, {
                clickAble = true
            }, true, R.string.data_is_in_submiting)
        }
    }


    /**
     * Builds the shown result from local state plus the server's isRight. Choice answers are
     * joined like the correct answer, e.g. B and D give "B D".
     */
    internal fun initResultBySelf(data: AnswerSheet) {
        //非填空
        if (this.questionType.value != QUESTION_TYPE_FILL_BLANK) {
            var yourAnswers = ""
            //显示自己的答案
            //题型不是判断题(多选和单选返回都是list)
            if (!answer_submit.value.isNullOrEmpty()) {
                if (questionType.value != 3) {
                    for (s in answer_submit.value!!) {
                        yourAnswers += "$s "
                    }
                    if (yourAnswers.isNotEmpty())
                        yourAnswers = yourAnswers.substring(0, yourAnswers.length - 1)
                } else {
                    //判断题
                    for ((index,optionList) in optionList.value!!.withIndex()) {
                        // For type 3 the first selected value is matched to an option by value;
                        // matching the first option sets yourAnswerIsRight to true.
                        if (optionList.value == answer_submit.value!![0]) {
                            yourAnswers = optionList.value
                            yourAnswerIsRight.postValue(index == 0)
                        }
                    }
                }
            }
            yourAnswer.postValue(yourAnswers)

        } else {//填空题

            val selfAnswer = fillBlankAnswers.value!!
            val temp = ArrayList<AnswerCardFillBlankResult>()
            // Each blank is compared to its correct text by exact string equality, so case or
            // spacing differences count as wrong; an empty blank is marked as unanswered.
            selfAnswer.forEachIndexed { index, s ->
                temp.add(AnswerCardFillBlankResult(s, fillBlanRightAnswers[index], s.isEmpty(), s == fillBlanRightAnswers[index]))
            }
            fillBlankResults.postValue(temp)
        }
        isSubmit.postValue(true)
        // Set at once, while isSubmit is posted; a wrong answer also plays the wrong_answer
        // effect.
        isRight.value = data.isRight
        if (!data.isRight) {
            showEffect("wrong_answer")
        }
        answerSheet.postValue(data)
    }

    /**
     * Effects go out on the EVENT_SHOW_EFFECT bus channel, so any observer of that key plays them.
     */
    private fun showEffect(type: String) {
        LiveEventBus.get<String>("EVENT_SHOW_EFFECT").post(type)
    }

    /**
     * Reports the card as loaded for its answerSheetId; the result and any error are ignored.
     */
    fun answerLoadComplete() {
        launchResult({
            repo.answerLoadComplete(answerCardData!!.answerSheetId)
        }, {
        }, {
        })

    }
}
