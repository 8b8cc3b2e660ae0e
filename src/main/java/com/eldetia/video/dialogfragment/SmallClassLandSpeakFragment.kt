/*
 * Chat input dialog. It lets a student type up to 50 characters and hands the trimmed text to the
 * listener given to instance(). Each edit updates enableSend and reduceContentSize, which the
 * layout reads through the bound fragment. Each edit also saves the draft into
 * LessonConstant.speakInput, and initView restores that draft when the dialog is reopened. Sending
 * goes through sendWord, either directly or through the keyboard's send action. mListener is
 * cleared in onDestroyView.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.showInput
import com.eldetia.common.ext.textChanges
import com.eldetia.common.utils.ImageUtil
import com.eldetia.libvideo.base.BaseInputDialogFragment
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassLandSpeakBinding

/**
 * 小班课-聊天窗
 */
class SmallClassLandSpeakFragment : BaseInputDialogFragment<EmptyViewModel, FragmentSmallClassLandSpeakBinding>() {

    /**
     * This is set only by instance(). A fragment recreated with the no-argument constructor has no
     * listener, so sending from it only dismisses the dialog.
     */
    var mListener: ((String) -> Unit)? = null

    companion object {
        /**
         * 创建实例
         */
        fun instance(listener: (String) -> Unit): SmallClassLandSpeakFragment {
            val fragment = SmallClassLandSpeakFragment()
            fragment.mListener = listener
            return fragment
        }
    }

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    override fun layoutId() = R.layout.fragment_small_class_land_speak
    val enableSend = MutableLiveData<Boolean>()
    val reduceContentSize = MutableLiveData<String>()

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.fragment = this@SmallClassLandSpeakFragment
        mBinding.etSpeak.setOnEditorActionListener(onEditorActionListener)
        mBinding.etSpeak.textChanges {
            // Input made only of whitespace leaves sending disabled.
            enableSend.postValue(it.trim().toString().isNotEmpty())
            // The count uses the untrimmed length. For example, 12 typed characters give "38".
            reduceContentSize.postValue((50 - it.length).toString())
            // Every edit overwrites the saved draft, including one that empties the field.
            LessonConstant.speakInput = it.toString()
        }
        mBinding.etSpeak.showInput()
        // This is the initial counter value, set synchronously before any edit.
        reduceContentSize.value = "50"

        ImageUtil.loadCircleImg(LessonConstant.student?.studentAvatar, mBinding.ivAvatar)

        LessonConstant.speakInput?.let { speakInput ->
            if (speakInput.isNotEmpty()) {
                mBinding.etSpeak.setText(speakInput)
                // The cursor is placed at the end of the restored draft.
                mBinding.etSpeak.setSelection(mBinding.etSpeak.text.length)
            }
        }
    }

    /**
     * Blank text is not passed to the listener, but the dialog is dismissed either way. The saved
     * draft is not cleared here.
     */
    fun sendWord() {
        val content = mBinding.etSpeak.text.toString().trim()
        if (content.isNotEmpty()) {
            mListener?.invoke(content)
        }
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // This requests that the keyboard stays visible while the dialog is shown.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onDestroyView() {
        //释放
        mListener = null
        super.onDestroyView()
    }

    private val onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            val input = v.text?.trim()
            if (!input.isNullOrEmpty()) {
                sendWord()
            }
        }
        // Every editor action is consumed. A send action on blank input does nothing and leaves
        // the dialog open.
        true
    }

}
