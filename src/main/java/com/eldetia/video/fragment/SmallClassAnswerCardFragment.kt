/*
 * Shows an answer card over a class video or live session and turns option taps into a submitted
 * answer. initView gives the view model the event data and live flag, disables the player and lays
 * out the options. Each tap rebuilds the view model's optionList; observing it re-renders the
 * adapter, and the selection goes to answer_submit. A close event makes this fragment call submit;
 * when the view model then emits answerSheet, the result panel, an optional streak badge and a
 * result dialog appear, and playback is re-enabled 8 seconds later. answerData must be set before
 * initView, since it is dereferenced with !!.
 */
package com.eldetia.video.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.adapter.SpaceItemDecoration
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.QuestionOptionList
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassAnswerCardBinding
import com.eldetia.video.databinding.ItemNewSmallclassAnswerCardBinding
import com.eldetia.video.dialogfragment.SmallClassAnswerCardResultFragment
import com.eldetia.video.viewmodel.AnswerCardViewModel

class SmallClassAnswerCardFragment : BaseFragment<AnswerCardViewModel, FragmentSmallClassAnswerCardBinding>() {
    override fun layoutId() = R.layout.fragment_small_class_answer_card
    /**
     * Holds the most recently started slide animator; each toggle replaces it.
     */
    private var animator: Animator? = null
    override val viewModel: AnswerCardViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Lazy, so the adapter is built only when first used, once viewModel is available. Every bind
     * and refresh reads the current optionList value.
     */
    private val otherTypeAdapter by lazy { BaseAdapter<QuestionOptionList, ItemNewSmallclassAnswerCardBinding>(
        layoutId = R.layout.item_new_smallclass_answer_card,
        data = { viewModel.optionList.value },
        key = { it.value },
        bind = { item, binding, position ->
            binding.cb.text = if (viewModel.questionType.value != 3) item.value else ""
            binding.cb.isChecked = item.is_select
            binding.isChecked = item.is_select
            if (viewModel.questionType.value == 3) {
                // Type 3 is shown with icons and no text. Position 0 always gets the "right" icon
                // and any other position the "wrong" icon, so the first option stands for true.
                binding.ivJudge.visibility = View.VISIBLE
                if (binding.cb.isChecked) {
                    binding.ivJudge.setImageResource(if (position == 0) R.drawable.ic_icon_smallclass_answer_card_judge_right_select else R.drawable.ic_icon_smallclass_answer_card_judge_wrong_select)
                } else binding.ivJudge.setImageResource(if (position == 0) R.drawable.ic_icon_smallclass_answer_card_judge_right_default else R.drawable.ic_icon_smallclass_answer_card_judge_wrong_default)
            }
            binding.root.setOnClickListener {
                // Only type 2 toggles, which allows several choices. For other types a tap can
                // select but never deselect, so tapping a checked option leaves it checked. This
                // reads answerCardData's type, while the binding above reads the questionType
                // LiveData.
                when(viewModel.answerCardData?.questionType) {
                    2 -> {
                        binding.cb.isChecked = !binding.cb.isChecked
                    }
                    else -> if (!binding.cb.isChecked) binding.cb.isChecked = true //单选或者判断只能选中，不能取消
                }

                // Builds a new list of copies, matched by option value, so options sharing a value
                // change together. Single-choice example: A selected, tap C gives A=false,
                // B=false, C=true and result ["C"]. Multi-choice with A selected, tap C gives
                // result ["A","C"].
                viewModel.optionList.value!!.map {
                    if(it.value == item.value){
                        it.copy(is_select = binding.cb.isChecked)
                    }else{
                        if (viewModel.answerCardData?.questionType != 2) it.copy(is_select = false) else it
                    }
                }.also {
                    // Posting the list triggers the optionList observer, which force-refreshes the
                    // adapter so the checkboxes match the model.
                    viewModel.optionList.postValue(it)
                    val result = it.filter { option -> option.is_select }.map { option -> option.value }.toMutableList()
                    // The selection is always kept in optionList, but it is forwarded for
                    // submission only while clickAble is true.
                    if (viewModel.clickAble) viewModel.answer_submit.postValue(result)
                }
                LogUploadManager.getInstance().writeEvent("CLICK_ANSWER_CARD_OPTION :   ${item.toJson()}")
            }
        }
    ) }

    var answerData: ReplayEventData? = null
    var isLive = false

    /**
     * Order matters: the view model fields must be set before initCard, and initRv reads
     * answerCardData, which is non-null only after the assignment above.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        viewModel.answerCardData = this@SmallClassAnswerCardFragment.answerData
        viewModel.isLive = isLive
        // The player stays disabled until 8 seconds after the result appears, when
        // showResultDialog re-enables it.
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false) //禁用播放器

        viewModel.initCard()
        initRv()
        // Exactly five options switch to the wider background and smaller title and button
        // margins.
        if (answerData!!.optionList.size == 5) init5OptionUI()

        mBinding.ivAnsweringStatus.clicks { showOrHideAnswerCard() }
        mBinding.ivClose.clicksWithThrottle { LiveEventBus.get<Unit>("EVENT_CLOSE_ANSWER_SHEET").post(Unit) }

        if (isLive) viewModel.answerLoadComplete() //直播下通知答题准备完成

        LiveEventBus.get<Unit>("EVENT_HIDE_INPUT").post(Unit)
    }

    override fun startObserve() {
        super.startObserve()
        // Fires both when the question is first pushed and after each user tap.
        viewModel.optionList.observe(this) { otherTypeAdapter.forceUpdate() }  //题目推送渲染或用户勾选刷新
        // Any emission, true or false, swaps the answering panel for the result panel.
        viewModel.isRight.observe(this) {
            mBinding.clAnswering.visibility = View.GONE
            mBinding.clResult.visibility = View.VISIBLE
        }
        viewModel.answerSheet.observe(this) {
            showResultDialog(it.integralNum, it.pair)
        }
        // Reached through the close button above or any other poster of this event; either way the
        // current answer is submitted.
        LiveEventBus.get<Any>("EVENT_CLOSE_ANSWER_SHEET").observe(this){
            viewModel.submit()
        }
    }

    /**
     * 加载选项
     */
    private fun initRv() {
        // Judge questions get wider horizontal spacing (51dp on pad, 40dp on phone) than other
        // types (28dp and 16dp).
        val questionType = viewModel.answerCardData!!.questionType
        mBinding.rvOptions.adapter = otherTypeAdapter

        if (questionType == ReplayEventData.QUESTION_TYPE_JUDGE) {
            mBinding.rvOptions.addItemDecoration(SpaceItemDecoration(if (isPad()) R.dimen.dp_51 else R.dimen.dp_40, RecyclerView.HORIZONTAL))
        } else mBinding.rvOptions.addItemDecoration(SpaceItemDecoration(if (isPad()) R.dimen.dp_28 else R.dimen.dp_16, RecyclerView.HORIZONTAL))
    }

    //答题框展开或收起
    private fun showOrHideAnswerCard() {
        // The visibility of clOpened decides the direction: when it is visible the card collapses,
        // otherwise it expands.
        if (mBinding.clOpened.visibility == View.VISIBLE) {
            startClockAnimator(false)
            mBinding.ivAnsweringStatus.setImageResource(R.drawable.ic_icon_smallclass_answercard_open)
        } else {
            startClockAnimator(true)
            mBinding.ivAnsweringStatus.setImageResource(R.drawable.ic_icon_smallclass_answercard_close)
        }
    }

    private fun startClockAnimator(isShow: Boolean) {
        animator = null
        // Collapsing slides clAnswering down by 50dp on phone or 78dp on pad, and expanding
        // returns it to 0.
        ObjectAnimator.ofFloat(mBinding.clAnswering, "translationY", if (isShow) 0f else getDimensFromRes(if(isPad()) R.dimen.dp_78 else R.dimen.dp_50).toFloat()) //收起时向下平移
            .apply {
                duration = 100
                interpolator = LinearInterpolator()
                start()
            }.also { animator = it }

        // On expand, the content is shown at once so it is visible while it slides up. On
        // collapse, the hide waits 100ms, the same as the animation duration, so the content
        // vanishes only after the slide ends.
        if (isShow) {
            mBinding.ivAnsweringCloseBg.visibility = View.GONE
            mBinding.clOpened.visibility = View.VISIBLE
        } else {
            startTimer(100) {
                mBinding.ivAnsweringCloseBg.visibility = View.VISIBLE
                mBinding.clOpened.visibility = View.GONE
            }
        }
    }

    private fun showResultDialog(integral: Int, rightNum: Int) {
        mBinding.clResult.visibility = View.VISIBLE
        mBinding.clAnswering.visibility = View.GONE
        // The streak badge appears only in live mode with at least 2 correct. Its colour is blue
        // for 20 or more, red for 10 to 19 and yellow for 2 to 9.
        if (viewModel.isLive && rightNum > 1) {
            startTimer(125) {
                mBinding.clEvenPair.visibility = View.VISIBLE
                mBinding.clEvenPair.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_right_with_self))
            }
            mBinding.ivEvenPair.setImageResource( when {
                //＞＝20
                rightNum >= 20 -> R.drawable.icon_smallclass_answercard_even_pair_blue
                //10-19
                rightNum >= 10 -> R.drawable.icon_smallclass_answercard_even_pair_red
                //2-10不包括10
                else -> R.drawable.icon_smallclass_answercard_even_pair_yellow
            })

            mBinding.ivEvenPair2.setVisibility(if (rightNum > 9) View.VISIBLE else View.GONE)
            val params0 : ConstraintLayout.LayoutParams = mBinding.ivEvenPair1.layoutParams as ConstraintLayout.LayoutParams

            // For two digits the count is split into tens and units. For 23, the first image is
            // built from 2 and the second from 3, each call also getting the full count. Each
            // image's dimensionRatio is set from its drawable's intrinsic size so the digit keeps
            // its proportions.
            if (rightNum > 9) {
                val params1 : ConstraintLayout.LayoutParams = mBinding.ivEvenPair2.layoutParams as ConstraintLayout.LayoutParams
                val res0 = AnswerSheet.getDrawableWithNumInSmallClass(rightNum/10, rightNum)
                val res1 = AnswerSheet.getDrawableWithNumInSmallClass(rightNum%10, rightNum)
                mBinding.ivEvenPair1.setImageResource(res0)
                mBinding.ivEvenPair2.setImageResource(res1)

                val d0 = getDrawableFromRes(res0)!!
                val d1 = getDrawableFromRes(res1)!!
                params0.dimensionRatio = "${d0.intrinsicWidth}:${d0.intrinsicHeight}"
                params1.dimensionRatio = "${d1.intrinsicWidth}:${d1.intrinsicHeight}"
                mBinding.ivEvenPair2.layoutParams = params1
            } else {
                // For one digit only the first image is used, and the second stays hidden by the
                // visibility line above.
                val res = AnswerSheet.getDrawableWithNumInSmallClass(rightNum, rightNum)
                mBinding.ivEvenPair1.setImageResource(res)
                val d = getDrawableFromRes(res)!!
                params0.dimensionRatio = "${d.intrinsicWidth}:${d.intrinsicHeight}"
            }
            mBinding.ivEvenPair1.layoutParams = params0

        }

        // This is the only place that undoes the player disable from initView.
        startTimer(8000) { LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true) }

        SmallClassAnswerCardResultFragment().apply {
            this.integral = integral
            this.isLive = this@SmallClassAnswerCardFragment.isLive
            // If isRight has not emitted yet, the dialog is told the answer was wrong.
            this.isRight = this@SmallClassAnswerCardFragment.viewModel.isRight.value ?: false
        }.show(childFragmentManager)
    }

    /**
     * 5个选项的情况调整UI
     */
    private fun init5OptionUI() {
        mBinding.ivAnsweringBg.apply {
            (layoutParams as ConstraintLayout.LayoutParams).also {
                // The background is widened to 432dp on phone or 631dp on pad to fit a fifth
                // option.
                it.width = getDimensFromRes(if (isPad()) R.dimen.dp_631 else R.dimen.dp_432)
                layoutParams = it
            }
            setImageResource(if (isPad()) R.drawable.icon_smallclass_answercard_answering_5_option_large_bg else R.drawable.icon_smallclass_answercard_answering_5_option_bg)
        }

        mBinding.tvTitle.also {
            (it.layoutParams as ConstraintLayout.LayoutParams).also { p ->
                p.marginStart = getDimensFromRes(if (isPad()) R.dimen.dp_48 else R.dimen.dp_24)
                it.layoutParams = p as ConstraintLayout.LayoutParams
            }
        }

        mBinding.tvBtn.also {
            (it.layoutParams as ConstraintLayout.LayoutParams).also { p ->
                p.marginEnd = getDimensFromRes(if (isPad()) R.dimen.dp_48 else R.dimen.dp_24)
                it.layoutParams = p as ConstraintLayout.LayoutParams
            }
        }
    }
}
