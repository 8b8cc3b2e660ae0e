/*
 * Shows a student's own marker notes in a list and a history note as rich text in a web view, and
 * lets the student edit a marker in an input dialog. initView binds the view model, requests the
 * markers and attaches a lazily built adapter. That adapter reads its rows straight from the view
 * model's current markers value. startObserve turns each markers emission into a full refresh, a
 * row removal or a single row update, and renders each history emission as wrapped HTML. Tapping a
 * row opens a dialog that is kept in frg so its callback and onDestroyView can dismiss it.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.release
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.ImportantMarker
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentMarkChildBinding
import com.eldetia.video.databinding.ItemMarkChildBinding
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.dialogfragment.NewSmallClassInputFragment
import com.eldetia.video.viewmodel.MarkerChildViewModel

/**
 * 记笔记-学生
 */
class MarkChildFragment : BaseFragment<MarkerChildViewModel, FragmentMarkChildBinding>() {

    // 获取ViewModel
    override val viewModel: MarkerChildViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    // 布局资源id
    override fun layoutId(): Int {
        return R.layout.fragment_mark_child
    }

    var isFourAndThree = false
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel

        // Defaults to false when the fragment has no arguments, which is the case for instances
        // made by getInstance.
        isFourAndThree = arguments?.getBoolean("KEY_FOUR_AND_THREE") ?: false

        viewModel.getStudentMarker(true)

        mBinding.rv.clearItemAnimation()

        // First access to adapter builds it here, so the lazy adapter exists before any markers
        // emission reaches the observer.
        mBinding.rv.adapter = adapter

        if(LessonConstant.isLive) {
            // 直播时列表从底部开始排列
            (mBinding.rv.layoutManager as LinearLayoutManager).stackFromEnd = true
        }
    }

    val adapter by lazy { BaseAdapter<ImportantMarker, ItemMarkChildBinding>(R.layout.item_mark_child,
        {
            // Rows are read from the LiveData's value on every call, so the adapter needs no list
            // of its own and shows an empty list while that value is null.
            viewModel.markers.value?.a
        },
        {
            it.id
        },
        { marker, binding, _ ->
            binding.data = marker
            // The listener is set again on each bind, so it always edits the marker now shown in
            // the row.
            binding.root.setOnClickListener {
                showEditDialog(marker)
            }
        }
    )
    }

    private fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun startObserve() {
        super.startObserve()
        // markers: a 为标记列表，b 为变动的位置（-1 表示整体刷新），c 表示该位置的元素是否被删除
        viewModel.markers.observe(this){
            when{
                it.b==-1 -> {
                    // Full refresh: the existing row views are dropped before the adapter reloads
                    // from the current list.
                    mBinding.rv.removeAllViews()
                    adapter.forceUpdate()
                }
                it.c -> {
                    adapter.notifyItemRemoved(it.b)
                    // Exits only this observer call; with no rows left there is no neighbour to
                    // rebind.
                    if(it.a.isNullOrEmpty()) return@observe
                    if(it.b==0) {
                        adapter.notifyItemChanged(0)
                    }else if(it.b == it.a!!.size) {
                        adapter.notifyItemChanged(it.a!!.size-1)
                    }
                }
                else -> {
                    // Neither a full refresh nor a removal, so only the row at the changed
                    // position is rebound in place.
                    refreshItem(it.b)
                }
            }
        }

        viewModel.historyMark.observe(this) {
            mBinding.run {
                //解决webview黑背景问题
                webview.setBackgroundColor(R.color.color_00000000.getColorFromRes())
                webview.background?.alpha = 0// 背景透明
                // Each emission replaces the whole page, and the transparent background is set
                // before the content loads.
                webview.setHtml(webviewLoadData(it))
            }
        }
    }

    var listener: ((Long) -> Unit)? = null

    private var frg: DialogFragment? = null

    override fun onDestroyView() {
        listener = null
        mBinding.webview.release()
        // Dismisses any open edit dialog so it does not outlive the view.
        frg?.dismiss()
        frg = null
        super.onDestroyView()
    }

    fun showEditDialog(marker: ImportantMarker) {
        // A class type of 2 picks the small-class input dialog and any other value picks the
        // big-class one. Both get the marker's text and edit mode, and both route their result to
        // receiveMarkInput.
        frg = (if (LessonConstant.classType == 2) {
            NewSmallClassInputFragment.instance {
                receiveMarkInput(marker,it)
            }.apply {
                content = marker.content
                isMarkEdit = true
            }
        }else{
            BigClassInputFragment.instance {
                receiveMarkInput(marker,it)
            }.apply {
                isMarkEdit = true
                content = marker.content
            }
        })
        frg?.show(childFragmentManager,"InputFragment")
    }

    private fun receiveMarkInput(marker: ImportantMarker, data: String) {
        // Posted before the text is checked, so it fires whether the input is saved or discarded.
        LiveEventBus.get<Unit>("EVENT_DIALOG_FULLSCREEN").post(Unit)
        // Empty input only closes the dialog and saves nothing. Otherwise the dialog stays open
        // until editNote calls back.
        when(data.isEmpty()) {
            true -> {
                frg?.dismiss()
                frg = null
            }
            else -> {
                viewModel.editNote(marker.id,data){
                    frg?.dismiss()
                    frg = null
                }
            }
        }
    }

    /**
     * 富文本
     */
    private fun webviewLoadData(bodyHTML:String):String {
        // Wraps the body in a page with a non-zoomable device-width viewport, white wrapping text,
        // and images capped at the page width and stacked as blocks.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>body{word-wrap:break-word;color:#ffffff}</style>" +
                "<style>img{max-width: 100%;width:auto;height:auto;display:block;margin-bottom:12px;margin-top:6px;}</style></head>" +
                "<body>" + bodyHTML +  "</body></html>";//网页内容

    }

    companion object {
        fun getInstance(listener: (i: Long) -> Unit): MarkChildFragment {
            val fragment = MarkChildFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
