/*
 * Manages one embedded uni mini-program, identified by APPID: it installs its package, keeps it up
 * to date, opens it and exchanges events with it. Callers use the single instance and call open,
 * which debounces repeated taps and reuses a running mini-program. Otherwise it makes sure the
 * package is installed, from the bundled asset or a downloaded update, before it starts the
 * mini-program. Event-bus observers and the SDK close callback feed back into the shared mUni and
 * openTime fields, and pauseDownload lets a new open stop a background update download. initialize
 * must run first, because every other path calls into DCUniMPSDK.
 */
package com.eldetia.lib_uniapp

import android.content.Context
import android.os.Handler
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.taobao.weex.WXSDKEngine
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AIUpdateInfo
import com.eldetia.common.ext.commonFilePath
import com.eldetia.common.ext.host
import com.eldetia.common.ext.isSuccessAndNotNull
import com.eldetia.common.ext.loge
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.toJson
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.updateApp
import com.eldetia.common.network.HeaderInterceptor
import com.eldetia.common.network.api
import com.eldetia.common.user.User
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.common.utils.download.Status
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UniLib private constructor() {

    val APPID = "__UNI__EE99E4C"
    /**
     * Time of the last successful openUniMP, used by the open debounce; the close callback resets
     * it to null so a reopen right after closing is not blocked.
     */
    private var openTime: Long? = null
    /**
     * Holds the cancel action returned by the current downloadWgt call, so opening the
     * mini-program can pause a background update download.
     */
    private var pauseDownload: (() -> Unit)? = null
    var uniJSCallback: UniJSCallback? = null

    var mUni: IUniMP? = null
        set(value) {
            field = value
        }

    /**
     * Runs once, because the instance is only created through InstanceHelper, so each observer
     * below is registered a single time for the process.
     */
    init {
        initObserve()
    }

    private fun initObserve() {
        // Each map entry becomes its own event to the mini-program, with key and value turned into
        // strings; {"a" to 1} sends event "a" with data "1".
        LiveEventBus.get("fireEvent", Map::class.java).observeForever {
            logi { "fireEvent $it , mUni =${mUni}" }
            it.forEach { (key, value) ->
                send("$key", "$value")
            }
        }
        LiveEventBus.get("restartUni").observeForever {
            restart()
        }
        // Passes any payload posted on this channel to the JS callback stored last; nothing
        // happens if none has been stored.
        LiveEventBus.get("uniJSCallback").observeForever {
            uniJSCallback?.invoke(it)
        }
        // Clears both fields when the mini-program closes, so later calls start a fresh instance
        // instead of using a closed handle.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack {// 小程序关闭时会回调这里
            logd { "UniMPOnClose $it" }
            mUni = null
            openTime = null
        }
    }

    companion object {

        private const val UniMPResourceVersion = 220801

        val instance: UniLib
            get() = InstanceHelper.sSingle

        /**
         * Registers NativeModule with Weex and then configures the SDK: capsule on, no background
         * running, not listed in recents; a failed module registration is only logged and SDK
         * setup still runs.
         */
        fun initialize(application: Context) {
            try {
                WXSDKEngine.registerModule("NativeModule", NativeModule::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            DCUniMPSDK.getInstance().initialize(
                application, DCSDKInitConfig.Builder()
                    .setCapsule(true)
                    .setEnableBackground(false)
                    .setUniMPFromRecents(false)
                    .build()
            )
        }

        /**
         * Builds the launch data passed to the mini-program. The shared request headers are
         * copied, then auth token, user and student ids, service name and content type are set or
         * overwritten, and the whole map is sent as one JSON string. isLogin is true only when a
         * user is found in memory or in prefs.
         */
        fun extraData(): Map<String, Any?> {
            val user = User.userInfo ?: prefs.userInfo
            val headers = HeaderInterceptor.getHeaders().toMutableMap()
            headers["Authorization"] = User.tokenSuplier.invoke()
            headers["XT-USER-ID"] = User.userId
            headers["XT-STUDENT-ID"] = User.studentId
            headers["target-service-name"] = "xthk-platform-api-pub"
            headers["Content-Type"] = "application/json"
            return hashMapOf(
                "headers" to GsonUtils.toJson(headers), "user" to user?.toJson(), "baseUrl" to host, "isLogin" to (user != null)
            )
        }
    }

    /**
     * 组件内部路径
     *
     * @param path
     */
    fun open(path: String = ""): Boolean {
        // Debounce: with openTime = 10000 and now = 11500 the gap is 1500 ms, which is within
        // 2000, so it returns false; a null openTime counts as 0, so the first open always passes.
        if (TimeUtils.getNowMills() - (openTime
                ?: 0) <= 2000
        ) {
            logd { "防抖" }
            return false
        }
        // The path arrives URL-encoded, so "pages%2Fhome" becomes "pages/home" here; the emptiness
        // check below still tests the raw path.
        val path2 = URLDecoder.decode(path, "utf-8")
        if (mUni?.isRunning == true) {
            // A running mini-program is not reopened; instead it gets a navigateTo event carrying
            // fresh launch data and the decoded path, and is then brought to the front.
            JSONObject().apply {
                put("initData", extraData())
                put("path", path2)
                mUni?.sendUniMPEvent("navigateTo", this)
            }
            return mUni?.showUniMP()!!// 显示最后一个启动或者重启的小程序
        } else {
            val config = initData()
            if (path.isNotEmpty()) {
                logi { "open:$path ==== $path2" }
                config.path = path2
            }
            return open(config)
        }
    }

    /**
     * When an app update is stored in prefs, only the update dialog is shown and nothing opens.
     * Otherwise the mini-program opens once resources are ready, which can happen later on a
     * background install. The return value only tells whether mUni is set when this method
     * returns.
     */
    private fun open(config: UniMPOpenConfiguration): Boolean {
        val updateInfo = prefs.updateInfo
        if (updateInfo != null) updateApp(updateInfo).show()
        else checkUniMPResource {
            // Stops any update download before launch, so a package is not released underneath the
            // running mini-program.
            pauseDownload?.invoke()
            try {
                mUni = DCUniMPSDK.getInstance().openUniMP(
                    BaseApp.CONTEXT, APPID, config
                )
                openTime = TimeUtils.getNowMills()
            } catch (e: Throwable) {
                toast { "AI程序开小差啦～请稍后重试" }
                // Cleanup after a failed open, done on a best-effort basis; errors raised during
                // cleanup are ignored.
                try {
                    ActivityUtils.finishActivity(DCUniMPActivity::class.java)
                    mUni?.closeUniMP()
                } catch (e1: Throwable) {
                }
            }
        }
        return mUni != null
    }

    fun show() {
        if (mUni?.isRunning == true) mUni?.showUniMP()
    }

    /**
     * 关闭并重启小程序
     */
    fun restart() {
        // Does nothing when no mini-program handle exists. Otherwise it closes the mini-program,
        // clears the handle so open() takes the fresh-start branch, and opens it again.
        mUni?.apply {
            closeUniMP()
            mUni = null
            open()
        }
    }

    fun send(event: String, data: String) {
        // The result is null when no mini-program is open, because the call goes through mUni.
        val result = mUni?.sendUniMPEvent(event, data)
        logd { "向小程序发送消息result: $result ${mUni}" }
    }

    /**
     * Development helper: downloads a package from a fixed URL, where the millisecond query value
     * makes each request URL unique, then releases and opens it. The path is passed as
     * mini_app_url extra data, not as the page path.
     */
    fun testLocal(path: String = "") {
        val url = "http://192.168.5.235:5173/src/static/h5/wgt/${APPID}.wgt?mill=${TimeUtils.getNowMills()}"
        val downFilePath = BaseApp.CONTEXT.externalCacheDir?.path!!
        // Handler() binds to the calling thread's Looper, so release and open run on that thread;
        // the caller must have a Looper.
        val handler = Handler()
        DownloadUtil.downloadFile(url, downFilePath) {
            when (it) {
                is Status.Success -> it.file?.let { file ->
                    val configuration = UniMPReleaseConfiguration().apply {
                        wgtPath = file.path
                    }
                    handler.post {
                        DCUniMPSDK.getInstance()
                            .releaseWgtToRunPath(APPID, configuration) { code, _ ->
                                if (code == 1) {
                                    try {
                                        val config = initData()
                                        if (path.isNotEmpty()) {
                                            config.extraData["mini_app_url"] = path
                                        }
                                        open(config)
                                        FileUtils.delete(file)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Creates a launch configuration with the custom splash view and copies every entry from
     * extraData() into its extra data.
     */
    fun initData(): UniMPOpenConfiguration {
        val config = UniMPOpenConfiguration().apply {
            splashClass = UniSplashView::class.java
        }
        extraData().forEach {
            config.extraData[it.key] = it.value
        }
        return config
    }

    /**
     * @param onSuc 小程序资源就绪后的回调，为空时检查资源版本与更新
     */
    fun checkUniMPResource(onSuc: (() -> Unit)? = null) {

        // Three cases. Installed with a callback: run it at once. Installed without one: read the
        // installed version code; a code of 220900 is at least UniMPResourceVersion, so the update
        // check runs, while a missing or non-numeric code becomes -1 and the bundled asset is
        // reinstalled. Not installed: install the asset, then run the callback.
        val installed: Boolean = DCUniMPSDK.getInstance().isExistsApp(APPID)
        if (installed) {
            if (onSuc != null) {
                onSuc()
            } else {
                try {
                    val appInfo: org.json.JSONObject? = DCUniMPSDK.getInstance().getAppVersionInfo(APPID)
                    val code = appInfo?.getString("code")?.toIntOrNull() ?: -1
                    logd { "code = $code" }
                    if (code >= UniMPResourceVersion) checkUniMPUpdate()
                    else installResource()

                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else installResource(onSuc)
    }


    private fun installResource(onSuc: (() -> Unit)? = null) {
        // The asset copy runs on a cached background thread and onSuccess then handles the result.
        // A null or empty path means the copy failed, and the install stops without a message.
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<String>() {
            override fun doInBackground(): String? {
                return copyAssetGetFilePath("${APPID}.wgt")
            }

            override fun onSuccess(result: String?) {
                if (result.isNullOrEmpty()) return
                try {
                    val configuration = UniMPReleaseConfiguration().apply {
                        wgtPath = result
                    }
                    DCUniMPSDK.getInstance().releaseWgtToRunPath(APPID, configuration) { i, msg ->
                        if (i == 1) {
                            logd { "释放wgt完成" }
                            FileUtils.delete(result)
                            if (onSuc != null) {
                                onSuc()
                            } else checkUniMPUpdate()
                        } else logd { "资源释放失败 $msg" }
                    }
                } catch (e: Throwable) {
                    loge { e }
                }
            }
        })

    }

    /**
     * 检查小程序更新 WIFI网络
     */
    private fun checkUniMPUpdate() {
        try {
            if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) return
            val jsonObject = DCUniMPSDK.getInstance().getAppVersionInfo(APPID)
            logd { "小程序存在 $jsonObject" }
            val code = jsonObject.getString("name")
            GlobalScope.launch {
                var response: BaseEntity<AIUpdateInfo>?
                withContext(Dispatchers.IO) {
                    response = try {
                        api.checkUniMPUpdate(code)
                    } catch (e: Throwable) {
                        null
                    }
                }
                logd { "response = ${response?.data}" }
                if (isSuccessAndNotNull(response)) {
                    if (!response?.data?.url.isNullOrEmpty()) {
                        val url = response?.data?.full_url
                        if (!url.isNullOrEmpty()) {
                            logd { "小程序有更新 $url" }
                            downloadWgt(url)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            loge { e }
        }
    }


    /**
     * Downloads to a fixed file in the common directory and keeps the returned cancel action in
     * pauseDownload. The package is released only when the mini-program is not running; if it is
     * running, the downloaded file stays where it is. startTime is reset before release so the
     * second log measures unpack time only.
     */
    fun downloadWgt(url: String) {
        val downFilePath = commonFilePath() + File.separator + "$APPID.wgt"
        var startTime = TimeUtils.getNowMills()
        /**
         * 暂停 包含下载
         */
        pauseDownload = DownloadUtil.downloadFile(url, downFilePath) {
            when (it) {
                is Status.Success -> {
                    // Integer division turns milliseconds into whole seconds, so 3500 ms is logged
                    // as 3s.
                    logd { "下载完成 耗时 ${(TimeUtils.getNowMills() - startTime) / 1000}s" }
                    it.file?.let { file ->
                        logd { "mUni?.isRunning = ${mUni?.isRunning}" }
                        // 判断是否小程序运行中，不更新
                        if (mUni?.isRunning == true) return@let
                        try {
                            val configuration = UniMPReleaseConfiguration().apply {
                                wgtPath = file.path
                            }
                            startTime = TimeUtils.getNowMills()
                            DCUniMPSDK.getInstance().releaseWgtToRunPath(APPID, configuration) { code, msg ->
                                logd { "解包完成 耗时 ${TimeUtils.getNowMills() - startTime}" }
                                if (code == 1) {
                                    logi {
                                        "新版小程序 " + DCUniMPSDK.getInstance().getAppVersionInfo(APPID)
                                    }
                                    FileUtils.delete(file)
                                } else logd { "资源释放失败 $msg" }
                            }
                        } catch (e: Throwable) {
                            loge { e }
                        }
                    }
                }
                else -> Unit
            }

        }
    }

    /**
     * Copies a bundled asset into the app cache directory, replacing any old file, using a
     * 1024-byte buffer. It returns the new file's path, or null after any failure, which makes
     * installResource stop.
     */
    private fun copyAssetGetFilePath(fileName: String): String? {
        return try {
            //取得要存放到的路径
            val path = BaseApp.CONTEXT.cacheDir
            //若目录路径不存在，则建立路径
            if (!path.exists()) path.mkdirs()
            //路径加上档名，构成完整档路径
            val toFile = File(path, fileName)
            FileUtils.createFileByDeleteOldFile(toFile)
            BaseApp.CONTEXT.assets.open(fileName).use { inputStream ->
                FileOutputStream(toFile).use { out -> //档案打开开关
                    val buffer = ByteArray(1024)
                    var byteread = 0
                    while (inputStream.read(buffer).also { byteread = it } != -1) {
                        out.write(buffer, 0, byteread)
                    }
                    out.flush()
                    inputStream.close()
                    out.close()
                }
            }
            toFile.path
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Holder object: sSingle is created the first time InstanceHelper is accessed, which gives one
     * lazily built UniLib per process.
     */
    object InstanceHelper {
        val sSingle = UniLib()
    }
}
