/*
 * Runs a series of answer-card or vote questions one at a time. init stores the event data and
 * shows the first question through doingQuestion. initCard resets the per-question state and, for
 * answer cards, starts a countdown that submits when it reaches zero. submit sends the chosen
 * option ids; an answer card then shows its result, while a vote moves on through nextQuestion.
 * nextQuestion posts close and enable-play events on the bus after the last question, or at once
 * when isFinishedByTeacher is set.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.TimeUtil
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteOption
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteQuestion
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteStyle
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.ReplayEventData.Companion.QUESTION_TYPE_JUDGE
import com.eldetia.libvideo.entity.ReplayEventData.Companion.QUESTION_TYPE_MUTIPLE_CHIOCE
import com.eldetia.video.R
import com.eldetia.video.repository.AnswerCardRepository
import com.eldetia.video.repository.VoteRepository
import kotlinx.coroutines.Job

/**
 * 新版答题卡、投票：按顺序一题一题作答（投票），答题卡每题提交后显示结果，投票提交后进入下一题，
 * 最后一题结束（或老师结束）后关闭
 */
class NewAnswerCardViewModel : BaseStudingViewModel() {
    private val answerRepo by lazy { AnswerCardRepository() }
    private val voteRepo by lazy { VoteRepository() }

    /**
     * isAnswerCard picks the answer-card path or the vote path in initCard, submit and
     * nextQuestion. isLive is only passed on to the answer-card request.
     */
    var isLive = false
    var isAnswerCard = false

    /** 老师结束了本次答题卡（投票）：提交当前题后不再进入下一题 */
    var isFinishedByTeacher = false

    /** 当前题所用的样式 */
    var doingStyle: NewAnswerCardAndVoteStyle? = null

    private var data: ReplayEventData? = null
    private var questions: List<NewAnswerCardAndVoteQuestion> = emptyList()
    /**
     * Zero-based position in questions; nowNum shows it plus one. For example, index 2 of 5
     * questions shows 3 next to totalNum "/5".
     */
    private var index = 0

    /** 正在作答的题 */
    val doingQuestion = MutableLiveData<NewAnswerCardAndVoteQuestion>()

    /** 当前题号（从 1 起）与总题数 */
    val nowNum = MutableLiveData<String>()
    val totalNum = MutableLiveData<String>()

    /** 剩余时间 */
    val reduseTime = MutableLiveData<String>()

    /** 当前题的题型 */
    val questionType = MutableLiveData<Int>()

    /** 题型名（题干前的标签） */
    val questionTypeTitle = MutableLiveData<String>()

    /** 已选的选项 */
    private val selected = arrayListOf<NewAnswerCardAndVoteOption>()

    /** 选了选项，可以提交 */
    val isBtnClickable = MutableLiveData(false)

    /** 当前题是否作答了（提交时有选项） */
    val isAnswered = MutableLiveData<Boolean>()

    /** 当前题是否答对 */
    val isRight = MutableLiveData<Boolean>()

    /** 当前题的提交结果 */
    val answerResult = MutableLiveData<AnswerSheet>()

    /** 显示当前题的结果 */
    val showAnswerCardResult = MutableLiveData<Boolean>()

    /**
     * Set by submit and reset by initCard. It blocks a repeated submit, option changes after
     * submitting, and the countdown's auto-submit.
     */
    private var isSubmit = false
    private var countDown: Job? = null

    /**
     * 开始作答：显示第一题
     */
    fun init(data: ReplayEventData) {
        this.data = data
        questions = data.questionList
        index = 0
        // With an empty list, totalNum still reads "/0" and no question is shown.
        totalNum.value = "/${questions.size}"
        if (questions.isNotEmpty()) showQuestion()
    }

    private fun showQuestion() {
        nowNum.value = "${index + 1}"
        // Needs index to be inside questions. init checks for an empty list, and nextQuestion
        // increments only while index is below the last position.
        doingQuestion.value = questions[index]
    }

    /**
     * 重置当前题的作答状态；答题卡开始倒计时，到时自动提交
     */
    fun initCard(question: NewAnswerCardAndVoteQuestion) {
        isSubmit = false
        selected.clear()
        isBtnClickable.value = false
        isAnswered.value = false
        isRight.value = false
        showAnswerCardResult.value = false
        questionType.value = question.title.topicType
        questionTypeTitle.value = when (question.title.topicType) {
            QUESTION_TYPE_MUTIPLE_CHIOCE -> getStringFromRes(R.string.data_question_type_mutiple_choice)
            QUESTION_TYPE_JUDGE -> getStringFromRes(R.string.data_question_type_judge)
            else -> getStringFromRes(R.string.data_question_type_single_choice)
        }
        // The previous question's countdown is cancelled first, so an old timer cannot submit this
        // question.
        countDown?.cancel()
        if (isAnswerCard) {
            // answerTime is in seconds, while formatMS takes milliseconds; for example, 30 becomes
            // 30000.
            val time = data?.answerTime ?: 0L
            reduseTime.value = TimeUtil.formatMS(time * 1000L)
            countDown = startCountDown(time) {
                // After a manual submit, any remaining ticks are ignored.
                if (isSubmit) return@startCountDown
                if (it > 0L) {
                    reduseTime.value = TimeUtil.formatMS(it)
                } else {
                    reduseTime.value = "00:00"
                    submit()
                }
            }
        }
    }

    /**
     * 选中（取消）一个选项；多选题可选多个，其余只留最后选的一个
     */
    fun clickOption(option: NewAnswerCardAndVoteOption, isSelected: Boolean) {
        if (isSubmit) return
        if (isSelected) {
            // For single-choice and judge questions the earlier pick is dropped, so selected holds
            // at most one option.
            if (questionType.value != QUESTION_TYPE_MUTIPLE_CHIOCE) selected.clear()
            selected.add(option)
        } else {
            // Removal matches by optionId, so another instance with the same id is removed as
            // well.
            selected.removeAll { it.optionId == option.optionId }
        }
        isBtnClickable.value = selected.isNotEmpty()
    }

    /**
     * 提交当前题：提交按钮、倒计时结束、老师结束时调用
     */
    fun submit() {
        if (isSubmit) return
        // Without event data nothing is submitted and isSubmit stays false.
        val releaseId = data?.releaseId ?: return
        isSubmit = true
        countDown?.cancel()
        isAnswered.value = selected.isNotEmpty()
        val answer = selected.map { it.optionId }
        if (isAnswerCard) {
            // An unanswered answer card is not sent; its result shows with isAnswered false.
            if (selected.isEmpty()) {
                showAnswerCardResult.value = true
                return
            }
            // Local check: the set of right option ids must equal the chosen set, order ignored.
            // For example, right {A, C} and chosen [C, A] counts as right. On success, the
            // server's isRight replaces this value.
            isRight.value = questions[index].optionList.filter { it.isRight }.map { it.optionId }.toSet() == answer.toSet()
            launchResult({
                // Answer-card option ids are sent as JSON, while votes below send them joined with
                // commas.
                answerRepo.answerSheet(isLive, releaseId, answer.toJson())
            }, {
                answerResult.value = it
                isRight.value = it.isRight
                showAnswerCardResult.value = true
            }, {
                // On failure, the locally computed result is still shown.
                showAnswerCardResult.value = true
            }, {}, true, R.string.data_is_in_submiting)
        } else {
            if (selected.isEmpty()) {
                // An empty vote skips the request and goes straight on.
                nextQuestion()
                return
            }
            launchResult({
                voteRepo.addVote(releaseId, answer.joinToString(","))
            }, {
                nextQuestion()
            }, {
                // A failed vote still advances, so the series does not stall on a failed request.
                nextQuestion()
            }, {}, true, R.string.data_is_in_submiting)
        }
    }

    /**
     * 进入下一题；已是最后一题或老师已结束时关闭答题卡（投票）并恢复播放
     */
    fun nextQuestion() {
        // With one question, index 0 >= 0 closes at once. With isFinishedByTeacher set, the
        // current submit closes the series however many questions remain.
        if (isFinishedByTeacher || index >= questions.size - 1) {
            LiveEventBus.get(if (isAnswerCard) "EVENT_CLOSE_NEW_ANSWER_SHEET" else "EVENT_CLOSE_NEW_VOTE").post(Unit)
            // Playback is re-enabled after either close event.
            LiveEventBus.get("EVENT_ENABLE_PLAY").post(true)
            return
        }
        index++
        showQuestion()
    }

    /**
     * 上报答题卡（投票）已加载
     */
    fun answerLoadComplete(releaseId: String) {
        launchResult({ answerRepo.answerLoadComplete(releaseId) }, {}, isShowDialog = false)
    }
}
