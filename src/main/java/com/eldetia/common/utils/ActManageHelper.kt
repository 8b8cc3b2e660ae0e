package com.eldetia.common.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.eldetia.common.BaseApp
import java.lang.ref.WeakReference

/**
 * The app's open activities, in the order they were created (BaseActivity adds and removes itself).
 */
object ActManageHelper {
    private val activities = ArrayList<WeakReference<Activity>>()

    fun pushActivity(activity: Activity) {
        activities += WeakReference(activity)
    }

    fun popActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    /** The last created activity that is still open. */
    fun getTopActivity(): Activity? = activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    fun currentActivity(): Activity? = getTopActivity()

    fun finishAll(cls: Class<out Activity>) = activities.mapNotNull { it.get() }.filter { cls.isInstance(it) }.forEach { it.finish() }

    /** The class name of the activity on top of the app's task, as the system reports it. */
    val activityManagerTopActivity: String
        get() = (BaseApp.CONTEXT.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .appTasks.firstOrNull()?.taskInfo?.topActivity?.className.orEmpty()
}
