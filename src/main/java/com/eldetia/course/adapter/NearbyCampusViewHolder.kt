/*
 * Binds a CourseTypeData row whose nearCampus describes one campus, setting texts and visibility
 * directly on the views of ItemNearbyCampusBinding. Most user actions are not handled here but
 * published through fields of the item (nearCampusCopyPhoneEvent, nearCampusGoCourseEvent,
 * nearCampusMainSelect) for whoever observes them. Calling, map navigation and the address copy
 * popup run in place. The caller supplies a Context for the dialog and popup and an Activity for
 * navigation, and nearCampus is read null-safely throughout.
 */
package com.eldetia.course.adapter

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.IShowMapNavigation
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemNearbyCampusBinding
import com.zyyoona7.popup.EasyPopup

class NearbyCampusViewHolder(
    private val binding: ItemNearbyCampusBinding
): RecyclerView.ViewHolder(binding.root) {
    private val mapNavigation: IShowMapNavigation by lazy { object : IShowMapNavigation {} }

    fun bind(item: CourseTypeData, context: Context, activity: Activity?) {
        binding.run {
            // The tip is visible only when explain has text; the text itself is assigned either
            // way.
            this.serverTip.isVisible = !item.nearCampus?.explain.isNullOrEmpty()
            this.serverTip.text = item.nearCampus?.explain

            this.tvMore.clicksWithThrottle {
                with(item) {
                    nearCampusCopyPhoneEvent.set(nearCampus?.campus_id.toString())
                }
            }

            this.cvGoCourse.clicksWithThrottle {
                with(item) {
                    // Packs campus id, campus name and latitude, each converted to a string, into
                    // one Triple for the go-course event.
                    nearCampusGoCourseEvent.set(
                        Triple(
                            nearCampus?.campus_id.toString(),
                            nearCampus?.campus_name.toString(),
                            nearCampus?.latitude.toString()
                        )
                    )
                }
            }
            
            this.tvCampusName.text = item.nearCampus?.title.toString()
            this.tvAddress.text = item.nearCampus?.subStr

            // Only is_studying equal to 1 shows the badge; any other value or a missing campus
            // hides it.
            this.ivMineCampus.isVisible = item.nearCampus?.is_studying == 1

            this.llNavigation.clicksWithThrottle {
                mapNavigation.showMapNavigation(
                    activity as Context,
                    latitude = item.nearCampus?.latitude.toString(),
                    longitude = item.nearCampus?.longitude.toString(),
                    address = item.nearCampus?.address.toString(),
                    view = llNavigation
                )
            }
            // Hidden when there is no phone number, so the call dialog below can only be opened
            // for campuses that have one.
            this.llPhone.isVisible = !item.nearCampus?.phone.isNullOrEmpty()
            this.llPhone.clicksWithThrottle {
                DialogUtil.showCallPhoneDialog(context, item.nearCampus?.phone.toString())
            }

            // A tap anywhere else on the row selects this campus by handing nearCampus, possibly
            // null, to nearCampusMainSelect.
            this.root.clicksWithThrottle {
                with(item) {
                    nearCampusMainSelect.set(nearCampus)
                }
            }
            this.tvAddress.clicksWithThrottle {
                with(item) {
                    nearCampusCopyPhoneEvent.set(nearCampus?.address.toString())
                }
            }
            // Each long press builds a fresh 76 by 36 dp popup from pw_copy_address and shows it
            // below viewPw; returning true consumes the press so the tvAddress click handler does
            // not fire as well.
            binding.tvAddress.setOnLongClickListener {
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
                    ClipboardUtils.copyText(item.nearCampus?.address.toString())
                    toast { "复制成功" }
                    popup.dismiss()
                }
                popup.showAsDropDown(this.viewPw)
                this.tvAddress.setTextColor(getColorFromRes(R.color.color_adb1b9))
                // Restores the normal address colour however the popup closes, undoing the pressed
                // colour set just above.
                popup.setOnDismissListener {
                    this.tvAddress.setTextColor(getColorFromRes(R.color.color_6a707c))
                }
                // Auto-closes after 3000 ms unless it was already dismissed.
                ThreadUtils.runOnUiThreadDelayed({ if (popup.isShowing) popup.dismiss() }, 3000)
                true
            }
            // Pushes the binding changes through immediately so the recycled holder shows this
            // item at once.
            executePendingBindings()
        }
    }
}
