/*
 * Shows a centred, full-height dialog that runs one answer-card or vote question at a time, driven
 * by NewAnswerCardViewModel. initView pauses playback and hides input, may report that the card
 * loaded, and calls viewModel.init only once clAnswering has a measured size, because options and
 * buttons are placed as fractions of that container. Each doingQuestion emission destroys the
 * previous option views, rebuilds timer, title, background and options from the matched style,
 * then posts button placement. Bus events close the dialog or force a submit. answerData, isLive
 * and isAnswerCard must be set before the view is created.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.commonFilePath
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setViewOutlineProvider
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteBtnOption
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteItemOption
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteOption
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteQuestion
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.ext.setTextSizeWithSize
import com.eldetia.libvideo.utils.loadImgFromSdWithFill
import com.eldetia.libvideo.utils.loadImgWithCenterInside
import com.eldetia.libvideo.view.NewAnswerCardAndVoteOptionView
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentNewAnswerCardBinding
import com.eldetia.video.viewmodel.NewAnswerCardViewModel

import java.io.File

import top.defaults.drawabletoolbox.DrawableBuilder

class NewAnswerCardFragment : BaseDialogFragment<NewAnswerCardViewModel, FragmentNewAnswerCardBinding>() {
    /**
     * Must be non-null by initView, since it is dereferenced with !! there and in the deferred
     * layout listener.
     */
    var answerData: ReplayEventData? = null
    var isLive = false
    /**
     * Selects answer-card or vote mode: it controls timer and tag visibility, which close event
     * dismisses this dialog, and the question type handed to option views (vote mode always passes
     * 3).
     */
    var isAnswerCard = false
    /**
     * Option views currently inside clAnswering; emptied on every question switch so views of the
     * previous question never pile up.
     */
    private val itemOptions = arrayListOf<NewAnswerCardAndVoteOptionView>()

    override val viewModel: NewAnswerCardViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    override fun layoutId() = R.layout.fragment_new_answer_card

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //禁止视频播放
        LiveEventBus.get("EVENT_ENABLE_PLAY").post(false)
        //隐藏输入框
        LiveEventBus.get("EVENT_HIDE_INPUT").post(Unit)

        mBinding.viewModel = viewModel
        // Reports loading only while live and when isReported is not already true, so a replayed
        // or already reported release is not reported again.
        if (isLive && (answerData?.isReported != true)) {
            // 直播中且未上报 答题卡(投票)上报
            viewModel.answerLoadComplete(answerData!!.releaseId)
        }
        // showResultDialog later reads isLive back from the view model rather than from this
        // field.
        viewModel.isLive = isLive
        viewModel.isAnswerCard = isAnswerCard
        mBinding.clTime.isVisible = isAnswerCard
        mBinding.tvTag.isVisible = isAnswerCard
        // Runs init at once if clAnswering is measured with no pending layout, otherwise on its
        // first layout change; the doingQuestion handler computes margins from clAnswering.width
        // and height, which are zero before layout.
        if (mBinding.clAnswering.isLaidOut && !mBinding.clAnswering.isLayoutRequested) {
            viewModel.init(answerData!!)
        } else {
            mBinding.clAnswering.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first, so init runs only once even if the
                    // container lays out again.
                    view.removeOnLayoutChangeListener(this)
                    viewModel.init(answerData!!)
                }
            })
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Picks the style whose id equals the question's templateId, falling back to the first
        // style; LessonConstant.styles must be non-empty or first() throws.
        viewModel.doingQuestion.observe(this) { question ->
            viewModel.doingStyle = LessonConstant.styles.firstOrNull { question.templateId == it.id }
            if (viewModel.doingStyle == null) {
                viewModel.doingStyle = LessonConstant.styles.first()
            }
            // Hides the streak and result overlays left over from the previous question.
            mBinding.groupSuccession.isVisible = false
            // 切换题目 重置ui
            // 正确结果
            mBinding.clAnswerResult.isVisible = false
            // 答案项
            itemOptions.forEach {
                // Each old view is destroyed before removal so it releases its resources before a
                // new set is built.
                it.destroy()
                mBinding.clAnswering.removeView(it)
            }
            itemOptions.clear()
            initAnsweringView(question)
            viewModel.initCard(question)
            // Posting to clBtn defers initBtn until after the pending layout pass, so the button
            // margins use the container's real size.
            mBinding.clBtn.post {
                initBtn(viewModel.doingStyle!!.btnOption)
            }

        }
        // Only a true emission shows the result; missing answerResult values fall back to 0 points
        // and 0 correct answers.
        viewModel.showAnswerCardResult.observe(this) {
            logi {
                "showAnswerCardResult"
            }
            //显示答题结果
            if (it) {
                showResultDialog(viewModel.answerResult.value?.integralNum ?: 0, viewModel.answerResult.value?.pair ?: 0)
            }
        }

        // Both close events are broadcast; each dialog reacts only to the one that matches its
        // mode.
        LiveEventBus.get("EVENT_CLOSE_NEW_ANSWER_SHEET").observe(this) {
            if (isAnswerCard) {
                dismiss()
            }
        }

        LiveEventBus.get("EVENT_CLOSE_NEW_VOTE").observe(this) {
            if (!isAnswerCard) {
                dismiss()
            }
        }

        LiveEventBus.get("EVENT_END_NEW_ANSWER_SHEET_AND_VOTE_EVENT").observe(this) {
            // isFinishedByTeacher is set before submit is called, in that order.
            viewModel.isFinishedByTeacher = true
            viewModel.submit()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Returning true for KEYCODE_BACK consumes both its down and up events, so Back never
            // closes the dialog; other keys pass through.
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            val dm = DisplayMetrics()
            requireActivity().windowManager
                .defaultDisplay.getMetrics(dm)
            dialog?.setCanceledOnTouchOutside(false)
            val params = attributes
            params.gravity = Gravity.CENTER
            // The width comes from LessonConstant.screenHeight, and the window is centred at full
            // height.
            params.width = LessonConstant.screenHeight
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    /**
     * 初始化按钮位置
     */
    private fun initBtn(option: NewAnswerCardAndVoteBtnOption) {
        // Disabled and enabled submit buttons get identical geometry, so they overlap exactly. The
        // style's x and y are fractions of clAnswering: for a 1000x600 container with x=0.4 and
        // y=0.8, marginStart is 400 and topMargin is 480.
        with(mBinding.submitDisable) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = option.width.toFloat()

            // aspect is scaled by 100 and truncated into a "W:H" ratio: 2.5 gives "250:100", and
            // 1.234 gives "123:100", losing digits past two decimals.
            params.dimensionRatio = "${(option.aspect * 100).toInt()}:100"

            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.marginStart = (mBinding.clAnswering.width * option.x).toInt()
            params.topMargin = (mBinding.clAnswering.height * option.y).toInt()

            logi {
                "submitDisable: w:${params.matchConstraintPercentWidth} marginS:${(mBinding.clAnswering.width * option.x).toInt()}  topM:${(mBinding.clAnswering.height * option.y).toInt()}"
            }
            layoutParams = params
        }
        with(mBinding.submit) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = option.width.toFloat()

            params.dimensionRatio = "${(option.aspect * 100).toInt()}:100"

            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.marginStart = (mBinding.clAnswering.width * option.x).toInt()
            params.topMargin = (mBinding.clAnswering.height * option.y).toInt()
            logi {
                "submit: w:${params.matchConstraintPercentWidth} marginS:${(mBinding.clAnswering.width * option.x).toInt()} topM:${(mBinding.clAnswering.height * option.y).toInt()}"
            }
            layoutParams = params
        }
        resizeImgWithW(option.imgDisable, getDimensFromRes(R.dimen.dp_100).toFloat())
                .loadImgWithCenterInside(mBinding.submitDisable)
        resizeImgWithW(option.imgEnable, getDimensFromRes(R.dimen.dp_100).toFloat())
                .loadImgWithCenterInside(mBinding.submit)
    }

    /**
     * 初始化答题中界面
     * 对每个选项进行布局绘制
     */
    private fun initAnsweringView(question: NewAnswerCardAndVoteQuestion) {
        // 初始化定时器
        val timer = viewModel.doingStyle!!.timeOption

        if (isAnswerCard) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string; every
            // style colour below is parsed this way.
            mBinding.tvTimer.setTextColor(Color.parseColor(timer.timeColor))
            mBinding.clTime.background = DrawableBuilder()
                    .rectangle()
                    .cornerRadius(getDimensFromRes(R.dimen.dp_100))
                    .solidColor(Color.parseColor(timer.timeBgColor))
                    .build()
        }
        mBinding.tvNowNum.setTextColor(Color.parseColor(timer.nowNumColor))
        mBinding.tvTotalNum.setTextColor(Color.parseColor(timer.totalNumColor))
        mBinding.tvTotalNum.alpha = timer.totalNumAlpha
        ImageUtil.loadImg(
                resizeImgWithW(timer.bgImg, getDimensFromRes(R.dimen.dp_100).toFloat()), mBinding.ivTimerBg
        )


        // 初始化标题
        val title = viewModel.doingStyle!!.titleOption
        // The title is cleared because its text is built by appending. In answer-card mode,
        // leading space is reserved first so the text starts beside the tag.
        mBinding.tvTitle.text = ""
        mBinding.tvTitle.setTextColor(Color.parseColor(title.txtColor))

        if (isAnswerCard) {
            mBinding.tvTag.setTextColor(Color.parseColor(title.tagTxtColor))

            mBinding.tvTag.background = DrawableBuilder()
                    .rectangle()
                    .cornerRadius(getDimensFromRes(R.dimen.dp_4))
                    .solidColor(Color.parseColor(title.tagBgColor))
                    .build()

            val builder = SpannableStringBuilder("\u4e09\u56db\u4e94 ")
            builder.setSpan(
                    ForegroundColorSpan(0), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The tag width is dp_42, enlarged by 1.2 on tablets (42 px becomes 50, truncated from
            // 50.4). It matches tvTag's width set below, so the reserved space equals the tag.
            val tagIconWidth = getDimensFromRes(R.dimen.dp_42).let {
                if (isPad()) (it * 1.2f).toInt() else it
            }
            // Writes into tvTitle a leading space as wide as the tag plus a gap (dp_8 on tablets,
            // dp_6 otherwise); the question text is appended after it.
            SpanUtils.with(mBinding.tvTitle)
                    .appendSpace(
                            tagIconWidth
                    )
                    .appendSpace(if (isPad()) getDimensFromRes(R.dimen.dp_8) else getDimensFromRes(R.dimen.dp_6))
                    .create()
        }
        with(mBinding.tvTag) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = getDimensFromRes(R.dimen.dp_42).let {
                if (isPad()) (it * 1.2f).toInt() else it
            }
            // Top margin is dp_1 on phones and dp_2_5 on tablets.
            params.topMargin = getDimensFromRes(R.dimen.dp_1).let {
                if (isPad()) getDimensFromRes(R.dimen.dp_2_5)
                else it
            }
            layoutParams = params
        }
        // append keeps the reserved leading space instead of replacing it.
        mBinding.tvTitle.append(question.title.text)

        mBinding.tvTitle.setTextSizeWithSize(if (isPad()) 19.2f else 16f)

        mBinding.tvTag.setTextSizeWithSize(if (isPad()) 12f else 10f)

        mBinding.clTitle.background = DrawableBuilder()
                .rectangle()
                .rounded()
                .cornerRadius(getDimensFromRes(R.dimen.dp_12))
                .solidColor(Color.parseColor(title.bgColor))
                .strokeColor(Color.parseColor(title.strokeColor))
                .strokeWidth(getDimensFromRes(R.dimen.dp_3))
                .build()

        // The title image is pinned to the parent start only when there is no title text;
        // otherwise startToStart is unset and the layout's other constraints place it.
        with(mBinding.ivTitle) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.startToStart =
                    if (question.title.text.isNullOrEmpty()) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            layoutParams = params
        }
        val image = question.title.image
        if (!image.isNullOrEmpty()) {
            ImageUtil.loadImg(
                    resizeImgWithW(image, getDimensFromRes(R.dimen.dp_110).toFloat()), mBinding.ivTitle
            )
            mBinding.ivTitle.setViewOutlineProvider(R.dimen.dp_4)
        }




        // 初始化bg
        initBg(viewModel.doingStyle!!.bgImg)

        // 组装选项
        viewModel.doingStyle!!.itemOption.first { it.size == question.optionList.size }.forEachIndexed { index, itemOption ->
            question.optionList[index].apply {
                // itemOption holds one layout per option count. first throws
                // NoSuchElementException when no layout has as many entries as optionList, and
                // entry i positions option i.
                initItemView(this, itemOption, question.title.topicType)
            }
        }
    }

    /**
     * Looks for a cached file under commonFilePath() named after the URL's last path segment, e.g.
     * ".../bg/a.svga" becomes "a.svga". If none exists it loads doingStyle.bgImg from the network,
     * which equals url in the only call.
     */
    private fun initBg(url: String) {
        val svgaFile = File(
                commonFilePath(), url.split("/").last()
        )
        if (svgaFile.exists()) {
            svgaFile.loadImgFromSdWithFill(mBinding.ivBg)
        } else {
            // 未下载 加载网络图
            ImageUtil.loadImg(
                    resizeImgWithW(viewModel.doingStyle!!.bgImg), mBinding.ivBg
            )
        }
    }

    /**
     * 初始化选项
     */
    private fun initItemView(
            option: NewAnswerCardAndVoteOption, style: NewAnswerCardAndVoteItemOption, questionType: Int
    ) {
        // In vote mode the view always receives question type 3 instead of the question's
        // topicType.
        NewAnswerCardAndVoteOptionView(requireContext(), style, option, if (isAnswerCard) questionType else 3).let { view ->
            view.registerClickListener { option, selected ->
                viewModel.clickOption(option, selected)
                // clickOption runs first. On a selection in anything but multiple choice, every
                // other option's animation is reset so only one looks chosen; deselections and
                // multiple choice leave the others alone.
                if (selected) {
                    // 非多选 将其他选项动画复原
                    if (viewModel.questionType.value != ReplayEventData.QUESTION_TYPE_MUTIPLE_CHIOCE) {
                        itemOptions.forEach {
                            if (it.data.optionId != option.optionId) {
                                it.resetSvga()
                            }
                        }
                    }
                }
            }
            // Same percent-width, ratio and fractional-margin scheme as initBtn. The view is
            // tracked in itemOptions before being added, so the next question switch destroys it.
            val params = ConstraintLayout.LayoutParams(0, 0)
            params.matchConstraintPercentWidth = style.width.toFloat()

            params.dimensionRatio = "${(style.aspect * 100).toInt()}:100"

            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.marginStart = (mBinding.clAnswering.width * style.x).toInt()
            params.topMargin = (mBinding.clAnswering.height * style.y).toInt()
            view.layoutParams = params
            itemOptions.add(view)
            mBinding.clAnswering.addView(view)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Both release ids are cleared on every dismissal, whichever mode this dialog was in.
        super.onDismiss(dialog)
        // 清空 答题卡和投票的发布id
        LessonConstant.newAnswerReleaseId = ""
        LessonConstant.newVoteReleaseId = ""
    }

    private fun showResultDialog(integral: Int, rightNum: Int) {
        logi {
            "showResultDialog"
        }
        // 显示 正确答案和答对题数
        mBinding.clAnswerResult.isVisible = true
        // The streak group is shown only for more than one correct answer, but digits are set from
        // one upward. For 23 the tens image shows 2 and the ones image shows 3; for 7 the tens
        // image is hidden and the ones image shows 7.
        if (viewModel.isLive) {
            // 正确题数
            mBinding.groupSuccession.isVisible = rightNum > 1
            if (rightNum > 0) {
                mBinding.ivSuccession1.isVisible = rightNum / 10 > 0
                if (rightNum / 10 > 0) {
                    mBinding.ivSuccession1.setImageResource(
                            AnswerSheet.getDrawableWithNum(rightNum / 10)
                    )
                }
                mBinding.ivSuccession2.setImageResource(
                        AnswerSheet.getDrawableWithNum(rightNum % 10)
                )
            }
        }


        // Unanswered: after 5000 ms the dialog closes and playback is re-enabled, and the early
        // return skips the result fragment.
        if (viewModel.isAnswered.value != true) {
            //未作答
            startTimer(5000) {
                dismiss()
                LiveEventBus.get("EVENT_ENABLE_PLAY").post(true)
            }
            return
        }
        // Answered: the result fragment opens in the child fragment manager and calls
        // viewModel.nextQuestion from its callback. right falls back to false when isRight has no
        // value.
        AnswerCardResultFragment.getInstance {
            viewModel.nextQuestion()
        }.apply {
            this.integral = integral
            this.isLive = this@NewAnswerCardFragment.isLive
            this.isRight = this@NewAnswerCardFragment.viewModel.isRight.value ?: false
        }.show(childFragmentManager)
    }


}
