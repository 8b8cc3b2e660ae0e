/*
 * Walks the user through a list of fill-in-the-blank answers one at a time in a dialog that keeps
 * the keyboard open. initView reads the starting index and the answer list from arguments, and
 * nextPositon shows the current number and its prefilled text. Each throttled button press reports
 * the edited text and its index to listener, then advances to the next entry, or dismisses after
 * the last one. timeStr is set from outside, and each value it receives is copied into tvTime.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData

import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.showInput
import com.eldetia.libvideo.base.BaseInputDialogFragment
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentAnswerCardInputBinding

import java.util.ArrayList

class AnswerCardInputFragment :
  BaseInputDialogFragment<EmptyViewModel, FragmentAnswerCardInputBinding>() {

  override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

  var listener: ((String, Int) -> Unit)? = null

  var position = 0

  var inputStrs: ArrayList<String>? = null

  var maxHeight = 0

  var timeStr = MutableLiveData<String>()

  override fun layoutId(): Int = R.layout.fragment_answer_card_input

  override fun initView(savedInstanceState: Bundle?) {
    // Without arguments there is no list to step through, so the dialog closes at once.
    if (arguments == null) {
      dismiss()
      return
    }
    position = requireArguments().getInt("KEY_POSITION")
    inputStrs = requireArguments().getStringArrayList("KEY_DATA")
    nextPositon()
    mBinding.tvBtn.clicksWithThrottle {
      clickBtn()
    }
    mBinding.etFill.showInput()
  }

  override fun startObserve() {
    super.startObserve()
    timeStr.observe(this) {
      mBinding.tvTime.text = it
    }
  }

  override fun onDestroyView() {
    listener = null
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
  }

  private fun clickBtn() {
    listener?.invoke(mBinding.etFill.text?.toString() ?: "", position)
    // With 3 answers, position 2 is the last entry, so the dialog closes; at position 0 or 1 it
    // moves on to the next entry. inputStrs must be non-null here, or the !! throws.
    if (position == inputStrs!!.size - 1) {
      dismiss()
    } else {
      position += 1
      nextPositon()
    }
  }

  private fun nextPositon() {
    // The number shown is one-based, so position 0 displays "1.".
    mBinding.tvNum.text = (position + 1).toString() + "."
    mBinding.etFill.setText(inputStrs?.get(position))
    mBinding.tvBtn.text =
      getStringFromRes(if (position == inputStrs!!.size - 1) R.string.lib_video_btn_sure else R.string.btn_next_fill_blank)
  }

  override fun dismiss() {
    mBinding.etFill.hideInput()
    super.dismiss()
  }

  override fun enableCanceledOnTouchOutside(): Boolean = false

  companion object {
    fun instance(listener: (String, Int) -> Unit) = AnswerCardInputFragment().apply {
      this.listener = listener
    }
  }
}
