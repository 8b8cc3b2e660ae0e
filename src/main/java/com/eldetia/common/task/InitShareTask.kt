package com.eldetia.common.task

import com.eldetia.common.BaseApp
import com.masterxing.launchstarter.task.Task
import com.mob.MobSDK

/** Sharing, once the user has agreed to the privacy policy. */
class InitShareTask : Task() {
    override fun run() {
        MobSDK.init(BaseApp.CONTEXT)
        MobSDK.submitPolicyGrantResult(true)
    }
}
