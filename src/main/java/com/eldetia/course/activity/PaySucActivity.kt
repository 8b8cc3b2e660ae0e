/*
 * Shows the screen reached after a successful payment. On setup it posts an order-refresh event
 * and copies the order id and order serial from the intent into the view model. It then asks the
 * view model for the order's teachers and wires the buttons for order details, study and back. The
 * view model's teachers LiveData fills the adapter, and the first emission also attaches a study
 * banner as the list footer.
 */
package com.eldetia.course.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.ConvertUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.goStudy
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.R
import com.eldetia.course.adapter.TeacherWeChatAdapter
import com.eldetia.course.databinding.ActivityPaySucBinding
import com.eldetia.course.databinding.ItemGoStudyBannerBinding
import com.eldetia.course.viewmodel.PaySucViewModel

class PaySucActivity : BaseActivity<PaySucViewModel, ActivityPaySucBinding>() {

    override val viewModel: PaySucViewModel by viewModels {
        factory()
    }

    private val teacherAdapter: TeacherWeChatAdapter by lazy {
        TeacherWeChatAdapter()
    }

    /**
     * Inflated with no parent, so it has no layout params until addFooterView places it. The cast
     * in startObserver needs them to be LinearLayout params by then.
     */
    private val footerGoStudyView: ItemGoStudyBannerBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(this), R.layout.item_go_study_banner, null, false
        )
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay_suc
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 通知刷新订单
        LiveEventBus.get("EVENT_REFRESH_ORDER").post(1)
        mBinding.vm = viewModel
        // Missing extras become empty strings, so later reads of orderId and orderSn never see
        // null.
        viewModel.orderId = intent.extras?.getString("KEY_ID") ?: ""
        viewModel.orderSn = intent.extras?.getString("KEY_STRING") ?: ""
        viewModel.getOrderTeachers()
        mBinding.tvGoOrder.clicksWithThrottle {
            ScXthkUtil.clickViewOrderButton(viewModel.orderSn)
            val bundle = Bundle()
            bundle.putString("KEY_ID", viewModel.orderId)
            navigation("/module_user/order_detail", bundle)
            // Closes this screen once the order detail route has been requested.
            finish()
        }
        // 进入学习
        mBinding.tvGoStudy.clicksWithThrottle {
            ScXthkUtil.clickGotoLearnButton(viewModel.orderSn)
            goStudy()
        }
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
        mBinding.recyclerview.adapter = teacherAdapter
        footerGoStudyView.root.clicksWithThrottle {
            goWebActivity(prefs.studyIntroductionUrl)
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.teachers.observe(this) {
            teacherAdapter.setList(it)
            // setList replaces the data on every emission. The footer, however, is added and
            // positioned only once.
            if (!teacherAdapter.hasFooterLayout()) {
                teacherAdapter.addFooterView(footerGoStudyView.root)
                // Despite its name, this value goes into the top slot of setMargins. A null or
                // empty list gives a 40dp gap above the banner. Any teacher in the list gives 2dp.
                var bottomMargin = 40
                if (!it.isNullOrEmpty()) {
                    bottomMargin = 2
                }
                val layoutParams = footerGoStudyView.root.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(
                    ConvertUtils.dp2px(12f),
                    ConvertUtils.dp2px(bottomMargin.toFloat()),
                    ConvertUtils.dp2px(12f),
                    0
                )
                // Assigning the params back applies the changed margins.
                footerGoStudyView.root.layoutParams = layoutParams
            }
        }
    }
}
