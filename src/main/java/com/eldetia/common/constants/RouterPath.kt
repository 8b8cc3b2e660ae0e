/*
 * Groups route path strings into three nested holders: one for app pages, one for user pages and
 * one for course pages. Each holder exposes its strings as compile-time constants on a companion
 * object. Every value starts with a slash and a group segment such as /app, /module_user or
 * /module_course. Because they are const val, the strings are inlined where they are used, so
 * changing one means recompiling every module that refers to it.
 */
package com.eldetia.common.constants

/**
 * 路由管理类
 */
object RouterPath {

    /**
     * Strings under /app are reached as RouterPath.PathApp.MAIN through the companion object,
     * without creating a PathApp instance.
     */
    class PathApp {
        companion object {
            const val MAIN = "/app/main"            // 主界面
            const val AD = "/app/ad"                // 广告页面
            const val PLAY_VIDEO = "/app/playvideo" // 视频播放页面
            /**
             * This path has three segments, /app/ai/updating, while the other entries in this
             * group have two.
             */
            const val AI_UPDADING = "/app/ai/updating" // AI数据上传界面
            const val WEB = "/app/web"
        }
    }

    /**
     * Most strings here begin with /module_user; the map navigation entry at the end begins with
     * /module_study instead.
     */
    class PathUser {
        companion object {
            const val LOGIN = "/module_user/login" // 登录界面
            const val LOGIN_PW = "/module_user/login_pw" // 输入密码界面
            const val RESET_PW = "/module_user/reset_pw" // 修改密码界面
            const val VERIFY_ACCOUNT = "/module_user/verify_account" // 验证账户界面
            const val COMPLETE_BABY_INFO = "/module_user/complete_baby_info" // 填写童友信息界面
            const val VER_CODE = "/module_user/ver_code" // 输入验证码界面
            const val ADD_BABY = "/module_user/add_baby" // 添加童友界面
            const val BABY_MANAGE = "/module_user/baby_manage" // 童友管理界面
            const val PERSONAL_INFO = "/module_user/personal_info" // 个人信息界面
            const val ORDER_DETAIL = "/module_user/order_detail" // 订单详情列表
            const val ACCOUNT_AND_SAFE = "/module_user/account_and_safe" // 账号与安全页面
            const val CHANGE_PHONE = "/module_user/change_phone" //  更换手机号页面
            const val CHANGE_PASSWORD = "/module_user/change_password" //  更换密码页面
            const val UNREGISTER = "/module_user/unregister" //  注销账户页面
            const val EDIT_ADDRESS = "/module_user/edit_address" //  编辑地址页面
            const val MY_ORDER = "/module_user/my_order" //  我的订单页面
            const val NORMAL_QUESTION = "/module_user/normal_question" //  常见问题页面
            const val QUESTION_DETAIL = "/module_user/question_detail" //  问题详情页面
            const val CONNECT_CUSTOMER_SERVICE = "/module_user/connect_customer_service" // 联系客服页面
            const val ABOUT_US = "/module_user/about_us" // 关于我们页面
            const val NOTIFY_SETTING = "/module_user/notify_setting" // 通知设置页面
            const val FOLLOW_LIST = "/module_user/follow_list" // 关注列表页面
            const val SETTING = "/module_user/setting" //  设置页面
            const val SCANNER = "/module_user/scanner" //  扫一扫页面
            const val ADDRESS_LIST = "/module_user/address_list" // 地址列表页面
            const val INPUT_STRING = "/module_user/input_string" // 输入文本页面
            const val CHANGE_CLASS = "/module_user/change_class" // 调班列表页面
            const val CHANGE_COURSE_ORIGIN = "/module_user/change_origin" // 调级列表页面
            const val REFUND_APPLY = "/module_user/refund_apply" // 申请售后页面
            const val REFUND_FORM = "/module_user/refund_form" // 退款确认页面
            const val REFUND_DETAIL = "/module_user/refund_detail" // 售后详情页面
            const val LOGISTICS_DETAIL=  "/module_user/logistics_detail"    // 物流详情
            const val AGREEMENT=  "/module_user/agreement" //用户协议
            const val MAP_NAVIGATION_PROVIDER = "/module_study/show_navigation"//地图导航
        }
    }

    /**
     * Strings under /module_course, reached the same way as RouterPath.PathCourse.SUBJECT.
     */
    class PathCourse {
        companion object {
            const val SUBJECT = "/module_course/subject" // 选择科目界面
            const val TEACHER_DETAIL = "/module_course/teacher_detail" // 老师详情页面
            const val SHOPPING_CART = "/module_course/shopping_cart" // 购物车页面
            const val CONFIRM_ORDER = "/module_course/confirm_order" // 提交订单页面
            const val COURSE_DETAIL = "/module_course/course_detail" // 课程详情页面
            const val COURSE_OUTLINE = "/module_course/course_outline" // 查看课程大纲页面
            const val SHIPPING_ADDRESS = "/module_course/shipping_address_list" // 收货地址管理界面
            const val STUDY_PRE = "/module_course/study_pre"
            const val SELECT_CITY = "/module_course/select_city" // 选择城市页面
            const val SPECIAL_TRAINING = "/module_course/special_training" // 专项培养界面
            const val NEARBY_CAMPUS = "/module_course/nearby_campus" // 附近校区界面
            const val SELECT_SCHOOL = "/module_course/select_school" // 选择学校界面
            const val EXPIRED_COUPONS = "/module_course/expired_coupons" // 已过期优惠券界面
            const val PAY_SUC = "/module_course/pay_suc"
        }
    }
}
