/*
 * Bridges uni-app JavaScript calls to the Android host: opening native pages, login and restart
 * signals, sharing, speech recognition through NuiUtils, Base64 file writes and permission-gated
 * photo capture. Most methods need mUniSDKInstance for a Context and do nothing when it is null.
 * Two pieces of state are shared: prefs.loginSucNeedShowMini, set by gotoLoginPage and cleared by
 * closeProgress, and UniLib.instance.uniJSCallback, a single slot that takePhotoAndCrop,
 * shareWXMiniProgram and shareOther each overwrite. Cross-process signals go out through
 * LiveEventBus under fixed string keys.
 */
package com.eldetia.lib_uniapp

import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.NuiTokenBean
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.sdCardAndCameraPermissionHint
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.PermissionDialogUtils
import com.eldetia.common.view.ShareDialog
import com.eldetia.common.webjs.ShareData
import com.eldetia.lib_uniapp.activity.CompositionCameraActivity
import com.eldetia.lib_uniapp.activity.CustCameraActivity
import com.eldetia.lib_uniapp.activity.MiddlewareActivity
import com.eldetia.lib_uniapp.util.NuiUtils
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import java.io.File
import java.io.FileOutputStream

class NativeModule : UniModule() {

    @UniJSMethod(uiThread = true)
    fun gotoLoginPage() {
        // The flag is set only when an instance exists, so a null instance leaves prefs untouched
        // as well as skipping navigation.
        mUniSDKInstance?.let { instance ->
            prefs.loginSucNeedShowMini = true
            navigation("/module_user/login", instance.context)
        }
    }

    @UniJSMethod(uiThread = true)
    fun loginInvalid(json: String) {
        logi { "loginInvalid:$json" }
        try {
            // When the JSON has no "redirect" key, an empty string is still posted, so listeners
            // always receive the event.
            var redirect = ""
            val jsonObject = org.json.JSONObject(json)
            if (jsonObject.has("redirect")) {
                redirect = jsonObject.getString("redirect")
            }
            LiveEventBus.get<String>("EVENT_LOGIN_INVALID")
                .postAcrossProcess(redirect)
        } catch (throwable: Throwable) {
            // Malformed JSON lands here and nothing is posted.
            throwable.printStackTrace()
        }
    }

    @UniJSMethod(uiThread = false)
    fun getInitData(): JSONObject {
        val result = JSONObject()
        for ((k, v) in UniLib.extraData()) {
            result[k] = v
        }
        return result
    }

    @UniJSMethod(uiThread = false)
    fun closeProgress() {
        LogUtils.d("closeProgress")
        //直接设置false
        prefs.loginSucNeedShowMini = false
    }

    @UniJSMethod(uiThread = true)
    fun shareCompositionWithUrl(url: String) {
        mUniSDKInstance?.let { instance ->
            val dialog = ShareDialog(instance.context)
            dialog.isPoster = true
            dialog.isShareImage = true
            dialog.shareData = ShareData(url = url)
            dialog.show()
        }
    }

    @UniJSMethod(uiThread = true)
    fun startNui(options: JSONObject, callback: UniJSCallback) {
        val nuiTokenBean =
            GsonUtils.fromJson<NuiTokenBean>(options.toJSONString(), NuiTokenBean::class.java)
        logi { "startNui" }
        mUniSDKInstance?.let { instance ->
            NuiUtils.instance.start(instance.context, nuiTokenBean, callback)
        }
    }

    @UniJSMethod(uiThread = true)
    fun stopNui() {
        NuiUtils.instance.stop()
    }

    @UniJSMethod(uiThread = true)
    fun releaseNui() {
        NuiUtils.instance.release()
    }

    @UniJSMethod(uiThread = true)
    fun saveLog(msg: String) {
        LogUploadManager.getInstance().writeUniAppMessage(msg)
        logi { msg }
    }

    @UniJSMethod(uiThread = true)
    fun restart() {
        // The payload is the current time in milliseconds, so each restart request posts a
        // distinct value.
        LiveEventBus.get<Long>("restartUni").postAcrossProcess(TimeUtils.getNowMills())
    }

    @UniJSMethod(uiThread = true)
    fun takeComposition() {
        mUniSDKInstance?.let { instance ->
            CompositionCameraActivity.launch(instance.context)
        }
    }

    @UniJSMethod(uiThread = false)
    fun writeFile(options: JSONObject, callback: UniJSCallback) {
        val filePath = options.getString("filePath")
        val data = options.getString("data")
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                return try {
                    // FileOutputStream without append truncates any existing file, so the decoded
                    // bytes replace its contents. For example, 8 Base64 characters with no padding
                    // decode to 6 bytes.
                    val file = File(filePath)
                    FileOutputStream(file).use { outputStream ->
                        outputStream.write(Base64.decode(data, Base64.DEFAULT))
                        outputStream.flush()
                    }
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            override fun onSuccess(result: Boolean?) {
                if (result == true) {
                    callback.invoke(filePath)
                }
            }
        })

    }

    @UniJSMethod(uiThread = true)
    fun takePhotoAndCrop(options: JSONObject, callback: UniJSCallback) {
        // fastjson returns null for absent keys, so a missing isAlbum means camera mode and
        // missing texts become empty strings.
        val isAlbum = options.getBoolean("isAlbum") ?: false
        val dialogContent = options.getString("dialogContent") ?: ""
        val maskTipContent = options.getString("maskTipContent") ?: ""
        // From API 33 (TIRAMISU) image access needs READ_MEDIA_IMAGES. Older versions need the
        // legacy storage read and write permissions plus CAMERA.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.CAMERA"
            )
        } else {
            arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
            )
        }
        // The callback is stored before any permission check, so it replaces any pending one even
        // when the user then refuses.
        UniLib.instance.uniJSCallback = callback
        mUniSDKInstance?.let { instance ->
            if (PermissionUtils.isGranted(*permissions)) {
                if (isAlbum) {
                    MiddlewareActivity.launch(instance.context, 1)

                } else {
                    CustCameraActivity.launch(
                        instance.context,
                        dialogContent,
                        maskTipContent
                    )
                }
            } else {
                // An explanation dialog comes first. The system request runs only from this
                // lambda, so permissions are requested only after the user confirms.
                DialogUtil.showCustomDialog(instance.context,
                    getStringFromRes(R.string.data_open_permission),
                    sdCardAndCameraPermissionHint,
                    {
                        PermissionUtils.permission(*permissions).callback { isAllGranted, _, deniedForever, _ ->
                            if (isAllGranted) {
                                if (isAlbum) {
                                    MiddlewareActivity.launch(instance.context, 1)

                                } else {
                                    CustCameraActivity.launch(
                                        instance.context,
                                        dialogContent,
                                        maskTipContent
                                    )
                                }
                            }
                            // Some permissions were permanently denied: point the user to settings
                            if (deniedForever.isNotEmpty()) {
                                PermissionDialogUtils.showNeedCameraDialog(instance.context)
                            }
                        }
                            .request()
                    },
                    confirmStr = getStringFromRes(R.string.btn_permission_open),
                    gravity = Gravity.START
                )
            }
        }
    }

    @UniJSMethod(uiThread = true)
    fun requestAndroidPermission(options: JSONObject, callback: UniJSCallback) {
        try {
            // A missing "permissions" key yields null, and the resulting exception reaches the
            // catch below, which reports false.
            val jsonArray = options.getJSONArray("permissions")
            // Every element is converted with toString, so any JSON value becomes a permission
            // name string.
            val permissions = Array(jsonArray.size) { i ->
                jsonArray[i].toString()
            }
            val hint = options.getString("hint")
            if (PermissionUtils.isGranted(*permissions)) {
                // The callback is answered at once when everything is already granted, and no
                // dialog appears.
                callback.invoke(true)
            } else {
                // With no instance, the callback is never invoked on this path.
                mUniSDKInstance?.let { instance ->
                    DialogUtil.showCustomDialog(instance.context,
                        getStringFromRes(R.string.data_open_permission),
                        hint,
                        {
                            PermissionUtils.permission(*permissions).callback { isAllGranted, _, deniedForever, _ ->
                                callback.invoke(isAllGranted)
                                // Some permissions were permanently denied: point the user to settings
                                if (deniedForever.isNotEmpty()) {
                                    PermissionDialogUtils.showNeedCameraDialog(instance.context)
                                }
                            }
                                .request()
                        },
                        confirmStr = getStringFromRes(R.string.btn_permission_open),
                        gravity = Gravity.START
                    )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.invoke(false)
        }
    }

    /**
     * 回调方式进行分享
     */
    @UniJSMethod(uiThread = true)
    fun shareWXMiniProgram(options: JSONObject, callback: UniJSCallback? = null) {
        logi { "shareWXMiniProgram:$options" }
        // A null callback clears the shared slot, so no earlier share or photo callback survives
        // this call.
        UniLib.instance.uniJSCallback = callback
        // The options travel as a JSON string because the event is posted across processes.
        LiveEventBus.get<String>("EVENT_UNI_APP_SHAREWXMINIPROGRAM")
            .postAcrossProcess(options.toJSONString())
    }

    /**
     * 回调方式进行分享
     */
    @UniJSMethod(uiThread = true)
    fun shareOther(options: JSONObject, callback: UniJSCallback? = null) {
        logi { "shareOther:$options" }
        // This uses the same shared callback slot and posting pattern as shareWXMiniProgram, but a
        // different event key.
        UniLib.instance.uniJSCallback = callback
        LiveEventBus.get<String>("EVENT_UNI_APP_SHARE_OTHER")
            .postAcrossProcess(options.toJSONString())
    }

    @UniJSMethod(uiThread = true)
    fun navigateNative(route: String, options: JSONObject) {
        mUniSDKInstance?.let { instance ->
            val bundle = Bundle()
            val keys = options.keys
            // Only Boolean, String and Int values are copied, and any other type is dropped
            // silently. For example, {"id":5,"title":"a","ratio":1.5} produces a bundle with id
            // and title but no ratio. Nested objects and numbers too large for Int are dropped the
            // same way.
            keys.forEach { key ->
                when (val value = options[key]) {
                    is Boolean -> {
                        bundle.putBoolean(key, value)
                    }

                    is String -> {
                        bundle.putString(key, value)
                    }

                    is Int -> {
                        bundle.putInt(key, value)
                    }
                }
            }
            // The route and bundle are passed together, so the target page sees only the keys that
            // survived the type filter.
            navigation(route, instance.context, bundle)
        }
    }
}
