/*
 * Shows a bottom dialog where the user picks a city, a study stage and a grade in a three-column
 * grid, and passes all three to a callback on confirm. The choices live in singleton fields shared
 * by the show call, the adapter tap handler, the city event observer and updatePropertyCityItem,
 * so only one dialog's state is held at a time. The cover view is hidden and isCanConfirm is set
 * only once all three are non-null.
 */
package com.eldetia.common.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.R
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindTopRadiusDrawable
import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.CourseProperty
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.common.StudyPreResponse
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.adapter.CoursePropertyAdapter

/**
 * 选择地区、学段、年级的 Dialog
 * */
object CoursePropertyDialog {

	/**
	 * 选中的当前城市地区
	 * */
	var selectedCity: CityPreResponse? = null

	/**
	 * 选中的当前学段
	 * */
	var selectedPre: StudyPreResponse? = null

	/**
	 * 选中的当前年级
	 * */
	var selectedGrade: Grade? = null

	/**
	 * Recreated on every show call; updatePropertyCityItem needs a prior show, or the lateinit
	 * access throws.
	 */
	lateinit var coursePropertyAdapter: CoursePropertyAdapter

	var viewCover: View? = null
	/**
	 * Held so the next show call can detach this observer before adding its own.
	 */
	private var lastCityObserver: Observer<Any>? = null

	/**
	 * The list from the last show call; updatePropertyCityItem reads its selected city item.
	 */
	var propertyList: ArrayList<CourseProperty>? = null

	/**
	 * 是否可以确定
	 * */
	var isCanConfirm = false

	fun showCoursePropertyDialog(context: Context, lifecycleOwner: LifecycleOwner, list: ArrayList<CourseProperty>,
	                             closeable: Boolean = true, listener: (CityPreResponse, StudyPreResponse, Grade) -> Unit): Dialog {
		propertyList = list
		// type 3 表示城市项
		selectedCity = if (list.filter { it.type == 3 && it.isSelected }.isNotEmpty()) {
			list.first { it.type == 3 && it.isSelected }.cityPre
		} else {
			// Falls back to the stored preference's city when no city item in the list is
			// selected.
			getCurrentPre()?.completeCity
		}
		// Stage and grade always start from the stored preference, whatever the list flags say.
		selectedPre = getCurrentPre()?.completePre
		selectedGrade = getCurrentPre()?.completeGrade
		isCanConfirm = false
		logi { "showCoursePropertyDialog: list = $list" }
		logi { "showCoursePropertyDialog: open" }
		if (list.isNotEmpty()) {
			// Re-syncs flags to the chosen ids; an item with none of the three fields keeps its
			// flag, and for an item carrying several, the grade check runs last and wins.
			list.forEach {
				if (selectedCity != null && it.cityPre != null) {
					it.isSelected = selectedCity!!.id == it.cityPre!!.id
				}
				if (selectedPre != null && it.studyPre != null) {
					it.isSelected = selectedPre!!.id == it.studyPre!!.id
				}
				if (selectedGrade != null && it.grade != null) {
					it.isSelected = selectedGrade!!.id == it.grade!!.id
				}
			}
		}

		val dialog = Dialog(context, R.style.NormalDialogStyle)
		val view: View = View.inflate(context, R.layout.dialog_course_property, null)
		viewCover = view.findViewById(R.id.viewCover)
		val ivClose: ImageView = view.findViewById(R.id.ivClose)
		val rv: MaxHeightRecyclerView = view.findViewById(R.id.rv)
		rv.setMaxHeight(ScreenUtils.getMaxDialogHeight() - getDimensFromRes(R.dimen.dp_65))
		val tvConfirm: TextView = view.findViewById(R.id.tvConfirm)
		tvConfirm.bindRadiusDrawable(R.dimen.dp_24, R.color.color_ffd700)
		viewCover?.visibility = View.VISIBLE
		if (selectedCity != null && selectedPre != null && selectedGrade != null) {
			viewCover?.visibility = View.GONE
			isCanConfirm = true
		}

		view.bindTopRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)

		ivClose.visibility = if (closeable) View.VISIBLE else View.INVISIBLE
		clicks(ivClose) {
			dialog.dismiss()
		}
		clicks(tvConfirm) {
			listener(selectedCity!!, selectedPre!!, selectedGrade!!)
			// Writes the confirmed choices back into the caller's list flags so the next show
			// starts from them.
			list.forEach { courseProperty ->
				if (courseProperty.cityPre != null) {
					courseProperty.isSelected = courseProperty.cityPre!!.id == selectedCity!!.id
				}
				if (courseProperty.studyPre != null) {
					courseProperty.isSelected = courseProperty.studyPre!!.id == selectedPre!!.id
				}
				if (courseProperty.grade != null) {
					courseProperty.isSelected = courseProperty.grade!!.id == selectedGrade!!.id
				}
			}
			dialog.dismiss()
		}

		// Taps only set stage or grade; a city item changes neither field here.
		coursePropertyAdapter = CoursePropertyAdapter { _, item ->
			item.studyPre?.let { pre -> selectedPre = pre }
			item.grade?.let { grade -> selectedGrade = grade }
			viewCover?.visibility = View.VISIBLE
			if (selectedCity != null && selectedPre != null && selectedGrade != null) {
				viewCover?.visibility = View.GONE
				isCanConfirm = true
			}
		}
		rv.adapter = coursePropertyAdapter
		val layoutManager = GridLayoutManager(context, 3)
		layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			override fun getSpanSize(position: Int): Int {
				val itemViewType = coursePropertyAdapter.getItemViewType(position)
				// View type 3 spans the full three-column row; all others take one cell.
				return if (itemViewType == 3) {
					3
				} else {
					1
				}
			}
		}
		rv.layoutManager = layoutManager
		coursePropertyAdapter.setData(list)
		coursePropertyAdapter.notifyDataSetChanged()

		dialog.setContentView(view)
		DialogUtil.initDialog(dialog, com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
			isCanceledOnTouchOutside = false, gravity = Gravity.BOTTOM)

		// Rebuilds the adapter data from the original list minus type 3 items and puts the new
		// city at index 1, e.g. [a, oldCity, b] becomes [a, newCity, b]. Index 1 requires at least
		// one other item to remain. The list passed in keeps the old city item.
		val cityObserver = Observer<Any> {
			logi { "EVENT_SELECT_CITY" }
			val cityPreResponse = it as CityPreResponse
			selectedCity = cityPreResponse
			val noSelectCityProperty = list.filter { property ->
				property.type != 3
			}
			val newList = arrayListOf<CourseProperty>()
			newList.addAll(noSelectCityProperty)
			newList.add(1, CourseProperty(type = 3, label = cityPreResponse.label, isSelected = true, cityPre = cityPreResponse))
			coursePropertyAdapter.setData(newList)
			coursePropertyAdapter.notifyDataSetChanged()
		}
		// Without this, an earlier dialog's observer, which holds that dialog's list, would also
		// push data into the shared adapter.
		lastCityObserver?.let { LiveEventBus.get("EVENT_SELECT_CITY").removeObserver(it) }
		lastCityObserver = cityObserver
		LiveEventBus.get("EVENT_SELECT_CITY").observe(lifecycleOwner, cityObserver)

		ScXthkUtil.lastOpenPreDialogTime = System.currentTimeMillis()
		return dialog
	}

	/**
	 * Refreshes the grid, then after pending UI work takes the city from the selected type 3 item
	 * in propertyList and hides the cover once all three selections exist; it never shows the
	 * cover again.
	 */
	fun updatePropertyCityItem() {
		coursePropertyAdapter.notifyDataSetChanged()
		logi { "updatePropertyCityItem: " }
		viewCover?.post {
			propertyList!!.firstOrNull { it.type == 3 && it.isSelected }?.let {
				selectedCity = it.cityPre
			}
			logi { "updatePropertyCityItem: post" }
			if (selectedCity != null && selectedPre != null && selectedGrade != null) {
				viewCover?.visibility = View.GONE
				isCanConfirm = true
			}
		}
	}

}
