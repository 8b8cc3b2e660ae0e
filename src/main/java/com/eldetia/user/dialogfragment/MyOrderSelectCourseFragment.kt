/*
 * Shows a bottom dialog that lists an order's courses and lets the user choose among the valid
 * ones. getInstance hands in the course list and a callback. initView copies the courses into the
 * view model, pre-selects every valid one and binds the list. Each row tap edits the view model's
 * selected list and then redraws all rows. The confirm button dismisses the dialog and passes the
 * selected courses' shopSn values to the callback.
 */
package com.eldetia.user.dialogfragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import arrow.core.extensions.list.functorFilter.filter
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.OrderCourse
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.toSingList
import com.eldetia.common.ext.toast
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentMyOrderSelectCourseBinding
import com.eldetia.user.databinding.ItemMyOrderSelectCourseBinding
import com.eldetia.user.viewmodel.MyOrderSelectCourseViewModel

class MyOrderSelectCourseFragment :
    BaseDialogFragment<MyOrderSelectCourseViewModel, FragmentMyOrderSelectCourseBinding>() {

    companion object {
        fun getInstance(
            courses: List<OrderCourse>,
            listener: (List<CourseSn>?) -> Unit
        ): MyOrderSelectCourseFragment {
            // Both values are plain properties, so they must be set before the view is created,
            // because initView reads them only once.
            return MyOrderSelectCourseFragment().apply {
                this.courses = courses
                this.listener = listener
            }
        }
    }

    override val viewModel: MyOrderSelectCourseViewModel by viewModels { viewModelFactory() }
    var courses: List<OrderCourse>? = null
    var listener: ((List<CourseSn>?) -> Unit)? = null

    override fun layoutId(): Int = R.layout.fragment_my_order_select_course

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        val courses = this.courses
        if (!courses.isNullOrEmpty()) {
            // invalid courses go to the end of the list
            viewModel.orderCourse.addAll(courses.sortedBy { it.isValid().not() })
            // Every valid course starts selected, and invalid ones never enter this list because
            // the row click ignores them.
            viewModel.selectedCourses.addAll(courses.filter { it.isValid() })
            viewModel.judgeSelect()
        }
        mBinding.rvCourse.run {
            clearItemAnimation()
            adapter = this@MyOrderSelectCourseFragment.adapter
            this@MyOrderSelectCourseFragment.adapter.forceUpdate()
        }
        mBinding.btnSure.clicksWithThrottle {
            dismiss()
            toast { R.string.select_ok }
            // The callback runs after dismiss() and toast(), and receives the chosen courses
            // mapped to their shopSn.
            listener?.invoke(viewModel.selectedCourses.map { it.shopSn }.toSingList())
        }
    }

    /**
     * The lambda reads viewModel.orderCourse each time it is called, so rows follow that list as
     * initView fills it.
     */
    private val adapter = BaseAdapter<OrderCourse, ItemMyOrderSelectCourseBinding>(
        R.layout.item_my_order_select_course, { viewModel.orderCourse },
        ItemMyOrderSelectCourseBinding::bind,
        apply = { itemData, itemBinding, position ->
            itemBinding.apply {
                data = itemData
                // Only the last row gets isShowBottom: with three courses, only position 2 is
                // true.
                isShowBottom = (position == viewModel.orderCourse.size - 1)
                cb.isChecked = viewModel.selectedCourses.contains(itemData)
                tvLevel.visibility = if (itemData.level.isNullOrEmpty()) View.GONE else View.VISIBLE
                flexInfo.visibility =
                    if (itemData.type == "2") View.GONE else View.VISIBLE
                tvCourseName.setTitleNet(
                    itemData.name,
                    itemData.act?.activityTagsIdIcon,
                    itemData.type
                )
                tvPrice.setPrice(itemData.price)
                btn.clicks {
                    // Taps on invalid courses change nothing, so those rows stay unchecked.
                    if (itemData.isValid()) {
                        if (viewModel.selectedCourses.contains(itemData)) {
                            viewModel.selectedCourses.remove(itemData)
                        } else {
                            viewModel.selectedCourses.add(itemData)
                        }
                        cb.isChecked = viewModel.selectedCourses.contains(itemData)
                        refreshSelect()
                    }
                }
            }
        })

    internal fun refreshSelect() {
        // Redraws every row first, then reruns judgeSelect against the updated selection.
        adapter.forceUpdate()
        viewModel.judgeSelect()

    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window there is nothing to style, so the layout step is skipped.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.color_00000000)
        window.setWindowAnimations(R.style.DialogAnimatorBottomStyle)
        dialog?.setCanceledOnTouchOutside(true)
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is the screen height minus dp_120, which leaves a strip of that size above
        // the sheet as the transparent area.
        lp.height = ScreenUtils.getScreenHeight() - getDimensFromRes(R.dimen.dp_120)// 透明区域
        window.attributes = lp

    }

}
