/*
 * Shows the shipping progress of one order, which arrives as an OrderLogistics extra, normally
 * passed through the companion start. initView reads the extras and closes the screen if the item
 * is missing. Otherwise it fills the static views from the item and asks the view model to load
 * the tracking data. startObserver then renders each loaded result into the header and the status
 * list. The isIntegral flag, set in initView before loading, changes both the static layout and
 * which fields setData writes.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.config.ARouterConfig
import com.eldetia.common.config.WOOD_REFUND_APPLY
import com.eldetia.common.config.WOOD_REFUND_APPLY_ITEM
import com.eldetia.common.config.WOOD_REFUND_TYPE
import com.eldetia.common.entity.user.ExpressStatus
import com.eldetia.common.entity.user.LogisticsDetailData
import com.eldetia.common.entity.user.OrderLogistics
import com.eldetia.common.entity.wood.AddressInfo
import com.eldetia.common.entity.wood.GoodsData
import com.eldetia.common.entity.wood.OrderDetailData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getTeachTypeRes
import com.eldetia.common.ext.showThreeGoodList
import com.eldetia.common.ext.timeFormat
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ImageUtil
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityLogisticsDetailBinding
import com.eldetia.user.databinding.ItemExpressStateBinding
import com.eldetia.user.viewmodel.LogisticsDetailViewModel
import kotlin.LazyThreadSafetyMode

class LogisticsDetailActivity:BaseActivity<LogisticsDetailViewModel,ActivityLogisticsDetailBinding>() {

    /**
     * Built by NewInstanceFactory, so the view model needs a no-argument constructor.
     */
    override val viewModel: LogisticsDetailViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Read by setData to choose the integral field set, so it must be assigned in initView before
     * any detail is delivered.
     */
    var isIntegral = false

    override fun layoutId(): Int {
        return R.layout.activity_logistics_detail
    }

    /**
     * The adapter reads viewModel.expressList through the lambda each time it binds, so
     * notifyDataSetChanged in setData is what makes new entries appear.
     */
    private  val expressAdapter by lazy(LazyThreadSafetyMode.NONE) {
        BaseAdapter<ExpressStatus, ItemExpressStateBinding>(
            R.layout.item_express_state,
            { viewModel.expressList },
            { },
            { item, binding, position -> binding.data = item; toDoItemAction(binding, position) }
        )
    }

    /**
     * Only the last row shows viewBottom and the grey background. With 3 rows, position 2 equals
     * itemCount - 1. Both branches set visibility and colour because recycled rows keep their
     * previous state.
     */
    private  fun toDoItemAction(binding: ItemExpressStateBinding, position: Int) {
        with(binding) {
            viewBottom.apply {
                if (position == expressAdapter.itemCount - 1) {
                    visibility = View.VISIBLE
                    root.setBackgroundColor(getColorFromRes(R.color.color_f7f7f7))
                } else {
                    visibility = View.GONE
                    root.setBackgroundColor(getColorFromRes(R.color.white))
                }
            }
        }
    }

    private fun setData(data: LogisticsDetailData) {
        with(mBinding) {
            // This generic header is written first; for integral orders the block below overwrites
            // it with mail_info name and mail_no.
            tvExpressNum.text = "快递："+data.type + "  " + data.number
            expressAdapter.notifyDataSetChanged()
            tvTitle.text = if (data.isSigned =="1") "已签收" else "已发货"
            // Signed only when isSigned is exactly the string "1"; any other value, including
            // null, is treated as shipped but not signed.
            doReceiveAction(data.isSigned == "1")

            if (isIntegral){
                // Null province, city and county parts become empty, and a null cnee_addr is
                // replaced by the no-information text.
                tvAddress.text = "【收货地址】${data.cnee_province?:""}${data.cnee_city?:""}${data.cnee_county?:""} ${data.cnee_addr?:"暂未查询到物流信息"}"
                tvExpressNum.text = "快递：${data.mail_info?.name?:""}  ${data.mail_no}"
            }
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.logisticsDetail.observe(this) {
            setData(it)
        }

        // Only the address line is replaced; the title and the list keep whatever they showed.
        viewModel.noData.observe(this) {
            mBinding.tvAddress.text = "暂未查询到物流信息"
        }
    }

    /**
     * Only the not-received case restyles; a true argument leaves the layout defaults untouched
     * rather than restoring them.
     */
    private fun doReceiveAction(isReceive: Boolean) {
        if (!isReceive)
            with(mBinding) {
                tvAddress.setTextColor(getColorFromRes(R.color.color_adb1b9))
                tvIconReceive.setBackgroundResource(R.drawable.sp_cicle_c2c7d1_24dp)
            }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        with(mBinding.rv) {
            adapter = expressAdapter
            layoutManager = LinearLayoutManager(this@LogisticsDetailActivity)
        }
        val info = intent.getParcelableExtra<OrderLogistics>(DATA)
        val type = intent.getStringExtra(TYPE)
        // Read before the null check, so the flag stays false when the item is missing.
        isIntegral = info?.isIntegral ?: false

        // start() never sets this key, so it is false unless a caller adds it separately.
        val isHideFunction = intent.getBooleanExtra("KEY_BOOLEAN",false)
        // Nothing can be loaded without the item, and the return skips the rest of setup.
        if (info == null) {
            finish()
            return
        }

        with(viewModel) {
            // Type "order" queries by express number, any other type by order id; a null value is
            // sent as an empty string.
            val no = if (type == "order") info.expressNumber?:"" else info.orderId?:""
            getLogisticsDetail(no,info.isIntegral)
        }
        with(mBinding) {
            // Exactly one of the course block and the goods block is shown, chosen by the same
            // type check as the query.
            llCourse.isVisible = type == "order"
            clWood.isVisible = type != "order"
            tvTitleView.setTitle(info.course?.courseTitle?:"",getTeachTypeRes(info.course?.teacherTypeId))
            tvMaterial.text = "配套学习资料 x " + info.course?.bookNum
            tvWoodName.text = info.goodsName
            // The address field read depends on type: receiveAddress for "order", address
            // otherwise.
            tvAddress.text = "【收货地址】" + if (type == "order") info.address?.receiveAddress else info.address?.address
            tvCore.text = info.goodsCost.toString() + "积分"
            val picture = info.goodsImage
            ImageUtil.loadImg(picture, ivWood)
            if (isIntegral){
                tvDetail.isVisible = false
            }else {
                // Invisible rather than gone, so the layout keeps its space
                tvDetail.isInvisible = !(info.orderId != null && info.orderId !="0")
                tvDetail.clicksWithThrottle {
                    if (isHideFunction){
                        // Both branches do nothing when goods5ItemNfos is null.
                        info.goods5ItemNfos?.let { goodItem ->
                            arrayListOf(
                                "商品编号" to info.orderId,
                                "商品封面" to info.goodsImage,
                                "商品名称" to info.goodsName,
                                "商品积分" to info.goodsCost.toString(),
                                "收货地址" to info.address?.address,
                                "物流名称" to info.expressName,
                                "物流编号" to info.expressNumber,
                                "物流状态" to if (info.isSigned) "已签收" else "未签收"
                            ).apply {
                                // The label/value pairs and the goods item are passed together to
                                // the shared list display.
                                showThreeGoodList(this,goodItem)
                            }
                        }
                    }else {
                        // Builds a minimal OrderDetailData from the logistics item. It has a
                        // single goods row of quantity 1, backIntegral equal to goodsCost, the
                        // current time as creation time and zero freight. This is then routed to
                        // the refund apply screen with goodItem as the only item and refund type
                        // 1.
                        info.goods5ItemNfos?.let { goodItem ->
                            val orderDetailData = OrderDetailData(
                                address = AddressInfo(receiveAddress = info.address?.address?:""),
                                goods =arrayListOf(
                                    GoodsData(goodsImage = info.goodsImage,goodsName = info.goodsName,goodsNum = 1,goodsCost = info.goodsCost)),
                                backIntegral = info.goodsCost.toString(),
                                orderId = info.orderId,
                                createTime = System.currentTimeMillis().timeFormat(),
                                payModeName = "发货"
                            )
                            orderDetailData.freight = 0
                            ARouter.getInstance().build(ARouterConfig.WOOD_REFUND_APPLY)
                                .withParcelable(WOOD_REFUND_APPLY,orderDetailData)
                                .withParcelableArrayList(WOOD_REFUND_APPLY_ITEM,arrayListOf(goodItem))
                                .withInt(WOOD_REFUND_TYPE,1).navigation()
                        }
                    }
                }
            }
        }
    }
    /**
     * Extra keys shared by start and initView; both sides must use the same constants.
     */
    companion object {
        private const val DATA = "data"
        private const val TYPE = "type"

        /**
         * Puts both extras initView reads; the type string decides the query key and which layout
         * block is shown.
         */
        fun start(context: Context, item: OrderLogistics, type: String) {
            context.startActivity(
                Intent(context, LogisticsDetailActivity::class.java).apply {
                    putExtra(DATA, item)
                    putExtra(TYPE, type)
                }
            )
        }
    }

}
