/*
 * Binds a CourseTypeData row carrying qualityCourse into a rounded course card, in a margin pass
 * and a content pass. Vertical margins come from item.ui at bind time, while horizontal margins
 * are set after layout, once the card's x position is known, so the gap lands on a side chosen by
 * where the card sits. Cover, title, buy count and price or bought state are then filled in. A tap
 * asks the shared CourseAdapter to navigate, with a CoursePageInfo chosen by the item's view type.
 * When ui or qualityCourse is null, that pass is skipped and the views keep what they had.
 */
package com.eldetia.course.adapter

import android.content.Context
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemQualityCourseBinding

internal class QualityCourseViewHolder(
    private val binding: ItemQualityCourseBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CourseTypeData, context: Context, listAdapter: CourseAdapter) {
        binding.run {
            // Example: isSeparated true, isLast true and marginBottom null give top dp_12 and
            // bottom dp_28; isSeparated false gives top 0 and bottom dp_12. A non-null
            // marginBottom always wins for the bottom.
            item.ui?.let { ui ->
                this.root.layoutParams =
                    (this.root.layoutParams as RecyclerView.LayoutParams).also {
                        it.topMargin =
                            if (ui.isSeparated) getDimensFromRes(R.dimen.dp_12) else 0
                        it.bottomMargin = ui.marginBottom
                            ?: (
                                    if (ui.isSeparated) {
                                        if (ui.isLast) getDimensFromRes(R.dimen.dp_28) else 0
                                    } else {
                                        getDimensFromRes(R.dimen.dp_12)
                                    }
                                    )
                    }
            }
            item.qualityCourse?.let { netCourse ->
                this.root.post {
                    // Runs inside root.post so it executes after the pending layout, when root.x
                    // reflects where this card was placed.
                    this.root.layoutParams =
                        (this.root.layoutParams as RecyclerView.LayoutParams).also {
                            // If isInLeft reports the x as left, the card gets dp_6 at its start
                            // and dp_0 at its end; otherwise dp_0 at start and dp_6 at end.
                            it.marginEnd =
                                if (ScreenUtils.isInLeft(this.root.x.toInt())) getDimensFromRes(R.dimen.dp_0) else getDimensFromRes(
                                    R.dimen.dp_6
                                )
                            it.marginStart =
                                if (ScreenUtils.isInLeft(this.root.x.toInt())) getDimensFromRes(R.dimen.dp_6) else getDimensFromRes(
                                    R.dimen.dp_0
                                )
                        }
                }
                this.clBg.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
                // Corners are rounded only at the top by dp_12, matching the card background
                // radius set just above.
                ImageUtil.loadImgTopRound(
                    this.ivCover,
                    netCourse.img,
                    getDimensFromRes(R.dimen.dp_12),
                    R.drawable.icon_placeholder_xthk
                )
                this.tvTitle.text = netCourse.title
                this.tvBuyNum.text =
                    context.getString(R.string.data_buy_num, netCourse.show_num)
                this.tvPrice.setPrice(netCourse.price)
                // The two flags are complementary: the price shows when isBought is false or null,
                // the bought tag only when it is exactly true.
                this.tvPrice.isVisible = netCourse.isBought != true
                this.tvIsBought.isVisible = netCourse.isBought == true

                this.root.clicksWithThrottle {
                    // Passes itemViewType to the adapter's navigateTo; the callback receives a
                    // path and attaches the CoursePageInfo parcelable under
                    // EXTRA_COURSE_JUMP_NEXT.
                    listAdapter.navigateTo(
                        item.itemViewType
                    ) { _, path ->
                        path.withParcelable(
                            CourseExtra.EXTRA_COURSE_JUMP_NEXT,
                            when (item.itemViewType) {
                                // Hot-course items also carry type_id, besides course id, shown
                                // count and question total.
                                CourseItemType.ITEM_TYPE_HOTCOURSE,
                                CourseItemType.ITEM_TYPE_HOT_COURSE_HEAD -> {
                                    CoursePageInfo(
                                        netCourse.course_id,
                                        netCourse.show_num,
                                        netCourse.question_total,
                                        netCourse.type_id
                                    )
                                }
                                // Quality-course items send the same data as hot courses except
                                // type_id.
                                CourseItemType.ITEM_TYPE_QUALITY_COURSE_LEFT,
                                CourseItemType.ITEM_TYPE_QUALITY_COURSE_HEAD -> {
                                    CoursePageInfo(
                                        netCourse.course_id,
                                        netCourse.show_num,
                                        netCourse.question_total
                                    )
                                }
                                CourseItemType.ITEM_TYPE_MORE_SUBJECT,
                                CourseItemType.ITEM_TYPE_HOT_SUBJECT,
                                CourseItemType.ITEM_TYPE_EXCHANGE_MORE_SUBJECT -> {
                                    // Subject items pass only the course id, with study_mode 1.
                                    CoursePageInfo(course_id = netCourse.course_id, study_mode = 1)
                                }
                                // 免费课表
                                CourseItemType.ITEM_TYPE_FREE_COURSE_TABLE_HEAD -> {
                                    // For the free course table the course_id is sent as race_id,
                                    // flagged with isFreeCourse 1.
                                    CoursePageInfo(race_id = netCourse.course_id, isFreeCourse = 1)
                                }
                                else -> {
                                    // Any other view type sends only the course id.
                                    CoursePageInfo(course_id = netCourse.course_id)
                                }
                            }

                        )
                    }
                }
            }
        }
    }
}
