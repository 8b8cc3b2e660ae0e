/*
 * Binds each NearCampus row of a quick-adapter list through data binding: the item is handed to
 * the layout as its campus variable, and click handlers are attached for calling, map navigation
 * and the address. A tap on the address publishes it through the item's copyAddressEvent. A long
 * press opens a small copy popup anchored below viewPw. One IShowMapNavigation instance is shared
 * by all rows of the adapter.
 */
package com.eldetia.course.adapter

import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.eldetia.common.entity.course.NearCampus
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.IShowMapNavigation
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemNearbyCampusInfoBinding
import com.zyyoona7.popup.EasyPopup

class NearByCampusAdapter :
    BaseQuickAdapter<NearCampus, BaseDataBindingHolder<ItemNearbyCampusInfoBinding>>(R.layout.item_nearby_campus_info) {

    /**
     * Anonymous implementation with no overrides, so every call runs the interface's default
     * methods; lazy creates it on the first navigation tap.
     */
    private val mapNavigation: IShowMapNavigation by lazy { object : IShowMapNavigation {} }

    override fun convert(
        holder: BaseDataBindingHolder<ItemNearbyCampusInfoBinding>,
        item: NearCampus,
    ) {
        holder.dataBinding?.apply {
            campus = item
            llPhone.clicksWithThrottle {
                DialogUtil.showCallPhoneDialog(context, item.phone.toString())
            }
            // The service tip shows only when explain has text; null and empty both hide it.
            serverTip.isVisible = !item.explain.isNullOrEmpty()
            llNavigation.clicksWithThrottle {
                mapNavigation.showMapNavigation(
                    this.root.context,
                    latitude = item.latitude,
                    longitude = item.longitude,
                    address = item.address,
                    view = llNavigation,
                )
            }
            tvAddress.clicksWithThrottle {
                item.copyAddressEvent.set(item.address)
            }
            // Returning true at the end consumes the long press, so the ordinary click handler on
            // tvAddress does not also run.
            tvAddress.setOnLongClickListener {
                val popup = EasyPopup.create()
                    .setContentView(
                        context,
                        R.layout.pw_copy_address,
                        getDimensFromRes(R.dimen.dp_76),
                        getDimensFromRes(R.dimen.dp_36)
                    )
                    .setFocusAndOutsideEnable(true)
                    .apply()
                popup.findViewById<TextView>(R.id.tvCopy).setOnClickListener {
                    ClipboardUtils.copyText(item.address)
                    toast { "复制成功" }
                    popup.dismiss()
                }
                popup.showAsDropDown(viewPw)
                // The address takes the pressed colour while the popup is up, and the dismiss
                // listener restores the normal colour however it closes: copy, outside tap or
                // timeout.
                tvAddress.setTextColor(getColorFromRes(R.color.color_adb1b9))
                popup.setOnDismissListener {
                    tvAddress.setTextColor(getColorFromRes(R.color.color_6a707c))
                }
                // Closes the popup after 3000 ms; the isShowing check skips popups that were
                // already dismissed.
                ThreadUtils.runOnUiThreadDelayed({ if (popup.isShowing) popup.dismiss() }, 3000)
                true
            }
            // Applies the new binding values now rather than on the next frame, so a recycled row
            // does not briefly show the previous campus.
            executePendingBindings()
        }
    }


}
