/*
 * Gathers the app-wide names, key strings, code values and web addresses that the rest of the
 * program reads. The const entries are compile-time literals copied into each use. The plain val
 * entries are computed together, once, when this file's top-level properties are first
 * initialized: the agreement addresses join the shared host with a fixed path, and the
 * file-provider value reads the application context.
 */
package com.eldetia.common.constants

import com.eldetia.common.BaseApp
import com.eldetia.common.ext.host

const val APP_NAME = "xthk-platform-android"

const val APP_NAME_AI = "xthk-ai-xyxx"

/**
 * Repeats the path prefix that the agreement addresses below spell out inline; they do not use
 * this constant, so editing it leaves them unchanged.
 */
const val AGREEMENT_SCHEME = "api/common/agreement/info/"
/**
 * 协议服务
 */
val PERSONAL_ACQUISITION = "file:///android_asset/localH5/personal_info_collection.html"

/**
 * Like the entry above, this points at a page bundled in the app's assets, so it needs no host.
 * The agreement addresses that follow put host directly before a path with no separator, so host
 * must end in a slash, and its value is taken only once, at initialization.
 */
val PERSONAL_SHARE = "file:///android_asset/localH5/personal_info_share.html"

// 问题投诉
val COMPLAINTS_REPORT = "${host}api/common/agreement/info/complaints_report"

/**
 * 用户服务协议
 */
val AGREEMENT_USER = "${host}api/common/agreement/info/xyxx_user"

/**
 * 用户隐私协议
 */
val AGREEMENT_USER_PRIVACY = "${host}api/common/agreement/info/xyxx_user_privacy"

/**
 * 个人隐私信息说明
 */
val AGREEMENT_PRIVACY = "${host}api/common/agreement/info/xyxx_privacy"

/**
 * 支付服务协议
 */
val AGREEMENT_PAY = "${host}api/common/agreement/info/xyxx_pay"

/**
 * 支付规则
 */
val AGREEMENT_PAYMENT_RULES = "${host}api/common/agreement/info/xyxx_payment_rules"


/**
 * 高考志愿协议
 */
val AGREEMENT_APPLY = "${host}api/common/agreement/info/xyxx_apply"

/**
 * 代为培训项目
 */
val AGREEMENT_TRAINING = "${host}api/common/agreement/info/xyxx_training"

/**
 * 代为操作网上报名项目
 */
val AGREEMENT_OPERATOR = "${host}api/common/agreement/info/xyxx_operator"

/**
 * 小艺业承诺函
 */
val AGREEMENT_KID = "${host}api/common/agreement/info/xyxx_kid"

// 入校承诺书
val AGREEMENT_ENTER_SCHOOL = "${host}api/common/agreement/info/xyxx_enter_school"

/**
 * 调班说明
 */
const val CHANGE_CLASS_TIP = "https://api-gateway.example/api/common/agreement/info/xyxx_change_class"

/**
 * 更改课程说明
 */
const val CHANGE_COURSE_DESC_URL = "https://api-gateway.example/api/common/agreement/info/xyxx_change_lesson"

/**
 * 关于学习说明
 */
const val STUDY_INTRODUCTION_URL = "https://api-gateway.example/pages/order-payment/guidance-study/index"

/**
 * The debug and release analytics endpoints differ only in the project query value; nothing here
 * picks between them.
 */
const val SHENCE_SERVICE_URL_DEBUG = "http://sensors.example/sa?project=xthkxxtest"

const val SHENCE_SERVICE_URL_RELEASE = "http://sensors.example/sa?project=xthkxx"

/**
 * Declared as Long so it can be passed straight to a parameter of that type; its unit is set by
 * the code that uses it.
 */
const val HTTP_TIME_OUT = 45L

const val HEADER_TRACE_ID = "XT-LOGID"

/**
 * Set to -1, outside the 1 to 4 range of the ORDER_CHANGE_STATUS_ values further down, so it never
 * matches one of them.
 */
const val ORDER_STATUS_CHANGE = -1

const val OPEN_FLUTTER = "open_flutter"

const val IS_FLUTTER = "IS_FLUTTER"

const val KEY_MINI_APP_URL = "mini_app_url"

const val KEY_DEFINITION_LIST = "KEY_DEFINITION_LIST"

const val KEY_LINE_NUM = "KEY_LINE_NUM"

const val KEY_RIGHT_NUM = "KEY_RIGHT_NUM"

const val KEY_INTEGRAL_NUM = "KEY_INTEGRAL_NUM"

const val KEY_FOUR_AND_THREE = "KEY_FOUR_AND_THREE"

const val KEY_BOOLEAN = "KEY_BOOLEAN"

const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"

const val KEY_CLASS_ID = "KEY_CLASS_ID"

const val KEY_COURSE_ID = "KEY_COURSE_ID"

const val KEY_CURRENT_TIME = "KEY_CURRENT_TIME"

const val KEY_DATA = "KEY_DATA"

const val KEY_DEFINITION = "KEY_DEFINITION"

const val KEY_EMPLOYEE_ID = "KEY_EMPLOYEE_ID"

const val KEY_HEADER = "KEY_HEADER"

const val KEY_ID = "KEY_ID"

const val KEY_INT = "KEY_INT"

const val KEY_ISLIVE = "KEY_ISLIVE"

const val KEY_ISRECODE = "KEY_ISRECODE"

const val KEY_ISRIGHT = "KEY_ISRIGHT"

const val KEY_IS_CHANGE_PHONE = "KEY_IS_CHANGE_PHONE"

const val KEY_IS_FROM_NOTE = "KEY_IS_FROM_NOTE"

const val KEY_IS_FROM_SERVICE = "KEY_IS_FROM_SERVICE"

const val KEY_IS_FROM_STUDY = "KEY_IS_FROM_STUDY"

const val KEY_IS_INVITE = "KEY_IS_INVITE"

const val KEY_IS_SELECT_CITY = "KEY_IS_SELECT_CITY"

const val KEY_IS_SHOW_IMAGE_NUM = "KEY_IS_SHOW_IMAGE_NUM"

const val KEY_IS_SIGN_TIME_OUT = "KEY_IS_SIGN_TIME_OUT"

const val KEY_IS_STUDENT_MARKER = "KEY_IS_STUDENT_MARKER"

const val KEY_IS_SUBMIT = "KEY_IS_SUBMIT"

const val KEY_LESSION_ID = "KEY_LESSION_ID"

const val KEY_LESSON_SN = "KEY_LESSON_SN"

const val KEY_MAIN_TEACHER_AVATAR = "KEY_MAIN_TEACHER_AVATAR"

const val KEY_MAIN_TEACHER_NAME = "KEY_MAIN_TEACHER_NAME"

// 性别: 男
const val KEY_MAN = "1"

// 性别: 女
const val KEY_WOMEN = "2"

const val KEY_MY_TEAM = "KEY_MY_TEAM"

const val KEY_MY_TEAM_AVATAR = "KEY_MY_TEAM_AVATAR"

const val KEY_MY_TEAM_ID = "KEY_MY_TEAM_ID"

const val KEY_ONLINE_STUDENT_NUM = "KEY_ONLINE_STUDENT_NUM"

const val KEY_ORDER_ID = "KEY_ORDER_ID"

const val KEY_PHOTO_TO_WALL_ID = "KEY_PHOTO_TO_WALL_ID"

const val KEY_PLAYING_DEFINITION = "KEY_PLAYING_DEFINITION"

const val KEY_PLAYING_LINE = "KEY_PLAYING_LINE"

const val KEY_POSITION = "KEY_POSITION"

/**
 * These three hold short numeric code strings, unlike most KEY_ entries, which repeat their own
 * names. KEY_PRE_OFFLINE and KEY_PRE_ONLINE reuse the "1" and "2" of the gender codes above, so a
 * raw value does not show which set it belongs to.
 */
const val KEY_PRE_ALL = "9"

const val KEY_PRE_OFFLINE = "1"

const val KEY_PRE_ONLINE = "2"

const val KEY_RANKING = "KEY_RANKING"

const val KEY_RECOMMEND_DATA = "KEY_RECOMMEND_DATA"

const val KEY_REFUND_ID = "KEY_REFUND_ID"

const val KEY_REPORT_TYPE = "KEY_REPORT_TYPE"

const val KEY_SERVICE_PAGE_INFO = "KEY_SERVICE_PAGE_INFO"

const val KEY_SERVICE_PAGE_TYPE = "KEY_SERVICE_PAGE_TYPE"

const val KEY_SHOP_SN = "KEY_SHOP_SN"

const val KEY_STAGE = "KEY_STAGE"

const val KEY_STRING = "KEY_STRING"

const val KEY_TEACHERS_TYPE = "KEY_TEACHERS_TYPE"

const val KEY_TITLE = "KEY_TITLE"

const val KEY_UID = "KEY_UID"

const val KEY_URL = "KEY_URL"

const val KEY_UUID = "KEY_UUID"

/**
 * The value ends in TOKEN while the name drops the N, so refer to the constant rather than typing
 * a key from its name.
 */
const val KEY_VIDEO_TOKE = "KEY_VIDEO_TOKEN"

const val KEY_VIDEO_TYPE = "KEY_VIDEO_TYPE"

const val KEY_VOICE_TYPE = "KEY_VOICE_TYPE"

const val KEY_VOTE_ID = "KEY_VOTE_ID"

const val WX_PKG_NAME = "com.tencent.mm"

const val KEY_APP_NAME = "KEY_APP_NAME"

const val PAGE_NUMBER = 20

const val DATABASE_NAME = "xthk-app-db"

const val JS_INTERFACE_NAME = "App"

/**
 * 订单变动状态: 已支付
 */
const val ORDER_CHANGE_STATUS_PAID = 1

/**
 * 订单变动状态: 已取消
 */
const val ORDER_CHANGE_STATUS_CANCELED = 2

/**
 * 订单变动状态: 已退款
 */
const val ORDER_CHANGE_STATUS_REFUNDED = 3

/**
 * 订单变动状态: 已创建
 */
const val ORDER_CHANGE_STATUS_CREATED = 4

/**
 * This is not const because it reads the package name at runtime; for a package a.b the result is
 * a.b.fileProvider. BaseApp.CONTEXT must be ready before any non-const value in this file is first
 * read, since this initializer runs along with those of the agreement addresses.
 */
val FILE_PROVIDER_VALUE = BaseApp.CONTEXT.applicationContext.packageName + ".fileProvider"

const val CAMPUS_ID = "campus_id"

const val CLASS_ID = "CLASS_ID"

/**
 * These three are bare paths that start with a slash and carry no host, so a caller must join them
 * to a base address.
 */
const val AI_ORDER_PATH = "/apps/user-center/pages/my-order"

const val AI_EQUITY_PATH = "/apps/user-center/pages/index/index"

const val AI_DOCTOR_TIAN_PATH = "/pages/assistant/index"
