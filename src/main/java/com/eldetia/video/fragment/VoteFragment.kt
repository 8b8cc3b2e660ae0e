/*
 * Shows a teacher's vote as selectable option chips. Arguments fill the view model's vote id and
 * options, and once the list is laid out its width sizes each chip. Tapping a chip stores its id
 * in voteValue and redraws every row, so only the matching one shows as selected. A voteSuccess
 * signal shows a toast and posts the dismiss event, which is also posted when no arguments arrive.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.entity.VoteContent
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentVoteBinding
import com.eldetia.video.databinding.ItemVoteOptionBinding
import com.eldetia.video.viewmodel.VoteViewModel

class VoteFragment : BaseFragment<VoteViewModel, FragmentVoteBinding>() {

    override val viewModel: VoteViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Width of clVoting in pixels. It stays 0 until the block posted in initView runs.
     */
    var rvMaxWidth: Int = 0

    override fun layoutId(): Int {
        return R.layout.fragment_vote
    }

    override fun initArgs(arguments: Bundle?) {
        super.initArgs(arguments)
        if (arguments == null) {
            LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
            return
        }
        viewModel.teacherVoteId = arguments.getString("KEY_ID")
        viewModel.options = arguments.getParcelableArrayList("KEY_DATA")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        mBinding.rvOptions.adapter = adapter
        // Posting waits until after layout, when clVoting has a measured width. Reading it earlier
        // gives 0, so every chip's minimum width would go negative.
        mBinding.rvOptions.post {
            rvMaxWidth = mBinding.clVoting.width
            initOptions()
        }
        LiveEventBus.get("EVENT_HIDE_INPUT").post(Unit)
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.apply {
            voteSuccess.observe(this@VoteFragment) {
                toast { "投票成功" }
                LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
            }
        }
    }

    private fun initOptions() {
        viewModel.options?.let { options ->
            refreshAdapter()
            // The first two option names pick the type sent to ScSdkUtil: 1 and 2 give 2, A and B
            // give 3, anything else gives 1.
            viewModel.type = when {
                options[0].optionName == "1" && options[1].optionName == "2" -> 2
                options[0].optionName == "A" && options[1].optionName == "B" -> 3
                else -> 1
            }
            ScSdkUtil.updateLiveViewVoteModule(viewModel.type)
        }
    }

    val adapter: BaseAdapter<VoteContent, ItemVoteOptionBinding> =
        BaseAdapter(
            R.layout.item_vote_option,
            { viewModel.options },
            { },
            { content: VoteContent, binding: ItemVoteOptionBinding, i: Int ->
                binding.data = content
                // A row counts as selected only when voteValue equals its optionId as a string,
                // the same form the click handler stores.
                binding.isSelect = viewModel.voteValue.value == content.optionId.toString()
                // Four chips share the width. For example, clVoting at 600 px and dp_8 at 16 px
                // give 150 - 16 = 134 px, which is then capped at dp_108.
                var width = rvMaxWidth / 4 - getDimensFromRes(R.dimen.dp_8)
                if (width > getDimensFromRes(R.dimen.dp_108)) {
                    width = getDimensFromRes(R.dimen.dp_108)
                }
                binding.tvContent.minWidth = width
                binding.root.setOnClickListener {
                    // The whole list is refreshed after the new id is stored, so every row
                    // recomputes isSelect and the old choice is cleared.
                    viewModel.voteValue.value = content.optionId.toString()
                    refreshAdapter()
                }
            }
        )

    private fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

}
