/*
 * Declares a class that takes all its behaviour from BaseWXPayEntryActivity.
 */
package com.ixtatro.xthk.wxapi

import com.eldetia.common.utils.pay.wx.BaseWXPayEntryActivity

class WXPayEntryActivity : BaseWXPayEntryActivity()
