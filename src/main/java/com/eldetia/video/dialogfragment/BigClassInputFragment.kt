/*
 * Runs a text-input dialog in one of two modes, chosen by isMarkEdit before it is shown. Mark
 * editing allows 150 characters and stays open after sending. Live speaking allows 50 characters,
 * copies every keystroke into LessonConstant.speakInput and closes after sending. Each text change
 * updates the send-enabled flag, the remaining-character counter and its colour, and content,
 * which sendWord hands to mListener when it is not blank. An "EVENT_HIDE_INPUT" bus event hides
 * the keyboard, but only in mark mode.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.text.InputFilter
import android.view.WindowManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.showInput
import com.eldetia.common.ext.textChanges
import com.eldetia.libvideo.base.BaseInputDialogFragment
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentBigclassInputBinding

class BigClassInputFragment :
  BaseInputDialogFragment<EmptyViewModel, FragmentBigclassInputBinding>() {

  override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

  var mListener: ((String) -> Unit)? = null
  var isMarkEdit = false
  var content = ""
  private var maxLength = 0
  override fun layoutId(): Int = R.layout.fragment_bigclass_input

  override fun initView(savedInstanceState: Bundle?) {
    // isMarkEdit must be set before initView runs, because the limit, hint and button label are
    // chosen only here.
    maxLength = if (isMarkEdit) 150 else 50
    mBinding.tvLength.text = "$maxLength"
    mBinding.etSpeak.filters =
      arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    mBinding.etSpeak.textChanges {
      mBinding.enble = it.trim().isNotEmpty()
      // The counter shows the characters left, so 12 typed against a limit of 50 shows 38. It is
      // grey when the field is empty and orange otherwise.
      mBinding.tvLength.text = "${maxLength - it.length}"
      mBinding.tvLength.setTextColor(
        getColorFromRes(
          if (it.length == 0)
            R.color.color_c0c4cc
          else R.color.color_ff7d00
        )
      )
      if (!isMarkEdit) {
        LessonConstant.speakInput = it.toString()
      }
      content = it.toString()
    }
    mBinding.etSpeak.setHint(if (isMarkEdit) R.string.data_mark_input_hint else R.string.data_live_speak_hint)
    mBinding.etSpeak.showInput()
    // Prefilling happens after the watcher is attached, so setText fires it and the counter,
    // enabled state and content all reflect the restored text. The cursor is then moved to the
    // end.
    if (content.isNotEmpty()) {
      mBinding.etSpeak.setText(content)
      mBinding.etSpeak.setSelection(mBinding.etSpeak.text.length)
    }
    mBinding.tvSend.text =
      getStringFromRes(if (isMarkEdit) R.string.btn_complete else R.string.btn_send)
    mBinding.tvSend.clicksWithThrottle {
      sendWord()
    }
  }

  override fun startObserve() {
    super.startObserve()
    LiveEventBus.get("EVENT_HIDE_INPUT")
      .observe(this) {
        if (isMarkEdit) {
          hideInput()
        }
      }
  }

  private fun sendWord() {
    // Whitespace-only text is not sent, but in live-speak mode the dialog still closes.
    if (content.trim().isNotEmpty()) {
      mListener?.invoke(content)
    }
    if (!isMarkEdit) {
      dismiss()
    }
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
  }

  override fun onDestroyView() {
    mListener = null
    super.onDestroyView()
  }

  override fun setWindowWidth(): Int {
    return WindowManager.LayoutParams.MATCH_PARENT
  }

  companion object {
    fun instance(listener: (String) -> Unit) = BigClassInputFragment().apply {
      this.mListener = listener
    }
  }
}
