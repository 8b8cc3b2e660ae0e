/*
 * Runs as a service that keeps shared user state in sync through sticky LiveEventBus events and
 * performs start-up setup. In onCreate it subscribes to keys for user info, user properties,
 * forced logout and the current city, then restores the stored user info and sets up X5 web views,
 * the web view data directory, log cleanup, H5 preloading and player logging. onBind takes user
 * info JSON and a header string from the intent extras and applies them. Every subscription is
 * recorded in foreverObservers so that onDestroy can remove each one.
 */
package com.eldetia.libvideo.service

import android.annotation.SuppressLint
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Observer
import com.cicada.player.utils.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.QbSdk
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.common.CitySelectBean
import com.eldetia.common.entity.common.UserProperty
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.setTempPre
import com.eldetia.common.ext.toJson
import com.eldetia.common.network.HeaderInterceptor
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.base.BaseService
import com.eldetia.libvideo.ext.initWebViewDataDirectory
import com.eldetia.libvideo.mananger.H5PreLoadManager
import com.eldetia.libvideo.utils.ScSdkUtil
import java.util.HashMap

class InitProcessService : BaseService() {

    /**
     * Forever observers are not tied to a lifecycle, so each key and observer pair is kept here
     * for onDestroy to unregister.
     */
    private val foreverObservers = mutableListOf<Pair<String, Observer<Any>>>()

    override fun onBind(intent: Intent?): IBinder? {
        // A missing intent or extra becomes an empty string. Any parse or save failure is caught
        // and printed, so the header step below still runs.
        val userInfoStr = intent?.getStringExtra("KEY_STRING") ?: ""
        val h5Headers = intent?.getStringExtra("KEY_HEADER")
        try {
            val userInfo = BaseApp.GSON.fromJson(userInfoStr, UserInfo::class.java)
            User.saveUserInfo(userInfo, false)
            logi {
                "onBind:" + BaseApp.GSON.toJson(userInfoStr) + "    " + BaseApp.GSON.toJson(userInfo)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // A null or empty header leaves the current HeaderInterceptor.changeHeader unchanged.
        if (!h5Headers.isNullOrEmpty()) {
            HeaderInterceptor.changeHeader = h5Headers
        }
        // Returning null gives clients no binder. Binding serves only to deliver the extras read
        // above.
        return null
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()

        //刷新用户信息
        observeForever("EVENT_REFRESH_USER", Observer { userInfo ->
            if (userInfo is UserInfo) {
                LogUploadManager.getInstance().writeEvent("SAVE_USER_INFO:   ${userInfo.toJson()}")
                User.saveUserInfo(userInfo, false)
                //用户信息赋值后，指定类型的 Super Properties
                ScSdkUtil.registerSuperProperties()
            }
        })

        //刷新动态数据
        observeForever("EVENT_REFRESH_USERPROPERTY", Observer { userInfo ->
            if (userInfo is UserProperty) {
                setTempPre(userInfo)
            }
        })

        //清除动态数据
        observeForever("EVENT_CLEAR_USERPROPERTY", Observer {
            logi { "神策清除动态用户属性" }
            setTempPre(null)
        })

        //强制下线
        observeForever("EVENT_EXIT_LOGIN", Observer {
            User.exitLogin(false)
        })

        //全局数据，切换城市
        observeForever("EVENT_REFRESH_LOCAL_CITY", Observer { city ->
            BaseApp.LOCAL_CITY = city as? CitySelectBean
        })
        // The stored user info is saved again only when User.isLogin() is true.
        prefs.userInfo?.let {
            if (User.isLogin()) {
                LogUploadManager.getInstance().writeEvent("SAVE_USER_INFO:   ${it.toJson()}")
                User.saveUserInfo(it, false)
            }
        }
        initX5()
        initWebViewDataDirectory()
        //每次启动时自动清除召前一天的日志文件
        LogUploadManager.getInstance().deleteBeforeToday()
        // The H5 preload runs only for a logged-in user.
        if (User.isLogin()) {
            H5PreLoadManager.getInstance().downLoad()
        }

        initAliLog()

        testUnZip()
    }

    /**
     * observeStickyForever delivers the latest posted value and every later one until the observer
     * is removed.
     */
    private fun observeForever(key: String, observer: Observer<Any>) {
        LiveEventBus.get(key).observeStickyForever(observer)
        foreverObservers.add(key to observer)
    }

    override fun onDestroy() {
        // The observers are removed before super.onDestroy, so no callback runs after the service
        // is gone.
        foreverObservers.forEach { (key, observer) -> LiveEventBus.get(key).removeObserver(observer) }
        foreverObservers.clear()
        super.onDestroy()
    }

    private fun initAliLog() {
        try {

            val logger = Logger.getInstance(BaseApp.CONTEXT)
            // Each player log message gets a newline appended and is written out through
            // LogUploadManager. Any failure during setup is caught and printed.
            logger.setLogCallback { _, s ->
                LogUploadManager.getInstance().writeAliPlayerLogToSdCard("$s \n")
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initX5() {
        try {
            logi { "x5webview:" + QbSdk.canLoadX5(applicationContext) }
            // The TBS settings and X5 environment initialisation run only when canLoadX5 returns
            // false.
            if (QbSdk.canLoadX5(applicationContext)) {
            } else {
                val map: HashMap<String, Any> = HashMap()
                map["use_speedy_classloader"] = true
                map["use_dexloader_service"] = true
                QbSdk.initTbsSettings(map)
                QbSdk.initX5Environment(applicationContext, null)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    private fun testUnZip() {
        launch {
        }
    }
}
