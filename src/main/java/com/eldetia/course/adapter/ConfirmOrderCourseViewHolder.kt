/*
 * Fills one confirm-order list row from a ConfirmOrderTypeData. The ui part picks the card's
 * corner shape and whether the divider line shows. The course part sets the title, the
 * campus/date/time line, the teachers, the price, the materials label and the reduce-mode labels.
 * Because rows are recycled, most branches set both visibility and text each time so no earlier
 * item's state carries over.
 */
package com.eldetia.course.adapter

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.course.ConfirmOrderTypeData
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getPriceWithRMB
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.clicks
import com.eldetia.common.utils.DialogUtil
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemConfirmOrderCourseBinding
import top.defaults.drawabletoolbox.DrawableBuilder

class ConfirmOrderCourseViewHolder(
    private val binding: ItemConfirmOrderCourseBinding,
    private val mContext: Context
) : RecyclerView.ViewHolder(binding.root) {


    fun bind(item: ConfirmOrderTypeData) {
        binding.apply {
            item.ui?.let { ui ->
                line.visibility = if (!ui.isShowCoupon) View.INVISIBLE else View.VISIBLE

                // Top corners are rounded only for the first row, and bottom corners only when the
                // coupon divider is hidden. For example, a first row with no coupon gets 12dp
                // corners on all four sides.
                val topCorner = (if (ui.isFirst) R.dimen.dp_12 else R.dimen.dp_0).getDimensFromRes()
                val borderCorner = (if (ui.isShowCoupon) R.dimen.dp_0 else R.dimen.dp_12).getDimensFromRes()
                root.background = DrawableBuilder()
                    .rectangle()
                    .topLeftRadius(topCorner)
                    .topRightRadius(topCorner)
                    .bottomRightRadius(borderCorner)
                    .bottomLeftRadius(borderCorner)
                    .solidColor(R.color.color_ffffff.getColorFromRes())
                    .build()

            }

            item.course?.run {

                tvTitle.setTitleNet(title, this.actTagIcons?.toMutableList(), this.tagId)
                // The time line is hidden only when campus, date and time are all null or empty.
                flexTime.visibility =
                    if (campus.isNullOrEmpty() && date.isNullOrEmpty() && time.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvCampus.text = campus
                //是否显示时间
                if (isShowTime){
                    tvDate.text = date
                    tvTime.text = time
                    // A "·" separator is added only between filled parts: campus gets one when a
                    // date follows, and date gets one when a time follows. For example, campus
                    // "A", date "B" and an empty time give "A·" and "B".
                    if (!campus.isNullOrEmpty() && !date.isNullOrEmpty()) {
                        tvCampus.text = "$campus·"
                    }
                    if(!time.isNullOrEmpty()) {
                        if(!date.isNullOrEmpty()){
                            tvDate.text = "$date·"
                        }
                    }
                }else{
                    //隐藏时间
                    tvDate.text = R.string.time_not_confirm.getStringFromRes()
                    // The time is cleared so that a recycled row does not keep an earlier item's
                    // time.
                    tvTime.text = ""
                }
                tvMainTeacher.visibility = if (mainTeacher.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvAssTeacher.visibility = if (assTeacher.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvMainTeacher.text = "授课：${mainTeacher}"
                tvAssTeacher.text = "班主任：${assTeacher}"


                tvPrice.text = price.getPriceWithRMB()
                // With no material, reduce mode uses GONE to drop the label entirely. Otherwise
                // INVISIBLE keeps its space, because tvPrice may be anchored to it. With material,
                // bookNum is formatted into the label.
                if (!isHaveMaterial && wordBottom?.isReduceModeOpen == true){
                    tvMaterial.visibility = View.GONE
                }else  if (!isHaveMaterial){
                    tvMaterial.visibility = View.INVISIBLE
                }else{
                    tvMaterial.visibility = View.VISIBLE
                    tvMaterial.text =
                        String.format(R.string.data_course_materials.getStringFromRes(), bookNum)
                }

                tvReduceCourseNum.visibility = if (wordBottom?.isReduceModeOpen == true) View.VISIBLE else View.GONE
                tvPart.visibility = if (wordBottom?.isReduceModeOpen == true) View.VISIBLE else View.GONE
                tvPart.text = wordBottom?.word

                // The price is centred vertically on tvPart in reduce mode and on tvMaterial
                // otherwise. Both branches set both constraints and reassign layoutParams so the
                // new anchors take effect on a recycled view.
                if (wordBottom?.isReduceModeOpen == true){
                    tvPrice.run {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = tvPart.id
                        params.bottomToBottom = tvPart.id
                        layoutParams = params
                    }
                }else {
                    tvPrice.run {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = tvMaterial.id
                        params.bottomToBottom = tvMaterial.id
                        layoutParams = params
                    }
                }

                // The count shows only when a part course is chosen; for example, sections_num 5
                // gives "5次课".
                tvReduceCourseNum.text = if (wordBottom?.isChoosePartCourse == true)"${wordBottom?.sections_num}次课" else ""

                tvMaterial.clicks {
                    // A null bookNum is passed to the dialog as an empty string.
                    DialogUtil.showMaterialDialog(mContext, bookNum?:"")
                }

            }



        }
    }
}
