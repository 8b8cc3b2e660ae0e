/*
 * Fills one system course card and attaches its tap. The item's ui flags decide the card's shape.
 * A separated card gets shadows, full rounding and its own margins. Otherwise cards join into one
 * block, where only the first card rounds its top and only the last rounds its bottom. The content
 * step fills the cover, texts, a horizontal feature list and the price. Once layout has run, it
 * moves the price according to the title's line count. The tap action gets the list adapter, the
 * item and this holder.
 */
package com.eldetia.course.adapter

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ImageUtil
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemSystemCourseBinding
import top.defaults.drawabletoolbox.DrawableBuilder

class SystemCourseViewHolder(private val binding: ItemSystemCourseBinding) : RecyclerView.ViewHolder(binding.root) {

    var isShowToast = false
    fun bind(item: CourseTypeData, context: Context,listAdapter: CourseAdapter) {
        with(binding) {
            item.ui?.let { ui ->
                line.visibility = if (ui.isSeparated || ui.isLast) View.INVISIBLE else View.VISIBLE
                if (ui.isSeparated) {
                    shadowLayout.setShadowHiddenTop(false)
                    shadowLayout.setShadowHiddenBottom(false)
                    clBg.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
                    val params = binding.root.layoutParams as RecyclerView.LayoutParams
                    // The top margin is dp_8 when isMarginTop20 is set, else dp_0. The bottom
                    // margin prefers ui.marginBottom and otherwise uses dp_26 for the last card
                    // and dp_0 for the rest.
                    params.topMargin = getDimensFromRes(if (ui.isMarginTop20) R.dimen.dp_8 else R.dimen.dp_0)
                    params.bottomMargin = ui.marginBottom ?: getDimensFromRes(if (ui.isLast)R.dimen.dp_26 else R.dimen.dp_0)
                    root.layoutParams = params
                } else {
                    shadowLayout.setShadowHiddenTop(true)
                    shadowLayout.setShadowHiddenBottom(true)
                    // A card that is both first and last gets 12dp corners on all four sides; a
                    // middle card gets square corners so it joins its neighbours.
                    val topRadius =  getDimensFromRes(if (ui.isFirst)R.dimen.dp_12 else R.dimen.dp_0)
                    val bottomRadius = getDimensFromRes(if (ui.isLast) R.dimen.dp_12 else R.dimen.dp_0)
                    clBg.background = DrawableBuilder()
                        .rectangle()
                        .topLeftRadius(topRadius)
                        .topRightRadius(topRadius)
                        .bottomLeftRadius(bottomRadius)
                        .bottomRightRadius(bottomRadius)
                        .solidColor(getColorFromRes(R.color.color_ffffff))
                        .build() //创建drawable
                    val params = binding.root.layoutParams as RecyclerView.LayoutParams
                    // ui.marginTop is used as a raw pixel value, with no dimension resource
                    // lookup.
                    params.topMargin = ui.marginTop ?: 0
                    params.bottomMargin = ui.marginBottom ?: getDimensFromRes(R.dimen.dp_0)
                    root.layoutParams = params
                }
            }
            item.systemCourse?.let { systemCourse ->
                ImageUtil.loadRoundImg(ivCover, systemCourse.img)
                tvTitle.text = systemCourse.title
                tvDesc.text = systemCourse.desc
                // A new feature adapter is built on every bind from systemCourseFeatureItem and
                // the mapper and binder helpers.
                val featureAdapter = BaseAdapter(
                    layoutId = R.layout.item_feature,
                    data = systemCourse.systemCourseFeatureItem(),
                    key = systemCourseFeatureMapper(),
                    bind = systemCourseFeatureBinder(),
                )
                // Visibility is tested on featureList, not on the list produced by
                // systemCourseFeatureItem.
                rvFeature.visibility = if(systemCourse.featureList.isNullOrEmpty()) View.GONE else View.VISIBLE
                rvFeature.adapter = featureAdapter
                rvFeature.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                tvPrice.setPrice(systemCourse.price,null,systemCourse.isLowestPrice)
                ivActLowerPrice.visibility = if (systemCourse.isActLowerPrice) View.VISIBLE else View.GONE

                // The work is posted so that tvTitle.lineCount is read after the title has been
                // laid out. The smaller dp_39 top margin applies only when desc and featureList
                // are both empty and the title takes exactly two lines; every other case gets
                // dp_59.
                tvPrice.post {
                    val params = tvPrice.layoutParams as ConstraintLayout.LayoutParams
                    logi { "tvTitle.lineCount:${tvTitle.lineCount}" }
                    if (systemCourse.desc.isNullOrEmpty() && systemCourse.featureList.isNullOrEmpty() && tvTitle.lineCount==2){
                        params.topMargin = getDimensFromRes( R.dimen.dp_39)
                    }else{
                        params.topMargin = getDimensFromRes( R.dimen.dp_59)
                    }
                    tvPrice.layoutParams = params
                }
                root.clicksWithThrottle(systemCourseClickAction(listAdapter,item,systemCourse,this@SystemCourseViewHolder))

            }
        }
    }

}
