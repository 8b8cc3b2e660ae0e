/*
 * Connects a Flutter method channel to native Android features in both directions: calls from Dart
 * arrive in onMethodCall and are routed to sharing, navigation, version checks, speech and
 * evaluation engines or live-room screens, while native events are pushed back to Dart through
 * invokeMethod. The one shared piece of state is the channel created by setup; every push goes
 * through it with a safe call, so anything raised before setup has run is silently dropped. The
 * host, header and user snapshot built by getHostAndHeader serves both as a direct reply and as a
 * push whenever login, baby or grade events fire on LiveEventBus.
 */
package com.eldetia.common.flutter

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.NuiTokenBean
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getHost
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.ext.updateApp
import com.eldetia.common.network.HeaderInterceptor
import com.eldetia.common.user.User
import com.eldetia.common.utils.FlutterBlsUtil
import com.eldetia.common.utils.share.shareOther
import com.eldetia.common.utils.share.shareWXMiniProgram
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CommMethodChannel private constructor() : MethodChannel.MethodCallHandler {

    companion object {
        private const val CHANNEL_NATIVE = "com.xyxx.flutter/native"
        /**
         * Lazy synchronized creation means the init block, and with it every bus observer and the
         * network listener, is registered once per process however many engines call setup.
         */
        val instance: CommMethodChannel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CommMethodChannel()
        }
    }

    /**
     * Null until setup runs.
     */
    private var methodChannel: MethodChannel? = null

    /**
     * Bus observers use observeForever and are never removed; their payloads are ignored and each
     * event only triggers a fresh host/header push.
     */
    init {
        logd { "CommMethodChannel init" }
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observeForever {
            invokeHostAndHeader()
        }
        LiveEventBus.get("EVENT_LOGIN_INVALID").observeForever {
            invokeHostAndHeader()
        }
        LiveEventBus.get("EVENT_LOGIN_SUC").observeForever {
            invokeHostAndHeader()
        }
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observeForever {
            invokeHostAndHeader()
        }
        LiveEventBus.get("EVENT_REFRESH_GRADE").observeForever {
            invokeHostAndHeader()
        }
        LiveEventBus.get("EVENT_EXIT_LOGIN").observeForever {
            invokeHostAndHeader()
        }
        // Connectivity is reported to Dart as an int: 0 on disconnect, 1 on connect, whatever the
        // network type.
        NetworkUtils.registerNetworkStatusChangedListener(object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onDisconnected() {
                methodChannel?.invokeMethod("networkConnected", 0)
            }

            override fun onConnected(networkType: NetworkUtils.NetworkType) {
                methodChannel?.invokeMethod("networkConnected", 1)
            }
        })
    }

    fun setup(engine: FlutterEngine) {
        // Calling setup again replaces the stored channel, so later pushes go only to the most
        // recently attached engine's messenger.
        methodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NATIVE).also {
            it.setMethodCallHandler(this)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        logd { """"flutterMethod = ${call.method}  arguments = ${call.arguments}"""" }
        // Arguments that are not a map, including null, fall back to an empty map, so every lookup
        // below yields null and its default applies.
        val arguments = call.arguments as? Map<String, Any?> ?: emptyMap()
        when (call.method) {
            "getHostAndHeader" -> {
                logi { "initChannelWithEngine getHostAndHeader" }
                result.success(getHostAndHeader())
            }
            "loginFlutter" -> {
                ((arguments["open_flutter"]?.toString()?.trim()).takeIf { !it.isNullOrEmpty() })?.let { path ->
                    LiveEventBus.get("EVENT_LOGIN_INVALID").post(path)
                }
            }
            "navigate" -> {
                ((arguments["path"])?.toString()).takeIf { !it.isNullOrEmpty() }?.let { path ->
                    LiveEventBus.get("EVENT_UNI_APP_PATH").post(path)
                }
            }
            "shareWXMiniProgram" -> {
                // Missing keys become empty strings and a non-Int miniprogramType becomes 0; Dart
                // learns of success only through a separate shareSuccess call, not through result.
                shareWXMiniProgram(arguments["webpageUrl"]?.toString() ?: "",
                    arguments["description"]?.toString() ?: "",
                    arguments["userName"]?.toString() ?: "",
                    arguments["path"]?.toString() ?: "",
                    arguments["miniprogramType"] as? Int ?: 0,
                    arguments["imageUrl"]?.toString() ?: "",
                    arguments["title"]?.toString() ?: "",
                    success = {
                        methodChannel?.invokeMethod("shareSuccess", null)
                    }
                )
            }
            "shareOther" -> {
                logi { "" }
                // The type and base64 values are stringified with templates, so an absent key
                // gives the empty string via the elvis default rather than the text null.
                shareOther(arguments["platForm"]?.toString() ?: "",
                    arguments["title"]?.toString() ?: "",
                    arguments["url"]?.toString() ?: "",
                    arguments["imageUrl"]?.toString() ?: "",
                    arguments["content"]?.toString() ?: "",
                    success = {
                        methodChannel?.invokeMethod("shareSuccess", null)
                    },
                    "${arguments["type"] ?: ""}",
                    "${arguments["base64"] ?: ""}"
                )
            }
            "openH5" -> {
                arguments["url"]?.toString()?.let {
                    goWebActivity(it, isFlutter = true)
                }
            }
            "checkVersion" -> {
                // Stored update info shows the update dialog and reports false; with none stored
                // the result is true.
                getPrefs().updateInfo?.let {
                    updateApp(it).show()
                    methodChannel?.invokeMethod("checkVersionResult", false)
                } ?: kotlin.run {
                    methodChannel?.invokeMethod("checkVersionResult", true)
                }
            }
            "playVideo" -> {
                arguments["url"]?.toString()?.let { url ->
                    "/app/playvideo".navigation(Bundle().apply {
                        putString("KEY_URL", url)
                    })
                }
            }
            "openPasswordClassroom" -> {
                "/video/password/classroom".navigation()
            }
            "openPasswordClassroomReplay" -> {
                "/video/password/classroom/replay".navigation()
            }
            "initEngine" -> {
                // A new SingSoundUtils is constructed for every call; arguments are turned into
                // text with templates, so a missing key becomes the text null, and for
                // frontVadTime that text is then passed to toLong.
                SingSoundUtils().initEngine(
                    "${arguments["appId"]}",
                    "${arguments["userId"]}",
                    "${arguments["frontVadTime"]}".toLong(),
                    { methodChannel?.invokeMethod("onEngineReady", "") },
                    {
                        // Each engine callback is forwarded to Dart under its own method name;
                        // ready and front-VAD-timeout send an empty string instead of a payload.
                        methodChannel?.invokeMethod("onInitEngineErrorCallback", it)
                    },
                    {
                        methodChannel?.invokeMethod("onEngineResult", it)
                    },
                    {
                        methodChannel?.invokeMethod("onEngineRealTimeEval", it)
                    },
                    {
                        methodChannel?.invokeMethod("onEngineFrontVadTimeout", "")
                    },
                    {
                        methodChannel?.invokeMethod("onEngineEnd", it)
                    })
            }
            "startRecordEngine" -> {
                SingSoundUtils().startRecord("${arguments["warrantId"]}",
                    "${arguments["authTimeout"]}",
                    "${arguments["data"]}")
            }
            "stopRecordEngine" -> SingSoundUtils().stopRecord()
            "deleteEngine" -> SingSoundUtils().delete()
            "startNls" -> FlutterBlsUtil.instance.let { flutterBlsUtil ->
                flutterBlsUtil.start(GsonUtils.fromJson(arguments.toJson(), NuiTokenBean::class.java), result)
            }
            "stopNls" -> {
                FlutterBlsUtil.instance.stop()
            }
            "navigateToLiveRoom" -> {
                // A non-String videoToken is converted with toString, while non-Int teachType or
                // watchVideoType fall back to 0.
                val videoToken = arguments["videoToken"]?.toString() ?: ""
                val teachType = arguments["teachType"] as? Int ?: 0
                val watchVideoType = arguments["watchVideoType"] as? Int ?: 0

                if (videoToken.isNotEmpty()) {
                    val bundle = Bundle().apply {
                        putString("KEY_VIDEO_TOKEN", videoToken)
                        // The current user is passed to the target screen as JSON, or an empty
                        // string when no user info is held.
                        putString("KEY_STRING", User.userInfo?.toJson() ?: "")
                    }

                    when {
                        teachType == 1 && watchVideoType == 1 -> {
                            "/video/big/class/live".navigation(bundle)
                        }
                        teachType == 1 && watchVideoType == 2 -> {
                            "/video/big/class/replay".navigation(bundle)
                        }
                        teachType == 2 && watchVideoType == 1 -> {
                            "/video/small/class/live".navigation(bundle)
                        }
                        teachType == 2 && watchVideoType == 2 -> {
                            "/video/small/class/replay".navigation(bundle)
                        }
                        teachType == 3 -> {
                            "/video/onetoone/live".navigation(bundle)
                        }
                        teachType == 4 -> {
                            "/video/newsmallclass/live".navigation(bundle)
                        }
                    }
                    // True is returned whenever the token is non-empty, even if no route matched.
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Pushes the same snapshot Dart can request with getHostAndHeader, so Dart sees updated
     * credentials without polling.
     */
    fun invokeHostAndHeader() {
        logd { "CommMethodChannel invokeHostAndHeader" }
        methodChannel?.invokeMethod("getHostAndHeader", getHostAndHeader())
    }

    /**
     * Builds a flat String map in which the request headers are nested as a JSON string under the
     * headers key.
     */
    private fun getHostAndHeader(): Map<String, String> {
        // Nothing is handed to Flutter until the privacy policy has been accepted
        if (!getPrefs().isAgreePrivacy) {
            return HashMap()
        }
        // The interceptor's headers are copied into a mutable map so the token, user id and
        // student id can be added or override any existing values.
        return HeaderInterceptor.getHeaders().toMutableMap().apply {
            put("Authorization", User.tokenSuplier())
            put("XT-USER-ID", User.userId)
            put("XT-STUDENT-ID", User.studentId)
        }.let {
            HashMap<String, String>().apply {
                put("host", getHost())
                put("headers", GsonUtils.toJson(it))
                // The grade falls back from the default baby to the current preference's grade,
                // and finally to "0".
                put("grade_id", User.getDefaultBaby()?.grade_id ?: getCurrentPre()?.grade?.id ?: "0")
                // With no user info the value is the JSON of an empty map, so Dart always receives
                // a parseable object.
                put("user", User.userInfo?.toJson() ?: emptyMap<String, String>().toJson())
                // Map minus a key yields a copy without it, so the headers entry, which holds the
                // Authorization token, is left out of the log.
                logi { "initChannelWithEngine getHostAndHeader :${this - "headers"}" }
            }
        }
    }
}
