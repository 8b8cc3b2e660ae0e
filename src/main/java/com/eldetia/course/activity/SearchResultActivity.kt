/*
 * Shows the search results for a keyword passed in as an intent extra, in a two-column staggered
 * grid. The refresh control starts a load, its refresh listener asks the view model for results,
 * and the observer stops the refresh animation, replaces the adapter's list and switches between
 * the empty and content states. Tapping the search text posts it on an event bus and closes the
 * screen, while the back button only closes it.
 */
package com.eldetia.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.ActivitySearchResultBinding
import com.eldetia.course.viewmodel.SearchResultViewModel
import kotlin.LazyThreadSafetyMode

class SearchResultActivity : BaseActivity<SearchResultViewModel, ActivitySearchResultBinding>() {
    companion object {

        private const val KEYWORD = "keyword"

        /**
         * Callers must open this screen through here so the keyword is stored under the same extra
         * key that initView reads.
         */
        fun start(context: Context,
            keyword: String) {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra(KEYWORD, keyword)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_result
    }

    /**
     * Created on first use without synchronization; it is only touched from the UI thread in this
     * class.
     */
    private val courseAdapter: CourseAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CourseAdapter(this, this)
    }

    override val viewModel: SearchResultViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
        // A missing extra becomes an empty keyword, which is then searched like any other value.
        val keyword: String = intent.getStringExtra(KEYWORD) ?: ""
        // Each "more" key opens the full course list of its category, filtered by the keyword
        courseAdapter.setMoreClickListener { _, item ->
            when (item.moreKey) {
                "92" -> AllCourseActivity.start(this, 4, keyword)
                "93" -> AllCourseActivity.start(this, 6, keyword)
                "94" -> AllCourseActivity.start(this, 7, keyword)
                "95" -> AllCourseActivity.start(this, 8, keyword)
            }
        }
        mBinding.recyclerview.adapter = courseAdapter
        mBinding.recyclerview.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.tvSearch.clicksWithThrottle {
            // Posts the text currently shown, which starts as the keyword set below.
            LiveEventBus.get("EVENT_SEARCH_CLICK", String::class.java)
                .post(mBinding.tvSearch.text.toString())
            finish()
        }
        mBinding.tvSearch.setText(keyword)
        mBinding.refresh.autoRefresh()
        // Load-more is off, so each search returns all its results in one call.
        mBinding.refresh.setEnableLoadMore(false)
        mBinding.refresh.setOnRefreshListener {
            viewModel.getSearchList(keyword)
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.courseList.observe(this) {
            mBinding.refresh.finishRefresh()
            // Clearing first makes the new results be compared against an empty list instead of
            // the previous results.
            courseAdapter.submitList(emptyList())
            courseAdapter.submitList(it)
            if (it.isEmpty()) {
                mBinding.stateView.showEmpty("抱歉，未找到相关内容")
            } else {
                mBinding.stateView.showContent()
            }
        }
    }
}
