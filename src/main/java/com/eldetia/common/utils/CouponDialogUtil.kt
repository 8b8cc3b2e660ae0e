package com.eldetia.common.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.common.ext.add
import com.eldetia.common.ext.getPriceWithRMB

/**
 * The coupon choice of an order group.
 */
object CouponDialogUtil {

    /**
     * Lists the usable coupons (those already used by another group cannot be chosen); with
     * isSingleChoice at most one is chosen. On confirm, listener gets the chosen sns (null for
     * none), their total amount and whether a recommended coupon is among them. The unusable
     * coupons are counted in the title.
     */
    fun showCouponDialog(
        activity: Activity,
        list: ArrayList<OrderCoupon>,
        unableList: ArrayList<OrderCoupon>?,
        conflictList: ArrayList<String>,
        isSingleChoice: Boolean,
        listener: (couponSnList: ArrayList<String>?, amount: String, isSelectRec: Boolean) -> Unit
    ) {
        val usable = list.filter { !conflictList.contains(it.coupon_sn) }
        val names = usable.map { "${it.title ?: ""} ${it.amount.getPriceWithRMB()} ${it.getLimitString()}" }.toTypedArray()
        val checked = BooleanArray(usable.size) { usable[it].isSelected }
        val title = if (unableList.isNullOrEmpty()) "选择优惠券" else "选择优惠券（${unableList.size}张不可用）"
        val dialog = AlertDialog.Builder(activity).setTitle(title)
        if (isSingleChoice) {
            dialog.setSingleChoiceItems(names, checked.indexOfFirst { it }) { _, which ->
                checked.fill(false)
                checked[which] = true
            }
        } else {
            dialog.setMultiChoiceItems(names, checked) { _, which, isChecked -> checked[which] = isChecked }
        }
        dialog.setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val chosen = usable.filterIndexed { i, _ -> checked[i] }
                var amount = "0"
                chosen.forEach { amount = amount.add(it.amount) }
                listener(
                    if (chosen.isEmpty()) null else ArrayList(chosen.map { it.coupon_sn ?: "" }),
                    if (chosen.isEmpty()) "" else amount,
                    chosen.any { it.isRec }
                )
            }
            .show()
    }
}
