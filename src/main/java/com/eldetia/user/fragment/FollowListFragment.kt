/*
 * Shows the user's followed classes in a swipeable list and supports unfollowing one class or a
 * batch of them, with invalid classes listed in a separate footer. The "KEY_DATA" argument sets
 * the mode: "2" is the change-class mode, where tapping an item fetches class info and then opens
 * ChangeClassesConfirmActivity; any other value navigates to course detail. LiveData from
 * FollowListViewModel rebuilds the adapter, and the adapter's own selectedClassId and cancelFollow
 * LiveData drive the select-all checkbox, the cancel button and the unfollow dialog. An
 * AdapterDataObserver sends the item count and the edit label to a FollowListActivity host, and
 * restores the empty view when nothing is left. lazyLoadData shows the skeleton and requests the
 * list, and dismissLoading hides both the skeleton and the pull-to-refresh indicator.
 */
package com.eldetia.user.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.blankj.utilcode.util.ConvertUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.databinding.LayoutEmptyBinding
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.entity.user.FollowTypeIds
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.navigation
import com.eldetia.common.utils.DialogUtil
import com.eldetia.user.R
import com.eldetia.user.activity.ChangeClassesConfirmActivity
import com.eldetia.user.activity.FollowListActivity
import com.eldetia.user.adapter.FollowListAdapter
import com.eldetia.user.adapter.InvalidFollowAdapter
import com.eldetia.user.databinding.FooterInvalidFollowListBinding
import com.eldetia.user.databinding.FragmentFollowListBinding
import com.eldetia.user.databinding.MenuCancelFollowBinding
import com.eldetia.user.viewmodel.FollowListViewModel
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import extension.visibleOrGone

class FollowListFragment : BaseFragment<FollowListViewModel, FragmentFollowListBinding>() {

    companion object {
        /**
         * The type is stored under "KEY_DATA"; initView treats anything other than "2", including
         * a missing argument, as the normal follow list.
         */
        fun newInstance(type: String) = FollowListFragment()
            .apply {
                arguments = Bundle().also {
                    it.putString("KEY_DATA", type)
                }
            }
    }

    /**
     * Assigned in initView; startObserve, the swipe callbacks, the data observer and onDestroy all
     * dereference it, so they depend on initView having run first.
     */
    private lateinit var mAdapter: FollowListAdapter
    /**
     * Stays null until the first lazyLoadData, so the skeleton is bound only once; showLoading
     * checks its visibility.
     */
    private var skeleton: ViewSkeletonScreen? = null

    // whether checkbox changes are passed on to the adapter
    internal var notifySelectedAll = false
    private var isEdit = false

    /**
     * Set only when the host activity is a FollowListActivity; with any other host it stays null
     * and the count and label callbacks are skipped.
     */
    private var mListener: FollowListListener? = null

    private val mInvalidAdapter by lazy {
        InvalidFollowAdapter()
    }
    /**
     * Inflated on the first non-empty invalid list and reused afterwards; each followData update
     * re-adds this same root as the footer.
     */
    private var footerInvalidBinding: FooterInvalidFollowListBinding? = null

    private val emptyBinding by lazy {
        LayoutEmptyBinding.inflate(LayoutInflater.from(requireActivity()))
    }

    /**
     * followListChange receives the number of valid items; editChangedString receives the label
     * for the host's edit toggle.
     */
    interface FollowListListener {
        fun followListChange(itemCount: Int)
        fun editChangedString(editString: String)
    }

    override val viewModel: FollowListViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    override fun layoutId() = R.layout.fragment_follow_list

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        if (activity is FollowListActivity) {
            mListener = activity
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Example: with no arguments the default "1" is compared with "2" and gives false;
        // newInstance("2") gives true.
        viewModel.isChangeClassFollow = (arguments
            ?.getString("KEY_DATA", "1") ?: "1") == "2"

        mAdapter = FollowListAdapter(
            if (viewModel.isChangeClassFollow) "立即转入" else "查看班级"
        ) { item ->
            if (viewModel.isChangeClassFollow) {
                // A null remain lets the tap through; a remain of zero or less ignores the tap.
                val remain = item.remain
                if (remain != null && remain <= 0) {
                    return@FollowListAdapter
                }
                // Nothing happens when origin_info is null; otherwise the result comes back
                // through the originModel observer.
                item.origin_info?.let {
                    viewModel.getClassInfo(it, item)
                }
            } else {
                "/module_course/course_detail".navigation(Bundle().also {
                    it.putString("CLASS_ID", item.id)
                })
            }
        }
        mBinding.mRefresh.setOnRefreshListener {
            refreshList()
        }
        // Paired with the unregister call in onDestroy.
        mAdapter.registerAdapterDataObserver(mObserver)
        mBinding.recyclerview.apply {
            setSwipeMenuCreator(mSwipeMenuCreator)
            setOnItemMenuClickListener(mSwipeMenuClick)
            adapter = mAdapter
        }

        // While the selection observer sets the checkbox in code, notifySelectedAll is false, so
        // that change is not pushed back into the adapter's selection.
        mBinding.allCheckBox.setOnCheckedChangeListener { _, isChecked ->
            logd {
                "isChecked  =  $isChecked"
            }
            if (notifySelectedAll) mAdapter.isSelectedAll(isChecked)
        }
        mBinding.cancelFollow.clicksWithThrottle {
            val selectedIds = mAdapter.selectedClassId.value
            // A null or empty selection opens no dialog; otherwise the set is copied to a list
            // before it is passed on.
            if (!selectedIds.isNullOrEmpty()) {
                cancelFollowDialog(selectedIds.toList())
            }
        }
        emptyBinding.message.text = "暂无关注班级"
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        if (skeleton == null) {
            skeleton = Skeleton.bind(mBinding.skeletonRoot)
                .load(R.layout.skeleton_follow_list)
                .shimmer(true)
                .angle(20)
                .duration(1500)
                .show()
        }
        refreshList()
    }

    public fun refreshList() {
        viewModel.requestList()
    }

    private fun setEmpty() {
        mAdapter.removeEmptyView()
        val root: View = emptyBinding.root
        mAdapter.setEmptyView(root)
    }

    override fun onDestroy() {
        mAdapter.unregisterAdapterDataObserver(mObserver)
        super.onDestroy()
    }

    override fun startObserve() {
        super.startObserve()
        // The valid list replaces the adapter data and the selection is cleared. If invalid
        // classes exist, the footer takes the place of the empty view, so valid=[] with two
        // invalid items shows only the footer. The empty view appears only when both lists are
        // empty.
        viewModel.followData.observe(this) {
            mAdapter.setList(it.valid)
            mAdapter.removeAllFooterView()
            mAdapter.selectedClassId.value = null
            val invalid = it.invalid
            if (!invalid.isNullOrEmpty()) {
                mAdapter.removeEmptyView()
                mAdapter.addFooterView(initFooterView(invalid))
            } else {
                if (mAdapter.data.size <= 0) {
                    setEmpty()
                }
            }
        }
        // Example: with 3 rows and 3 selected ids the checkbox is checked and the button label
        // ends in "(3)". A null selection unchecks the box and disables the button.
        mAdapter.selectedClassId.observe(this) {
            notifySelectedAll = false
            logd {
                "notifySelectedAll  =  $notifySelectedAll"
            }
            val isChecked = it != null && it.size == mAdapter.data.size
            mBinding.allCheckBox.isChecked = isChecked

            notifySelectedAll = true
            logd {
                "notifySelectedAll  =  $notifySelectedAll"
            }
            mBinding.cancelFollow.isEnabled = !it.isNullOrEmpty()
            val cancelText = if (!it.isNullOrEmpty()) "取消关注(${it.size})" else "取消关注"
            mBinding.cancelFollow.text = cancelText
        }
        // Each returned followId removes the first row with that id, and ids with no matching row
        // are skipped. Afterwards the selection is cleared and edit mode ends.
        viewModel.unsubscribeIds.observe(this) {
            for (id in it) {
                val index = mAdapter.data.indexOfFirst { item ->
                    item.followId == id
                }
                if (index >= 0) mAdapter.removeAt(index)
            }
            mAdapter.selectedClassId.value = null
            resetStatus()
        }
        // The footer is removed only on a true result, but the empty check runs on every emission.
        viewModel.clearResult.observe(this) {
            if (it == true) {
                mAdapter.removeAllFooterView()
            }
            if (mAdapter.data.size <= 0) {
                setEmpty()
            }
        }
        // Depends on getClassInfo having set targetClass before originModel emits.
        viewModel.originModel.observe(this) {
            ChangeClassesConfirmActivity.launch(
                requireContext(),
                viewModel.targetClass!!,
                it
            )
        }
        mAdapter.cancelFollow.observe(this) {
            cancelFollowDialog(arrayListOf(it.followId))
        }
        // Both bus events reload the whole list.
        LiveEventBus.get("EVENT_UPDATE_FOLLOW").observe(this){
            refreshList()
        }
        LiveEventBus.get("event_change_class_suc").observe(this){
            refreshList()
        }
    }

    private fun cancelFollowDialog(followIds: List<String>) {
        // Stays null outside change-class mode. In that mode each id is paired with the
        // teachType.configId of every row that has the id, so ids with no row add nothing.
        var followIdTypeList : ArrayList<FollowTypeIds>? = null
        if (viewModel.isChangeClassFollow) {
            followIdTypeList = arrayListOf()
            for (followId in followIds) {
                for (item in mAdapter.data) {
                    if (item.followId == followId) {
                        followIdTypeList?.add(FollowTypeIds(followId, item.teachType.configId))
                    }
                }
            }
        }
        // The view model call runs only from the positive action; dismissing the dialog changes
        // nothing.
        DialogUtil.showCustomDialog(
            requireContext(),
            "取消关注",
            "将不再收到APP名额提醒",
            onPositiveListener = {
                viewModel.cancelFollow(followIds, followIdTypeList)
            },
            onNegativeLabel = "继续关注",
            onPositiveLabel = "取消关注"
        )
    }

    private fun initFooterView(invalidList: List<ClassModel>): View {
        // The first call builds the footer, wires the clear button and sets the padding; later
        // calls only replace the invalid list.
        if (footerInvalidBinding == null) {
            footerInvalidBinding = FooterInvalidFollowListBinding.inflate(
                LayoutInflater.from(requireActivity())
            )
            footerInvalidBinding?.recyclerview?.adapter = mInvalidAdapter
            footerInvalidBinding?.clearInvalid?.clicksWithThrottle {
                DialogUtil.showCustomDialog(
                    requireContext(),
                    null,
                    "确认清空失效班级",
                    {
                        // The footer is dropped and the empty state applied locally before
                        // clearAllInvalid(true) is requested.
                        mAdapter.removeAllFooterView()
                        if (mAdapter.data.size <= 0) {
                            setEmpty()
                        }
                        viewModel.clearAllInvalid(true)
                    },
                    onNegativeLabel = "清空",
                    onPositiveLabel = "取消"
                )
            }
            updateFooterViewPaddingTop()
        }
        mInvalidAdapter.setList(invalidList)
        return footerInvalidBinding!!.root
    }

    /**
     * The top padding is 4dp when valid rows exist and 12dp when there are none; the data observer
     * calls this again after each change.
     */
    private fun updateFooterViewPaddingTop() {
        footerInvalidBinding?.run {
            container.setPadding(
                0, ConvertUtils.dp2px(mAdapter.data.size.run {
                    if (this > 0) {
                        4f
                    } else {
                        12f
                    }
                }), 0, 0
            )
        }
    }

    /**
     * Skeleton时不展示loading
     */
    override fun showLoading(msg: String) {
        // Only one progress indicator shows at a time: the skeleton or the pull-to-refresh header
        // takes precedence over the dialog.
        if (skeleton?.isShow == true) {
            return
        }
        if (mBinding.mRefresh.state == RefreshState.Refreshing) {
            return
        }
        super.showLoading(msg)
    }

    /**
     * Ends every kind of indicator, whichever one started the request.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        skeleton?.hide()
        mBinding.mRefresh.finishRefresh()
    }

    public fun resetStatus() {
        isEdit = false
        switchView()
    }

    public fun switchEdit() {
        isEdit = !isEdit
        switchView()
    }

    private fun switchView() {
        // Called from observers and from the host activity, so it returns early when the fragment
        // is not attached.
        if (!isAdded) return
        mListener?.editChangedString(if (isEdit) "完成" else "管理")
        // The adapter is redrawn only when the edit flag actually changes.
        if (mAdapter.showEdit != isEdit) {
            mAdapter.showEdit = isEdit
            mAdapter.notifyDataSetChanged()
        }
        mBinding.bottomLayout.visibleOrGone(isEdit)
        // Swipe menus are closed in both modes and disabled while editing; leaving edit mode also
        // clears the selection.
        if (isEdit) {
            mBinding.recyclerview.smoothCloseMenu()
            mBinding.recyclerview.isSwipeItemMenuEnabled = false
        } else {
            mAdapter.selectedClassId.value = null
            mBinding.recyclerview.smoothCloseMenu()
            mBinding.recyclerview.isSwipeItemMenuEnabled = true
        }
    }

    /**
     * Only positions inside the valid data get a menu, so footer rows never swipe. Each valid row
     * gets one right-side item, 76dp wide and full height.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        if (position < 0 || position >= mAdapter.data.size) return@SwipeMenuCreator
        val deleteItem: SwipeMenuItem = SwipeMenuItem(requireActivity())
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setWidth(ConvertUtils.dp2px(76f))
        val bindingMenu = DataBindingUtil
            .inflate<MenuCancelFollowBinding>(
                LayoutInflater.from(requireContext()),
                R.layout.menu_cancel_follow,
                null,
                false
            )
        bindingMenu.shadowLayout.isClickable = false
        deleteItem.setMenuView(bindingMenu.root)
        rightMenu?.addMenuItem(deleteItem)
    }

    private val mSwipeMenuClick = OnItemMenuClickListener { menuBridge, adapterPosition ->
        // -1: menu on the right side
        if (menuBridge.direction == -1) {
            menuBridge.closeMenu()
            // The menu closes before the single-item unfollow dialog opens.
            cancelFollowDialog(arrayListOf(mAdapter.data[adapterPosition].followId))
        }
    }

    /**
     * Runs on full data-set changes. It reports the count, ends edit mode and shows the empty view
     * when no rows and no footer remain, then updates the footer padding.
     */
    private val mObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            logd { "FollowList_onChanged" }
            mListener?.followListChange(mAdapter.data.size)
            if (mAdapter.data.size <= 0) {
                resetStatus()
                if (!mAdapter.hasFooterLayout()) {
                    setEmpty()
                }
            }
            updateFooterViewPaddingTop()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the current count again whenever the fragment resumes.
        mListener?.followListChange(mAdapter.data.size)
    }
}
