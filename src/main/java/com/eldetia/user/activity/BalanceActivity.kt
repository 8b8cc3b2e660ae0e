/*
 * Shows the user's balance as a header amount plus a paged list of balance entries, using a
 * pull-to-refresh layout that drives the view model. A refresh requests both the balance detail
 * and the first page of the list, and loading more requests only the next page. Results come back
 * through view-model live data: list updates redraw the adapter and end the refresh or load-more
 * state, detail updates restyle the amount and the withdraw hint, and errors just end the loading
 * states.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.BalanceDetail
import com.eldetia.common.entity.user.BalanceItemData
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityBalanceBinding
import com.eldetia.user.databinding.ItemBalanceBinding
import com.eldetia.user.viewmodel.BalanceViewModel

class BalanceActivity : BaseActivity<BalanceViewModel, ActivityBalanceBinding>() {
    override val viewModel: BalanceViewModel by viewModels { balanceViewModelFactory() }

    /**
     * Built on first use with no locking, so it must only be read from the main thread, as
     * initView and the observers do.
     */
    private val balanceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        BaseAdapter<BalanceItemData, ItemBalanceBinding>(
            R.layout.item_balance, { balanceAdapterHeader() },
            { balanceItemBinder(it) },
            { item, binding, _ ->
                balanceItemUpdate(item, binding)
            })
    }

    override fun layoutId(): Int {
        return R.layout.activity_balance
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.vm = viewModel
        mBinding.recyclerview.adapter = balanceAdapter
        // Starts a refresh as soon as the screen opens, so the first balance and list page load
        // without user input.
        mBinding.refresh.autoRefresh()
        mBinding.refresh.setOnRefreshListener {
            refresh()
        }
        mBinding.refresh.setOnLoadMoreListener {
            viewModel.getBalanceList(isRefresh = false)
        }
    }

    /**
     * Balance detail and the first list page are always reloaded together, so the header and list
     * stay in step after a pull-down.
     */
    private fun refresh() {
        viewModel.getBalance()
        viewModel.getBalanceList(isRefresh = true)
    }

    /**
     * For a balance such as "12.50" the text is "¥12.50", where "." is at index 3, so index 0 to 1
     * (the sign) and 3 to 6 (".50") get the small size and 1 to 3 ("12") gets the large size.
     */
    private fun setData(data: BalanceDetail) {
        // Currency sign and decimals small, integer part large
        val string = SpannableString("${Html.fromHtml("&yen")}${data.balance}")
        string.setSpan(
            AbsoluteSizeSpan(getDimensFromRes(R.dimen.sp_20)),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        string.setSpan(
            AbsoluteSizeSpan(getDimensFromRes(R.dimen.sp_36)),
            1,
            string.indexOf("."),
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        string.setSpan(
            AbsoluteSizeSpan(getDimensFromRes(R.dimen.sp_20)),
            string.indexOf("."),
            string.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        mBinding.header.tvAmount.text = string
        // The line is made INVISIBLE rather than GONE so it keeps its space, while the label and
        // hint below are removed from the layout.
        mBinding.header.line.visibility = if (data.withdraw_hint.isNullOrEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        mBinding.header.tx.visibility = if (data.withdraw_hint.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mBinding.header.withdrawHint.visibility = if (data.withdraw_hint.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mBinding.header.withdrawHint.text = data.withdraw_hint
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.balanceListData.observe(this) {
            balanceAdapter.notifyDataSetChanged()
            // Both states are finished because the same observer serves pull-to-refresh and
            // load-more.
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
            // Once the view model reports no more pages, further load-more gestures are shut off.
            if (!viewModel.hasMore) {
                mBinding.refresh.finishLoadMoreWithNoMoreData()
            }
        }
        viewModel.balanceDetailData.observe(this) {
            setData(it)
        }
        // Ends both loading indicators on failure so the spinners do not stay up.
        viewModel.error.observe(this) {
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
        }
        viewModel.tipsStr.observe(this) {
            mBinding.tvTips.text = it
        }
    }

}
