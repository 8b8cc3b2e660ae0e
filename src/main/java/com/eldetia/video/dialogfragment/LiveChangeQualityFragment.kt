/*
 * Right-side panel built from values that getInstance sets, not from arguments. It shows lineCount
 * line rows and one row per entry of definitions, marking the current ones. Every row calls
 * select, which always closes the panel and calls the listener only when the picked pair differs
 * from the current pair. Switching line keeps the current definition, and switching quality keeps
 * the current line.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.view.player.quality.QualityLanguage
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentLiveChangeQualityBinding
import com.eldetia.video.databinding.ItemTeacherTypesBinding

/**
 * 直播换线路、换清晰度的右侧面板：点一条线路或一种清晰度，关闭面板并把（线路序号，清晰度）告诉 listener；点当前的只关闭
 */
class LiveChangeQualityFragment : BaseDialogFragment<EmptyViewModel, FragmentLiveChangeQualityBinding>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 当前清晰度 */
    private var definition = ""

    /** 当前线路的所有清晰度 */
    private var definitions: List<String> = emptyList()

    /** 线路数 */
    private var lineCount = 0

    /** 当前线路序号 */
    private var lineIndex = 0

    private var listener: ((Int, String) -> Unit)? = null

    override fun layoutId(): Int = R.layout.fragment_live_change_quality

    override fun initView(savedInstanceState: Bundle?) {
        // Line rows are the indexes 0 until lineCount. A count of 0 gives an empty list.
        val lines = (0 until lineCount).toList()
        mBinding.rvLine.adapter = BaseAdapter<Int, ItemTeacherTypesBinding>(R.layout.item_teacher_types,
            { lines },
            { it }) { item, binding, _ ->
            binding.data = String.format(getStringFromRes(R.string.data_live_line), item + 1)
            binding.isCurrent = item == lineIndex
            binding.root.setOnClickListener { select(item, definition) }
        }
        // The adapter reads definitions through a lambda, so it uses the list that getInstance
        // stored.
        mBinding.rvQuality.adapter = BaseAdapter<String, ItemTeacherTypesBinding>(R.layout.item_teacher_types,
            { definitions },
            { it }) { item, binding, _ ->
            binding.data = QualityLanguage.getSaasLanguage(requireContext(), item)
            binding.isCurrent = item == definition
            binding.root.setOnClickListener { select(lineIndex, item) }
        }
    }

    private fun select(line: Int, quality: String) {
        dismiss()
        if (line == lineIndex && quality == definition) return
        listener?.invoke(line, quality)
    }

    /**
     * Drops the caller's lambda with the view.
     */
    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Returns early when there is no dialog window yet.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.color_00000000)
        window.setWindowAnimations(R.style.DialogAnimatorRightStyle)
        dialog?.setCanceledOnTouchOutside(true)
        val lp = window.attributes
        // No dimming, so the video behind stays fully visible. A tap outside the 171 dp
        // full-height strip closes the panel.
        lp.dimAmount = 0.0f
        lp.width = getDimensFromRes(R.dimen.dp_171)
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.RIGHT
        window.attributes = lp
    }

    companion object {
        /**
         * All state is set directly on the new instance, so it must be passed here before showing.
         */
        fun getInstance(
            definition: String,
            definitions: List<String>,
            lineCount: Int,
            lineIndex: Int,
            listener: (line: Int, definition: String) -> Unit
        ) = LiveChangeQualityFragment().apply {
            this.definition = definition
            this.definitions = definitions
            this.lineCount = lineCount
            this.lineIndex = lineIndex
            this.listener = listener
        }
    }
}
