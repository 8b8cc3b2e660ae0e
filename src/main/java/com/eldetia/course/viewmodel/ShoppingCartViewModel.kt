/*
 * Holds the shopping-cart screen state as LiveData and drives it from OrderRepository calls.
 * getList fetches the valid and invalid carts concurrently, and handleList flattens both into one
 * ArrayList of rows: type 0 group headers, type 1 course items, and a single type 2 divider before
 * the invalid items. It then posts the list, the empty flag, the cart info and the select-all
 * state. The check, checkAll, del and clearDisable actions each call the repository and reload
 * through getList on success, so the list is rebuilt rather than patched. checkBeforeCommit runs
 * the discount and order-confirmation requests in parallel and calls its listener only when
 * confirmation succeeds.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.extensions.list.applicative.map
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.CartInfo
import com.eldetia.common.entity.course.ConfirmOrderRequest
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.course.DiscountRequest
import com.eldetia.common.entity.course.ShopCartBean
import com.eldetia.common.entity.course.ShoppingCartCourse
import com.eldetia.common.entity.course.ShoppingCartItemUIData
import com.eldetia.common.entity.course.ShoppingCartTypeData
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.isOnLineCourse
import com.eldetia.common.ext.isSuccess
import com.eldetia.common.ext.isSuccessAndNotNull
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.course.R
import com.eldetia.course.repository.OrderRepository
import com.eldetia.mvvmarch.event.Message
import kotlinx.coroutines.async

class ShoppingCartViewModel : BaseViewModel() {

  /**
   * Created on first access and shared by every request this view model makes.
   */
  private val repo: OrderRepository by lazy { OrderRepository() }

  // 数据列表
  val courseList: MutableLiveData<ArrayList<ShoppingCartTypeData>> by lazy { MutableLiveData() }

  /**
   * Receives the server message when both list requests fail and the valid-list status is not 401;
   * a null message becomes an empty string.
   */
  val listError: MutableLiveData<String> by lazy { MutableLiveData() }

  /**
   * Set only from the valid-list response; checkBeforeCommit reads its discountPrice to detect a
   * changed discount.
   */
  val cartInfo: MutableLiveData<CartInfo> by lazy { MutableLiveData() }

  // 无数据
  val noData: MutableLiveData<Boolean> by lazy { MutableLiveData() }

  // 是否是编辑状态
  val isDel: MutableLiveData<Boolean> by lazy { MutableLiveData() }

  // 是否有优惠
  val isHaveDiscount: MutableLiveData<Boolean> by lazy { MutableLiveData() }

  /**
   * Set to true after check or checkAll errors, and at the end of checkBeforeCommit whatever its
   * outcome.
   */
  val hideLoading: MutableLiveData<Boolean> by lazy { MutableLiveData() }

  // 全选状态："1" 全选 "2" 全不选 "0" 部分选中
  val isAllChecked: MutableLiveData<String> by lazy { MutableLiveData() }

  val isDelAll: MutableLiveData<Boolean> by lazy { MutableLiveData() }

  // 删除结果
  val delResult: MutableLiveData<Boolean> by lazy { MutableLiveData() }

  // 待支付订单
  val notPaidOrderId: MutableLiveData<String> by lazy { MutableLiveData() }

  /**
   * Seeds these flags so observers see false rather than null before the first load.
   */
  init {
    isDel.value = false
    isHaveDiscount.value = false
    noData.value = false
  }

  // 获取购物车列表（有效与失效）
  fun getList() {
    // Both requests run concurrently, and each catches its own exception and yields null, so one
    // failure does not cancel the other and handleList still gets both results.
    launchUI {
      // 有效的数据
      val resultList = async {
        try {
          repo.getList()
        } catch (ex: Throwable) {
          ex.printStackTrace()
          null
        }
      }

      // 失效的数据
      val resultInvalidList = async {
        try {
          repo.getInvalidList()
        } catch (ex: Throwable) {
          ex.printStackTrace()
          null
        }
      }

      // Awaits both results before building rows, so the invalid section is always appended after
      // the valid one.
      handleList(resultList.await(), resultInvalidList.await())
    }
  }

  private fun handleList(
    resultList: BaseEntity<ShopCartBean>?,
    resultInvalidList: BaseEntity<ShopCartBean>?
  ) {
    // The error branch runs only when neither response succeeded; isSuccess is called on nullable
    // receivers, so a null from a caught exception counts as a failure here.
    if (!resultList.isSuccess() && !resultInvalidList.isSuccess()) {
      logi { "handleList: both requests failed" }
      // Only the valid-list status decides whether the login-invalid event is posted.
      if (resultList?.statusCode == 401) {
        LiveEventBus.get("EVENT_LOGIN_INVALID").post(true)
      } else {
        listError.value = if (!resultList.isSuccess()) {
          resultList?.message ?: ""
        } else {
          resultInvalidList?.message ?: ""
        }
      }
    } else {
      // 至少一个请求成功
      logi { "handleList: start" }
      // This local list shadows the LiveData property of the same name, which is reached through
      // this@ShoppingCartViewModel further down.
      val courseList: ArrayList<ShoppingCartTypeData> = arrayListOf()

      if (resultList.isSuccessAndNotNull()) {
        val courseData = resultList!!.data!!

        // 先处理有效的数据
        if (!courseData.shop_list.isNullOrEmpty()) {
          logi { "handleList: valid list" }
          // Each shop group adds a type 0 header row carrying its group id and checked state,
          // followed by one type 1 row per goods item with the same group id.
          courseData.shop_list.forEachIndexed { index, shopItem ->
            // 创建分组标题
            courseList.add(
              ShoppingCartTypeData(
                type = 0,
                groupName = shopItem.group_name,
                isGroupChecked = shopItem.isGroupChecked(),
                groupId = shopItem.group_id
              )
            )

            // 创建课程项目
            if (!shopItem.goods_list.isNullOrEmpty()) {
              // addTime puts ranking in front of the date range only for non-online courses with a
              // non-empty ranking; e.g. ranking "A" and range "X" give "AX", while an online
              // course gives "X". A renewalReapplyType of 0 leaves strikePrice null, and only 2
              // sets enabled.
              shopItem.goods_list.forEachIndexed { j, goodsItem ->
                val course = ShoppingCartCourse(
                  courseId = goodsItem.c.id,
                  sku = goodsItem.c.shopSns,
                  title = goodsItem.c.title,
                  level = goodsItem.c.level.toString(),
                  campus = goodsItem.c.campus?.title,
                  addTime = (if (!goodsItem.c.ranking.isNullOrEmpty() && goodsItem.c.tagId.isOnLineCourse()
                      .not()
                  ) goodsItem.c.ranking else "") + goodsItem.c.courseDateRange,
                  classTime = goodsItem.c.courseRate + goodsItem.c.courseTimeBegin,
                  tagId = goodsItem.c.tagId,
                  tagIcons = goodsItem.activityBean.activityTagsId?.map { it.toInt() }?.let { ArrayList(it) },
                  auxIcon = goodsItem.activityBean.activityTagsIdIcon,
                  term = goodsItem.c.phases,
                  soldOut = goodsItem.remaining_places,
                  showRemainingNumber = goodsItem.c.isShowRemainingNumber,
                  currentPrice = goodsItem.word_bottom?.price ?: "",
                  strikePrice = if (goodsItem.activityBean.renewalReapplyType != 0) goodsItem.activityBean.renewal?.label else null,
                  enabled = goodsItem.activityBean.renewalReapplyType == 2,
                  wordBottom = goodsItem.word_bottom,
                  isChecked = goodsItem.is_check_not_allow_check(),
                  teacher1Name = goodsItem.c.teacher?.main?.name,
                  teacher2Name = goodsItem.c.teacher?.assistant?.name,
                  isShowTime = goodsItem.c.isShowTime() != "2"
                )

                // The very last item of the last group gets dp_24, the last item of any other
                // group gets dp_0, and every other item gets dp_12; e.g. two groups of two items
                // give 12, 0, 12, 24.
                val marginBottom = if (index == courseData.shop_list.size - 1 &&
                  j == shopItem.goods_list.size - 1
                ) {
                  R.dimen.dp_24.getDimensFromRes()
                } else {
                  if (j == shopItem.goods_list.size - 1) {
                    R.dimen.dp_0.getDimensFromRes()
                  } else {
                    R.dimen.dp_12.getDimensFromRes()
                  }
                }

                val data =
                  ShoppingCartItemUIData(marginBottom = marginBottom)
                // 创建课程数据item
                courseList.add(ShoppingCartTypeData(type = 1, groupId = shopItem.group_id, itemData = course, ui = data))
              }
            }
          }
        }

        // Posted whenever the valid response has data, even when its shop_list is empty.
        cartInfo.value = courseData.cartInfo
      }

      // 处理失效列表
      if (resultInvalidList.isSuccessAndNotNull()) {
        val courseData = resultInvalidList!!.data!!

        // 添加失效列表的标题
        if (!courseData.shop_list.isNullOrEmpty()) {
          // Before the invalid section starts, the last valid row's bottom margin is reset to dp_0
          // when that row has a ui.
          if (courseList.isNotEmpty()) {
            courseList.last().ui?.marginBottom = R.dimen.dp_0.getDimensFromRes()
          }
          // A single type 2 row opens the invalid section; invalid groups get no header rows, and
          // their items carry no groupId.
          courseList.add(ShoppingCartTypeData(type = 2))
          courseData.shop_list.forEachIndexed { index, shopItem ->
            if (!shopItem.goods_list.isNullOrEmpty()) {
              // Invalid items are built with isInValid set, and with actText and clickable taken
              // from word_right, falling back to a fixed label and false; tagIcons, strikePrice
              // and enabled are left unset.
              shopItem.goods_list.forEachIndexed { j, goodsItem ->

                val course = ShoppingCartCourse(
                  courseId = goodsItem.c.id,
                  sku = goodsItem.c.shopSns,
                  title = goodsItem.c.title,
                  level = goodsItem.c.level.toString(),
                  campus = goodsItem.c.campus?.title,
                  addTime = (if (!goodsItem.c.ranking.isNullOrEmpty() && goodsItem.c.tagId.isOnLineCourse()
                      .not()
                  ) goodsItem.c.ranking else "") + goodsItem.c.courseDateRange,
                  classTime = goodsItem.c.courseRate + goodsItem.c.courseTimeBegin,
                  tagId = goodsItem.c.tagId,
                  term = goodsItem.c.phases,
                  soldOut = goodsItem.remaining_places,
                  currentPrice = goodsItem.word_bottom?.price ?: "",
                  isChecked = goodsItem.is_check_not_allow_check(),
                  teacher1Name = goodsItem.c.teacher?.main?.name,
                  teacher2Name = goodsItem.c.teacher?.assistant?.name,
                  isInValid = true,
                  actText = goodsItem.word_right?.word ?: "\u5df2\u5931\u6548",
                  clickable = goodsItem.word_right?.isClickable ?: false,
                  isShowTime = goodsItem.c.isShowTime() != "2"
                )

                // Instead of a margin, only the last item across all invalid groups is flagged
                // isLastInGroup.
                val data =
                  ShoppingCartItemUIData(
                    isLastInGroup = index == courseData.shop_list.size - 1 &&
                        j == shopItem.goods_list.size - 1
                  )

                courseList.add(ShoppingCartTypeData(type = 1, itemData = course, ui = data))
              }
            }
          }
        }
      }

      // 设置展示的数据
      if (courseList.isEmpty()) {
        // 没有数据
        logi { "handleList: no data" }
        // When neither source produced rows, the existing LiveData list is cleared in place and
        // its value is not replaced.
        noData.value = true
        this@ShoppingCartViewModel.courseList.value?.clear()
      } else {
        logi { "handleList: has data" }
        this@ShoppingCartViewModel.courseList.value = courseList
        noData.value = false

        // 计算全选状态
        val selectedGroups = courseList.filter { it.type == 0 }
        // Select-all is "1" when every header reports "1", "2" when every header reports "2", and
        // "0" otherwise; e.g. headers reporting 1, 1, 2 give "0". Invalid items have no header and
        // don't count, and with no headers isAllChecked keeps its previous value.
        if (selectedGroups.isNotEmpty()) {
          isAllChecked.value =
            if (selectedGroups.size == courseList.count { it.type == 0 && it.isGroupChecked() == "1" }) {
              "1"
            } else if (selectedGroups.size == courseList.count { it.type == 0 && it.isGroupChecked() == "2" }) {
              "2"
            } else {
              "0"
            }
        }
      }
    }
  }

  // 勾选商品 isCheck true 选中 false 取消选中
  fun check(isCheck: Boolean, shopSn: List<String>) {
    // launchResult takes the request, a success block and an error block; on success the list is
    // reloaded so checked states come from the server.
    launchResult(
      {
        repo.check(isCheck, shopSn)
      },
      {
        getList()
      },
      {
        // On error, 401 is forwarded as a message event, 8888 shows the error and also reloads,
        // and any other code only shows it; hideLoading is posted in every case.
        when (it.code) {
          401 -> defUI.msgEvent.postValue(Message(it.code))
          8888 -> {
            // 刷新列表
            defUI.toastEvent.postValue(it.errMsg)
            getList()
          }

          else -> {
            defUI.toastEvent.postValue(it.errMsg)
          }
        }
        hideLoading.value = true
      }
    )
  }

  // 全选 isCheck true 选中 false 取消选中
  // isGroup 是否是分组操作
  fun checkAll(isCheck: Boolean, isGroup: Boolean, groupId: String? = null) {
    // Same flow as check, with isGroup and groupId passed straight to the repository.
    launchResult(
      {
        repo.checkAll(isCheck, isGroup, groupId)
      },
      {
        getList()
      },
      {
        when (it.code) {
          401 -> defUI.msgEvent.postValue(Message(it.code))
          8888 -> {
            // 刷新列表
            defUI.toastEvent.postValue(it.errMsg)
            getList()
          }

          else -> {
            defUI.toastEvent.postValue(it.errMsg)
          }
        }
        hideLoading.value = true
      }
    )
  }

  // 删除 可以是一个或者多个
  fun del(ids: List<String>) {
    // No error block is passed, so failures go to launchResult's own handling; success resets
    // delCount, signals delResult and reloads.
    launchResult(
      {
        repo.delItem(ids)
      },
      {
        delCount = 0
        delResult.value = true
        getList()
      }
    )
  }

  /**
   * Reset to 0 after each successful delete.
   */
  var delCount = 0

  // 清空失效课程
  fun clearDisable() {
    // isShowDialog = true is passed to launchResult for this call only.
    launchResult(
      {
        repo.clearDisable()
      },
      {
        getList()
      },
      isShowDialog = true
    )
  }

  // 提交前校验优惠活动，以及是否存在待支付的订单
  // listener 校验通过后回调
  fun checkBeforeCommit(list: ArrayList<CourseSn>, listener: () -> Unit) {
    launchGo {
      try {
        // Both requests start concurrently with the same course list, and each turns its own
        // exception into null.
        val resultDiscount = async {
          try {
            val request = DiscountRequest(list)
            repo.getConfirmOrderDiscount(request)
          } catch (ex: Throwable) {
            ex.printStackTrace()
            null
          }
        }

        val resultConfirmOrder = async {
          try {
            val request = ConfirmOrderRequest(list)
            repo.confirmOrderList(request)
          } catch (ex: Throwable) {
            ex.printStackTrace()
            null
          }
        }

        // toT pairs the two awaited results into an Arrow tuple, which is destructured at once.
        val (discountResult, confirmOrderResult) = resultDiscount.await() toT resultConfirmOrder.await()

        // 处理优惠活动接口
        if (discountResult != null && discountResult.isSuccess) {
          // Sums every fee, counting a fee that won't parse as 0; e.g. fees "10", "5.5" and "x"
          // give 15.5.
          var discountPrice = 0F
          val discountList = discountResult.data?.list
          if (!discountList.isNullOrEmpty()) {
            discountList.forEach {
              discountPrice += (it.fee.toFloatOrNull() ?: 0F)
            }
          }

          // 优惠金额变更
          val oldDiscountPrice = cartInfo.value?.discountPrice?.toFloatOrNull() ?: 0F

          // Exact float comparison against the discountPrice from the last list load; a mismatch
          // only shows a toast and does not block submission.
          if (oldDiscountPrice != discountPrice) {
            toast {
              "您使用的优惠活动存在变更，请确认再下单"
            }
          }
        }

        // 处理确认订单接口
        if (confirmOrderResult?.isSuccess == true) {
          // The listener runs only on a successful confirmation, regardless of the discount
          // result.
          listener()
        } else {
          // A null confirmation result from a caught exception falls to the else branch, which
          // toasts an empty message and reloads.
          when (confirmOrderResult?.statusCode) {
            401 -> defUI.msgEvent.postValue(
              Message(
                confirmOrderResult?.statusCode ?: 401
              )
            )

            // Posts the unpaid order id, or an empty string when it is absent.
            48801 -> {
              // 存在待支付订单
              notPaidOrderId.value = confirmOrderResult?.data?.order_id ?: ""
            }

            else -> {
              defUI.toastEvent.postValue(confirmOrderResult?.message ?: "")
              getList()
            }
          }
        }
      } catch (ex: Throwable) {
        // Catches anything thrown while handling the results, so hideLoading below is still
        // posted.
        ex.printStackTrace()
      }

      hideLoading.value = true
    }
  }

}
