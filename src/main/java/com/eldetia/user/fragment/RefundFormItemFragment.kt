/*
 * Shows a paged list of refund records, with pull-to-refresh, load-more and an empty view, for a
 * status read from the fragment arguments. The view model's LiveData drive the screen. datas
 * replaces the list on page 1 and appends to it otherwise. onComplete stops every refresh spinner,
 * noMoreData turns load-more off, and isEmpty swaps in an EmptyOrderState whose own refresh
 * reloads page 1. Loading starts in lazyLoadData, and a successful revoke from the confirmation
 * dialog triggers an auto refresh.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.user.RefundListData
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.recyclerview.BaseListAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.multistate.state.SuccessState
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentRefundFormItemBinding
import com.eldetia.user.viewmodel.RefundFormItemViewModel

class RefundFormItemFragment :
    BaseFragment<RefundFormItemViewModel, FragmentRefundFormItemBinding>() {

    override val viewModel: RefundFormItemViewModel by createViewModelLazy(
        RefundFormItemViewModel::class,
        RefundFormItemViewModelStore(RefundFormItemOwner(this)),
        factoryProducer = RefundFormItemViewModelFactory
    )

    private val adapter by lazy {
        BaseListAdapter(
            R.layout.item_refund_form,
            RefundItemIdSelector,
            RefundItemBinder(this), diffCallback = RefundItemDiffCallback()
        )
    }

    override fun layoutId() = R.layout.fragment_refund_form_item

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // Status stays null when no arguments are set; lazyLoadData passes whether it is non-null
        // to getRefundList.
        viewModel.status = arguments?.getInt("KEY_INT")

        mBinding.mRefresh.setOnRefreshListener {
            // Resetting to page 1 makes the datas observer replace the list rather than append to
            // it.
            viewModel.page = 1
            viewModel.getRefundList()
        }

        mBinding.rv.adapter = adapter
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.datas.observe(this) {
            multiState.show(SuccessState::class.java, RefundFormItemSuccessStateCallback)

            // Re-enabled on every delivery, because noMoreData switches load-more off.
            mBinding.mRefresh.setEnableLoadMore(true)

            if (viewModel.page == 1) {
                adapter.submitList(it)
            } else {
                // append the next page to the items already shown
                adapter.submitList(ArrayList<RefundListData>().apply {
                    // With 10 rows shown and 10 fetched, the submitted list holds 20, with the old
                    // rows first.
                    addAll(adapter.currentList)
                    addAll(it)
                })
            }
        }

        viewModel.onComplete.observe(this) {
            // Both are finished because the same callback ends either a pull refresh or a
            // load-more; the empty view's refresh is finished too when that view is showing.
            mBinding.mRefresh.finishRefresh()
            mBinding.mRefresh.finishLoadMore()

            (multiState.curState as? EmptyOrderState)?.mRefresh?.finishRefresh()
        }

        viewModel.noMoreData.observe(this) {
            mBinding.mRefresh.setEnableLoadMore(false)
        }

        viewModel.isEmpty().observe(this) {
            // Only a true value acts; the next datas delivery switches back to the success state.
            if (it == true) {
                multiState.show(EmptyOrderState::class.java, RefundFormItemEmptyStateCallback)
                (multiState.curState as EmptyOrderState?)?.apply {
                    showBtn = false
                    emptyIvId = R.mipmap.icon_empty
                    emptyHint = getStringFromRes(R.string.data_refund_list_empty_hint)
                    enableRefresh = true
                    mRefresh.setOnRefreshListener {
                        viewModel.page = 1
                        viewModel.getRefundList()
                    }
                }
            }
        }

        viewModel.cancelSuccess.observe(this) {
            // After a successful revoke, the list reloads through the refresh control.
            mBinding.mRefresh.autoRefresh()
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        viewModel.getRefundList(viewModel.status != null)
    }

    /**
     * Passes refundCancel as the dialog's action, and the cancelSuccess observer then refreshes
     * the list.
     */
    fun showRevokeRefundDialog(id: String) {
        DialogUtil.showCustomDialog(
            requireContext(),
            getStringFromRes(R.string.data_revoke_refund_hint_title),
            getStringFromRes(R.string.data_revoke_refund_hint_msg),
            { viewModel.refundCancel(id) }
        )
    }

}
