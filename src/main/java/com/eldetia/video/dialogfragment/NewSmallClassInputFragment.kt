/*
 * A full-width input dialog takes either a chat message or a mark note, and isMarkEdit chooses
 * which before initView runs. That flag sets the character limit, the hint and the button label.
 * Every text change refreshes the remaining-count label, the binding's enable flag and content.
 * The send button passes non-blank content to mListener. Dismissal always invokes mListener with
 * an empty string.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.ViewGroup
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
import com.eldetia.video.databinding.FragmentNewSmallclassInputBinding

class NewSmallClassInputFragment :
    BaseInputDialogFragment<EmptyViewModel, FragmentNewSmallclassInputBinding>() {

    /**
     * Set once in initView from isMarkEdit; the length filter and the remaining-count label both
     * use it.
     */
    private var maxLength = 0
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    /**
     * Must be assigned before the view is created, because initView reads it only once.
     */
    var isMarkEdit = false
    var mListener: ((String) -> Unit)? = null
    /**
     * Tracks the field's latest text; if filled before showing, initView restores it into the
     * field.
     */
    var content: String = ""

    companion object {
        fun instance(listener: (String) -> Unit) =
            NewSmallClassInputFragment().apply {
                mListener = listener
            }
    }

    override fun layoutId() = R.layout.fragment_new_smallclass_input

    override fun initView(savedInstanceState: Bundle?) {
        // Mark notes allow 150 characters; other input allows 50.
        maxLength = if (isMarkEdit)
            150
        else
            50
        mBinding.tvLength.text = "$maxLength"
        val filter: Array<InputFilter> =
            arrayOf(InputFilter.LengthFilter(maxLength))
        mBinding.etSpeak.filters = filter
        mBinding.etSpeak.textChanges {
            // Whitespace-only text sets enable to false.
            mBinding.enable = it.trim().isNotEmpty()
            // Shows characters left: with a limit of 50 and "hello" typed, the label reads 45. The
            // LengthFilter stops it going below zero.
            mBinding.tvLength.text = "${maxLength - it.length}"
            mBinding.tvLength.setTextColor(
                if (it.isEmpty())
                    getColorFromRes(R.color.color_c0c4cc)
                else
                    getColorFromRes(R.color.color_ff8600)
            )
            if (!isMarkEdit) {
                // Only non-mark input is copied into LessonConstant.speakInput.
                LessonConstant.speakInput = it.toString()
            }
            content = it.toString()
        }
        mBinding.etSpeak.setHint(if (isMarkEdit) R.string.data_mark_input_hint else R.string.data_live_speak_hint)
        mBinding.etSpeak.showInput()
        // setText triggers the change handler above, so the counter and enable state match the
        // restored text, and the cursor is moved to its end.
        if (content.isNotEmpty()) {
            mBinding.etSpeak.setText(content)
            mBinding.etSpeak.setSelection(mBinding.etSpeak.text.length)
        }
        mBinding.tvSend.clicksWithThrottle {
            sendWord()
        }
        mBinding.tvSend.text =
            getStringFromRes(if (isMarkEdit) R.string.btn_complete else R.string.btn_send)
    }

    /** 清空输入的内容（高光时刻结束时，回放页面收起标记输入） */
    fun clearData() {
        content = ""
        if (view != null) mBinding.etSpeak.setText("")
    }

    override fun startObserve() {
        super.startObserve()
        // The hide-keyboard event only acts in mark mode.
        LiveEventBus.get("EVENT_HIDE_INPUT").observe(this) {
            if (isMarkEdit) {
                hideInput()
            }
        }
    }

    /**
     * Blank or whitespace-only content is not passed on; in mark mode the dialog stays open after
     * sending.
     */
    private fun sendWord() {
        hideInput()
        if (content.trim().isNotEmpty()) {
            mListener?.invoke(content)
        }
        if (!isMarkEdit)
            dismiss()
    }

    override fun setWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including right after a send, so the listener receives an empty
        // string last.
        mListener?.invoke("")
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        mListener = null
        super.onDestroyView()
    }
}
