/*
 * Shows a paged, pull-to-refresh list of courses from one category, chosen by an integer passed to
 * start together with a content string. init reads both extras, triggers an automatic refresh and
 * wires refresh and load-more to viewModel.getCourseList, passing true for refresh and false for
 * load-more. The category also sets the title and the list's layout manager. startObserver reacts
 * to each courseList emission: it ends both loading animations, marks the end of data when hasMore
 * is false, attaches the adapter on the first emission and submits the new list.
 */
package com.eldetia.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.ActivityAllCourseBinding
import com.eldetia.course.viewmodel.SearchResultViewModel

/**
 * 全部课程
 * 展示系统课、公开课、专项课、素养课的全部列表，显示在一页中
 */
class AllCourseActivity: BaseActivity<SearchResultViewModel, ActivityAllCourseBinding>() {
    override val viewModel : SearchResultViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Created lazily and attached to the RecyclerView only once the first list arrives.
     */
    private val courseAdapter : CourseAdapter by lazy { CourseAdapter(this@AllCourseActivity, this) }
    companion object{
        private const val TYPE = "TYPE"
        private const val CONTENT = "CONTENT"

        /**
         * Both values travel as Intent extras; init falls back to defaults when either is missing.
         */
        fun start(context: Context, type:Int, content : String){
            context.startActivity(Intent(context,AllCourseActivity::class.java).apply {
                putExtra(TYPE, type)
                putExtra(CONTENT, content)
            })
        }
    }

    override fun layoutId(): Int  = R.layout.activity_all_course
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.vm = viewModel
        init()
    }

    private fun init() {
        // A missing content becomes "", and a missing type becomes 4, which selects the 系统课 branch
        // below.
        val content = intent?.getStringExtra(CONTENT) ?:""
        val type = intent?.getIntExtra(TYPE, 4) ?:4
        mBinding.refresh.autoRefresh()
        mBinding.refresh.setOnRefreshListener {
            viewModel.getCourseList(content,type,true)
        }
        mBinding.refresh.setOnLoadMoreListener {
            viewModel.getCourseList(content,type,false)
        }
        // 课程类型：4 系统课，6 专项课，7 公开课，8 素养课（两列瀑布流）
        mBinding.tvTitle.text = when(type){
            4 ->{
                mBinding.recyclerview.layoutManager = LinearLayoutManager(this@AllCourseActivity)
                "系统课"
            }
            6 ->{
                mBinding.recyclerview.layoutManager = LinearLayoutManager(this@AllCourseActivity)
                "专项课"
            }

            7 ->{
                mBinding.recyclerview.layoutManager = LinearLayoutManager(this@AllCourseActivity)
                "公开课"
            }

            8 ->{
                mBinding.recyclerview.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                "素养课"
            }

            else->{
                mBinding.recyclerview.layoutManager = LinearLayoutManager(this@AllCourseActivity)
                "系统课"
            }
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.courseList.observe(this){
            mBinding.refresh.run {
                finishRefresh()
                finishLoadMore()
            }
            // hasMore is read after the list arrives, so the last page both ends loading and
            // blocks further load-more.
            if (!viewModel.hasMore){
                mBinding.refresh.finishLoadMoreWithNoMoreData()
            }
            // The identity check means the adapter is attached once, on the first emitted list,
            // and later emissions only call submitList.
            if (mBinding.recyclerview.adapter !== courseAdapter) {
                mBinding.recyclerview.adapter = courseAdapter
            }
            courseAdapter.submitList(it)
        }
    }
}
