/*
 * Supplies the parts an order list row is built from: view-model factories, id selectors and a
 * diff callback for the order and course lists, and function objects for a row's cancel, view, pay
 * and countdown actions. Each action object holds the row's OrderListData and calls back into
 * MyOrderItemFragment, so the fragment owns the dialogs and navigation. Paying runs the fragment's
 * viewModel check before any pay dialog. The countdown at its end and a timed-out check both post
 * -1 on EVENT_REFRESH_ORDER.
 */
package com.eldetia.user.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.entity.user.OrderCourse
import com.eldetia.common.entity.user.OrderListData
import com.eldetia.common.entity.user.OrderStatus
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemMyOrderBinding
import com.jeremyliao.liveeventbus.LiveEventBus

internal fun orderAboutViewModelFactory() = ViewModelProvider.NewInstanceFactory()
internal fun payViewModelFactory() = ViewModelProvider.NewInstanceFactory()

internal val orderTypeSelector: (OrderListData) -> Any? = { it.orderId }
/**
 * Every order maps to the same value 0.
 */
internal val orderItemSelector: (OrderListData) -> Int = { 0 }

internal class OrderDiffCallback : DiffUtil.ItemCallback<OrderListData>() {
    /**
     * Rows are matched by orderId. Contents are compared with ==, so a row rebinds when any field
     * that equals() checks has changed.
     */
    override fun areItemsTheSame(oldItem: OrderListData, newItem: OrderListData) = oldItem.orderId == newItem.orderId
    override fun areContentsTheSame(oldItem: OrderListData, newItem: OrderListData) = oldItem == newItem
}

/** An order row's courses. */
internal class CourseListLoader(private val data: OrderListData) : () -> List<OrderCourse> {
    /**
     * Builds the list anew on each call, one course per card, by calling initCourse on the card,
     * in card order.
     */
    override fun invoke() = data.orderCard.map { it.initCourse() }
}

internal val CourseIdSelector: (OrderCourse) -> Any? = { it.shopId }
internal val CourseItemBinder = OrderCourseBinder

internal class CancelOrderClick(private val fragment: MyOrderItemFragment, private val data: OrderListData) : () -> Unit {
    override fun invoke() = fragment.showCancelOrderHintDialog(data)
}

internal class ViewOrderClick(private val fragment: MyOrderItemFragment, private val data: OrderListData) : () -> Unit {
    override fun invoke() = fragment.jumpToDetail(data.orderId, data.status)
}

/** Pay: the order is checked first (point006), as on its detail; then the cashier opens. */
internal class PayOrderClick(private val data: OrderListData, private val fragment: MyOrderItemFragment) : () -> Unit {
    override fun invoke() {
        // The shop serial of each card's course, in card order; the check gets them all, and the
        // invalid-order dialogs get all or some of them.
        val sns = data.orderCard.map { it.c.shopSn }
        // When the answer is null, typeCode is null and the else branch opens the pay dialog. For
        // part_course_expired with sns [A, B, C] and failureCourse [B], the dialog gets [A, C]. A
        // null orderSn goes to the pay dialog as an empty string.
        fragment.viewModel.changeOrder(data.orderId, "point006", sns) { order ->
            when (order?.check?.typeCode) {
                "coupon_expired" -> fragment.showOrderInvalidHintDialog(sns, getStringFromRes(R.string.data_order_coupon_is_invalid_hint))
                "part_course_expired" -> fragment.showOrderInvalidHintDialog(sns - order.failureCourse.orEmpty().toSet(), getStringFromRes(R.string.data_order_invalid_hint))
                "timeout" -> LiveEventBus.get("EVENT_REFRESH_ORDER").post(-1)
                else -> PayDialog.showPayDialog(fragment.requireActivity(), fragment, data.orderId, data.orderSn ?: "", fragment.payViewModel)
            }
        }
    }
}

/** Each second of an unpaid order's countdown: the time left to pay; at its end the lists reload. */
internal class CountDownTick(private val binding: ItemMyOrderBinding, private val label: OrderStatus) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        // Seconds left, because autoCancelAt is compared with the current epoch time in seconds;
        // 125 seconds left shows 02:05.
        val left = label.autoCancelAt - System.currentTimeMillis() / 1000
        binding.tvPayCountDown.visibility = View.VISIBLE
        binding.tvPayCountDown.text = String.format("%02d:%02d", left / 60, left % 60)
        // This posts on every tick once the time is up, not only on the first.
        if (left <= 0) LiveEventBus.get("EVENT_REFRESH_ORDER").post(-1)
    }
}
