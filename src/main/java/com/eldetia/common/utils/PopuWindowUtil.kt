/*
 * Builds and shows three kinds of popup: a playback-speed picker placed centered above an anchor
 * view, a three-column grid filter dropped below an anchor, and a two-column area/school filter
 * dropped below an anchor. Selection is kept in each FilterBean's isSelected flag, changed in
 * place on the caller's list, so the next popup opened on the same list shows the last choice. The
 * area/school popup keeps its school list and both adapters in the object's fields, so an area
 * click can swap the school column's data and refresh it. Each call to that popup replaces those
 * fields.
 */
package com.eldetia.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.eldetia.common.R
import com.eldetia.common.binding.bindBottomRadiusDrawable
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.binding.setTextViewTypefaceMedium
import com.eldetia.common.databinding.ItemGradeBinding
import com.eldetia.common.databinding.ItemSelectClassSelectSchoolAreaBinding
import com.eldetia.common.databinding.ItemSelectClassSelectSchoolSchoolBinding
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.view.MaxHeightRecyclerView
import com.eldetia.common.view.player.speed.SpeedValue
import com.zyyoona7.popup.EasyPopup
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * @Description: 有关popu window有关的工具类
 */
object PopuWindowUtil {
    //专门给筛选学校使用的列表和适配器
    var schoolsList: List<FilterBean>? = null
    /**
     * Holds the adapter of the most recently built area/school popup, so click handlers can
     * refresh the area column after changing selection flags.
     */
    var areaAdapter: BaseAdapter<FilterBean, ItemSelectClassSelectSchoolAreaBinding>? = null
    /**
     * Its data lambda reads schoolsList, so reassigning that field and notifying this adapter
     * switches the school column to another area's schools.
     */
    var schoolAdapter: BaseAdapter<FilterBean, ItemSelectClassSelectSchoolSchoolBinding>? =
        null

    /**
     * 课程详情切换倍速窗口
     */
    fun showCourseDetailSpeedChangePopuWindow(
        context: Context,
        locationView: View,
        speed: Float,
        listener: (speed: SpeedValue) -> Unit,
        dismissListener: () -> Unit
    ): PopupWindow {

        // Inflated with a null parent, so sizes come from the popup's own measurement below rather
        // than from a container.
        val windowView =
            LayoutInflater.from(context).inflate (R.layout.popu_course_detail_change_speed, null)
        // Gives the options column rounded corners on a translucent backdrop.
        windowView.findViewById<LinearLayout>(R.id.lvContent).bindRadiusDrawable(
            R.dimen.dp_3,
            R.color.color_60000000
        )
        //需要提前计算控件的高度，方便显示到上方
        val popupWindow = PopupWindow(windowView,-2, -2, false)
        // Both measure specs of 0 mean UNSPECIFIED, so the view reports its natural content size
        // before it is shown; without this the measured height is 0 and the popup would cover the
        // anchor instead of sitting above it.
        windowView.measure(0, 0) //必须
        val popuHeight = windowView.measuredHeight
        val popuWidth = windowView.measuredWidth
        //设置各种属性
        val tv1 = windowView.findViewById<TextView>(R.id.tv1)
        // Each option follows the same pattern: tapping passes its SpeedValue to listener and
        // closes the popup, and its text uses the highlight color only when speed equals that
        // value's speed exactly, as a float comparison.
        tv1?.let {
            it.clicksWithThrottle {
                // The listener runs before dismiss, so the caller gets the new speed before
                // dismissListener fires.
                listener(SpeedValue.ZERO_POINT_EIGHT)
                // Dismissing here also triggers the dismiss listener set below, so dismissListener
                // runs after every pick as well as after an outside touch.
                popupWindow.dismiss()
            }
            it.setTextViewTypefaceMedium(true)
            it.setTextColor(
                getColorFromRes (
                    if (speed == SpeedValue.ZERO_POINT_EIGHT.speed)
                        R.color.color_ff8600
                    else
                        R.color.color_ffffff
                )
            )
        }
        // Same handling as tv1, for SpeedValue.ONE.
        val tv2 = windowView.findViewById<TextView>(R.id.tv2)
        tv2?.let {
            it.clicksWithThrottle {
                listener(SpeedValue.ONE)
                popupWindow.dismiss()
            }
            it.setTextViewTypefaceMedium(true)
            it.setTextColor(
                getColorFromRes (
                    if (speed == SpeedValue.ONE.speed)
                        R.color.color_ff8600
                    else
                        R.color.color_ffffff
                )
            )
        }
        // Same handling as tv1, for SpeedValue.ONE_POINT_TWO_FIVE.
        val tv3 = windowView.findViewById<TextView>(R.id.tv3)
        tv3?.let {
            it.clicksWithThrottle {
                listener(SpeedValue.ONE_POINT_TWO_FIVE)
                popupWindow.dismiss()
            }
            it.setTextViewTypefaceMedium(true)
            it.setTextColor(
                getColorFromRes (
                    if (speed == SpeedValue.ONE_POINT_TWO_FIVE.speed)
                        R.color.color_ff8600
                    else
                        R.color.color_ffffff
                )
            )
        }
        // Same handling as tv1, for SpeedValue.ONE_HALF.
        val tv4 = windowView.findViewById<TextView>(R.id.tv4)
        tv4?.let {
            it.clicksWithThrottle {
                listener(SpeedValue.ONE_HALF)
                popupWindow.dismiss()
            }
            it.setTextViewTypefaceMedium(true)
            it.setTextColor(
                getColorFromRes (
                    if (speed == SpeedValue.ONE_HALF.speed)
                        R.color.color_ff8600
                    else
                        R.color.color_ffffff
                )
            )
        }
        // Same handling as tv1, for SpeedValue.DOUBLE.
        val tv5 = windowView.findViewById<TextView>(R.id.tv5)
        tv5?.let {
            it.clicksWithThrottle {
                listener(SpeedValue.DOUBLE)
                popupWindow.dismiss()
            }
            it.setTextViewTypefaceMedium(true)
            it.setTextColor(
                getColorFromRes (
                    if (speed == SpeedValue.DOUBLE.speed)
                        R.color.color_ff8600
                    else
                        R.color.color_ffffff
                )
            )
        }

        // 设置背景不影响外部点击
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        // 点击外部消失
        popupWindow.isOutsideTouchable = true
        // 可获取焦点
        popupWindow.isFocusable = true
        // Runs on every dismissal, whether from an option tap or an outside touch.
        popupWindow.setOnDismissListener {
            dismissListener()
        }
        // Screen coordinates are needed because showAtLocation with NO_GRAVITY takes absolute
        // offsets.
        val location = IntArray(2)
        locationView.getLocationOnScreen(location)
        // Centers the popup horizontally on the anchor and places its bottom a dp_8 gap above it.
        // For example, an anchor at x=100 with width 40 and a popup 120 wide gives x = 100 + 20 -
        // 60 = 60; with the anchor at y=800 and a popup 200 tall, y = 800 - 200 - gap.
        popupWindow.showAtLocation(
            locationView,
            Gravity.NO_GRAVITY,
            location[0] + locationView.width / 2 - popuWidth / 2,
            location[1] - popuHeight-getDimensFromRes(R.dimen.dp_8)
        )
        // Returned so the caller can dismiss the popup itself.
        return popupWindow

    }
    /**
     * 筛选的列表
     * list 所有数据
     */
    fun showFilterPw(
        context: Context,
        list: List<FilterBean>?,
        selectedId: String? = null,
        locationView: View,
        viewGroup: ViewGroup,
        listener: (FilterBean) -> Unit
    ): EasyPopup {


        // Declared before the adapter is built because the bind lambda refers to it; it is only
        // read on click, after assignment.
        var filterAdapter: BaseAdapter<FilterBean, ItemGradeBinding>? = null
        val pw = EasyPopup.create()
            .setContentView(
                context,
                R.layout.pw_filter,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setAnimationStyle(R.style.PwAnimatorTopScaleStyle)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.6f)
            .setDimColor(getColorFromRes(R.color.color_000000))
            .setDimView(viewGroup)
            .apply()

        // With no data the popup is returned configured but never shown, and the list is not set
        // up.
        if (null == list || list.isEmpty()) return pw

        val rvFilter = pw.findViewById<RecyclerView>(R.id.rvFilter).apply {
            bindBottomRadiusDrawable(
                R.dimen.dp_12,
                R.color.color_ffffff
            )
            // The adapter's data lambda returns the caller's list, so flag changes made on click
            // show up on the next notify.
            filterAdapter = BaseAdapter(
                layoutId = R.layout.item_grade,
                data = { list },
                key = { it },
                bind = { itemData, viewBinding, position ->
                    viewBinding.tvGrade.text = itemData.title
                    if (itemData.isSelected) {
                        // Selected item: highlight text on a rounded, stroked background.
                        viewBinding.tvGrade.setTextColor(getColorFromRes(R.color.color_ff8600))
                        viewBinding.tvGrade.bindRoundStrokeDrawable(
                            R.dimen.dp_16,
                            R.color.color_fff9f2,
                            R.color.color_ff8600,
                            getDimensFromRes(R.dimen.dp_0_5)
                        )
                    } else {
                        // Unselected item: dark text on a plain rounded background.
                        viewBinding.tvGrade.setTextColor(getColorFromRes(R.color.color_2b2f36))
                        viewBinding.tvGrade.bindRadiusDrawable(
                            R.dimen.dp_16,
                            R.color.color_f8f9fb
                        )
                    }
                    viewBinding.tvGrade.clicksWithThrottle {
                        // Single selection: only the tapped position ends up selected, and the
                        // change is written into the caller's list.
                        list.forEachIndexed { index, filterBean ->
                            filterBean.isSelected = index == position
                        }
                        // Rebinds every cell so the old selection loses its highlight and the new
                        // one gains it.
                        filterAdapter?.notifyDataSetChanged()
                        // The 150 ms delay lets the new highlight draw before the listener runs
                        // and the popup closes.
                        viewBinding.tvGrade.postDelayed({
                            listener(
                                itemData
                            )
                            pw.dismiss()
                        }, 150)

                    }
                },
            )
            adapter = filterAdapter
            // Lays the options out in three columns.
            layoutManager = GridLayoutManager(context, 3)
        }

        pw.showAsDropDown(locationView)
        // Plays the entry animation on the list after the popup is shown.
        rvFilter.startAnimation(
            AnimationUtils.loadAnimation(context, R.anim.pw_in_custom)
        )

        return pw

    }

    /**
     *    校区筛选列表
     */
    fun showCampusFilterPw(
        context: Context,
        list: List<FilterBean>,
        selectedId: FilterBean? = null,
        locationView: View,
        viewGroup: ViewGroup,
        listener: (area: FilterBean, school: FilterBean) -> Unit
    ): EasyPopup? {
        // Unlike showFilterPw, an empty list yields null and no popup is built.
        if (list.isEmpty()) return null

        val pw = EasyPopup.create()
            .setContentView(
                context,
                R.layout.pw_campus_filter,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setAnimationStyle(R.style.PwAnimatorTopScaleStyle)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.6f)
            .setDimColor(getColorFromRes(R.color.color_000000))
            .setDimView(viewGroup)
            .apply()

        // Area column on the left and school column on the right, both with a settable maximum
        // height.
        val rvArea = pw.findViewById<MaxHeightRecyclerView>(R.id.rvArea)
        val rvSchools = pw.findViewById<MaxHeightRecyclerView>(R.id.rvCampus)
        val bgViewCampus = pw.findViewById<View>(R.id.bgViewCampus)
        // Fills the area behind the school column and rounds only its bottom-right corner.
        bgViewCampus.background = DrawableBuilder()
            .rectangle()
            .bottomRightRadius(getDimensFromRes(R.dimen
                .dp_12))
            .solidColor(getColorFromRes(R.color.color_f8f9fb))
            .build()


        val location = IntArray(2)
        // Window coordinates give the anchor's bottom edge, where the dropdown starts.
        locationView.getLocationInWindow(location)
        val y = location[1]+locationView.height
        // Space from below the anchor to the screen bottom, minus the navigation bar when it is
        // visible. For example, screen 2340, y=400 and a visible bar of 130 give 1810. context
        // must be an Activity, or the cast throws.
        val bottom = ScreenUtils.getScreenHeight() -y- if (BarUtils.isNavBarVisible(context as Activity)) BarUtils.getNavBarHeight() else 0
        val clWhiteBg = pw.findViewById<ConstraintLayout>(R.id.clWhiteBg)
        // Keeps a dp_120 margin at the bottom of that space.
        val maxHeight =bottom- getDimensFromRes(R.dimen.dp_120)
        // The same cap goes on the container and both columns, so neither column grows past the
        // visible space.
        clWhiteBg.setMaxHeight(
            maxHeight
        )
        rvSchools.setMaxHeight(maxHeight)
        rvArea.setMaxHeight(maxHeight)
        // The area column is rounded bottom-left and the school column bottom-right, so together
        // they follow the container's rounded bottom.
        clWhiteBg.bindBottomRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        rvSchools.background = DrawableBuilder().rectangle()
            .bottomRightRadius(getDimensFromRes(R.dimen.dp_12))
            .solidColor(getColorFromRes(R.color.color_f8f9fb))
            .build()
        rvArea.background = DrawableBuilder().rectangle()
            .bottomLeftRadius(getDimensFromRes(R.dimen.dp_12))
            .solidColor(getColorFromRes(R.color.color_ffffff))
            .build()

        // Stored in the object field so the click handler below can notify it after the flags
        // change.
        areaAdapter = BaseAdapter(
            R.layout.item_select_class_select_school_area,
            { list },
            { it },
            { itemData, viewBinding, position ->
                viewBinding.isSelect = itemData.isSelected
                viewBinding.tvContent.text = itemData.title
                viewBinding.tvContent.clicks {
                    // Single selection over areas; when the tapped area is reached, its schools
                    // become the school column's data and that column refreshes.
                    list.forEachIndexed { index, filterBean ->
                        if (index == position) {
                            schoolsList = filterBean.schools
                            filterBean.isSelected = true
                            schoolAdapter?.notifyDataSetChanged()
                        } else {
                            filterBean.isSelected = false
                        }

                    }
                    // Runs after schoolsList is reassigned, so the size check below uses the new
                    // area's school count when rows rebind.
                    areaAdapter?.notifyDataSetChanged()

                }

                // Row background depends on which column is longer. With 5 areas and 3 schools,
                // the last area row uses a drawable resource chosen by selection. With 2 areas and
                // 6 schools, every area row uses a flat color, selected rows differing from the
                // rest.
                if (
                    list.size >= (schoolsList?.size ?: 0)
                ) {
                    if (position == list.lastIndex) {
                        viewBinding.tvContent.setBackgroundResource(
                            if (itemData.isSelected)
                                R.drawable.sp_area_bg
                            else R.drawable.sp_area_bg_unselected
                        )
                    } else {
                        viewBinding.tvContent.setBackgroundColor(
                            getColorFromRes(
                                if (itemData.isSelected) R.color.color_f8f9fb
                                else R.color.color_ffffff
                            )
                        )
                    }
                } else {
                    viewBinding.tvContent.setBackgroundColor(
                        getColorFromRes(
                            if (itemData.isSelected) R.color.color_f8f9fb
                            else R.color.color_ffffff
                        )
                    )
                }
            },
        )
        rvArea.adapter = areaAdapter
        rvArea.layoutManager = LinearLayoutManager(context)

        // The school column starts with the schools of the last selected area that has a non-empty
        // title. If no area qualifies, the school column starts empty.
        schoolsList = null
        list.forEach {
            if (it.isSelected && !it.title.isNullOrEmpty()) {
                schoolsList = it.schools
            }
        }

        // The data lambda reads schoolsList when called, not when the adapter is built.
        schoolAdapter = BaseAdapter(
            R.layout.item_select_class_select_school_school,
            { schoolsList },
            { it },
            { itemData, viewBinding, position ->
                viewBinding.isSelect = itemData.isSelected
                viewBinding.tvContent.text = itemData.title
                viewBinding.tvContent.clicks {
                    // Only the schools of the current area are reset; flags on other areas' school
                    // lists stay as they were.
                    schoolsList?.forEachIndexed { index, filterBean ->
                        filterBean.isSelected = index == position
                    }
                    schoolAdapter?.notifyDataSetChanged()
                    // Same 150 ms delay as the grid filter, so the highlight shows before the
                    // popup closes.
                    viewBinding.tvContent.postDelayed({
                        // The area passed back is the first entry in the area list that is marked
                        // selected.
                        val area = list.first { it.isSelected }
                        listener(
                            area,
                            itemData
                        )
                        pw.dismiss()
                    }, 150)


                }
            },
        )
        rvSchools.adapter = schoolAdapter
        rvSchools.layoutManager = LinearLayoutManager(context)
        // The entry animation starts on the white container just before the popup is shown.
        clWhiteBg.startAnimation(
            AnimationUtils.loadAnimation(context, R.anim.pw_in_custom)
        )
        pw.showAsDropDown(locationView)

        // Returned so the caller can dismiss it; the object fields still hold this popup's
        // adapters until the next call replaces them.
        return pw

    }



}
