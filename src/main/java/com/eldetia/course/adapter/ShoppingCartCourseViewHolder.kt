/*
 * Fills one shopping-cart course row from a ShoppingCartTypeData and wires its taps. bind first
 * sets the row's bottom margin. When the item has a course, it then chooses the checkbox icon for
 * either delete mode or normal selection mode. It shows or hides the level, time, teacher, stage,
 * remaining-count and reapply views from the course fields. It finishes by attaching click
 * handlers built by courseClickAction, checkAction or deleteCheckAction, which receive the course
 * and this holder.
 */
package com.eldetia.course.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.course.ShoppingCartTypeData
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemShoppingCartCourseBinding

class ShoppingCartCourseViewHolder(
    private val binding: ItemShoppingCartCourseBinding,
    val mListener:(List<String>,Boolean)-> Unit,
    val mDelListener:(Int)->Unit,
) : RecyclerView.ViewHolder(binding.root) {



    fun bind(item: ShoppingCartTypeData, isDel:Boolean) {
        with(binding) {
            val params = root.layoutParams as RecyclerView.LayoutParams
            // The bottom margin comes from item.ui.marginBottom when set, otherwise from the dp_12
            // resource; layoutParams is assigned back so the new margin takes effect.
            params.bottomMargin = item.ui?.marginBottom ?: getDimensFromRes(R.dimen.dp_12)
            root.layoutParams = params
            // With a null course only the margin is updated, and the views keep whatever a
            // previous bind put in them.
            item.course?.let { course ->
                isDisable = course.isDisable
                tvDisableReason.text = course.disableStr
                if (!course.isDisable || course.isClickableDisable){
                    // The row-wide click is attached only for enabled courses or for disabled ones
                    // flagged isClickableDisable.
                    root.clicksWithThrottle(courseClickAction(course))
                }

                // In delete mode, a course with non-empty reapplyStr always shows the disabled
                // icon, and other courses follow isDelChecked. Outside delete mode, selected "0"
                // is unchecked, "1" is checked, and any other value, null included, is disabled.
                ivCheckBox.setImageResource(if (isDel){
                    when(course.reapplyStr.isNullOrEmpty()){
                        true->{
                            if(course.isDelChecked){
                                R.drawable.icon_checkbox_checked
                            }else{
                                R.drawable.icon_checkbox
                            }
                        }
                        false->{
                            R.drawable.icon_checkbox_disable
                        }
                    }
                }else{
                    when(course.selected){
                        "0"->R.drawable.icon_checkbox
                        "1"->R.drawable.icon_checkbox_checked
                        else->R.drawable.icon_checkbox_disable
                    }
                })


                tvTitle.setTitleNet(course.title, course.actTagIcons?.toMutableList(),course.tagId)
                tvLevel.visibility =
                    if (course.level.isNullOrEmpty() || course.level == "0") View.GONE else View.VISIBLE
                // The text is set even when the view is GONE, so a null level becomes part of the
                // string.
                tvLevel.text = "难度：" + course.level
                flexTime.visibility =
                    if (course.campus.isNullOrEmpty() && course.date.isNullOrEmpty() && course.time.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvCampus.text = course.campus

                // When isShowTime is false, the date slot shows the time_not_confirm string and
                // the time is cleared.
                if (course.isShowTime){
                    tvDate.text = course.date
                    tvTime.text = course.time
                    // A separator is added to the date only when both date and time exist; date
                    // "03-01" with time "10:00" renders as "03-01·" then "10:00".
                    if(!course.time.isNullOrEmpty() && !course.date.isNullOrEmpty()){
                        tvDate.text = course.date.plus("·")
                    }
                }else{
                    tvDate.text = getStringFromRes(R.string.time_not_confirm)
                    tvTime.text = ""
                }

                // The campus separator depends only on a non-empty date, not on whether the time
                // is shown.
                if (!course.campus.isNullOrEmpty() && !course.date.isNullOrEmpty()){
                    tvCampus.text = course.campus.plus("·")
                }
                tvMainTeacher.visibility =
                    if (course.mainTeacher.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvAssTeacher.visibility =
                    if (course.assTeacher.isNullOrEmpty()) View.GONE else View.VISIBLE

                tvMainTeacher.text = "授课：" + course.mainTeacher
                tvAssTeacher.text = "班主任：" + course.assTeacher

                // Visibility is computed from the same source the text uses, so an empty
                // reduce-mode word hides the view even if phases has content.
                tvStage.visibility =
                    if (course.isDisable || (if (course.wordBottom?.isReduceModeOpen == true) course.wordBottom?.word else course.phases).isNullOrEmpty()) View.GONE else View.VISIBLE
                // In reduce mode, the word text replaces phases. Visibility above follows the
                // text that is shown.
                tvStage.text =
                    if(course.wordBottom?.isReduceModeOpen == true){
                        course.wordBottom?.word
                    }else{
                        course.phases
                    }

                // INVISIBLE keeps the view's space in the layout. The view is visible only for
                // enabled courses where reduce mode is open, or where tagId is neither "6" nor "7"
                // and isShowRemain holds. For example, tagId "6" with reduce mode off is
                // invisible, and the same course with reduce mode on is visible.
                tvReduceNum.visibility =
                    if (course.isDisable || ((course.tagId=="6" || course.tagId=="7" || !course.isShowRemain) && !(course.wordBottom?.isReduceModeOpen?: false))) View.INVISIBLE else View.VISIBLE
                // type_code "1" leaves the text blank. "2" shows the session count, so
                // sections_num 4 gives "4次课". Any other value, null included, shows remainNum.
                tvReduceNum.text =
                    when(course.wordBottom?.type_code){
                        "1"->""
                        "2"-> "${course.wordBottom?.sections_num}次课"
                        else-> "剩" + course.remainNum + "个名额"
                    }


                tvPrice.setPrice(course.price)

                // The reapply block is hidden for disabled courses or when there is no reapply
                // text; isReapply picks between the two icons.
                clReapply.visibility = if (course.isDisable || course.reapplyStr.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvReapply.text = course.reapplyStr
                ivReapply.setImageResource(
                    if (course.isReapply)
                        R.drawable.icon_reapply
                    else
                        R.drawable.icon_renew
                )


                //选中逻辑
                if(isDel){
                    // Delete-mode checkbox taps use clicks without throttling, while
                    // selection-mode taps use the throttled variant.
                    ivCheckBox.clicks(deleteCheckAction(course,this@ShoppingCartCourseViewHolder))
                }else{
                    ivCheckBox.clicksWithThrottle(checkAction(course,this@ShoppingCartCourseViewHolder))
                }



            }

        }
    }


}
