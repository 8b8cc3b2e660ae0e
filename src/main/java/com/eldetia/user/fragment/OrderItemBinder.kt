/*
 * Binds one order row. It puts the order and its position into the item binding, builds the nested
 * course list, and shows the cancel and pay buttons only when their data exists. It wires
 * throttled clicks that call back into the fragment, then sets the status label. An unpaid order
 * still before its auto-cancel time gets a countdown whose Job is kept in the countdown view's
 * tag, so a recycled row can cancel the old one first. A lapsed order is marked invalid, and any
 * other order shows the label's own text.
 */
package com.eldetia.user.fragment

import android.view.View
import com.eldetia.common.entity.user.OrderListData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemMyOrderBinding
import kotlinx.coroutines.Job

class OrderItemBinder(private val fragment: MyOrderItemFragment) :
    (OrderListData, ItemMyOrderBinding, Int) -> Unit {
    override fun invoke(data: OrderListData, binding: ItemMyOrderBinding, position: Int) {
        binding.data = data
        binding.position = position

        binding.rvCourse.adapter = BaseAdapter(
            R.layout.item_my_order_course,
            CourseListLoader(data),
            CourseIdSelector,
            CourseItemBinder
        )

        // Reset to true on every bind, because a recycled row may still carry false from an
        // expired order.
        binding.isValid = true
        binding.btnCancel.visibility =
            if (data.buttonLeft == null) View.GONE else View.VISIBLE
        binding.btnPay.visibility =
            if (data.buttonRight == null) View.GONE else View.VISIBLE
        binding.btnPay.text = data.buttonRight?.word

        binding.btnCancel.clicksWithThrottle(CancelOrderClick(fragment, data))

        binding.btnVContent.clicksWithThrottle(ViewOrderClick(fragment, data))

        binding.btnPay.clicksWithThrottle(PayOrderClick(data, fragment))

        //清除上一个倒计时
        (binding.tvPayCountDown.tag as Job?)?.cancel()
        // Orders with sonStatus 2 get the highlight colour; the refund_record and delivered label
        // types below can switch to the same colour.
        binding.tvPayStatus.setTextColor(
            getColorFromRes(
                if (data.sonStatus == 2) R.color.color_ff4d07
                else R.color.color_6a707c
            )
        )
        // Time left is in seconds: an autoCancelAt of 1000 with the current time at 940 s leaves
        // 60 seconds for the countdown.
        data.upperLeftCorner?.let { label ->
            val leftTimeStamp = label.autoCancelAt - System.currentTimeMillis() / 1000

            // Only status 0 orders whose sonStatus is not 2 count down; all others fall through to
            // the label text.
            if (data.status == 0 && data.sonStatus != 2) {
                if (leftTimeStamp > 0) {
                    //支付倒计时
                    binding.tvPayStatus.text = getStringFromRes(R.string.data_pay_count_down)
                    (binding.tvPayCountDown.tag as? Job)?.cancel()
                    // Keeping the returned Job in the view tag lets the next bind of this recycled
                    // row cancel it.
                    binding.tvPayCountDown.tag = fragment.startCountDown(
                        count = leftTimeStamp.toInt(),
                        listener = CountDownTick(binding, label)
                    )
                } else {
                    //订单过期
                    binding.isValid = false
                    binding.tvPayCountDown.visibility = View.GONE
                    binding.tvPayStatus.text = getStringFromRes(R.string.data_order_is_invalid)
                }
            } else {
                binding.tvPayCountDown.visibility = View.GONE
                binding.tvPayStatus.text = label.word
                if (label.typeCode == "refund_record" || label.typeCode == "delivered") {
                    binding.tvPayStatus.setTextColor(getColorFromRes(R.color.color_ff4d07))
                }
            }
        }
    }
}
