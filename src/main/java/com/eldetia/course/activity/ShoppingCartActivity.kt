/*
 * Shows a grouped shopping cart and switches between a checkout mode and a delete mode, chosen by
 * the view model's isDel flag. Rows are either group headers (type 0) or courses under them (type
 * 1), linked by groupId. In checkout mode, selection taps go to the view model, and the server's
 * cartInfo fills the commit button and prices. In delete mode, check flags live only on the
 * adapter's rows, and delCount is recomputed here after each tap. initData loads the list, and
 * LiveData observers fill the adapter, switch between empty and success states, and restyle the
 * check-all and commit controls.
 */
package com.eldetia.course.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixtatro.lib_skeleton.skeleton.SkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.initSkeleton
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.course.R
import com.eldetia.course.adapter.ShoppingCartAdapter
import com.eldetia.course.databinding.ActivityShoppingCartBinding
import com.eldetia.course.viewmodel.ShoppingCartViewModel
import com.eldetia.multistate.state.SuccessState
import com.ixtatro.xthk.activity.MainActivity

class ShoppingCartActivity : BaseActivity<ShoppingCartViewModel, ActivityShoppingCartBinding>() {

    /**
     * The view model is built through its no-argument constructor and scoped to this activity.
     */
    override val viewModel: ShoppingCartViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    override fun layoutId(): Int = R.layout.activity_shopping_cart

    /**
     * Toggles delete selection for the row at pos. A course row flips its own flag and rechecks
     * its group header. A header flips itself and copies its new state to every course in its
     * group.
     */
    private fun onAdapterItemDelChange(pos: Int) {
        val type = adapter.currentList[pos].type

        if (type != 0) {
            adapter.currentList[pos].apply {
                // The double-bang throws if a course row has no course, so course rows must carry
                // one.
                course?.isDelChecked = !course?.isDelChecked!!
            }
            val groupId = adapter.currentList[pos].groupId
            val itemList = adapter.currentList.filter {
                it.groupId == groupId && it.type == 1
            }
            // first throws if the group has no header row, so every course's groupId must match a
            // header.
            val groupData = adapter.currentList.first {
                it.groupId == groupId && it.type == 0
            }
            // The header is checked only when every course in the group is. With 3 courses and 2
            // already checked, tapping the third gives 3 == 3, so the header becomes checked.
            groupData.isDelChecked = itemList.count { it.course?.isDelChecked == true } == itemList.size

            //刷新当前组以及当前选择的item
            adapter.notifyItemChanged(adapter.currentList.indexOfFirst {
                it.groupId == groupId && it.type == 0
            })
            adapter.notifyItemChanged(pos)
        } else {
            adapter.currentList[pos].apply {
                isDelChecked = !isDelChecked
            }
            //获取组id
            val groupId = adapter.currentList[pos].groupId
            //查询当前组下的子集
            val itemList = adapter.currentList.filter {
                it.groupId == groupId && it.type == 1
            }
            //同步当前子集的选中状态
            if (itemList.isNotEmpty()) {
                itemList.forEach {
                    it.course?.isDelChecked = adapter.currentList[pos].isDelChecked
                }
            }
            // The whole list is redrawn because the group's course rows can be at any position.
            adapter.notifyDataSetChanged()
        }
        // Only course rows are counted, so header checks never change the number shown on the
        // button.
        viewModel.delCount =
            adapter.currentList.count { it.type == 1 && it.course?.isDelChecked == true }
        // After the label is set, isDelAll becomes true only when every header is checked. With no
        // headers, 0 == 0 also makes it true.
        setTvCommitDelText()
        //判断所有数据是否都已选中
        viewModel.isDelAll.value =
            adapter.currentList.count { it.type == 0 && it.isDelChecked } ==
                    adapter.currentList.count { it.type == 0 }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        mBinding.vm = viewModel
        skeleton = mBinding.viewSkeleton.initSkeleton(R.layout.skeleton_shop_cart)
        // The total shows 0 until the first cartInfo arrives.
        mBinding.tvTotalPrice.setPrice("0")

        //==============================================================================================initEvent
        mBinding.tvManage.clicks {
            // An empty cart cannot enter delete mode, but leaving delete mode is still allowed.
            if (viewModel.courseList.value.isNullOrEmpty() && viewModel.isDel.value == false) {
                return@clicks
            }
            // This relies on isDel already holding a value, because the double-bang throws on
            // null.
            viewModel.isDel.value = !viewModel.isDel.value!!
        }

        mBinding.tvCommit.clicks {
            if (viewModel.isDel.value == true) {
                //删除课程
                if (viewModel.delCount > 0) {
                    // The confirmation dialog only opens when delCount > 0. On confirm, one sn is
                    // sent for each shopSn entry of each checked course. For example, checked
                    // courses with 2 and 1 entries send 3 values, and the type_code wrapped
                    // alongside is dropped by the final map.
                    DialogUtil.showCustomDialog(
                        this,
                        contentStr = getString(R.string.data_confirm_del_course),
                        confirmListener = {
                            viewModel.del(
                                adapter.currentList.filter {
                                    it.type == 1 && it.course?.isDelChecked == true
                                }.map {
                                    // shopSn must not be null on a checked course, or this throws.
                                    it.course?.shopSn!!.map { itt ->
                                        CourseSn(
                                            itt,
                                            it.course?.wordBottom?.type_code
                                        )
                                    }
                                }.flatten().map { it.sn }
                            )
                        }
                    )
                }
            } else {
                //提交订单
                val selectList = adapter.currentList.filter {
                    // Only enabled course rows with selected == "1" count. If there are none, a
                    // toast is shown instead of submitting.
                    it.type == 1 && !it.course!!.isDisable && it.course!!.selected == "1"
                }
                if (selectList.isNotEmpty()) {
                    //组装课程参数
                    val courseSnList = arrayListOf<CourseSn>()
                    // Each selected course adds one CourseSn per shop sn, paired with its
                    // wordBottom type_code, which may be null.
                    adapter.currentList.filter {
                        // Like the guard above, this filter drops disabled rows from what is
                        // submitted.
                        it.type == 1 && !it.course!!.isDisable && it.course!!.selected == "1"  //提交所有勾选的数据
                    }.forEach { item ->
                        item.course!!.shopSn.forEach { sn ->
                            courseSnList.add(
                                CourseSn(
                                    sn,
                                    item.course!!.wordBottom?.type_code
                                )
                            )
                        }
                    }
                    // Navigation to order confirmation happens only in checkBeforeCommit's
                    // callback, with the list passed as a parcelable list under KEY_DATA.
                    viewModel.checkBeforeCommit(courseSnList) {
                        "/module_course/confirm_order".navigation(Bundle().apply { putParcelableArrayList("KEY_DATA", courseSnList) })
                    }
                } else {
                    toast { "请选择课程" }
                }
            }
        }

        //关闭Item刷新时的动画
        (mBinding.rvCourse.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations are turned off, so the notifyItemChanged calls from check taps redraw
        // rows without animating them.
        mBinding.rvCourse.itemAnimator?.changeDuration = 0
        mBinding.rvCourse.adapter = adapter
        // Load-more is disabled. Pull-to-refresh reloads the whole list.
        mBinding.mRefresh.setEnableLoadMore(false)
        mBinding.mRefresh.setOnRefreshListener {
            viewModel.getList()
        }

        // In checkout mode, isAllChecked "2" is treated as disabled and the tap does nothing.
        // Otherwise the view model is asked to select all when the state is "0", or to clear all
        // otherwise. In delete mode, isDelAll is flipped and pushed to every row. If isDel is
        // null, neither branch runs.
        mBinding.ivCheckAll.clicks {
            val isDisable = viewModel.isAllChecked.value == "2"
            if (!isDisable && viewModel.isDel.value == false) {
                showLoading(null)
                viewModel.checkAll(viewModel.isAllChecked.value == "0", false)
            } else if (viewModel.isDel.value == true) {
                // A null isDelAll counts as false, so the first tap selects everything.
                val isDelAll = !(viewModel.isDelAll.value ?: false)
                viewModel.isDelAll.value = isDelAll
                adapter.currentList.forEach {
                    it.isDelChecked = isDelAll
                    it.course?.isDelChecked = isDelAll
                }
                adapter.notifyDataSetChanged()
                // Counting an empty list also gives 0, so both branches agree.
                viewModel.delCount =
                    if (adapter.currentList.isEmpty()) 0 else adapter.currentList.count { it.type == 1 && it.course?.isDelChecked == true }
                setTvCommitDelText()
            }
        }
    }


    /**
     * The list loads once here. Later loads come from pull-to-refresh.
     */
    override fun initData() {
        super.initData()
        viewModel.getList()
    }

    //==============================================================================================adapter listener
    val adapter: ShoppingCartAdapter by lazy {
        ShoppingCartAdapter(
            this,
            { position: Int, courseTypeId: String ->
                showLoading(null)
                // A course with selected "0" sends true, a request to select it. Any other value
                // sends false.
                viewModel.check(
                    adapter.currentList[position].course!!.selected == "0",
                    adapter.currentList[position].course!!.shopSn
                )
            },
            { position: Int, courseFlowId: String ->
                showLoading(null)
                // A group header with isGroupChecked "0" sends true. The second argument is true
                // here, while the check-all button passes false, and this call also passes
                // courseFlowId.
                viewModel.checkAll(adapter.currentList[position].isGroupChecked == "0", true, courseFlowId)
            },
            { position: Int ->
                onAdapterItemDelChange(position)
            },
            {
                // The dialog's confirm action does nothing beyond closing it.
                DialogUtil.showCustomDialog(
                    this,
                    contentStr = "无法兑换已超过兑换截止日期的课程",
                    confirmListener = {}
                )
            }
        )
    }

    /**
     * Created in initView and hidden only by hideLoading.
     */
    private var skeleton: SkeletonScreen? = null

    /**
     * All loading indicators close here: the skeleton, its container and the base dialog. The base
     * dismiss is called through super because this class overrides dismissLoading with an empty
     * body.
     */
    private fun hideLoading() {
        skeleton?.hide()
        mBinding.viewSkeleton.visibility = View.GONE
        super.dismissLoading()
    }

    //==============================================================================================observer
    @SuppressLint("NotifyDataSetChanged")
    override fun startObserver() {
        super.startObserver()
        // Entering delete mode resets the delete UI. Leaving it clears all delete flags, restores
        // checkout styling and recomputes isAllChecked. Both paths end by telling the adapter the
        // mode and redrawing every row.
        viewModel.isDel.observe(this) {
            if (it) {
                initDelUI()
            } else {
                viewModel.isDelAll.value = false
                if (viewModel.courseList.value.isNullOrEmpty().not()) {
                    // The result is "1" when every header is "1", "2" when every header is "2",
                    // and "0" otherwise. Three headers with "1","1","2" give "0". The guard above
                    // skips this when the list is null or empty.
                    viewModel.isAllChecked.value = when {
                        viewModel.courseList.value!!.count { item -> item.type == 0 } ==
                                viewModel.courseList.value!!.count { item ->
                                    item.type == 0 && item.isGroupChecked == "1"
                                } -> "1"

                        viewModel.courseList.value!!.count { item -> item.type == 0 } ==
                                viewModel.courseList.value!!.count { item ->
                                    item.type == 0 && item.isGroupChecked == "2"
                                } -> "2"

                        else -> "0"
                    }
                    logi {
                        "${viewModel.isAllChecked.value},${viewModel.courseList.value!!.count { item -> item.type == 0 }}," +
                                "${viewModel.courseList.value!!.count { item -> item.type == 0 && item.isGroupChecked == "1" }}" +
                                ",${viewModel.courseList.value!!.count { item -> item.type == 0 && item.isGroupChecked == "2" }}"
                    }
                }
                // Delete state is cleared on both header and course flags, so re-entering delete
                // mode starts from zero.
                viewModel.delCount = 0
                adapter.currentList.forEach {
                    it.isDelChecked = false
                    it.course?.isDelChecked = false
                }
                mBinding.tvCommit.setTextColor(getColorFromRes(R.color.color_2b2f36))
                mBinding.tvManage.text = getString(R.string.btn_manage)
                mBinding.tvCommit.bindRadiusDrawable(
                    R.dimen.dp_20,
                    R.color.color_ffd700
                )
                // check_count falls back to "0" before any cartInfo has arrived.
                mBinding.tvCommit.text =
                    getString(R.string.btn_course_num, viewModel.cartInfo.value?.check_count ?: "0")
            }
            adapter.setDel(it)
            adapter.notifyDataSetChanged()
        }

        // In delete mode the commit label is left to setTvCommitDelText, so only the prices change
        // here.
        viewModel.cartInfo.observe(this) {
            if (viewModel.isDel.value == false) {
                mBinding.tvCommit.text =
                    getString(R.string.btn_course_num, it.check_count)
            }
            mBinding.tvTotalPrice.setPrice(it.price)
            // A discount is shown unless discountPrice is null, empty or exactly "0.00". For
            // example, "5.00" shows it.
            viewModel.isHaveDiscount.value =
                if (it.discountPrice.isNullOrEmpty()) false else it.discountPrice != "0.00"
            mBinding.tvDiscountPrice.text =
                getString(R.string.data_discount_price, it.discountPrice)
        }

        viewModel.hideLoading.observe(this) {
            hideLoading()
        }

        // After a delete result, the delete-mode UI is reset while isDel stays on.
        viewModel.delResult.observe(this) {
            initDelUI()
        }

        // A new list switches to the success state, ends any refresh, closes loading and hands the
        // list to the adapter. The manage label is then shown in its active colour.
        viewModel.courseList.observe(this) {
            multiState?.show(SuccessState::class.java) {

            }
            mBinding.mRefresh.finishRefresh()
            hideLoading()
            adapter.submitList(it)
            mBinding.tvManage.setTextColor(getColorFromRes(R.color.color_2b2f36))
        }
        // The error value itself is shown as the toast text.
        viewModel.listError.observe(this) {
            mBinding.mRefresh.finishRefresh()
            hideLoading()
            toast { it }
        }

        // An empty cart hides the check-all row and shows the empty state. Its button finishes and
        // restarts MainActivity.
        viewModel.noData.observe(this) {
            mBinding.groupCheckAll.visibility = if (it) View.GONE else View.VISIBLE
            if (it) {
                multiState?.show(EmptyOrderState::class.java) {
                    it.tvEmptyOrderMsg.text = getString(R.string.data_cart_empty_txt)
                    it.tvGoScan.clicks {
                        MainActivity.finish()
                        MainActivity.run(this@ShoppingCartActivity)
                    }
                }
                mBinding.mRefresh.finishRefresh()
                hideLoading()
                // Forcing isDel false here fires the isDel observer. The list is empty, so that
                // observer skips the isAllChecked recount.
                viewModel.isDel.value = false
                mBinding.tvManage.setTextColor(getColorFromRes(R.color.color_adb1b9))
            }
        }

        // The checkbox follows isAllChecked only in checkout mode: "0" is empty, "1" is checked,
        // and any other value shows the disabled icon.
        viewModel.isAllChecked.observe(this) {
            if (viewModel.isDel.value == false) {
                mBinding.ivCheckAll.setImageResource(
                    when (it) {
                        "0" -> {
                            R.drawable.icon_checkbox
                        }

                        "1" -> {
                            R.drawable.icon_checkbox_checked
                        }

                        else -> {
                            R.drawable.icon_checkbox_disable
                        }
                    }
                )
            }
        }
        //是否全选删除课程
        viewModel.isDelAll.observe(this) {
            // In delete mode the checkbox follows isDelAll. A null value shows the unchecked icon.
            if (viewModel.isDel.value == true) {
                mBinding.ivCheckAll.setImageResource(
                    if (it == true) {
                        R.drawable.icon_checkbox_checked
                    } else {
                        R.drawable.icon_checkbox
                    }
                )
            }
        }

        viewModel.notPaidOrderId.observe(this) {
            logi {
                "notPaidOrderId:$it"
            }
            showNotPaidDialog(it)
        }

        // Closes the cart when the bus posts a payment-complete event. The observer is bound to
        // this activity's lifecycle.
        LiveEventBus.get("EVENT_PAY_COMPLETE").observe(this) {
            finish()
        }
    }

    //==============================================================================================dialog listener

    private fun showNotPaidDialog(it: String) {
        // Confirming opens the order detail screen with the given order id under KEY_ID.
        DialogUtil.showCustomDialog(
            this,
            contentStr = "您有“补缴订单”需处理，请前往“个人中心-我的订单-待支付订单”查看",
            confirmListener = {
                "/module_user/order_detail".navigation(Bundle().apply { putString("KEY_ID", it) })
            },
            confirmStr = "立即查看",
            cancelStr = "稍后处理"
        )
    }

    /**
     * Only the header flags are cleared here, while course flags and delCount are left as they
     * are. The label text comes from the current delCount.
     */
    private fun initDelUI() {
        viewModel.isDelAll.value = false
        adapter.currentList.forEach {
            it.isDelChecked = false
        }
        mBinding.tvManage.text = getString(R.string.btn_complete)
        mBinding.tvCommit.bindRoundStrokeDrawable(
            R.dimen.dp_20,
            R.color.color_ffffff,
            R.color.color_c2c7d1,
            getDimensFromRes(R.dimen.dp_0_5)
        )
        setTvCommitDelText()
    }

    private fun setTvCommitDelText() {
        // With delCount 3 the button shows the count-formatted delete label. With 0 it shows plain
        // delete text in the grey colour.
        mBinding.tvCommit.text = if (viewModel.delCount > 0) {
            getString(R.string.btn_del_course_num, viewModel.delCount)
        } else {
            getString(R.string.btn_delete)
        }
        mBinding.tvCommit.setTextColor(
            getColorFromRes(
                if (viewModel.delCount > 0) {
                    R.color.color_2b2f36
                } else {
                    R.color.color_adb1b9

                }
            )
        )
    }

    /**
     * Empty and success state views are attached to the refresh layout, not to the whole screen.
     */
    override fun stateViewRoot(): View {
        return mBinding.mRefresh
    }

    //加载框由hideLoading统一关闭
    override fun dismissLoading() {}
}
