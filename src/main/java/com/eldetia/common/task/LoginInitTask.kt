package com.eldetia.common.task

import com.eldetia.common.utils.LoginManager
import com.masterxing.launchstarter.task.Task

/** Prepares one-tap sign-in with the phone's number. */
class LoginInitTask : Task() {
    override fun run() {
        LoginManager.instance.init()
    }
}
