package com.eldetia.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.graphics.drawable.Drawable
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.entity.common.CitySelectBean
import com.eldetia.common.flutter.CommMethodChannel
import com.eldetia.common.flutter.MyFlutterBoostDelegate
import com.eldetia.common.flutter.NlsEventChannel
import com.eldetia.common.task.InitBugLyTask
import com.eldetia.common.task.InitJPushTask
import com.eldetia.common.task.InitShareTask
import com.eldetia.common.task.InitWebViewDirTask
import com.eldetia.common.task.LoginInitTask
import com.eldetia.common.task.ScBaseTask
import com.eldetia.common.user.User
import com.eldetia.common.user.UserPrefs
import com.eldetia.lib_uniapp.UniLib
import com.idlefish.flutterboost.FlutterBoost
import com.masterxing.launchstarter.LaunchStarter
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.tencent.tinker.entry.DefaultApplicationLike

/**
 * The app's logic: MainApp (a TinkerApplication) makes it by name and hands it its calls.
 */
class BaseApp(application: Application) : DefaultApplicationLike(application) {

    companion object {
        lateinit var CONTEXT: Application

        val GSON = Gson()

        lateinit var PREFS: UserPrefs

        /** The city of the phone's location, or the one the user chose. */
        var LOCAL_CITY: CitySelectBean? = null

        var LONGITUDE = ""

        var LATITUDE = ""

        /** The mini program page that a deep link or the splash ad asks the main screen to open. */
        var miniAppUrl = ""

        /** The Flutter page that a deep link asks the main screen to open. */
        var openFlutter = ""

        /** The push registration id, sent to the backend once signed in. */
        var jPushId = ""

        /** Course tag icons downloaded once, by url, for every course title. */
        val tagDrawables = hashMapOf<String, Drawable>()
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = application
        MMKV.initialize(application)
        PREFS = UserPrefs()
        User.initUserInfoFromPrefs()
        LiveEventBus.config().setContext(application)
        ARouter.init(application)
        CaocConfig.Builder.create().errorActivity(CustomCrashActivity::class.java).apply()
        // The app's return to the foreground: the first screen started again after all had stopped.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            var started = 0
            var left = false
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0 && left) LiveEventBus.get("EVENT_BACK_TO_FOREGROUND").post(true)
            }
            override fun onActivityStopped(activity: Activity) {
                if (--started == 0) left = !activity.isChangingConfigurations
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // The Flutter pages' engine, with the channels its pages call.
        FlutterBoost.instance().setup(application, MyFlutterBoostDelegate()) { engine ->
            CommMethodChannel.instance.setup(engine)
            NlsEventChannel.instance.setup(engine)
        }
        // The splash screen sets the SDKs up when the user agrees to the privacy terms; every
        // later start sets them up here.
        if (PREFS.isAgreePrivacy) {
            UniLib.initialize(application)
            LaunchStarter.createInstance().run {
                listOf(LoginInitTask(), InitBugLyTask(), InitJPushTask(), InitShareTask(), InitWebViewDirTask(), ScBaseTask())
                    .forEach(::addTask)
                start()
                await()
            }
        }
    }
}
