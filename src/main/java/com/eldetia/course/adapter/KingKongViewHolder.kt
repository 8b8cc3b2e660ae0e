/*
 * Binds the course-type header row: a grid of main entry icons over a horizontally scrolling row
 * of secondary icons with a scroll indicator. bind builds a BaseAdapter for each list from the
 * item's kingKongData. It computes one side margin from the screen width and reuses it for the
 * grid insets, for each secondary item's insets and for the indicator distance. Clicks go to
 * goSubject, goStudyPre or getSpecialTrain, which put the item's conf_id and a grade-prefixed
 * title into a Bundle and navigate to a module route.
 */
package com.eldetia.course.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.KingKongItem
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ImageUtil
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemKingKongBinding
import com.eldetia.course.databinding.ItemMainKingKongBinding
import com.eldetia.course.databinding.ItemSecondKingKongBinding

class KingKongViewHolder(private val binding: ItemKingKongBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: CourseTypeData, lifecycle: LifecycleOwner, context: Context) {
        // Returns before touching any view, so an empty main list leaves the row's views as they
        // were last bound.
        if (item.kingKongData?.mainKingKongList.isNullOrEmpty()) return
        // The grid gets one column per main entry, so all main entries sit in a single row.
        val spanCount = item.kingKongData?.mainKingKongList?.size ?: 5
        val mainAdapter =
            BaseAdapter(
                R.layout.item_main_king_kong, { item.kingKongData?.mainKingKongList ?: arrayListOf() },
                { it }
            ) {
                    data: KingKongItem, binding: ItemMainKingKongBinding, position: Int ->
                with(binding) {
                    ImageUtil.loadImg(
                        data.icon, ivKingKong, R.drawable.icon_placeholder_main_kingkong
                    )
                    tvTitle.text = data.label

                    root.clicksWithThrottle {
                        // The action depends on the adapter position, not on the item. The first
                        // entry opens the subject page, the second opens study_pre, and every
                        // later one opens special training.
                        when (position) {
                            0 -> this@KingKongViewHolder.goSubject(data)
                            1 -> this@KingKongViewHolder.goStudyPre(data)
                            else -> this@KingKongViewHolder.getSpecialTrain(data)
                        }
                    }
                }
            }

        //计算margin
        val margin =
            (ScreenUtils.getScreenWidth() - (if (spanCount == 5)
                getDimensFromRes(R.dimen.dp_330) else getDimensFromRes(R.dimen.dp_264)))/(if (spanCount == 5) 12f else 10f)

        // margin splits the width left after the fixed icon widths (dp_330 for five columns,
        // dp_264 otherwise) into 12 or 10 equal gaps. For example, a 1080 px screen with dp_330 at
        // 990 px gives (1080 - 990) / 12 = 7.5, which is applied as 7 px on each side.
        with(binding.rvMainKingKong) {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart = margin.toInt()
                marginEnd = margin.toInt()
                // Reassigning layoutParams is what makes the new margins take effect.
                layoutParams = this
            }
            adapter = mainAdapter
            layoutManager = GridLayoutManager(context, spanCount)
        }

        if (item.kingKongData != null) {
            binding.indicator.visibility = View.VISIBLE
            val secondAdapter =
                BaseAdapter(
                    R.layout.item_second_king_kong, { item.kingKongData?.secondKingKongList ?: arrayListOf() },
                    { it }
                ) { data: KingKongItem, secondBinding: ItemSecondKingKongBinding, _: Int ->
                    with(secondBinding) {
                        (root.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // Each secondary item gets the same margin on both sides, so its
                            // spacing matches the grid above. The as? cast skips roots whose
                            // params carry no margins.
                            marginStart = margin.toInt()
                            marginEnd = margin.toInt()
                            root.layoutParams = this
                        }
                        ImageUtil.loadImg(
                            data.icon, ivKingKong, R.drawable.icon_placeholder_main_kingkong
                        )
                        tvTitle.text = data.label

                        // Secondary entries always open the subject page, whatever their position.
                        root.clicksWithThrottle { this@KingKongViewHolder.goSubject(data) }
                    }
                }
            with(binding.rvSecondKingKong) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = secondAdapter
            }

            //二级数据超出一屏时绑定指示器
            val listSize = item.kingKongData!!.secondKingKongList.size

            // The indicator is bound only when there are more secondary items than grid columns.
            // The distance passed is the overflow count times each item's width (dp_66 plus a
            // margin on each side). With 8 items and 5 columns that is 3 × (2 × margin + dp_66).
            if (listSize > spanCount) {
                binding.indicator.bindRecyclerView(
                    binding.rvSecondKingKong,
                    (listSize - spanCount) * 2 * margin + (listSize - spanCount) * getDimensFromRes(
                        R.dimen.dp_66
                    )
                )
                binding.indicator.visibility = View.VISIBLE
            } else {
                binding.indicator.visibility = View.GONE
            }

        } else binding.indicator.visibility = View.GONE
    }

    fun goSubject(data: KingKongItem) {
        val bundle = Bundle()
        // goSubject and goStudyPre fill the same keys and differ only in route. KEY_STRING joins
        // the current grade label with the item label into one title.
        bundle.putString("KEY_ID", data.conf_id)
        bundle.putString("KEY_STRING", getCurrentPre()?.completeGrade?.label + data.label)
        navigation("/module_course/subject", bundle)
    }

    fun goStudyPre(data: KingKongItem) {
        val bundle = Bundle()
        bundle.putString("KEY_ID", data.conf_id)
        bundle.putString("KEY_STRING", getCurrentPre()?.completeGrade?.label + data.label)
        navigation("/module_course/study_pre", bundle)
    }

    fun getSpecialTrain(data: KingKongItem) {
        val bundle = Bundle()
        bundle.putString("KEY_STRING", getCurrentPre()?.completeGrade?.label + data.label)
        // Unlike the other two, this method puts the id under KEY_DATA and sets no KEY_ID.
        bundle.putString("KEY_DATA", data.conf_id)
        navigation("/module_course/special_training", bundle)
    }
}
