/*
 * Shows a titled list of course tests with a back button. All setup runs from startObserver, which
 * fills a RecyclerView with four rows built from item_test_title.
 */
package com.eldetia.study.ui.activity

import androidx.activity.viewModels
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityCourseTestBinding
import com.eldetia.study.ui.adapter.CourseTestAdapter
import com.eldetia.study.viewmodel.StudyViewModel

class CourseTestActivity : BaseActivity<StudyViewModel, ActivityCourseTestBinding>() {

    override val viewModel: StudyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int  = R.layout.activity_course_test

    override fun startObserver() {
        super.startObserver()
        // This initView takes no arguments, so it does not override BaseActivity's
        // initView(savedInstanceState); it runs only because it is called here.
        initView()
        initClick()
    }

    private fun initView() {
        mBinding.top.title.text = getString(R.string.course_test)
        val manager = LinearLayoutManager(this)
        // Four "0" entries give the adapter four rows.
        val arr = ObservableArrayList<String>()
        arr.add("0")
        arr.add("0")
        arr.add("0")
        arr.add("0")
        val adapter = CourseTestAdapter(arr, R.layout.item_test_title, 0)

        mBinding.recyclerview.layoutManager = manager
        mBinding.recyclerview.addItemDecoration(SpaceItemDecoration(0, 12))
        mBinding.recyclerview.adapter = adapter
    }

    private fun initClick() {
        // The back arrow closes the activity.
        mBinding.top.black.setOnClickListener {
            finish()
        }

    }
}
