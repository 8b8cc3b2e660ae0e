/*
 * Drives an order confirmation screen. It loads the chosen courses, their prices and coupon lists,
 * builds a flat list of typed rows for display, preselects coupons for each course group, asks the
 * server for the resulting discount breakdown and finally submits the order. getList is the entry
 * point. When its requests succeed, handleList runs handleCourseData, then handleCouponData, then
 * getDiscountDetail, and each step reads state the one before it wrote. The couponSn list is
 * shared by every group and by the discount and order requests, and it is cleared at the start of
 * each reload so coupon choices are made again from scratch. Results reach the UI through LiveData
 * fields such as courseList, totalPrice, orderId and hideLoading, and some server failure codes
 * trigger a reload through getList(false).
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import arrow.core.Tuple3
import arrow.core.extensions.list.applicative.map
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.BestCoupon
import com.eldetia.common.entity.course.ConfirmOrderAddress
import com.eldetia.common.entity.course.ConfirmOrderBean
import com.eldetia.common.entity.course.ConfirmOrderCouponBean
import com.eldetia.common.entity.course.ConfirmOrderRequest
import com.eldetia.common.entity.course.ConfirmOrderTypeData
import com.eldetia.common.entity.course.CouponId
import com.eldetia.common.entity.course.CouponSn
import com.eldetia.common.entity.course.CouponSnWithGroupId
import com.eldetia.common.entity.course.CouponTypeData
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.course.CreateOrderRequest
import com.eldetia.common.entity.course.DiscountAct
import com.eldetia.common.entity.course.DiscountRequest
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.common.entity.course.ShoppingCartCourse
import com.eldetia.common.entity.course.ShoppingCartItemUIData
import com.eldetia.common.ext.add
import com.eldetia.common.ext.getOrderTypeDrawableRes
import com.eldetia.common.ext.getPriceWithRMB
import com.eldetia.common.ext.isOnLineCourse
import com.eldetia.common.ext.isSuccess
import com.eldetia.common.ext.isSuccessAndNotNull
import com.eldetia.common.ext.isZeroPrice
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.sub
import com.eldetia.common.ext.toDoublePrice
import com.eldetia.common.ext.toast
import com.eldetia.common.view.adapter.DiscountDetails
import com.eldetia.course.repository.OrderRepository
import com.eldetia.mvvmarch.event.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ConfirmOrderViewModel: BaseViewModel() {
    internal val repo by lazy {
        OrderRepository()
    }

    /**
     * Input courses to confirm, used as a request payload. getList overwrites each entry's price
     * from the server response, and the 8888 paths overwrite buy_in_sections, so this list also
     * holds state between reloads.
     */
    var courseSnList = arrayListOf<CourseSn>()

    /**
     * Flat row list for the screen, with rows told apart by type: 0 address, 2 group header, 1
     * course, 3 group coupon row, 4 money summary. Later steps find rows by filtering on these
     * numbers, so they must match what handleCourseData builds.
     */
    val courseList: MutableLiveData<ArrayList<ConfirmOrderTypeData>> by lazy {
        MutableLiveData<ArrayList<ConfirmOrderTypeData>>()
    }

    /**
     * Filled only when the server reports that an address is needed; addressId is then sent with
     * createOrder and otherwise stays null.
     */
    var address: ConfirmOrderAddress? = null

    var addressId: String? = null

    /**
     * Most recent coupon response, stored by handleCouponData.
     */
    var couponData: ConfirmOrderCouponBean? = null

    val courseCount: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val totalPrice: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * Coupons currently selected across all groups, each tagged with its group id. initCoupon
     * skips any coupon already listed here, so it does not pick a coupon that an earlier group
     * took. getDiscountDetail sends this list to the server.
     */
    val couponSn = arrayListOf<CouponSnWithGroupId>()

    /**
     * Rows of the discount breakdown, rebuilt by handleDiscountList after each discount response
     * that has a non-empty list.
     */
    val discountList: ArrayList<DiscountDetails> by lazy {
        ArrayList<DiscountDetails>()
    }

    /**
     * Set to true when a load, discount request or submit finishes, whether it succeeded or not,
     * and also when getList returns early on an empty course list.
     */
    val hideLoading: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Receives the new order id after createOrder succeeds. isZeroOrder and orderSn are written
     * just before it, so they are already current when observers react.
     */
    val orderId: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    var orderSn = ""

    var isZeroOrder = false

    /**
     * Discount total from the last discount response, "0" until the first response arrives.
     */
    var mTotalDiscount = "0"

    /**
     * showLoading is false for the internal reloads after failure codes, so the dialog is not
     * shown again for them.
     */
    fun getList(showLoading: Boolean = true) {
        if (showLoading) {
            defUI.showDialog.call()
        }
        if(courseSnList.isEmpty()) {
            toast { "订单中无可提交的支付课程" }
            hideLoading.value = true
            return
        }
        // Cleared before the new load so coupon preselection starts over; stale entries would
        // otherwise keep initCoupon from picking the same coupons again.
        couponSn.clear()
        launchUI {
            // Awaited at once, before the coupon requests start, because those requests send
            // courseSnList and must carry the prices updated below.
            val resultCourse = async {
                repo.confirmOrderList(ConfirmOrderRequest(courseSnList))
            }.await()
            var isHaveFaceToFaceCourse = false
            // 按接口返回的价格更新待提交课程的价格
            resultCourse?.data?.shop_card?.forEach { shopCardItem ->
                if (shopCardItem.group_id == "1101") {
                    isHaveFaceToFaceCourse = true
                }
                shopCardItem.goods_list.forEach { goodsItem ->
                    val phasesData = goodsItem.c.phasesData
                    // Courses sold in phases take one price per phase, matched by shop_sn. Other
                    // courses take the word_bottom price, matched by shopSn. Entries with no match
                    // keep their previous price.
                    if(!phasesData.isNullOrEmpty()){
                        phasesData.forEach { phaseData ->
                            courseSnList.firstOrNull { courseSn ->
                                courseSn.sn == phaseData.shop_sn
                            }?.price = phaseData.price
                        }
                    } else if(!goodsItem.word_bottom?.price.isNullOrEmpty()){
                        courseSnList.firstOrNull { courseSn ->
                            courseSn.sn == goodsItem.c.shopSn
                        }?.price = goodsItem.word_bottom?.price
                    }
                }
            }
            // Started without awaiting, so the coupon request and the best-coupon request run at
            // the same time.
            val resultCoupon = async {
                repo.getConfirmOrderCoupons(DiscountRequest(courseSnList))
            }
            logi { "courseSnList: $courseSnList" }
            val resultBestCoupon = async {
                // 含面授课程时才查询最佳优惠券
                if (isHaveFaceToFaceCourse) {
                    repo.getBestCoupons(DiscountRequest(courseSnList, null))
                } else {
                    null
                }
            }
            // Both results are awaited before handling. bestCouponResponse is null when no 1101
            // group exists, and handleList then does not require it.
            val couponResponse = resultCoupon.await()
            val bestCouponResponse = resultBestCoupon.await()
            handleList(resultCourse, couponResponse, bestCouponResponse, isHaveFaceToFaceCourse)
        }
    }

    /**
     * Continues only when the course and coupon responses succeed and, if a 1101 group exists, the
     * best-coupon response also succeeds. On failure the checks run in a fixed order, so only the
     * first failing response is reported.
     */
    private fun handleList(orderResponse: BaseEntity<ConfirmOrderBean>?
                           , couponResponse: BaseEntity<ConfirmOrderCouponBean>?
                           , bestCouponResponse: BaseEntity<BestCoupon>? = null
                           , isHaveFaceToFaceCourse: Boolean = false
    ) {
        if(isSuccessAndNotNull(orderResponse) && isSuccess(couponResponse)
            && (!isHaveFaceToFaceCourse || isSuccess(bestCouponResponse))) {
            val orderBean = orderResponse?.data
            handleCourseData(orderBean!!)
            handleCouponData(couponResponse?.data!!, bestCouponResponse?.data)
            getDiscountDetail()
        } else {
            if(!isSuccess(orderResponse)) {
                toast { orderResponse?.msg.orEmpty() }
            } else if(orderResponse?.code == 8888) {
                if(orderResponse?.data != null && !orderResponse?.data?.shop_card_8888.isNullOrEmpty()) {
                    courseSnList.forEach { courseSnBean ->
                        if(orderResponse?.data?.shop_card_8888!!.map { it.sn }.contains(courseSnBean.sn)) {
                            courseSnBean.buy_in_sections = orderResponse?.data?.shop_card_8888!!.first {
                                it.sn == courseSnBean.sn
                            }.buy_in_sections
                        }
                    }
                    getList(false)
                }
            } else if(!isSuccess(couponResponse)) {
                toast {
                    couponResponse?.msg.orEmpty()
                }
            } else if(isHaveFaceToFaceCourse && !isSuccess(bestCouponResponse)) {
                toast {
                    bestCouponResponse?.msg.orEmpty()
                }
            }
            // Ends loading on every failure path; an 8888 reload signals again when it finishes.
            hideLoading.postValue(true)
        }
    }

    /**
     * Rebuilds the row list from scratch in display order. For a group with two priced courses the
     * rows are: header (type 2), course marked isFirst, course marked isLast, coupon row (type 3).
     * The money row (type 4) always ends the list.
     */
    private fun handleCourseData(orderBean: ConfirmOrderBean) {
        val courseListValue = arrayListOf<ConfirmOrderTypeData>()
        if (orderBean.address?.need_address == true) {
            // 既有地址为空，也有地址为显示的情况
            courseListValue.add(
                ConfirmOrderTypeData(
                    type = 0
                    , address = orderBean.address
                )
            )
            addressId = orderBean.address!!.address_id
            address = orderBean.address
        }
        if (!orderBean.shop_card.isNullOrEmpty()) {
            orderBean.shop_card?.forEach { shopCard ->
                if (!shopCard.goods_list.isNullOrEmpty()) {
                    val groupId = shopCard.group_id
                    val groupName = shopCard.group_name
                    courseListValue.add(
                        ConfirmOrderTypeData(
                            type = 2
                            , groupId = groupId
                            , groupTitle = groupName
                        )
                    )
                    // Starts at "0" and sums each course's word_bottom price with the string add
                    // helper. The total decides whether the group gets a coupon row and is later
                    // compared with coupon amounts in initCoupon.
                    var calculateGroupPrice = "0"
                    shopCard.goods_list.forEachIndexed { index, goods ->
                        val id = goods.c.id
                        val shopSns = goods.c.shopSns
                        val title = goods.c.title
                        val level = goods.c.level
                        val campus = goods.c.campus?.title
                        // The ranking prefix is used only for courses that have a ranking and are
                        // not online courses; the date range is always appended.
                        val rank = (if (!goods.c.ranking.isNullOrEmpty()
                            && !goods.c.tagId.isOnLineCourse()) goods.c.ranking else "") + goods.c.courseDateRange
                        val time = "${goods.c.courseRate}${goods.c.courseTimeBegin}"
                        val tagId = goods.c.tagId
                        val phases = goods.c.phases
                        val price = goods.word_bottom?.price ?: ""
                        val originalPrice = goods.c.originalPrice
                        // A positive book count marks the course as carrying material.
                        val isF2FReg = goods.c.bookNumber > 0
                        val mainTeacher = goods.c.teacher?.main?.name
                        val assistantTeacher = goods.c.teacher?.assistant?.name
                        val bookNumber = goods.c.bookNumber.toString()
                        val phasesData = goods.c.phasesData
                        // Time is shown unless isShowTime is the string "2".
                        val isShowTime = goods.c.isShowTime != "2"
                        val wordBottom = goods.word_bottom
                        val course = ShoppingCartCourse(
                            id = id
                            , shopSn = shopSns
                            , title = title
                            , level = level
                            , campus = campus
                            , date = rank
                            , time = time
                            , mainTeacher = mainTeacher
                            , assTeacher = assistantTeacher
                            , tagId = tagId
                            , phases = phases
                            , price = price
                            , oldPrice = originalPrice
                            , isHaveMaterial = isF2FReg
                            , bookNum = bookNumber
                            , phasesData = phasesData
                            , wordBottom = wordBottom
                            , isShowTime = isShowTime
                        )
                        // isFirst and isLast follow the index within this group only, so each
                        // group draws as its own block.
                        val itemUI = ShoppingCartItemUIData(
                            isFirst = index == 0
                            , isLast = index == shopCard.goods_list.size - 1
                        )
                        courseListValue.add(
                            ConfirmOrderTypeData(
                                type = 1
                                , course = course
                                , ui = itemUI
                            )
                        )
                        calculateGroupPrice = calculateGroupPrice.add(goods.word_bottom?.price ?: "")
                    }
                    logi { "calculateGroupPrice: $calculateGroupPrice" }
                    // Groups whose courses add up to zero get no coupon row. Instead the group's
                    // last course row, which is the last row added so far, hides its coupon
                    // display.
                    if (!calculateGroupPrice.isZeroPrice()) {
                        // The coupon row carries every shop sn of the group, so getDiscountDetail
                        // can tell the server which courses each chosen coupon covers.
                        val shopSns = arrayListOf<String>()
                        shopCard.goods_list.forEach { good ->
                            shopSns.addAll(good.c.shopSns)
                        }
                        courseListValue.add(
                            ConfirmOrderTypeData(
                                type = 3
                                , groupId = shopCard.group_id
                                , coupon = CouponTypeData(shopSnList = ArrayList<String>().apply { addAll(shopSns) })
                                , groupPrice = calculateGroupPrice
                            )
                        )
                    } else {
                        courseListValue.last().ui?.isShowCoupon = false
                    }
                }
            }
        }
        courseListValue.add(
            ConfirmOrderTypeData(
                type = 4
                , money = orderBean.money
            )
        )
        // handleCouponData and getDiscountDetail read courseList.value right after this assignment
        // and rely on it being set.
        courseList.value = courseListValue
        courseCount.value = orderBean.course_count
    }

    /**
     * Fills only type-3 rows, picking the coupon list from the response by group id; rows with any
     * other group id get nothing. Groups are handled in row order, so an earlier group gets first
     * pick of a coupon that also fits a later group.
     */
    private fun handleCouponData(couponBean: ConfirmOrderCouponBean, bestCoupon: BestCoupon?) {
        couponData = couponBean
        courseList.value!!.filter {
            it.type == 3
        }.forEach { courseData ->
            when(courseData.groupId) {
                // 线下自营
                "1001" -> {
                    initCoupon(courseData.coupon, couponBean.local_online, courseData.groupId ?: "", courseData.groupPrice)
                }
                // 线上单老师
                "1002" -> {
                    initCoupon(courseData.coupon, couponBean.online, courseData.groupId ?: "", courseData.groupPrice)
                }
                // 线下F2F选课订单
                "1101" -> {
                    initFaceToFace(courseData.coupon, couponBean.offline, bestCoupon)
                }
                // 线上双老师
                "1102" -> {
                    initCoupon(courseData.coupon, couponBean.double_teacher, courseData.groupId ?: "", courseData.groupPrice)
                }
            }
        }
    }

    /**
     * Preselects one coupon for an ordinary group from the coupons not yet held in couponSn. If
     * any of them covers the group price, the smallest such coupon is taken; otherwise the largest
     * one below the price. Example: a price of 100 with coupons 80, 120 and 150 picks 120; a price
     * of 100 with coupons 30 and 80 picks 80. Ties go to the first coupon in list order.
     */
    private fun initCoupon(coupon: CouponTypeData?, couponList: ArrayList<OrderCoupon>?, groupId: String,
                           groupPrice: String?) {
        coupon?.haveCoupon = !couponList.isNullOrEmpty()
        coupon?.couponCount = couponList?.size ?: 0
        coupon?.couponList = couponList ?: ArrayList<OrderCoupon>()
        if(!couponList.isNullOrEmpty()) {
            /*
             * 优惠券没有大于或等于实际支付金额的时候，
             * 当前订单中，默认选择优惠最大的那张优惠券
             */
            val recList = couponList!!.filter {
                !couponSn.map {couponSn ->
                    couponSn.couponSn
                }.contains(it.coupon_sn) && it.amount.toDoublePrice() >= groupPrice.toDoublePrice()
            }
            val recCoupon = if (recList.isNotEmpty()) {
                recList.forEach { item -> logi { "recCoupon: $item" } }
                // Starts at Double.MAX_VALUE so the first candidate always replaces it.
                var minAmount = Double.MAX_VALUE
                recList.forEach { orderCoupon ->
                    minAmount = if (minAmount > orderCoupon.amount.toDoublePrice()) {
                        orderCoupon.amount.toDoublePrice()
                    } else {
                        minAmount
                    }
                }
                logi { "minAmount: $minAmount" }
                recList.firstOrNull {
                    it.amount.toDoublePrice() == minAmount
                }
            } else {
                val altList = couponList.filter { couponItem ->
                    !couponSn.map { it.couponSn }.contains(couponItem.coupon_sn) && couponItem.amount.toDoublePrice() < groupPrice.toDoublePrice()
                }
                altList.forEach { item ->
                    logi { "altCoupon: $item" }
                }
                var maxAmount = 0.0
                altList.forEach {
                    maxAmount = if(maxAmount < it.amount.toDoublePrice()) {
                        it.amount.toDoublePrice()
                    } else {
                        maxAmount
                    }
                }
                logi { "maxAmount: $maxAmount" }
                altList.firstOrNull {
                    it.amount.toDoublePrice() == maxAmount
                }
            }
            // The choice is recorded in three places: flags on the coupon itself, the row's
            // couponSns and price (read by createOrder and the discount request), and the shared
            // couponSn list, which keeps later groups from taking it.
            if (recCoupon != null) {
                coupon?.selectRec = true
                coupon?.price = recCoupon.amount
                recCoupon.isRec = true
                recCoupon.isSelected = true
                coupon?.couponSns?.add(
                    recCoupon.coupon_sn ?: ""
                )
                couponSn.add(
                    CouponSnWithGroupId(recCoupon.coupon_sn ?: "", groupId)
                )
            }
        }
    }

    /**
     * Unlike initCoupon, this does not choose by amount. It selects exactly the coupons named in
     * the server's best-coupon set and records them under group id 1101, without checking couponSn
     * for coupons taken by other groups.
     */
    private fun initFaceToFace(coupon: CouponTypeData?, couponList: ArrayList<OrderCoupon>?
                               , bestCoupon: BestCoupon?
    ) {
        coupon?.haveCoupon = !couponList.isNullOrEmpty()
        coupon?.couponCount = couponList?.size ?: 0
        coupon?.couponList = couponList ?: ArrayList<OrderCoupon>()
        if(!couponList.isNullOrEmpty()) {
            couponList!!.forEach { item ->
                // F2F拼课传入一个预知的满足最大优惠的优惠券组，默认选中该表中的所有优惠券
                val bestCouponList = bestCoupon?.couponList
                if(!bestCouponList.isNullOrEmpty()) {
                    if (bestCouponList.any {
                        it.coupon_sn == item.coupon_sn
                    }) {
                        item.isRec = true
                        item.isSelected = true
                        coupon?.selectRec = true
                        coupon?.couponSns?.add(
                            item.coupon_sn ?: "")
                        couponSn.add(
                            CouponSnWithGroupId(item.coupon_sn ?: "", "1101")
                        )
                    }
                }
            }
            // The row price becomes the fees of all activities of type "coupon" in the best-coupon
            // discount list, added onto any price already on the row.
            if (!bestCoupon?.couponList.isNullOrEmpty()) {
                bestCoupon?.discountList?.map {
                    it.activity
                }?.flatten()?.filter {
                    it.type == "coupon"
                }?.forEach {
                    coupon?.price = (coupon?.price ?: "0").add(it.fee)
                }
            }
        }
        // Stable sort on three boolean keys, with false ordered before true. Among coupons with
        // the same cannotUse value, those marked isRec move ahead of the rest.
        coupon?.couponList?.apply {
            sortWith(compareBy<OrderCoupon>({ !it.cannotUse }, { it.cannotUse }, { !it.isRec }))
        }
    }

    /**
     * Sends every course's shop sns with their real prices plus the selected coupons, then writes
     * the returned discount into the money row and totalPrice. When isChangeCoupon is true,
     * request failures are shown as a toast; isShowLoading is passed on to launchResult.
     */
    fun getDiscountDetail(isShowLoading: Boolean = false, isChangeCoupon: Boolean = false) {
        val sns = arrayListOf<CourseSn>()
        courseList.value!!.filter {
            it.type == 1
        }.forEach { courseData ->
            courseData.course?.shopSn?.forEach { courseDataSn ->
                sns.add(
                    CourseSn(
                        courseDataSn
                        , price = courseData.course?.getRealPrice(courseDataSn)
                    )
                )
            }
        }
        var couponsSns:List<CouponSn>? = null
        if(couponSn.isNotEmpty()) {
            // Each selected coupon is paired with the shop sns of the coupon row that holds it, or
            // with null when no row lists it.
            couponsSns = couponSn.map { item ->
                CouponSn(
                    item.couponSn
                    , courseList.value?.firstOrNull {
                        it.type == 3 && it.coupon?.couponSns.orEmpty().contains(item.couponSn)
                    }?.coupon?.shopSnList
                )
            }
        }
        launchResult({
            repo.getConfirmOrderDiscount(DiscountRequest(sns, couponsSns))
        }, {
            // A missing or empty list leaves the previous discountList unchanged.
            if(!it.list.isNullOrEmpty()) {
                handleDiscountList(it.list!!)
            }
            val money = courseList.value?.firstOrNull { it.type == 4 }?.money
            money?.totalDiscountPrice = it.total
            mTotalDiscount = it.total
            // Payable amount is total_price minus the discount plus first_offline_reg, for example
            // 300 - 50 + 20 = 270. A negative result is set to "0.00" below.
            money?.totalRealPrice = money?.total_price?.sub(it.total)?.add(money?.first_offline_reg)
            // Any exception thrown while parsing or comparing is caught and only printed, so the
            // unclamped value stays.
            try {
                val mTotalRealPrice = money?.totalRealPrice
                if(!mTotalRealPrice.isNullOrEmpty()) {
                    if(money?.totalRealPrice?.toDoublePrice()!! < 0) {
                        money?.totalRealPrice = "0.00"
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            totalPrice.value = money?.totalRealPrice ?: ""
            logi { "discount: $it, money: $money" }
            // Reassigning the same list notifies observers, because the rows were changed in place
            // above.
            courseList.value = courseList.value
        }, {
            if (isChangeCoupon) {
                defUI.toastEvent.postValue(it.message)
            }
        }, {
            hideLoading.value = true
        }, isShowLoading)
    }

    /**
     * Rebuilds discountList in sections: a title row (type 0) followed by one row per non-coupon
     * activity (type 1); then a separator (type 3) when both sections exist; then a title and one
     * row per coupon (type 2). Each title is added before its items, and its total is filled in
     * afterwards, once the sum is known.
     */
    private fun handleDiscountList(list: ArrayList<DiscountAct>) {
        discountList.clear()
        val sales = list.filter {
            !it.isCoupon()
        }
        if(sales.isNotEmpty()) {
            val activityTitle =
                DiscountDetails(
                    0
                    , isFirst = true
                )
            discountList.add(activityTitle)
            var activityAmount = "0"
            sales.forEach {
                discountList.add(
                    DiscountDetails(
                        1,
                        null,
                        Tuple3(
                            getOrderTypeDrawableRes(
                                it.group_id
                            ), it.label, it.fee.getPriceWithRMB()
                        )
                    )
                )
                activityAmount = activityAmount.add(it.fee)
            }
            activityTitle.group = Tuple2(
                "活动优惠", activityAmount.getPriceWithRMB().toString()
            )
        }
        val couponList = list.filter {
            it.isCoupon()
        }
        if(couponList.isNotEmpty()) {
            if(sales.isNotEmpty()) {
                discountList.add(
                    DiscountDetails(
                        3
                    )
                )
            }
            // The coupon title is marked isFirst only when no activity section came before it.
            val couponTitle =
                DiscountDetails(
                    0
                    , isFirst = sales.isEmpty()
                )
            discountList.add(couponTitle)
            var couponAmount = "0"
            couponList.forEach {
                discountList.add(
                    DiscountDetails(
                        2, null, null, Tuple2(
                            it.label, it.fee.getPriceWithRMB()
                        )
                    )
                )
                couponAmount = couponAmount.add(it.fee)
            }
            couponTitle.group = Tuple2(
                "优惠券", couponAmount.getPriceWithRMB().toString()
            )
        }
        // For 1101 rows, the coupon row price is replaced by the sum of the 1101 coupon fees in
        // this response. Fees are parsed as Float, and a fee that cannot be parsed counts as 0;
        // for example "10" and "5.5" give "15.5". Nothing is replaced when no coupon is selected.
        courseList.value!!.filter {
            it.groupId == "1101"
        }.apply {
            if(this.isNotEmpty()) {
                var amount = 0F
                list.filter {
                    it.group_id == "1101"
                }.filter { it.isCoupon() }.apply {
                    if (isNotEmpty()) {
                        forEach { couponItem ->
                            amount += couponItem.fee.toFloatOrNull() ?: 0F
                        }
                    }
                }
                if(couponSn.isNotEmpty()) {
                    this.forEach { courseData ->
                        courseData.coupon?.price = amount.toString()
                    }
                }
            }
        }
        // The caller passes only a non-empty list, so at least one title row exists and last()
        // finds a row.
        discountList.last().isLast = true
    }

    /**
     * Submits the order built from the current rows: every course shop sn with its word_bottom
     * type_code, the address id, and one coupon entry per coupon row that has a price. The network
     * call runs on Dispatchers.IO, and the result is handled back in launchUI's context. listener
     * is called only for code 400029.
     */
    fun createOrder(listener: () -> Unit) {
        val shopSns = arrayListOf<CourseSn>()
        courseList.value!!.filter {
            it.type == 1
        }.forEach { courseData ->
            courseData.course?.shopSn?.apply {
                forEach {
                    shopSns.add(
                        CourseSn(
                            it
                            , courseData.course?.wordBottom?.type_code
                        )
                    )
                }
            }
        }
        // Coupon rows with no price count as having no selected coupon and are left out.
        val couponIds = courseList.value!!.filter {
            it.type == 3 && !it.coupon?.price.isNullOrEmpty()
        }.map {
            CouponId(
                it.coupon!!.couponSns
            )
        }
        defUI.showDialog.call()
        launchUI {
            val orderResponse = withContext(Dispatchers.IO) {
                repo.createOrder(CreateOrderRequest(shopSns, addressId, couponIds))
            }
            if(isSuccessAndNotNull(orderResponse)) {
                orderResponse?.data?.apply {
                    // The this@ qualifier is needed because, inside apply, the bare name refers to
                    // the response's own isZeroOrder.
                    this@ConfirmOrderViewModel.isZeroOrder = isZeroOrder
                    orderSn = order_sn ?: ""
                    orderId.value = order_id
                }
            } else {
                // 410016 shows the message and reloads. 8888 copies buy_in_sections as in
                // handleList, reloads, shows the message and broadcasts
                // EVENT_REFRESH_COURSE_DETAIL across processes. 401 is forwarded as a Message. A
                // null code, meaning no response, shows a fixed network-error text.
                when(orderResponse?.code) {
                    410016 -> {
                        defUI.toastEvent.postValue(orderResponse?.msg)
                        getList(false)
                    }
                    8888 -> {
                        logi { "createOrder: $orderResponse" }
                        if(orderResponse?.data != null && !orderResponse?.data?.shop_card_8888.isNullOrEmpty()) {
                            courseSnList.forEach { courseSnBean ->
                                if(orderResponse?.data?.shop_card_8888!!.map { it.sn }.contains(courseSnBean.sn)) {
                                    courseSnBean.buy_in_sections = orderResponse?.data?.shop_card_8888!!.first {
                                        it.sn == courseSnBean.sn
                                    }.buy_in_sections
                                }
                            }
                            getList(false)
                        }
                        defUI.toastEvent.postValue(orderResponse?.msg)
                        LiveEventBus.get("EVENT_REFRESH_COURSE_DETAIL").postAcrossProcess(true)
                    }
                    401 -> {
                        defUI.msgEvent.postValue(
                            Message(
                                orderResponse?.code!!
                            )
                        )
                    }
                    400029 -> {
                        listener()
                    }
                    null -> defUI.toastEvent.postValue("网络异常")
                    else -> defUI.toastEvent.postValue(orderResponse?.msg)
                }
            }
            // Runs after every outcome, including the reloads started above, which signal again
            // when they finish.
            hideLoading.value = true
        }
    }
}
