package com.eldetia.common.utils.pay.ali

import com.eldetia.common.utils.pay.base.BasePayObserver

/**
 * 功能描述： 支付宝支付观察的接口
 */
interface AliPayObserver : BasePayObserver
