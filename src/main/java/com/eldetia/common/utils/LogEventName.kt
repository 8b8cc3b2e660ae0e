/*
 * Holds string constants that name log events. The comments group them into live sessions,
 * websocket and heartbeat sockets, HTTP and webview errors, board and TRTC status, IM, user
 * clicks, player changes and submission errors. Each value is spelled exactly like its constant's
 * name, so a new key follows the same pattern.
 */
package com.eldetia.common.utils

object LogEventName {
    //直播是否正常结束
    const val FINISH_WATCH = "FINISH_WATCH"
    /**
     * ENTER_LIVE and LEAVE_LIVE have no comment of their own and sit with FINISH_WATCH as the
     * live-session keys.
     */
    const val ENTER_LIVE = "ENTER_LIVE"
    const val LEAVE_LIVE = "LEAVE_LIVE"
    //普通Log
    const val PRINT_LOG = "PRINT_LOG"
    //websocket相关
    const val WEBSOCKET_CONNECT = "WEBSOCKET_CONNECT"
    const val WEBSOCKET_DISCONNECT = "WEBSOCKET_DISCONNECT"
    const val WEBSOCKET_ERROR = "WEBSOCKET_ERROR"
    /**
     * The value keeps this exact spelling, so anything matching on the text must use it as
     * written.
     */
    const val WEBSOCKET_GIZP_ERROR = "WEBSOCKET_GIZP_ERROR"
    /**
     * The five HEART_WEBSOCKET keys repeat the connect, disconnect and error trio above under
     * their own prefix, and add HEART_WEBSOCKET_HEART.
     */
    const val HEART_WEBSOCKET = "HEART_WEBSOCKET"
    const val HEART_WEBSOCKET_CONNECT = "HEART_WEBSOCKET_CONNECT"
    const val HEART_WEBSOCKET_DISCONNECT = "HEART_WEBSOCKET_DISCONNECT"
    const val HEART_WEBSOCKET_ERROR = "HEART_WEBSOCKET_ERROR"
    const val HEART_WEBSOCKET_HEART = "HEART_WEBSOCKET_HEART"
    //HTTP请求错误
    const val HTTP_ERROR = "HTTP_ERROR"
    //WEBVIEW相关
    const val WEBVIEW_JS_USE = "WEBVIEW_JS_USE"
    const val WEBVIEW_ERROR = "WEBVIEW_ERROR"
    //课件下载
    const val H5_PRE_DOWNLOAD = "H5_PRE_DOWNLOAD"
    //课堂内容是否加载
    const val BOARD_PPTH5_LOAD_ERROR = "BOARD_PPTH5_LOAD_ERROR"
    //课件状态
    const val BOARD_STATUS_CHANGE = "BOARD_STATUS_CHANGE"
    const val BOARD_INIT_ERROR = "BOARD_INIT_ERROR"
    const val BOARD_VIDEO_ERROR = "BOARD_VIDEO_ERROR"
    //trtc相关错误
    const val TRTC_STATUS_CHANGE = "TRTC_STATUS_CHANGE"
    const val TRTC_INIT_ERROR = "TRTC_INIT_ERROR"
    //腾讯IM相关错误
    const val IM_INIT_ERROR = "IM_INIT_ERROR"
    //点击发送信息
    const val CLICK_SEND_WORD = "CLICK_SEND_WORD"
    //点击发送点赞投屏动作
    const val CLICK_THROWING_SCREEN = "CLICK_THROWING_SCREEN"
    //点赞投屏状态变化
    const val THROWING_SCREEN_STATUS = "THROWING_SCREEN_STATUS"
    /**
     * LEAVE_ACTIVITY and ENTER_ACTIVITY have no comment; EXIT_ACTIVITY_BY_USER_FINISH below is a
     * separate key for a page the user closed.
     */
    const val LEAVE_ACTIVITY = "LEAVE_ACTIVITY"
    const val ENTER_ACTIVITY = "ENTER_ACTIVITY"
    //保存UserInfo
    const val SAVE_USER_INFO = "SAVE_USER_INFO"
    //点击投票
    const val CLICK_SUBMIT_VOTE = "CLICK_SUBMIT_VOTE"
    //显示fragment
    const val SHOW_FRAGMENT = "SHOW_FRAGMENT"
    //选择题选错提交
    const val SELECT_QUESTION_ERROR = "SELECT_QUESTION_ERROR"
    //将文字添加到消息列表里去
    const val ADD_MESSAGE_TO_LIST = "ADD_MESSAGE_TO_LIST"
    //更改播放速度
    const val CHANGE_SPEED = "CHANGE_SPEED"
    //更改清晰度
    const val CHANGE_QUALITY = "CHANGE_QUALITY"
    //打印player log
    const val PLAYER_LOG = "PLAYER_LOG"
    //PLAYER_TYPE
    const val PLAYER_TYPE = "PLAYER_TYPE"
    //LVP_VIDEO_PLAYER_LOG
    const val LVP_VIDEO_PLAYER_LOG = "LVP_VIDEO_PLAYER_LOG"
    //答题卡提交错误
    const val SUBMIT_ANSWER_SHEET_ERROR = "SUBMIT_ANSWER_SHEET_ERROR"
    //提交红包错误
    const val SUBMIT_REDPACKET_ERROR = "SUBMIT_REDPACKET_ERROR"
    //更换图片
    const val UPDATE_IMAGE = "UPDATE_IMAGE"
    //上报js相关信息
    const val SAVE_JS_LOG = "SAVE_JS_LOG"
    //SC_UPLOAD
    const val SC_UPLOAD = "SC_UPLOAD"
    //点击发送作答卡
    const val CLICK_SUBMIT_ANSWER_SHEET = "CLICK_SUBMIT_ANSWER_SHEET"
    //点击提交签到
    const val CLICK_SUBMIT_SIGN = "CLICK_SUBMIT_SIGN"
    //提交随堂测错误
    const val SUBMIT_CLASS_TEST_ERROR = "SUBMIT_CLASS_TEST_ERROR"
    //点击答题卡选项
    const val CLICK_ANSWER_CARD_OPTION = "CLICK_ANSWER_CARD_OPTION"
    //点击红包
    const val CLICK_SUBMIT_RED_PACKET = "CLICK_SUBMIT_RED_PACKET"
    //提交划线题错误
    const val UNDERLINE_TEST_ERROR = "UNDERLINE_TEST_ERROR"
    //用户主动关闭页面退出
    const val EXIT_ACTIVITY_BY_USER_FINISH="EXIT_ACTIVITY_BY_USER_FINISH"

    /**
     * General key that belongs to no commented group.
     */
    const val EXCEPTION="EXCEPTION"

}
