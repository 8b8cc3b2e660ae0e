/*
 * Side panel listing lessons. The caller fills lessons before showing it. Tapping a lesson passes
 * its roomId to the listener and then closes the panel.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.libvideo.entity.NormalLesson
import com.eldetia.video.R
import com.eldetia.video.adapter.RecordLessonAdapter
import com.eldetia.video.databinding.FragmentRecordLessonsBinding

/**
 * 录播课的讲次侧边栏（“更多控制”打开）：点一讲，把它的直播间号交给 listener 并关闭
 */
class RecordLessonsFragment : BaseDialogFragment<EmptyViewModel, FragmentRecordLessonsBinding>() {
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 讲次，打开前由页面放入 */
    val lessons = ArrayList<NormalLesson>()

    private var listener: ((String) -> Unit)? = null

    companion object {
        /**
         * The listener is held in a field, not in arguments.
         */
        fun getInstance(listener: (String) -> Unit) = RecordLessonsFragment().apply { this.listener = listener }
    }

    override fun layoutId() = R.layout.fragment_record_lessons

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.rv.adapter = RecordLessonAdapter(true, { lessons }) {
            // The listener runs before dismiss, with the tapped lesson's roomId.
            listener?.invoke(it.roomId)
            dismiss()
        }
    }

    /**
     * A transparent 317 dp full-height panel at the end edge.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.color.color_00000000)
            attributes = attributes.also {
                it.width = getDimensFromRes(R.dimen.dp_317)
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.gravity = Gravity.END
            }
        }
    }
}
