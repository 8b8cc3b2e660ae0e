/*
 * Runs the search entry screen. Past search terms come from the view model's allHistories LiveData
 * and are shown as wrapping tags. Tapping a tag or submitting from the keyboard goes through
 * doSearch, which stores the term, opens the results screen and hides the keyboard. When the store
 * succeeds, insertSuccess triggers queryAll. That refreshes allHistories, which redraws the tags
 * and toggles the history group. A bus event can also fill the input box with a term.
 */
package com.eldetia.course.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.databinding.ItemConnerTagBinding
import com.eldetia.common.entity.user.SearchHistory
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivitySearchBinding
import com.eldetia.course.viewmodel.SearchViewModel
import kotlin.LazyThreadSafetyMode

class SearchActivity : BaseActivity<SearchViewModel, ActivitySearchBinding>() {

    override val viewModel: SearchViewModel by viewModels {
        factory()
    }

    /**
     * Each tag shows a history value, and tapping it runs doSearch on that value again. While
     * allHistories has no value, the list lambda falls back to an empty list.
     */
    private val searchHistoryAdapter: BaseAdapter<SearchHistory, ItemConnerTagBinding> by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        BaseAdapter(
            R.layout.item_conner_tag,
            { viewModel.allHistories.value ?: mutableListOf() },
            { it.value },
            { history, b, _ -> b.tvContent.text = history.value; b.root.setOnClickListener { doSearch(history.value) } }
        )
    }

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.allHistories.observe(this) {
            // The adapter reads allHistories itself, so a plain full refresh is enough here.
            searchHistoryAdapter.notifyDataSetChanged()
            // Hides the history header and tags together when no terms are stored.
            mBinding.historyGroup.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.insertSuccess.observe(this) {
            // Reloads the history after each stored term so the new tag appears.
            viewModel.queryAll(this)
        }
        LiveEventBus.get("EVENT_SEARCH_CLICK", String::class.java).observe(this) {
            mBinding.etSearch.setText(it)
        }
    }

    fun doSearch(content: String) {
        viewModel.insert(this, SearchHistory(value = content))
        SearchResultActivity.start(this, content)
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onResume() {
        super.onResume()
        mBinding.etSearch.requestFocus()
        // Puts the caret after any existing text.
        mBinding.etSearch.setSelection(mBinding.etSearch.text.length)
        // Waits 200 ms before showing the keyboard, and only shows it if it is not already
        // visible.
        mBinding.etSearch.postDelayed({
            if (!KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.showSoftInput(mBinding.etSearch)
            }
        }, 200)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initRv()
        mBinding.ivClearInput.clicksWithThrottle {
            mBinding.etSearch.setText("")
        }
        // Initial load of stored terms. Later reloads come from the insertSuccess observer.
        viewModel.queryAll(this)

        mBinding.tvCancle.clicksWithThrottle {
            finish()
        }

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Visibility is decided from the field's current text. Empty text hides the clear
                // icon.
                if (null != s) {
                    mBinding.ivClearInput.visibility =
                        if (mBinding.etSearch.text.length > 0) View.VISIBLE else View.GONE
                }
            }
        })

        mBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 判断搜索的内容是否为空
                if (v.text.isNullOrEmpty()) {
                    // An empty box is not consumed, so the action falls through to default
                    // handling.
                    return@setOnEditorActionListener false
                }
                // Both ACTION_DOWN and ACTION_UP return true, but the search runs on ACTION_UP
                // or on an action with no key event, so one key press gives one search.
                when (event?.action) {
                    KeyEvent.ACTION_UP, null -> {
                        // 点击搜索后隐藏键盘
                        doSearch(v.text.toString())
                        // Clearing the box also hides the clear icon through the watcher above.
                        mBinding.etSearch.setText("")
                    }
                }
                true
            } else {
                // Other IME actions are left for default handling.
                false
            }
        }

        mBinding.ivClear.clicksWithThrottle {
            // deleteAll runs only when the user confirms in the dialog. Dismissing it leaves the
            // history unchanged.
            DialogUtil.showCustomDialog(
                this,
                null,
                "确认删除全部历史记录？",
                { viewModel.deleteAll(this) },
                null,
                "确认"
            )
        }
    }

    private fun initRv() {
        mBinding.rv.apply {
            adapter = searchHistoryAdapter
            // The Flexbox manager wraps the tags onto new lines as they fill the width.
            layoutManager = FlexboxLayoutManager(this@SearchActivity)
        }
    }
}
