package com.eldetia.common.utils.pay.wx

import com.eldetia.common.utils.pay.base.BasePayObserver

/**
 * 功能描述： 微信支付观察的接口
 */
interface WxPayObserver : BasePayObserver
