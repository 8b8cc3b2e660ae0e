/*
 * Shows one tab of the user's order list as a paged, pull-to-refresh list fed by
 * OrderAboutViewModel and drawn by a BaseListAdapter whose OrderItemBinder is given this fragment.
 * initView connects the refresh and load-more gestures to getOrderList. startObserve turns the
 * view model's LiveData into state switches and list submissions, and lazyLoadData makes the first
 * request. Other screens ask for reloads by posting an Int to "EVENT_REFRESH_ORDER", and each tab
 * checks that value against its own status before refreshing.
 */
package com.eldetia.user.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.OrderListData
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseListAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.common.viewmodel.PayViewModel
import com.eldetia.multistate.state.SuccessState
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentMyOrderItemBinding
import com.eldetia.user.databinding.ItemMyOrderBinding
import com.eldetia.user.viewmodel.OrderAboutViewModel

class MyOrderItemFragment : BaseFragment<OrderAboutViewModel, FragmentMyOrderItemBinding>() {
    override val viewModel: OrderAboutViewModel by viewModels { orderAboutViewModelFactory() }
    val payViewModel: PayViewModel by viewModels { payViewModelFactory() }
    /**
     * Built lazily so OrderItemBinder gets the live fragment; the diff callback lets submitList
     * work out item changes both for a replaced list and for appended pages.
     */
    private val adapter: BaseListAdapter<OrderListData, ItemMyOrderBinding> by lazy {
        BaseListAdapter(
            R.layout.item_my_order, orderTypeSelector, OrderItemBinder(this),
            orderItemSelector, OrderDiffCallback()
        )
    }
    /**
     * On the status-0 tab, this lets the first manual refresh skip posting EVENT_HIDE_ORDER_NUM;
     * every later refresh on that tab posts it.
     */
    private var isFirstRefreshNeedPayList = true

    override fun layoutId(): Int {
        return R.layout.fragment_my_order_item
    }


    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // This is null only when the fragment has no arguments, since a missing key yields 0; the
        // empty state shows its course-selection button only in the null case.
        viewModel.position = arguments?.getInt("KEY_INT")
        mBinding.apply {
            rv.adapter = this@MyOrderItemFragment.adapter
            rv.clearItemAnimation()
            mRefresh.setOnRefreshListener {
                // Load-more stays off while a refresh is running, and the orderList observer turns
                // it back on once data arrives.
                mRefresh.setEnableLoadMore(false)
                // Resetting to page 1 makes the orderList observer replace the list instead of
                // appending to it.
                this@MyOrderItemFragment.viewModel.page = 1
                this@MyOrderItemFragment.viewModel.getOrderList()
                if (this@MyOrderItemFragment.viewModel.status.value == 0) {
                    if (!isFirstRefreshNeedPayList) {
                        LiveEventBus.get("EVENT_HIDE_ORDER_NUM").post(Unit)
                    }
                    isFirstRefreshNeedPayList = false
                }
            }
            rv.addItemDecoration(
                SpaceItemDecoration(
                    0, 12,
                    isAddFirst = true
                )
            )
            // The page is not reset here, so the result is appended to the current list.
            mRefresh.setOnLoadMoreListener {
                this@MyOrderItemFragment.viewModel.getOrderList()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.apply {
            isEmpty.observe(this@MyOrderItemFragment) {
                if (it) {
                    multiState.show<EmptyOrderState>()
                    multiState.curState?.let {
                        (it as EmptyOrderState).apply {
                            showBtn = viewModel.position == null
                            emptyHint = getStringFromRes(R.string.data_my_order_empty_hint)
                            enableRefresh = true
                            emptyIvId = R.mipmap.icon_empty
                            // The empty state has its own refresh layout, so a pull there must
                            // also restart from page 1.
                            mRefresh.setOnRefreshListener {
                                viewModel.page = 1
                                viewModel.getOrderList()
                            }

                            // back to the course selection page
                            btnJumpToSelectCourse.clicksWithThrottle {
                                // The event is posted before the host activity finishes, so
                                // listeners receive it while this screen closes.
                                LiveEventBus.get("EVENT_JUMP_TO_SELECT_COURSE").post(Unit)
                                this@MyOrderItemFragment.activity?.finish()
                            }
                        }

                    }

                }
            }
            // Completion ends both spinners on the main refresh layout, and also ends the empty
            // state's spinner if that state is showing.
            complete.observe(this@MyOrderItemFragment) {
                mBinding.mRefresh.finishLoadMore()
                mBinding.mRefresh.finishRefresh()
                if (multiState.curState != null && multiState.curState is EmptyOrderState) {
                    multiState.curState?.let {
                        (it as EmptyOrderState).mRefresh.finishRefresh()
                    }
                }
            }
            noMore.observe(this@MyOrderItemFragment) {
                mBinding.mRefresh.setEnableLoadMore(false)
            }
            orderList.observe(this@MyOrderItemFragment) {
                multiState.show<SuccessState>()
                mBinding.mRefresh.setEnableLoadMore(true)
                // A first page or a forced refresh replaces the list, and the flag is cleared so
                // the next page appends. Otherwise, with 20 items shown and 20 new ones, a new
                // list of 40 is submitted.
                if (viewModel.page == 1 || viewModel.isNeedRefresh) {
                    viewModel.isNeedRefresh = false
                    adapter.submitList(it)
                } else {
                    // A fresh list is built because currentList cannot be modified and submitList
                    // needs a new instance to diff against.
                    val temp = ArrayList<OrderListData>()
                    temp.addAll(adapter.currentList)
                    temp.addAll(it)
                    adapter.submitList(temp)
                }
            }
        }
        LiveEventBus.get("EVENT_REFRESH_ORDER").observe(this) {
            // Event 1 refreshes every tab except status 2, events 2 and 4 refresh every tab except
            // status 1, and -1 refreshes all tabs. Any other value leaves the flag as it was. For
            // example, event 2 on a status-0 tab sets the flag to true.
            when (it as Int) {
                1 -> {
                    viewModel.isNeedRefresh = viewModel.status.value != 2
                }
                2 -> {
                    viewModel.isNeedRefresh = viewModel.status.value != 1
                }
                4 -> {
                    viewModel.isNeedRefresh = viewModel.status.value != 1
                }
                -1 -> {
                    viewModel.isNeedRefresh = true
                }
            }
            if (viewModel.isNeedRefresh)
                // autoRefresh fires the refresh listener from initView, which resets the page to
                // 1.
                mBinding.mRefresh.autoRefresh()
        }
    }

    fun showCancelOrderHintDialog(data: OrderListData) {
        DialogUtil.showCustomDialog(
            context = requireContext(),
            contentStr = getStringFromRes(R.string.data_cancel_order_hint),
            confirmListener = {
                val shopSnList = data.orderCard.map {
                    it.c.shopSn
                }
                viewModel.changeOrder(
                    data.orderId,
                    "point012",
                    shopSnList,
                    resultHandler = {
                        LiveEventBus.get("EVENT_REFRESH_ORDER").post(-1)
                    }
                )
            },
            cancelStr = getString(R.string.btn_no_now),
            isCanceledOnTouchOutside = false
        )
    }

    /**
     * The dialog shows the given reason, and confirming sends the same items on to order
     * confirmation.
     */
    fun showOrderInvalidHintDialog(shopSn: List<CourseSn>, reason: String) {
        DialogUtil.showCustomDialog(
            context = requireContext(),
            contentStr = reason,
            confirmListener = {
                jumpToConfirmOrder(shopSn)
            },
            cancelStr = getString(R.string.btn_no_now)
        )

    }

    fun jumpToConfirmOrder(shopSnList: List<CourseSn>) {
        val data = Bundle().apply {
            // The items are copied because putParcelableArrayList takes an ArrayList.
            putParcelableArrayList("KEY_DATA", ArrayList<CourseSn>().apply {
                addAll(shopSnList)
            })
        }
        navigation("/module_course/confirm_order", data)
    }

    fun jumpToDetail(orderId: String, status: Int) {
        val data = Bundle().apply {
            putString("KEY_ID", orderId)
            putInt("KEY_DATA", status)
        }
        navigation("/module_user/order_detail", data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed to PayDialog so a payment started from this list can finish its
        // flow.
        PayDialog.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        adapter.forceUpdate()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The argument is negated, so missing arguments or a missing key pass false.
        viewModel.getOrderList(!(arguments?.getBoolean("KEY_BOOLEAN") ?: true))
    }

}
