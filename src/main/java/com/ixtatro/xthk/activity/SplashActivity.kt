/*
 * Decides where the app goes at launch. Deep-link query parameters are copied to the clipboard and
 * to BaseApp fields, and a repeat launcher start of an already running task is closed. On first
 * use a privacy dialog is shown; accepting it initializes UniLib and runs the startup tasks.
 * jumpPage then starts a host/header request. After a 1500 ms timer it cancels that request if
 * still running, starts the hot-fix service and routes to the ad screen, the guide or the main
 * route. Every routing path finishes this activity.
 */
package com.ixtatro.xthk.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.ixtatro.lib_hotfix.service.TinkerService
import com.ixtatro.lib_hotfix.utils.Utils
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.ActivitySplashBinding
import com.masterxing.launchstarter.LaunchStarter
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.body.toAiBuriedPointRequestBody
import com.eldetia.common.ext.getStringArrayFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.navigation
import com.eldetia.common.network.HeaderInterceptor
import com.eldetia.common.network.getApi
import com.eldetia.common.task.InitBugLyTask
import com.eldetia.common.task.InitJPushTask
import com.eldetia.common.task.InitShareTask
import com.eldetia.common.task.InitWebViewDirTask
import com.eldetia.common.task.LoginInitTask
import com.eldetia.common.task.ScBaseTask
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.flutter.CommMethodChannel
import com.eldetia.lib_uniapp.UniLib
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<EmptyViewModel, ActivitySplashBinding>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    /**
     * Holds the host request coroutine so the timer in getHeader can cancel it; it is set back to
     * null once the timer fires.
     */
    private var requestJob: Job? = null

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        super.initData()

        // Runs only when the activity was started with a data URI. Each parameter is applied only
        // when present and non-empty, so an empty value leaves the earlier BaseApp value as it
        // was.
        intent.data?.apply {
            val inviteCode = getQueryParameter("invitation_code")
            if (!inviteCode.isNullOrEmpty()) {
                (BaseApp.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                    ClipData.newPlainText(
                        null,
                        "${getStringFromRes(R.string.data_app_name)}口令：$inviteCode"
                    )
                )
            }

            val miniAppUrl = getQueryParameter("mini_app_url")
            if (!miniAppUrl.isNullOrEmpty()) {
                logi { "getQueryParameter(KEY_MINI_APP_URL):$miniAppUrl" }
                BaseApp.miniAppUrl = miniAppUrl
            }

            val openFlutter = getQueryParameter("open_flutter")
            if (!openFlutter.isNullOrEmpty()) {
                logi { "getQueryParameter(KEY_MINI_APP_URL):$openFlutter" }
                BaseApp.openFlutter = openFlutter
            }
        }

        // Launched again from the launcher while the app is already running
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            // A launcher MAIN start on a task that is already running just finishes. A mini app
            // URL, possibly set by the deep link above, still opens the main flow first.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                if (BaseApp.miniAppUrl.isNotEmpty()) {
                    jumpToMain()
                }
                finish()
                return
            }
        }

        // Once the privacy flag is stored as true, later launches skip the dialog and route
        // directly.
        if (!getPrefs().isAgreePrivacy) {
            DialogUtil.showPrivacyDialog(this, {
                getPrefs().isAgreePrivacy = true

                UniLib.initialize(application)

                // jumpPage is called only after await() returns, so routing never starts before
                // this call sequence completes.
                LaunchStarter.createInstance().run {
                    addTask(LoginInitTask())
                    addTask(InitBugLyTask())
                    addTask(InitJPushTask())
                    addTask(InitShareTask())
                    addTask(InitWebViewDirTask())
                    addTask(ScBaseTask())
                    start()
                    await()
                }

                jumpPage()
            }, {
                // Declining the privacy dialog closes the splash without routing or initializing
                // anything.
                finish()
            })
        } else {
            jumpPage()
        }
    }

    private fun jumpPage() {
        // Routing happens only inside the getHeader callback, which runs when the timer fires.
        getHeader {
            initTinker()
            val ad = getPrefs().ad
            // A stored ad with a non-empty localPath goes to the ad route; a null ad or a null or
            // empty path goes to main.
            if (!ad?.localPath.isNullOrEmpty()) {
                jumpToAd()
            } else {
                jumpToMain()
            }
        }
    }

    private fun jumpToMain() {
        // Neither branch changes isFirst here, so the guide keeps being chosen until other code
        // clears the flag.
        if (getPrefs().isFirst) {
            startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
            finish()
        } else {
            navigation("/app/main")
            finish()
        }
    }

    private fun jumpToAd() {
        navigation("/app/ad")
        finish()
    }

    private fun initTinker() {
        // A failure to start the hot-fix service only prints the stack trace, and routing still
        // continues.
        runCatching {
            TinkerService.runTinkerService(
                this,
                isDevThinker(),
                buildString {
                    append("https://api-gateway.app.example/api/app_hot_update/get_new")
                    append("?app_version_name=")
                    append(Utils.getAppVersionName(baseContext))
                    append("&status=")
                    append("1")
                },
                mapOf(
                    Pair("Target-Service-Name", "xthk-edu-api"),
                    Pair("XT-CHANNEL", "xyxx")
                )
            )
        }.onFailure { it.printStackTrace() }
    }

    private fun isDevThinker(): Boolean {
        // Dev mode is chosen when the last stored phone appears in the develop_phones array
        // resource.
        return getStringArrayFromRes(R.array.develop_phones).contains(getPrefs().lastPhone)
    }

    private fun getHeader(listener: () -> Unit) {
        requestJob = launch {
            // The host request and the app_start event share one runCatching, so a failing or
            // unsuccessful host request still reaches updateEvent only if no exception is thrown
            // first.
            runCatching {
                val baseEntity = getApi().requestHost()
                if (baseEntity.isSuccess()) {
                    if (!baseEntity.data.isNullOrEmpty()) {
                        // Only a successful response with non-empty data replaces the header value
                        // and triggers the channel call.
                        HeaderInterceptor.changeHeader = baseEntity.data!!
                        CommMethodChannel.instance.invokeHostAndHeader()
                    }
                }
                updateEvent("app_start".toAiBuriedPointRequestBody())
            }.onFailure { it.printStackTrace() }
        }
        // The listener runs after 1500 ms whether or not the request finished; a slower response
        // is cancelled and discarded.
        startTimer(1500) {
            requestJob?.cancel()
            requestJob = null
            listener.invoke()
        }
    }

    private fun updateEvent(body: AiBuriedPointRequestBody) {
        // This launch runs on the activity, not inside requestJob, so cancelling requestJob does
        // not cancel the event upload; failures are only printed.
        launch {
            runCatching { getApi().updateAIEvent(body) }.onFailure { it.printStackTrace() }
        }
    }

}
