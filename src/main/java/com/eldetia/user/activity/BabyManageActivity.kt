/*
 * Manages the user's babies. The default baby fills a header card, and the other babies are listed
 * in a RecyclerView. Each row can make its baby the default or open its personal info page, and a
 * card opens the add-baby page. The view model's babyList and defaultBaby LiveData drive the
 * screen: initData requests the first load, and the observers set up in startObserver rebind views
 * on each emission. LiveEventBus events sent from other screens reload the list or change the
 * default. The add card and its hint are hidden once the list holds two or more entries.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.common.ext.clearTempPre
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getGenderImg
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.user.BabyInfo
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityBabyManageBinding
import com.eldetia.user.databinding.ItemBabyManageBinding
import com.eldetia.user.viewmodel.BabyManageViewModel

class BabyManageActivity : BaseActivity<BabyManageViewModel, ActivityBabyManageBinding>() {
    override val viewModel: BabyManageViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * The adapter pulls its rows from viewModel.babyList.value on demand rather than holding its
     * own copy. That is why the babyList observer must call forceUpdate after every emission.
     */
    private val adapter = BaseAdapter<BabyInfo, ItemBabyManageBinding>(R.layout.item_baby_manage,
        { viewModel.babyList.value },
        { item ->
            item.real_name
        },
        { item, binding, _ ->
            binding.let {
                it.data = item
                it.ivGender.setImageDrawable(item.gender.getGenderImg())
                // A baby with a null id is sent to setDefaultBaby as an empty string, and the row
                // click below passes it the same way.
                it.tvExchange.clicks { viewModel.setDefaultBaby(item.id ?: "") }
                it.clRoot.clicks {
                    val data = Bundle()
                    data.putString("KEY_DATA", item.id ?: "")
                    navigation("/module_user/personal_info", data)
                }
            }
        }
    )

    override fun layoutId(): Int = R.layout.activity_baby_manage

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.rvBaby.layoutManager = LinearLayoutManager(this)
        mBinding.rvBaby.adapter = adapter

        //设置/添加宝贝
        mBinding.cvAdd.clicksWithThrottle {
            val data = Bundle()
            // Passes the default baby's preference under "KEY_STRING". This is an empty string
            // while no default has been loaded or when its preference is null.
            val hasDefault = viewModel.defaultBaby.value?.preference ?: ""
            data.putString("KEY_STRING", hasDefault)
            navigation("/module_user/add_baby", data)
        }

        //设置默认上课宝贝的信息
        mBinding.viewHead.clicksWithThrottle {
            val data = Bundle()
            // Falls back to an empty id when no default baby has been loaded yet.
            val babyId = viewModel.defaultBaby.value?.id ?: ""
            data.putString("KEY_DATA", babyId)
            navigation("/module_user/personal_info", data)
        }
    }

    override fun initData() {
        super.initData()
        viewModel.getBabyList()
    }

    override fun startObserver() {
        super.startObserver()
        // The payload is taken as a baby id for the reload, and any non-String payload is ignored.
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            if (it is String) {
                viewModel.run {
                    getBabyList(babyId = it)
                    clearTempPre()
                }
            }
        }

        LiveEventBus.get("EVENT_UPDATE_USER_INFO").observe(this) {
            // A user-info change reloads the list with needForce set, whatever payload the event
            // carries.
            viewModel.getBabyList(needForce = true)
        }

        LiveEventBus.get("EVENT_COMPLETE_USER_BASE_INFO").observe(this) {
            if (it is String) {
                // Only a String payload is used as the new default baby's id.
                viewModel.setDefaultBaby(it)
            }
        }

        viewModel.defaultBaby.observe(this) {
            mBinding.run {
                // The tag and grade are shown only once a default baby is emitted. Nothing here
                // hides them again.
                tvDefaultTag.visibility = View.VISIBLE
                tvGrade.visibility = View.VISIBLE
                tvName.text = it.real_name
                ivHead.loadHeadImage(it.avatar)
                ivGender.setImageDrawable(it.gender.getGenderImg())
                // 初始化年级,班级数据
                tvGrade.text = it.cityAndGradeStr
                tvCard.text = getString(R.string.data_student_card, it.formatCart)
                // A null or empty buy_num hides the count. The text is still formatted, but it
                // stays invisible.
                tvBuyNum.visibility = if (!it.buy_num.isNullOrEmpty()) View.VISIBLE else View.GONE
                tvBuyNum.text = getString(R.string.data_student_but_num, it.buy_num)
            }
        }

        // Layout by list size: with 0 entries, the list and its label are hidden and the add card
        // gets the dp_23 top margin. With 1 entry, the list, the add card and the hint all show,
        // using dp_15. With 2 or more, the add card and the hint are hidden.
        viewModel.babyList.observe(this) {
            adapter.forceUpdate()
            mBinding.run {
                // Both empty-state views are hidden for every list size, including zero.
                viewEmpty1.visibility = View.GONE
                viewEmpty2.visibility = View.GONE
                when (it.size) {
                    0 -> {
                        tvOthersBaby.visibility = View.GONE
                        rvBaby.visibility = View.GONE
                        cvAdd.visibility = View.VISIBLE
                        tvMaxHint.visibility = View.VISIBLE
                        // The cast assumes cvAdd sits inside a ConstraintLayout. The params are
                        // reassigned so the new margin takes effect.
                        val layoutParams = cvAdd.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.topMargin = getDimensFromRes(R.dimen.dp_23)
                        cvAdd.layoutParams = layoutParams
                    }
                    1 -> {
                        tvOthersBaby.visibility = View.VISIBLE
                        rvBaby.visibility = View.VISIBLE
                        cvAdd.visibility = View.VISIBLE
                        tvMaxHint.visibility = View.VISIBLE
                        val layoutParams = cvAdd.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.topMargin = getDimensFromRes(R.dimen.dp_15)
                        cvAdd.layoutParams = layoutParams
                    }
                    else -> {
                        tvOthersBaby.visibility = View.VISIBLE
                        rvBaby.visibility = View.VISIBLE
                        cvAdd.visibility = View.GONE
                        tvMaxHint.visibility = View.GONE
                        val layoutParams = cvAdd.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.topMargin = getDimensFromRes(R.dimen.dp_15)
                        cvAdd.layoutParams = layoutParams
                    }
                }
            }
        }
    }
}
