/*
 * Shows a drop-down filter with two lists, subjects on one side and the courses of the selected
 * subject on the other, and reports the chosen course ids through OnClickId. setData loads
 * subjects and flattens all their courses into a working list and a full backup list. Tapping a
 * subject swaps the working course list to that subject's courses. The two "all" labels reset
 * selections or report every course of the current subject. Header colours mark the "all" choices
 * in orange, and dismissCallback reports open (true) and closed (false) state to the host.
 */
package com.eldetia.study.ui.widght.pw

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.Course
import com.eldetia.common.entity.study.SelectCourse
import com.eldetia.common.entity.study.TaskScreenResponse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutTaskPuBinding
import com.eldetia.study.extension.setColor
import com.eldetia.study.ui.adapter.CourseAdapter
import com.eldetia.study.ui.adapter.OnItemClickListener
import com.eldetia.study.ui.adapter.SubjectAdapter

class TaskSelectPopupWindow(
    private var context: Context?,
    private val dismissCallback: (Boolean) -> Unit = {}
) : BasePopupWindow(context) {

    private var itemBinging: LayoutTaskPuBinding? = null

    // subjectData and courseData are the same list objects given to the two adapters below, so
    // refilling them is how the lists change.
    private val subjectData = ObservableArrayList<TaskScreenResponse>()
    private val courseData = ObservableArrayList<Course>()
    // Backup of every course from every subject, used to restore courseData when "all subjects" is
    // chosen.
    private val allCourseData= ObservableArrayList<Course>()//全部课程

    private val liveSubjectData = ObservableArrayList<TaskScreenResponse>()
    private val liveCourseData = ObservableArrayList<Course>()
    private val subjectAdapter = SubjectAdapter(subjectData, R.layout.item_text, 0)
    private val courseAdapter = CourseAdapter(courseData, R.layout.item_text, 0)

    init {
        initView()
    }

    // Receives the final selection; it may be null, in which case selections are dropped silently.
    var click: OnClickId? = null

    private fun initView() {
        //导入布局
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.isFocusable = true//获取焦点
        this.isOutsideTouchable = false
        this.update()
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        itemBinging = DataBindingUtil.inflate(layoutInflater, R.layout.layout_task_pu, null, false)
        contentView = itemBinging!!.root
        // A tap anywhere on the root that no child handles closes the popup.
        itemBinging!!.root.setOnClickListener { dismiss() }
        initRecycle(itemBinging!!.subjectRecycle,
            itemBinging!!.courseRecycle)
    }

    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        // Runs after the window is shown, so the host sees true only once the drop-down is
        // attached.
        dismissCallback(true)
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismiss path reports false, including the course taps and the root tap.
        dismissCallback(false)
    }

    // Replaces all data. For example, subjects A with courses 1 and 2, and B with course 3, give
    // courseData and allCourseData of [1, 2, 3].
    fun setData(data: ArrayList<TaskScreenResponse>) {
        subjectData.clear()
        courseData.clear()
        allCourseData.clear()

        subjectData.addAll(data)
        subjectData.forEach {
            it.courseList.forEach{
                courseData.add(it)
                allCourseData.add(it)
            }
        }
        //值为-1时为全部

        itemBinging?.subject?.setColor(R.color.color_ff8600)
        itemBinging?.course?.setColor(R.color.color_ff8600)

        // Clears the subject selection (-1), re-marks the course header as "all", and refills
        // courseData from the backup, so [3] goes back to [1, 2, 3].
        itemBinging?.subject?.clicksWithThrottle { //科目全部
            itemBinging?.subject?.setColor(R.color.color_ff8600)
            initCourseSelect()
            subjectAdapter.setSelectPosition(-1)
            courseData.clear()
            courseData.addAll(allCourseData)
        }
        itemBinging?.course?.clicksWithThrottle {//课程全部
            initCourseSelect()
            // Sends the id list that the subject adapter exposes for its current selection,
            // together with the literal name used for "all courses".
            click?.onClick(SelectCourse(subjectAdapter.selectDataCourseId,"全部课程",subjectAdapter.subjectName)) //传回id集合
            dismiss()
        }
    }

    private fun initRecycle(subjectRecycle: RecyclerView, courseRecycle: RecyclerView) {
        subjectRecycle.layoutManager = LinearLayoutManager(context)
        subjectRecycle.adapter = subjectAdapter
        // Tapping subject B greys the subject header, clears any course selection and narrows
        // courseData to B's courses only.
        subjectAdapter.setListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                subjectAdapter.setSelectPosition(position)
                itemBinging?.subject?.setColor(R.color.color_2b2f36)
                initCourseSelect()
                courseData.clear()
                courseData.addAll(subjectData[position].courseList)
            }
        })

        courseRecycle.layoutManager = LinearLayoutManager(context)
        courseAdapter.setListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Dismissing first leaves courseData unchanged, so position still indexes the
                // tapped course when the single-id selection is built below.
                dismiss()
                itemBinging?.course?.setColor(R.color.color_2b2f36)
                itemBinging?.course?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                courseAdapter.setSelectPosition(position)
                click?.onClick(SelectCourse(arrayListOf(courseData[position].id),courseData[position].name,subjectAdapter.subjectName))
            }
        })

        courseRecycle.adapter = courseAdapter
    }

    // Returns the course list to its "all" state: no highlighted row, and an orange bold header; a
    // course tap undoes this with grey and normal weight.
    private fun initCourseSelect(){
        courseAdapter.setSelectPosition(-1)
        itemBinging?.course?.setColor(R.color.color_ff8600)
        itemBinging?.course?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    //点击事件
    interface OnClickId {
        fun onClick(courseId: SelectCourse)
    }
}
