package com.eldetia.common.utils

//弹框优先级
const val AD_PRIORITY = 1 //首启弹框
/**
 * Each dialog kind has a distinct value, running from one to eight.
 */
const val EV_PRIORITY = 2 //紧急事件弹框
const val LIVE_PRIORITY = 3 //校内直播
const val PASSWORD_CLASSROOM = 4 //密码教室
const val UPGRADE_PRIORITY = 5
const val PROPERTY_SELECT = 6
const val SHOW_AI_HINT = 7 //AI提示
const val UPDATE_APP = 8 //检查更新
