/*
 * Holds the numeric result codes that other code can compare a response code with. They are const
 * members of one object, so each use compiles to a plain integer literal.
 */
package com.eldetia.common.constants

object ErrorCode {
    const val ERROR_COUPON_UNABLE_USE = 410016
    const val ERROR_DISCOUNT_CHANGE = 400029
    const val SUCCESS = 200
    const val TOKEN_EXPIRED = 401
    /**
     * 601 to 604 form one consecutive run, apart from the six-digit codes such as NOT_REGISTER.
     */
    const val ACCOUNT_SQUEEZED_OUT = 601
    const val REFUND_OR_RECYCLED = 602
    const val CANCEL_AUDITION = 603
    const val OUT_SIDE_CLASSROOM = 604
    const val NOT_REGISTER = 501002
    const val NOT_SET_PW = 501004
    const val ERROR_SAME_NAME = 400003
    const val SWITCH_SAME_NAME = 400005
    const val NEED_COMPLETE_USER_INFO = 501997
    const val VERIFY_CODE_TIME_MORE = 501999
    /**
     * 未支付订单的个数
     */
    const val UNPAID_ORDER = 48801

    /**
     * 加入购物车满了
     */
    const val SHOP_CART_FULL = 403001

    /**
     * 加入购物车同班级
     */
    const val SHOP_CART_SAME_CLASS = 403002

    /**
     * 部分课程失效
     */
    const val PART_COURSE_DISABLE = 8888

}
