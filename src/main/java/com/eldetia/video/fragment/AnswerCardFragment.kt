/*
 * Shows an in-video answer card for one question and relays the viewer's choices into
 * AnswerCardViewModel, then switches to a result panel and result dialog once the view model
 * reports an outcome. The host must set answerData and isLive before the view is created, because
 * initView copies them into the view model and initRv dereferences the card data with !!. Three
 * lazily built adapters each read their items straight from a view-model LiveData. Observers call
 * forceUpdate on the matching adapter whenever that LiveData changes. Fill-blank questions use a
 * vertical list that opens AnswerCardInputFragment, and every other type uses a horizontal option
 * row.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import android.view.Gravity

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arrow.core.toT

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.setInVisibleWithAnimation
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.adapter.SpaceItemDecoration
import com.eldetia.libvideo.entity.AnswerCardFillBlankResult
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.QuestionOptionList
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentAnswerCardBinding
import com.eldetia.video.databinding.ItemAnswerCardDefaultBinding
import com.eldetia.video.databinding.ItemAnswerCardFillBlankBinding
import com.eldetia.video.databinding.ItemAnswerCardFillBlankResultBinding
import com.eldetia.video.dialogfragment.AnswerCardInputFragment
import com.eldetia.video.dialogfragment.AnswerCardResultFragment
import com.eldetia.video.viewmodel.AnswerCardViewModel

class AnswerCardFragment : BaseFragment<AnswerCardViewModel, FragmentAnswerCardBinding>() {

    /**
     * Copied into the view model in initView; a null value makes initRv throw.
     */
    var answerData: ReplayEventData? = null
    var isLive: Boolean = false

    override val viewModel: AnswerCardViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }


    override fun layoutId(): Int {
        return R.layout.fragment_answer_card
    }

    /**
     * The adapter is only built on first access through the delegate below; the null key gives
     * blank rows no identity, so rows are matched by position.
     */
    private val fillBlankAdapterDelegate = lazy {
        BaseAdapter<String, ItemAnswerCardFillBlankBinding>(
            layoutId = R.layout.item_answer_card_fill_blank,
            data = { viewModel.fillBlankAnswers.value },
            key = { null },
            bind = { data, binding, position ->
                binding.inputData = data
                binding.positon = "${position + 1}."
                binding.root.setOnClickListener {
                    // The bind-time position is passed on, so the dialog edits that index of
                    // fillBlankAnswers.
                    showInputDialog(position)
                }
            }
        )
    }

    private val fillBlankAdapter by fillBlankAdapterDelegate

    private val otherTypeAdapterDelegate = lazy {
        BaseAdapter<QuestionOptionList, ItemAnswerCardDefaultBinding>(
            layoutId = R.layout.item_answer_card_default,
            data = { viewModel.optionList.value },
            key = { it.value },
            bind = { data, binding, position ->
                binding.cb.text = if (viewModel.questionType.value != 3) data.value else ""
                binding.cb.isChecked = data.is_select
                binding.isChecked = data.is_select
                //判断题
                if (viewModel.questionType.value == 3) {
                    // Judge questions (type 3) show an icon instead of option text; position 0
                    // gets a right icon and any other position a wrong icon, with the variant
                    // picked by the checkbox state.
                    binding.ivJudge.isVisible = true
                    binding.ivJudge.setImageResource(
                        if (!binding.cb.isChecked) {
                            if (position == 0) R.drawable.icon_answer_card_judge_right_select
                            else R.drawable.icon_answer_card_judge_wrong_select
                        } else {
                            if (position == 0) R.drawable.icon_answer_card_judge_right_default
                            else R.drawable.icon_answer_card_judge_wrong_default
                        }
                    )
                }
                binding.root.setOnClickListener {
                    // Type 2 toggles each option; for other types a tap can only select, so
                    // tapping an already selected option leaves it selected.
                    if (viewModel.answerCardData?.questionType == 2) {
                        binding.cb.isChecked = !binding.cb.isChecked
                    } else {
                        if (!binding.cb.isChecked) {
                            binding.cb.isChecked = true
                        }
                    }
                    // Builds a new list rather than mutating. Options are matched by value, so
                    // equal values share the tapped state. Example, single choice [A, B✓, C], tap
                    // C: A false, B false, C true; for type 2, B stays true.
                    val optionSet = viewModel.optionList.value!!.map {
                        if (it.value == data.value) {
                            it.copy(is_select = binding.cb.isChecked)
                        } else {
                            if (viewModel.answerCardData?.questionType == 2) {
                                it
                            } else {
                                it.copy(is_select = false)
                            }
                        }
                    }
                    // postValue makes the optionList observer call forceUpdate later, which
                    // redraws the rows from the new list.
                    viewModel.optionList.postValue(optionSet)

                    // Selected values are kept in list order, e.g. selecting A and C in a type 2
                    // question gives [A, C].
                    val answerSet = optionSet.filter {
                        it.is_select
                    }.map {
                        it.value
                    }.toMutableList()
                    // When clickAble is false the checkboxes still change on screen but
                    // answer_submit keeps its old value.
                    if (viewModel.clickAble) {
                        viewModel.answer_submit.postValue(answerSet)
                    }
                    // Logs every tap, including taps whose answer is not forwarded.
                    LogUploadManager.getInstance().writeEvent("CLICK_ANSWER_CARD_OPTION :   ${data.toJson()}")
                }
            }
        )
    }

    private val otherTypeAdapter by otherTypeAdapterDelegate

    /**
     * Attached to rvResult only when fillBlankResults first emits, not in initRv.
     */
    private val fillBlankResultAdapterDelegate = lazy {
        BaseAdapter<AnswerCardFillBlankResult, ItemAnswerCardFillBlankResultBinding>(
            layoutId = R.layout.item_answer_card_fill_blank_result,
            data = { viewModel.fillBlankResults.value },
            key = { null },
            bind = { data, binding, _ ->
                binding.data = data
            }
        )
    }
    private val fillBlankResultAdapter by fillBlankResultAdapterDelegate


    /**
     * Holds the last dialog opened by showInputDialog, so the countdown and timeout observers can
     * reach it; it stays null until a blank is tapped.
     */
    var inputFrg: AnswerCardInputFragment? = null

    /**
     * Order matters: answerData and isLive must reach the view model before initCard and initRv
     * read them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        viewModel.answerCardData = answerData
        viewModel.isLive = isLive
        //通知外层播放器停止滑动
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)

        //隐藏回看的输入框
        LiveEventBus.get<Unit>("EVENT_HIDE_INPUT").post(Unit)

        viewModel.initCard()
        initRv()

        mBinding.vOpenCard.clicks {
            showAnswerCard()
        }
        mBinding.vHideResult.clicks {
            hideAnswerCardResult()
        }
        mBinding.vHideCard.clicks {
            hideAnswerCard()
        }

    }

    override fun startObserve() {
        super.startObserve()
        viewModel.fillBlankAnswers.observe(this) {
            fillBlankAdapter.forceUpdate()
        }
        viewModel.optionList.observe(this@AnswerCardFragment) {
            otherTypeAdapter.forceUpdate()
        }
        // The remaining time goes to the open input dialog; with no dialog it is dropped.
        viewModel.reduseTime.observe(this) {
            inputFrg?.timeStr?.postValue(it)
        }
        // On timeout any open input dialog is dismissed, and inputFrg keeps its reference.
        viewModel.isTimeOut.observe(this) {
            inputFrg?.dismiss()
        }
        viewModel.fillBlankResults.observe(this) {
            // The adapter is set again on every emission before the refresh.
            mBinding.rvResult.setAdapter(fillBlankResultAdapter)
            fillBlankResultAdapter.forceUpdate()
        }
        // Any emission, true or false, swaps the answering panel for the result panel.
        viewModel.isRight.observe(this) {
            //回看查看结果显示结果
            mBinding.clAnswerResult.isVisible = true
            mBinding.groupHideBtn.isVisible = false
            mBinding.clAnswering.isVisible = false
        }
        // The sheet's pair value is passed as rightNum, the number shown as the succession badge.
        viewModel.answerSheet.observe(this) {
            showResultDialog(it.integralNum, it.pair)
        }

        // An app-wide close event triggers one submit of whatever answer is currently held.
        LiveEventBus.get<Unit>("EVENT_CLOSE_ANSWER_SHEET").observe(this) {
            //当倒计时结束时关闭答题卡,提交一次答案
            viewModel.submit()
        }
    }

    private fun initRv() {

        val questionType = viewModel.answerCardData!!.questionType
        val mLayoutManager = LinearLayoutManager(requireContext())
        // Fill-blank rows stack vertically; every other type lays its options out in one
        // horizontal row.
        mLayoutManager.orientation =
            if (questionType == ReplayEventData.QUESTION_TYPE_FILL_BLANK) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        mBinding.rvOptions.setLayoutManager(mLayoutManager)

        //设置两个type的adapter
        mBinding.rvOptions.setAdapter(
            if (questionType == ReplayEventData.QUESTION_TYPE_FILL_BLANK) fillBlankAdapter else otherTypeAdapter
        )
        //设置不同的栏距
        val itemDecoration = when (questionType) {
            // Fill-blank rows get 12dp gaps without edge spacing; judge options are spaced 40dp
            // apart and all other types 20dp apart.
            ReplayEventData.QUESTION_TYPE_FILL_BLANK -> {
                SpaceItemDecoration(R.dimen.dp_12, includeEdge = false)
            }
            ReplayEventData.QUESTION_TYPE_JUDGE -> {
                SpaceItemDecoration(
                    R.dimen.dp_40,
                    RecyclerView.HORIZONTAL
                )
            }
            else -> {
                SpaceItemDecoration(
                    R.dimen.dp_20,
                    RecyclerView.HORIZONTAL
                )
            }
        }
        mBinding.rvOptions.addItemDecoration(itemDecoration)
    }

    /**
     * 打开输入框弹框
     */
    fun showInputDialog(position: Int) {
        // The callback reads fillBlankAnswers at the time of input and replaces only index pos
        // with the trimmed text. Example: ["a","","c"], pos 1, input " b " gives ["a","b","c"].
        inputFrg = AnswerCardInputFragment.instance { input, pos ->
            //将输入的内容添加到答案里
            val set = arrayListOf<String>().apply {
                addAll(viewModel.fillBlankAnswers.value!!.mapIndexed { index, s -> if (index == pos) input.trim() else s })
            }
            viewModel.fillBlankAnswers.postValue(set)
        }
        // A snapshot of the current answers is handed to the dialog as arguments together with the
        // tapped position.
        val set = viewModel.fillBlankAnswers.value!!
        inputFrg?.arguments = Bundle().apply {
            putInt("KEY_POSITION", position)
            putStringArrayList("KEY_DATA", set)
        }
        inputFrg?.show(childFragmentManager)

    }

    private fun showAnswerCard() {
        mBinding.groupHideBtn.isVisible = false
        // After submission, reopening shows the result panel instead of the answering panel, and
        // the SDK module is told the collapse button is gone.
        if (viewModel.isSubmit.value == true) {
            mBinding.clAnswerResult.setVisibleWithAnimation(true toT Gravity.START)
            ScSdkUtil.updateLivePackupAnswerSheetModule(packupGone = true, show = true)
        } else {
            mBinding.clAnswering.setVisibleWithAnimation(true toT Gravity.START)
            ScSdkUtil.updateLivePackupAnswerSheetModule(packupGone = false, show = true)
        }

    }

    /**
     * Collapses the answering panel and brings back the reopen button; the result panel is handled
     * separately below.
     */
    private fun hideAnswerCard() {
        mBinding.clAnswering.setInVisibleWithAnimation(true toT Gravity.START)
        mBinding.groupHideBtn.isVisible = true
        ScSdkUtil.updateLivePackupAnswerSheetModule(packupGone = false, show = false)
    }

    private fun hideAnswerCardResult() {
        mBinding.clAnswerResult.setInVisibleWithAnimation(true toT Gravity.START)
        mBinding.groupHideBtn.isVisible = true
        ScSdkUtil.updateLivePackupAnswerSheetModule(packupGone = true, show = false)
    }

    /**
     * Shows the result panel directly, then reports and pops up the per-answer result.
     */
    private fun showResultDialog(integral: Int, rightNum: Int) {
        //答题模式直接传统计结果
        mBinding.clAnswerResult.isVisible = true
        mBinding.groupHideBtn.isVisible = false
        mBinding.clAnswering.isVisible = false

        if (viewModel.isLive) {
            // The succession badge appears only for more than one right answer. rightNum is drawn
            // as two digit images, e.g. 23 shows tens 2 and units 3, while 7 hides the tens image
            // and shows 7.
            mBinding.groupSuccession.isVisible = rightNum > 1
            if (rightNum > 0) {
                mBinding.ivSuccession1.isVisible = rightNum / 10 > 0
                if (rightNum / 10 > 0) {
                    mBinding.ivSuccession1.setImageResource(
                        AnswerSheet.getDrawableWithNum(rightNum / 10)
                    )
                }
                mBinding.ivSuccession2.setImageResource(AnswerSheet.getDrawableWithNum(rightNum % 10))
            }
        }

        startTimer(5000) {
        }

        // 1: right, 2: wrong, 3: not answered
        ScSdkUtil.updateLiveViewAnswerSheetModule(
            viewModel.questionTypeTitle.value!!, isAnswer = true,
            answerType = when {
                // Not answered takes precedence, so an unanswered card reports 3 even if isRight
                // holds a value.
                viewModel.isAnswered.value != true -> 3
                viewModel.isRight.value == true -> 1
                else -> 2
            }
        )
        // Unanswered cards report to the SDK but never open the result dialog.
        if (viewModel.isAnswered.value != true) return
        // The dialog gets the points, the live flag and the correctness, with a missing isRight
        // treated as wrong.
        AnswerCardResultFragment().apply {
            this.integral = integral
            this.isLive = this@AnswerCardFragment.isLive
            this.isRight = this@AnswerCardFragment.viewModel.isRight.value ?: false
            val manager = this@AnswerCardFragment.childFragmentManager
            show(manager)
        }
    }
}
