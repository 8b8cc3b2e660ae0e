/*
 * Shows a paged list of password classroom replays with pull-to-refresh and load-more, driving the
 * view model's getList and rendering what its LiveData emits. initView attaches the adapter and
 * the refresh and load-more listeners, then calls autoRefresh to start the first load.
 * startObserver handles the results: an empty or error result puts up an EmptyOrderState with its
 * own refresh hook, complete stops the spinners, and courses shows the rows. Load-more is turned
 * off when a refresh starts and turned back on when a page arrives.
 */
package com.eldetia.video.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.recyclerview.BaseListAdapter
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.libvideo.entity.PasswordClassroomReplay
import com.eldetia.multistate.state.SuccessState
import com.eldetia.video.R
import com.eldetia.video.databinding.ItemPasswordClassroomReplayListBinding
import com.eldetia.video.databinding.ActivityPasswordClassroomReplayListBinding
import com.eldetia.video.viewmodel.PasswordClassRoomReplayListViewModel

class PasswordClassRoomReplayListActivity :
    BaseActivity<PasswordClassRoomReplayListViewModel, ActivityPasswordClassroomReplayListBinding>() {

    override fun layoutId() = R.layout.activity_password_classroom_replay_list

    override fun stateViewRoot(): View {
        // State overlays such as empty, error and success are placed over the refresh layout, so
        // the list and its spinners are swapped out together.
        return mBinding.mRefresh
    }

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel by viewModels<PasswordClassRoomReplayListViewModel> { ViewModelProvider.NewInstanceFactory() }

    private val adapter: BaseListAdapter<PasswordClassroomReplay, ItemPasswordClassroomReplayListBinding> by lazy {
        BaseListAdapter(
            R.layout.item_password_classroom_replay_list,
            ItemPasswordClassroomReplayListBinding::bind,
            { binding: ItemPasswordClassroomReplayListBinding, item: PasswordClassroomReplay, _: Int ->
                binding.lifecycleOwner = this@PasswordClassRoomReplayListActivity
                // Setting the lifecycle owner lets LiveData bound in the item layout update the
                // row.
                binding.data = item
            },
            diffCallback = object : DiffUtil.ItemCallback<PasswordClassroomReplay>() {
                // Both checks use equals, so an item whose fields change counts as a different
                // item, not as the same item with new contents.
                override fun areItemsTheSame(oldItem: PasswordClassroomReplay, newItem: PasswordClassroomReplay) =
                    oldItem == newItem

                override fun areContentsTheSame(oldItem: PasswordClassroomReplay, newItem: PasswordClassroomReplay) =
                    oldItem == newItem
            }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.run {
            rv.adapter = this@PasswordClassRoomReplayListActivity.adapter
            rv.clearItemAnimation()

            mRefresh.setOnRefreshListener {
                // No load-more can start while the first page is reloading; the courses observer
                // turns it back on.
                mRefresh.setEnableLoadMore( false )
                // The boolean separates refresh calls (true) from load-more calls (false); the
                // view model decides how each one moves the page.
                viewModel.getList(true)
            }

            ivBack.clicks { finish() }

            mRefresh.setOnLoadMoreListener {
                viewModel.getList(false)
            }
            // autoRefresh fires the refresh listener above, so the first load takes the same path
            // as a user pull.
            mRefresh.autoRefresh()
        }
    }

    override fun startObserver() {
        super.startObserver()

        viewModel.isEmpty.observe(this) {
            if (it) {
                multiState?.show<EmptyOrderState>()
                // The cast depends on show having just made EmptyOrderState the current state.
                multiState?.curState?.let { curState ->
                    (curState as EmptyOrderState).apply {
                        emptyHint = getStringFromRes(R.string.data_password_classroom_empty_hint)
                        enableRefresh = true
                        emptyIvId = R.mipmap.icon_empty
                        // Inside apply, mRefresh is the empty state's own refresh layout. page is
                        // reset to 1 so that the courses observer replaces the list instead of
                        // appending to it.
                        mRefresh.setOnRefreshListener {
                            viewModel.page = 1
                            viewModel.getList(true)
                        }
                    }
                }
            }
        }

        viewModel.errorMsg.observe(this) { msg ->
            multiState?.show<EmptyOrderState>()
            multiState?.curState?.let { curState ->
                (curState as EmptyOrderState).apply {
                    // Errors reuse the empty state, with the message as its hint and a separate
                    // error image.
                    emptyHint = msg
                    enableRefresh = true
                    emptyIvId = R.drawable.icon_error_password_classroom_replay_list
                    mRefresh.setOnRefreshListener {
                        viewModel.page = 1
                        viewModel.getList(true)
                    }
                }
            }
        }

        viewModel.complete.observe(this) {
            mBinding.mRefresh.finishLoadMore()
            mBinding.mRefresh.finishRefresh()
            // When the empty or error overlay is showing, its own refresh spinner must be stopped
            // as well.
            if (multiState?.curState != null && multiState!!.curState is EmptyOrderState) {
                (multiState?.curState as EmptyOrderState?)?.mRefresh?.finishRefresh()
            }
        }

        viewModel.noMore.observe(this) {
            // Load-more stays off until the courses observer turns it back on.
            mBinding.mRefresh.setEnableLoadMore( false )
        }

        viewModel.courses.observe(this) {list ->
            multiState?.show<SuccessState>()
            mBinding.mRefresh.setEnableLoadMore(true)
            if(!viewModel.hasMore){
                // This marks the footer as having no more data right after load-more was turned
                // back on.
                mBinding.mRefresh.finishLoadMoreWithNoMoreData()
            }
            // the first page replaces the list, later pages are appended
            if(viewModel.page == 1) {
                adapter.submitList(list)
            }else{
                // A new list is built because ListAdapter ignores a submitList call with the list
                // instance it already holds. For example, 20 current rows plus a 10-row page gives
                // a 30-row list.
                val newList = arrayListOf<PasswordClassroomReplay>()
                newList.addAll(adapter.currentList)
                newList.addAll(list)
                adapter.submitList(newList)
            }
        }

    }

}
