package com.eldetia.common.task

import cn.jpush.android.api.JPushInterface
import com.eldetia.common.BaseApp
import com.masterxing.launchstarter.task.Task

/** Push notifications: the device's registration id is kept for the backend. */
class InitJPushTask : Task() {
    override fun run() {
        JPushInterface.init(BaseApp.CONTEXT)
        BaseApp.jPushId = JPushInterface.getRegistrationID(BaseApp.CONTEXT)
    }
}
