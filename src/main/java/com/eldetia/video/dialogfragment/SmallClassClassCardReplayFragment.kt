/*
 * Shows an answer card as a dialog that back presses and outside taps cannot close, with options
 * taken from the view model's optionList and drawn by a lazily built adapter. initView hands the
 * question and the KEY_ISLIVE argument to the view model and posts false on EVENT_ENABLE_PLAY, and
 * onDismiss posts true on the same key. A tap on a row rebuilds the whole option list from that
 * row's checkbox state and posts it back to optionList, whose observer redraws the adapter; when
 * clickAble is set, the selected values also go to answer_submit. Once isSubmit turns true, a
 * result dialog opens and this dialog dismisses itself 5000 ms later.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.adapter.SpaceItemDecoration
import com.eldetia.libvideo.base.BaseScopeDialogFragment
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.QuestionOptionList
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassClassCardReplayBinding
import com.eldetia.video.databinding.ItemSmallClassAnswerCardBinding
import com.eldetia.video.viewmodel.SmallClassClassCardViewModel
import io.reactivex.Observable

class SmallClassClassCardReplayFragment :
    BaseScopeDialogFragment<SmallClassClassCardViewModel, FragmentSmallClassClassCardReplayBinding>() {
    /**
     * Read only in initView, so it must be assigned before the dialog is shown.
     */
    var question: ReplayEventData? = null

    /**
     * Lazy so that viewModel exists when the adapter is built; rows are read from optionList on
     * each call, and a null list gives no rows.
     */
    val adapter by lazy {
        BaseAdapter<QuestionOptionList, ItemSmallClassAnswerCardBinding>(
            R.layout.item_small_class_answer_card,
            { viewModel.optionList.value.orEmpty() },
            { it.value as Any },
            { data, binding, position ->
                binding.name = data.value
                binding.isChecked = data.is_select
                binding.cb.isChecked = data.is_select
                binding.isJudge = viewModel.questionType.value == 3
                // Only the first row gets isRight set to true.
                binding.isRight = position == 0
                binding.root.setOnClickListener {
                    // The checkbox is toggled before the list is rebuilt, because the map below
                    // reads its new state.
                    binding.cb.isChecked = !binding.cb.isChecked
                    // Example with options A (selected), B and C, tapping B: when questionType is
                    // 2 the result is A and B selected; for any other type only B is selected.
                    Observable.fromIterable(viewModel.optionList.value)
                        .map {
                            if (it.value == data.value) {
                                it.copy(
                                    is_select = binding.cb.isChecked
                                )
                            } else {
                                if (viewModel.questionType.value == 2) {
                                    it
                                } else {
                                    it.copy(is_select = false)
                                }
                            }
                        }
                        .toList()
                        .onErrorReturn {
                            it.printStackTrace()
                            viewModel.optionList.value
                        }
                        .autoDispose(scopeProvider)
                        .subscribe {
                            // postValue hands the new list to the optionList observer, which calls
                            // forceUpdate on the main thread.
                            viewModel.optionList.postValue(it)

                            val answer = it.filter {
                                it.is_select
                            }.map {
                                it.value
                            }
                            // The answer list is always built, but it is sent only while clickAble
                            // is true.
                            if (viewModel.clickAble) {
                                viewModel.answer_submit.postValue(answer)
                            }

                        }
                }
            }
        )
    }
    lateinit var divider: SpaceItemDecoration
    override val viewModel by viewModels<SmallClassClassCardViewModel> { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.fragment_small_class_class_card_replay
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // Play stays disabled while the card is open; onDismiss posts true to re-enable it.
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)
        viewModel.question.postValue(question)
        // With no arguments this posts null rather than false.
        viewModel.isLive.postValue(arguments?.getBoolean("KEY_ISLIVE"))
        mBinding.mRvCard.adapter = adapter
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.optionList.observe(this) {
            adapter.forceUpdate()
        }
        viewModel.showEffect.observe(this) {
            LiveEventBus.get<Any>("EVENT_SHOW_EFFECT").post(it)
        }
        viewModel.questionType.observe(this) {
            // Horizontal spacing of 8 dp when questionType is 3, otherwise 16 dp.
            divider = SpaceItemDecoration(if (it == 3) R.dimen.dp_8 else R.dimen.dp_16, RecyclerView.HORIZONTAL, true)
            mBinding.mRvCard.addItemDecoration(divider)
        }
        viewModel.isSubmit.observe(this) {
            if (it) {
                // The 5 s auto-dismiss timer starts together with the result dialog, which is a
                // child of this fragment.
                startTimer(5000) { dismiss() }
                showResult()
            }
        }
        viewModel.integralNum.observe(this) { it ->
            if (it != 0) {
                LiveEventBus.get<Int>("EVENT_INTERAL_NUM").post(it)
            }
        }
    }

    private fun showResult() {
        AnswerCardResultFragment().also {
            it.isLive = false
            // Falls back to false when answerSheet has no value.
            it.isRight = viewModel.answerSheet.value?.isRight ?: false
            it.show(childFragmentManager)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            it.setBackgroundDrawableResource(R.color.color_00000000)
            // Returning true for KEYCODE_BACK consumes the back press, so together with
            // setCanceledOnTouchOutside(false) the dialog closes only through dismiss.
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            dialog?.setCanceledOnTouchOutside(false)
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics) // 如果dialog不是铺满全屏则像这样获取当前窗口的metrics

            val params: WindowManager.LayoutParams = it.attributes
            params.gravity = Gravity.CENTER
            // Centred, with width taken from LessonConstant.screenHeight and full height; the
            // transparent background and zero dim leave the screen behind visible.
            params.width = LessonConstant.screenHeight
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.dimAmount = 0f // 消除黑色背景
            it.attributes = params
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true)
    }
}
