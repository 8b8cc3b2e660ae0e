/*
 * Shows a list of classroom tags loaded by ClassroomTagViewModel. Intent extras set the view
 * model's business, student course id and class id before the first load. A shimmer placeholder
 * shows until the view model's isRefresh signal fires. Pull-to-refresh and later resumes reload
 * the list, and a tag click opens the tag page with the caller's extras. On destroy, the time
 * spent on the screen is reported in seconds.
 */
package com.eldetia.study.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.BR
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityClassroomTagBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.ui.adapter.ClassRoomTagAdapter
import com.eldetia.study.viewmodel.ClassroomTagViewModel

class ClassroomTagActivity : BaseActivity<ClassroomTagViewModel, ActivityClassroomTagBinding>() {
    /**
     * Lazy, so the adapter is built on first use in initRecycle and holds the view model's
     * tagList, which it renders with item_tag through BR.tag.
     */
    private val adapter: ClassRoomTagAdapter  by lazy {
        ClassRoomTagAdapter(viewModel.tagList,R.layout.item_tag,BR.tag)
    }
    override val viewModel: ClassroomTagViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }


    private var isRecord = 0L //当前时间时间戳

    override fun layoutId(): Int = R.layout.activity_classroom_tag



    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initRreshView()
    }

    override fun initData() {
        super.initData()
        mBinding.recyclerview.showShimmerAdapter()
        viewModel.getTagList()

    }

    private fun initView(){
        mBinding.top.black.setOnClickListener {
            finish()
        }
        mBinding.top.title.text = getString(R.string.classroom_tag)
        // A missing extra becomes the text "null" through toString, which is not "1", so the
        // student course id branch below is used.
        viewModel.business = intent?.getStringExtra("business").toString()
        // Only one of the two ids is filled: business "1" keeps the class id and blanks the
        // student course id, and any other value does the reverse.
        viewModel.studentCourseId =  if(viewModel.business =="1"){
            ""
        }else{
            intent.getStringExtra("student_course_id") ?: ""
        }
        viewModel.calssId =  if(viewModel.business =="1"){
            intent.getStringExtra("class_id") ?: ""
        } else{
            ""
        }
        // Stays null when the extra is absent; it is only passed to the exit report in onDestroy.
        detailsData = intent.getSerializableExtra("data") as CourseDetailsResponse?
        mBinding.statusView.initMultiState(
            this,
            viewModel.stateView,
            icon = R.mipmap.icon_empty,
            msg = getString(R.string.empty_tag)
        )
        initRecycle()
        isRecord = System.currentTimeMillis()

    }

    private fun initRecycle(){
        mBinding.recyclerview.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerview.addItemDecoration(
            SpaceItemDecoration(
                0, 1, false, true, 7
            )
        )
        mBinding.recyclerview.adapter = adapter
        // The clicked tag and the extras this screen received are forwarded, and class_size
        // defaults to true when it is missing.
        adapter.setClickCallBlack {
            val bundle = Bundle()
            bundle.putSerializable("KEY_DATA", it)
            bundle.putString("business", intent?.getStringExtra("business"))
            bundle.putBoolean("class_size",intent?.getBooleanExtra("class_size",true) ?: true)
            bundle.putString("KEY_COURSE_ID",intent?.getStringExtra("KEY_COURSE_ID"))
            bundle.putString("student_course_id", viewModel.studentCourseId)
            navigation("/study/class/my/tag", bundle)
        }
    }

    private fun initRreshView(){
        mBinding.refreshView .setOnRefreshListener {
            viewModel.getTagList()
        }
        mBinding.refreshView.setEnableLoadMore(false)

    }

    override fun startObserver() {
        super.startObserver()
        // Every emission ends the pull-to-refresh animation and removes the shimmer, so both the
        // first load and later reloads clear them.
        viewModel.isRefresh.observe(this){
            mBinding.refreshView.finishRefresh()
            mBinding.recyclerview.hideShimmerAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first load happens in initData; later resumes reload the list
        if (!isLazyLoad) {
            viewModel.getTagList()
        }
        isLazyLoad = false
    }

    private var isLazyLoad = true

    private var detailsData: CourseDetailsResponse?= null

    override fun onDestroy() {
        super.onDestroy()
        val millis = System.currentTimeMillis()
        // Integer division drops the remainder, so a stay of 65,400 ms is reported as 65 seconds.
        ScSdkStudyUtils.updateExitClassRoomTag(detailsData, ((millis - isRecord)/1000).toInt())
    }
}
