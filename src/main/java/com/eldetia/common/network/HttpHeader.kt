package com.eldetia.common.network

/**
 * @description 自定义服务请求Header
 */
object HttpHeader {
    // 课程服务header
    const val STUDY_HEADER = "Target-Service-Name: xthk-learning-api-pub"

    // 视频服务header
    const val VIDEO_HEADER = "Target-Service-Name: xthk-live-api-pub"

    // 名字审核/人脸服务Header
    const val NAME_AUTH_HEADER = "Target-Service-Name: common-user-pro"

    // 通用配置接口header
    const val CONFIG_HEADER = "Target-Service-Name: common-base-config-pro"

    // 支付&订单服务Header xthk-platform-api-pub
    const val PLATFORM_HEADER = "Target-Service-Name: xthk-platform-api-pub"

    //点播订单
    const val ORDER_CENTER = "Target-Service-Name: common-order-pro"

    //ai 课程
    const val AI_HEADER = "Target-Service-Name: xthk-ai-api-pub"

    //AI 埋点服务
    const val AI_BURIED_POINT_HEADER = "Target-Service-Name: buried-point-pro"

    // 优惠券
    const val COUPON_HEADER = "Target-Service-Name: common-favourable-pro"

    // 折扣活动
    const val DISCOUNT_HEADER = "Target-Service-Name: common-activity-pro"

    // 退款
    const val REFUND_HEADER = "Target-Service-Name: common-order-refund-pro"

    //网络变更
    const val CHANGE_NET_HEADER = "Target-Service-Name: common-codesearch-pro"

    // 购物车
    const val CART_HEADER = "Target-Service-Name: xthk-cart"
}
