/*
 * Drives a checkout flow for one order: getPayInfo loads the order's payment options into payInfo,
 * pay submits a payment built from those options and the chosen method, and getOrderPayStatus
 * checks the order until it leaves the unpaid state. orderId must be set before any request, and
 * pay depends on payInfo having been loaded first. Results go to LiveData fields that the UI
 * observes, so they are written on the main thread.
 */
package com.eldetia.common.viewmodel

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ThreadUtils
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.XthkSetting
import com.eldetia.common.entity.course.PayInfo
import com.eldetia.common.entity.course.PayMethod
import com.eldetia.common.entity.course.PayRequest
import com.eldetia.common.entity.course.PaymentRequest
import com.eldetia.common.entity.course.ResponsePay
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.mvvmarch.event.Message

class PayViewModel :BaseViewModel(){

  val repo: PayRepository by lazy { PayRepository() }

  /**是否显示页面加载框*/
  val isLoading:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }
  /**请求支付返回的支付信息*/
  val payInfo:MutableLiveData<PayInfo> by lazy { MutableLiveData<PayInfo>() }
  /**订单免费（支付金额为0）时的状态*/
  val payZero: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  /**true：微信支付；false：支付宝支付*/
  val isWxPay:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  var count = 0
  /**订单id*/
  var orderId = ""
  /**订单编号*/
  var orderSn = ""
  /**付款后返回信息*/
  val responsePay: MutableLiveData<ResponsePay> by lazy { MutableLiveData<ResponsePay>() }
  /**付款状态*/
  val payResult:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  /**免费时的付款状态*/
  val zeroPayResult:MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  /**全局配置*/
  val settingResult:MutableLiveData<XthkSetting> by lazy { MutableLiveData() }

  init {
    // Defaults to WeChat, so getPayMethod looks for a "wx" code until the UI changes this.
    isWxPay.value = true
    isLoading.value = false
  }

  fun getPayInfo(){
    launchResult(
        block = { repo.getPayInfo(orderId) },
        success = {
          if (it!=null){
            payInfo.value = it
            // The loading flag is cleared only when data arrives, so a null result leaves it
            // unchanged.
            isLoading.value = false
          }
        },
        isShowDialog = true
    )
  }

  /**
   * 调用pay请求
   * @param isZero 是否零金额继续付款
   * */
  fun pay(isZero:Boolean = false){
    logi { "pay: isZero = $isZero" }
    launchResult(
        block = {
          val  request = if (!isZero){
            // If payInfo is missing or no method matches, code and actual_price are sent as empty
            // strings.
            PaymentRequest(
                code = payInfo.value?.getPaymentCode(getPayMethod())?:"",
                actual_price = payInfo.value?.actual_price?:""
            )
          } else null
          repo.pay(PayRequest(orderId, request))
        },
        success = {
          /*订单零金额时支付会返回空数据*/
          if (it != null){
            responsePay.value = it
          }else{
            // A null response posts isZero, so a null reply to a non-zero payment posts false.
            zeroPayResult.value = isZero
          }
        },
        error = {
          if (it.code == 401) {
            //发出登录事件
            defUI.msgEvent.postValue(Message(it.code))
          }else{
            toast { it.errMsg }
          }
          isLoading.value = false
        },
        isShowDialog = true
    )
  }

  /**
   * Returns the first entry whose code contains "wx" (case-insensitive) when isWxPay is true,
   * otherwise the first containing "alipay", for example ["alipay_app", "wx_app"] with WeChat
   * yields "wx_app". Returns null if payInfo is not loaded or nothing matches.
   */
  fun getPayMethod():PayMethod? {
    var pm: PayMethod? = null
    payInfo.value?.payment?.let { payMethods ->
      for (method in payMethods) {
        val payWechat = isWxPay.value == true && method.code.contains("wx", true)
        val payAlipay = isWxPay.value != true && method.code.contains("alipay", true)
        if (payWechat || payAlipay) {
          pm = method
          break
        }
      }
    }
    return pm
  }

  /**
   * 获取订单支付状态
   * @param polling 是否轮询请求此接口
   * */
  fun getOrderPayStatus(polling:Boolean = true){
    launchResult(
        block = { repo.getOrderPayStatus(orderId) },
        success = {
          if (it?.status == "0" && polling){
            //状态值: 0=未支付，1=已支付
            //continue check
            Thread{
              // Waits off the main thread, then re-runs the check on the UI thread, where LiveData
              // may be set directly.
              Thread.sleep(2000)
              ThreadUtils.runOnUiThread {
                // Called with the default polling = true, so checks repeat every two seconds while
                // the status stays "0".
                getOrderPayStatus()
              }
            }.start()
          }else{
            // Any status other than "1", including a null result, is reported as unpaid.
            payResult.value = it?.status == "1"
          }
        }
    )
  }

  fun getSetting(showLoading:Boolean = false){
    repo?.let {
      launchResult(
          block = { it.getSetting() },
          success = { settingResult.value = it },
          isShowDialog = showLoading,
          error = { toast { it.errMsg } }
      )
    }
  }


}
