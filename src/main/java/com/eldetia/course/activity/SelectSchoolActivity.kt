/*
 * Flattens the districts passed in KEY_DATA into one list of campuses and marks the row whose id
 * matches KEY_ID. A tap returns that campus as the result and closes the screen, so the caller
 * reads the choice in its result handler.
 */
package com.eldetia.course.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.databinding.ItemSelectClassSelectSchoolSchoolBinding
import com.eldetia.common.entity.course.CourseDetailConditionData
import com.eldetia.common.ext.clicks
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivitySelectSchoolBinding

/**
 * 选班时查看全部地点：KEY_DATA 的各区校区，KEY_ID 为已选校区；点选的校区作为结果（KEY_DATA）返回
 */
class SelectSchoolActivity : BaseActivity<EmptyViewModel, ActivitySelectSchoolBinding>() {
    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId() = R.layout.activity_select_school

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val selected = intent.getStringExtra("KEY_ID")
        // Districts are flattened in order: [A(c1, c2), B(c3)] gives rows c1, c2, c3. A missing
        // list or a district with null campuses adds no rows.
        val schools = intent.getParcelableArrayListExtra<CourseDetailConditionData>("KEY_DATA").orEmpty().flatMap { it.campuses.orEmpty() }
        mBinding.rvSchool.adapter = BaseAdapter<CourseDetailConditionData, ItemSelectClassSelectSchoolSchoolBinding>(
            R.layout.item_select_class_select_school_school, { schools }, { it.id }) { s, b, _ ->
            b.isSelect = s.id == selected
            b.tvContent.text = s.name
            b.root.clicks {
                // The chosen campus goes back under KEY_DATA, the same key that carried the input
                // list.
                setResult(RESULT_OK, Intent().putExtra("KEY_DATA", s))
                finish()
            }
        }
    }
}
