/*
 * Shows the classes a user can pick to move out of, and opens ChooseTargetClassActivity for the
 * tapped class. `initView` sets up the skeleton and asks the view model for terms. The first
 * `curSelectedTerm` value builds the term drop-down menu, sets the term id and starts a
 * pull-to-refresh. That refresh calls `getMyClasses`, and the `classes` observer then hides the
 * skeleton and fills the list. The loading overrides use the base loading UI before the menu
 * exists and the refresh animation after it.
 */
package com.eldetia.user.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.databinding.PopupwindowMenuBinding
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.jumpToAgreementActivity
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.dropdownmenu.listener.OnMenuClickListener
import com.eldetia.user.R
import com.eldetia.user.adapter.ClassAdapter
import com.eldetia.user.adapter.GridSelectedAdapter
import com.eldetia.user.databinding.ActivityChooseOriginClassBinding
import com.eldetia.user.view.GridDividerItemDecoration
import com.eldetia.user.viewmodel.ChangeClassViewModel
import kotlin.LazyThreadSafetyMode

class ChooseOriginClassActivity :
        BaseActivity<ChangeClassViewModel, ActivityChooseOriginClassBinding>(), OnRefreshListener {

    override val viewModel: ChangeClassViewModel by viewModels()
    private lateinit var skeleton: ViewSkeletonScreen

    /**
     * Stays null until the first `curSelectedTerm` value, so its nullness marks whether the menu
     * is built. `showLoading` and `dismissLoading` pick their indicator by it.
     */
    private var mFilterAdapter: GridSelectedAdapter? = null
    /**
     * Both this and `mDropRlv` are created on the first menu click and reused by every later
     * click.
     */
    private var mDropDownBinding: PopupwindowMenuBinding? = null
    private var mDropRlv: RecyclerView? = null
    /**
     * Built on first access with no locking. A tap on an item passes that item to the target-class
     * screen.
     */
    private val classAdapter: ClassAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ClassAdapter("转出", { _, item -> ChooseTargetClassActivity.launch(this, item) }, { })
    }

    override fun layoutId(): Int = R.layout.activity_choose_origin_class


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.ivBack.clicksWithThrottle { finish() }
        mBinding.tipLayout.clicks {
            mBinding.tipLayout.visibility = View.GONE
        }
        mBinding.tipContent.clicks {
            mBinding.tipLayout.visibility = View.GONE
            jumpToAgreementActivity("https://api-gateway.example/api/common/agreement/info/xyxx_change_class")
        }

        // Shows the tip layout again after a tap on it or its content has hidden it.
        mBinding.ivMore.clicksWithThrottle {
            mBinding.tipLayout.visibility = View.VISIBLE
        }
        mBinding.recyclerview.apply {
            adapter = classAdapter
            addItemDecoration(SpaceItemDecoration(10, -8, false, false))
        }
        // Stays visible until `classes` first emits. While it shows, `showLoading` skips any other
        // indicator.
        skeleton = Skeleton.bind(mBinding.skeletonRoot)
                .load(R.layout.skeleton_choose_class)
                .shimmer(true)
                .angle(20)
                .duration(1500)
                .show()
        mBinding.smartLayout.setOnRefreshListener(this)
        // Starts the chain: terms load, a term gets selected, the list auto-refreshes, then
        // classes load.
        viewModel.getTerms_2()
    }


    /**
     * Gets one title, the label of the first selected term. A menu click opens the drop list for
     * the clicked index.
     */
    private fun initDropDownMenu(titles: Array<String>) {
        mFilterAdapter = GridSelectedAdapter(R.layout.item_quarter_tag)
        mBinding.mDropDownMenu.initMenu(titles, false)
        mBinding.mDropDownMenu.setOnMenuClickListener(object : OnMenuClickListener {
            override fun onMenuClickListener(context: Context, index: Int) {
                setDropList(context, index)
            }
        })
    }

    private fun setDropList(context: Context, index: Int) {
        mDropDownBinding ?: let {
            mDropDownBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                    R.layout.popupwindow_menu,
                    null,
                    false)
        }
        mDropRlv ?: let {
            mDropRlv = mDropDownBinding!!.mDropRlv
        }

        mBinding.mDropDownMenu.setDropWindow(mDropDownBinding!!.root)
        // Without this check, every opening would stack another divider decoration on the reused
        // list.
        if (mDropRlv!!.itemDecorationCount == 0) {
            mDropRlv!!.addItemDecoration(GridDividerItemDecoration(16, 20, true))
        }
        mDropRlv!!.layoutManager = GridLayoutManager(context, 3)
        mDropRlv!!.adapter = mFilterAdapter
        // Set again on each opening, so only the newest listener is active.
        mFilterAdapter?.setOnItemClickListener { _, _, position ->
            mBinding.mDropDownMenu.dismiss()
            val item = mFilterAdapter!!.data[position] as Grade
            // The third argument is false only for the item whose id is "-1".
            mBinding.mDropDownMenu.setCurrentTitle(index, item.label, item.id != "-1")
            // Tapping the already-selected term only closes the menu and resets the title, so no
            // reload happens.
            if (!item.isSelected) {
                mFilterAdapter!!.curSelectedPos = position
                viewModel.curSelectedTerm.postValue(item)
                mFilterAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.classes.observe(this) {
            skeleton.hide()
            // A null or empty result clears the list and shows an inflated empty view with a
            // message.
            if (it.isNullOrEmpty()) {
                classAdapter.setList(null)
                LayoutInflater.from(this).inflate(R.layout.layout_empty, null).let { emptyview ->
                    emptyview.findViewById<TextView>(R.id.message).text = "没有合适的班可以转换哦\n请联系班级老师"
                    classAdapter.setEmptyView(emptyview)
                }

            } else {
                classAdapter.setList(it)
            }
        }
        viewModel.terms.observe(this) {
            mFilterAdapter?.setList(it)
        }
        viewModel.curSelectedTerm.observe(this) {
            // Only the first emission builds the menu. Later emissions come from item taps on the
            // existing adapter.
            if (mFilterAdapter == null) {
                initDropDownMenu(arrayOf(it.label))
            }
            // The id "-1" maps to an empty term id. For example, picking that item calls
            // `setTermId("")`. `autoRefresh` then triggers `onRefresh`.
            viewModel.setTermId(if (it.id == "-1") "" else it.id)
            mBinding.smartLayout.autoRefresh()
        }
        // Reloads the list when another screen posts a successful class change.
        LiveEventBus.get("event_change_class_suc").observe(this) {
            mBinding.smartLayout.autoRefresh()
        }
    }

    override fun showLoading(msg: String?) {
        // Blocks menu clicks during loading. `dismissLoading` turns them back on.
        mBinding.mDropDownMenu.setCanClick(false)
        if (skeleton.isShow) return

        if (mFilterAdapter == null) {
            super.showLoading(msg)
        } else {
            mBinding.smartLayout.autoRefreshAnimationOnly()
        }
    }

    override fun dismissLoading() {
        mBinding.mDropDownMenu.setCanClick(true)
        // Closes the same indicator that `showLoading` chose, by the same null check.
        if (mFilterAdapter == null) {
            super.dismissLoading()
        } else {
            mBinding.smartLayout.finishRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Returns to the top so the reloaded list is shown from its start, then fetches classes
        // for the current term id.
        mBinding.recyclerview.scrollToPosition(0)
        viewModel.getMyClasses()
    }
}
