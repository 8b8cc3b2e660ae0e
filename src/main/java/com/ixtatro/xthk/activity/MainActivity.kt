/*
 * Hosts the app's home screen: a four-page pager (course, a Flutter AI page, study, me) driven by
 * a bottom tab bar, plus a draggable AI entry button. The view model's selectTab value is the
 * single source for which page shows; tab clicks, bus events and the observer in startObserver all
 * go through it. Many app-wide LiveEventBus events are handled here, covering push-live dialogs,
 * forced logout, update prompts, sharing and uni-app or Flutter page requests. Pending deep-link
 * targets are taken from BaseApp in onCreate or onNewIntent and opened only once canOpenUniApp
 * emits. A background init service is bound after the first layout pass and rebound whenever it
 * disconnects.
 */
package com.ixtatro.xthk.activity

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.fastjson.JSONObject
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.ActivityMainBinding
import com.ixtatro.xthk.viewmodel.MainViewModel
import com.ixtatro.xthk.viewmodel.MainViewModelFactory
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoostUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evdadex.logviewer.ShakeUtils
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.body.toAiBuriedPointRequestBody
import com.eldetia.common.entity.common.OpenFlutterData
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.updateApp
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.openFlutterPage
import com.eldetia.common.ext.toJson
import com.eldetia.common.ext.isUserBaseInfoUnComplete
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.flutter.MyFlutterBoostFragment
import com.eldetia.common.network.HeaderInterceptor
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.eldetia.common.utils.ActManageHelper
import com.eldetia.common.utils.BadgeUtil
import com.eldetia.common.utils.DialogManager
import com.eldetia.common.utils.LocationUtil
import com.eldetia.common.utils.share.shareOther
import com.eldetia.common.utils.share.shareWXMiniProgram
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.activity.ConfirmOrderActivity
import com.eldetia.course.fragment.CourseFragment
import com.eldetia.lib_uniapp.UniLib
import com.eldetia.lib_uniapp.startUniService
import com.eldetia.lib_uniapp.stopUniService
import com.eldetia.libvideo.ext.clipboardContentWithRequest
import com.eldetia.libvideo.service.InitProcessService
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.settingCalendar
import com.eldetia.study.ui.fragment.StudyHomeFragment
import com.eldetia.study.ui.widght.StudyDialogFragment
import com.eldetia.user.fragment.MeFragment
import com.eldetia.video.activity.BigClassLiveActivity
import com.eldetia.video.activity.BigClassReplayActivity
import com.eldetia.video.activity.SmallClassLiveActivity
import com.eldetia.video.activity.SmallClassReplayActivity
import java.net.URLDecoder
import kotlin.collections.emptyMap

/**
 * Page order in initViewPager must match the tab indices used throughout: 0 course, 1 AI, 2 study,
 * 3 me.
 */
class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>() {
    var mShakeUtils: ShakeUtils? = ShakeUtils(this)
    private var mineFragment: MeFragment? = null
    /**
     * Built through MainViewModelFactory, so the view model is created with that factory and kept
     * across configuration changes.
     */
    override val viewModel: MainViewModel by viewModels {
        MainViewModelFactory()
    }

    override fun layoutId() = R.layout.activity_main

    /**
     * Lets onResume skip the AI info refresh on the first resume, when initView's tab selection
     * already triggers one.
     */
    private var isFirstResume = true

    /**
     * Pending uni-app path taken from BaseApp; an empty value means nothing is waiting to be
     * opened.
     */
    private var uniAppUrl = ""

    /**
     * Pending Flutter request string taken from BaseApp, handled the same way as uniAppUrl.
     */
    private var openFlutter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        initSatusBar(this)
        super.onCreate(savedInstanceState)
        ScXthkUtil.appInstall()

        // The pending targets are copied and then cleared in BaseApp so each is consumed by only
        // one activity instance; the canOpenUniApp observer opens them later.
        uniAppUrl = BaseApp.miniAppUrl
        openFlutter = BaseApp.openFlutter
        BaseApp.miniAppUrl = ""
        BaseApp.openFlutter = ""
        logi { "intent?.getStringExtra(KEY_MINI_APP_URL):$uniAppUrl" }
        UniLib.instance.checkUniMPResource()
        // Two tracking events are reported on every creation of this screen: the home page view
        // and the nav bar exposure.
        viewModel.updateEvent("app_home_page".toAiBuriedPointRequestBody())
        viewModel.updateEvent("app_nav_bar_exposure".toAiBuriedPointRequestBody())
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //没有宝宝，创建默认宝宝
        when {
            // The add-baby screen takes priority; the complete-info screen is only checked when no
            // default baby needs adding, and the default baby is passed along so it can be edited.
            User.isNeedAddDefaultBaby() -> {
                navigation(
                    "/module_user/add_baby",
                    Bundle().apply { putBoolean("KEY_BOOLEAN", true) })
            }
            //有宝宝，宝宝被创建为默认宝宝后，要先完善宝宝信息
            isUserBaseInfoUnComplete() -> {
                navigation("/module_user/complete_baby_info", Bundle().apply {
                    putBoolean("KEY_BOOLEAN", true)
                    putSerializable("KEY_DATA",User.getDefaultBaby())
                })
            }
        }
        mBinding.viewModel = this.viewModel
        // The flag is only read to be cleared, so it is true only until the first time this
        // screen's views are set up.
        if (prefs.isFirstMain) {
            prefs.isFirstMain = false
        }
        viewModel.getSetting()
        // The result is not kept, so any work MainPlug does must happen in its constructor or
        // through the references it is given.
        MainPlug(viewModel, this@MainActivity, this)

        val act = this
        try {
            // Posting to the decor view defers the service bind until after the current message,
            // keeping it out of view setup; the try only guards the post call itself.
            window.decorView.post {
                act.startInitNewProcessService()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        initViewPager()
        // postValue delivers asynchronously, so page 0 is shown once the selectTab observer
        // receives it.
        viewModel.selectTab.postValue(0)

        if (prefs.isNeedShowNewRedDot) {
            mBinding.ivNew.visibility = View.VISIBLE
        } else {
            mBinding.ivNew.visibility = View.GONE
        }
        // Calendar data is fetched and written into the device calendar only for a logged-in user
        // who has granted both read and write calendar permissions.
        if (User.isLogin() && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
            == PackageManager.PERMISSION_GRANTED
        )
            viewModel.getCalendar { response ->
                response.settingCalendar(this)
            }
        // For a logged-in user, status 1 opens the AI assistant page and status 2 shows the
        // updating page; any other status does nothing. A logged-out user goes to login with the
        // assistant path as the target. The click event is reported in every case.
        mBinding.clAiEntry.setOnDragViewClickListener {
            if (User.isLogin()) {
                if (viewModel.showDrTianStatus.value == 1) {
                    //跳转小天ai
                    openUniApp("/pages/assistant/index")
                } else if (viewModel.showDrTianStatus.value == 2) {
                    navigation("/app/ai/updating")
                }
            } else {
                navigation("/module_user/login",
                    Bundle().apply { putString("KEY_STRING", "/pages/assistant/index") })
                LiveEventBus.get("KEY_APP_NAME").post("xthk-ai-xyxx")
            }
            viewModel.updateEvent("home_dr_tian_click".toAiBuriedPointRequestBody())
        }
        mBinding.clAiEntry.setOrientation(LinearLayout.HORIZONTAL)
        // Clicks are throttled. The AI tab itself is opened through clickAI only when status is 1;
        // the composition page event is reported unless the AI tab is already the selected one.
        clicksWithThrottle(mBinding.vAIBg) {
            if (viewModel.showAITabStatus.value == 1) {
                viewModel.clickAI()
            } else if (viewModel.showAITabStatus.value == 2) {
                navigation("/app/ai/updating")
            }
            if (viewModel.selectTab.value != 1) {
                viewModel.updateEvent("home_composition_page".toAiBuriedPointRequestBody())
            }
        }
        // Posted so clBottom has been measured and its width is real. The bar is treated as four
        // equal tabs.
        mBinding.clBottom.post {
            mBinding.ivAIHint.apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Three eighths of the width is the center of the second tab. For a width of
                    // 1080: 1080 / 4 = 270, times 3 = 810, halved = 405, plus the dp_7 dimension.
                    this.marginStart =
                        ((mBinding.clBottom.width / 4f) * 3 / 2 + R.dimen.dp_7.getDimensFromRes()).toInt()
                    layoutParams = this
                }

            }

            if (prefs.isShowAITabGuideHint) {

            } else {

            }

            //AI引导小红点
            mBinding.vAIGuidePoint.apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // The guide dot spans exactly the second tab: for a width of 1080 it starts at
                    // 270 and is 270 wide.
                    this.marginStart = (mBinding.clBottom.width / 4f).toInt()
                    width = (mBinding.clBottom.width / 4f).toInt()
                    layoutParams = this
                }

            }
        }

    }

    /**
     * A relaunch that reuses this instance picks up new pending targets the same way onCreate
     * does; they are opened on the next canOpenUniApp emission.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        uniAppUrl = BaseApp.miniAppUrl
        openFlutter = BaseApp.openFlutter
        BaseApp.miniAppUrl = ""
        BaseApp.openFlutter = ""
        logi { "onNewIntent intent?.getStringExtra(KEY_MINI_APP_URL):$uniAppUrl" }
    }

    private fun initViewPager() {
        FlutterBoostUtils.setDebugLoggingEnabled(false);
        val flutterBoostFragment =
            MyFlutterBoostFragment.MyCachedEngineFragmentBuilder().url("ai_home_page").build();
        mineFragment = MeFragment()
        val fragments = listOf<Fragment>(
            CourseFragment(),
            flutterBoostFragment,
            StudyHomeFragment(),
            mineFragment!!
        )
        // The adapter hands back the prebuilt fragment instances by position rather than building
        // new ones.
        mBinding.vp.adapter = (object : FragmentStateAdapter(this@MainActivity) {
            override fun createFragment(position: Int): Fragment = fragments[position]
            override fun getItemCount() = fragments.size
        })
        mBinding.vp.isSaveEnabled = false

        // With the limit equal to the page count, all four pages are kept alive once created, so
        // switching tabs does not recreate them.
        mBinding.vp.offscreenPageLimit = fragments.size
        // Swiping is off; pages change only through selectTab.
        mBinding.vp.isUserInputEnabled = false
    }

    override fun startObserver() {
        super.startObserver()
        LiveEventBus.get("EVENT_PUSH_LIVE").observe(this, Observer {
            logE("MainActivity", "收到推送")
            // The response is logged in full before the data check.
            viewModel.pushLive { response ->
                logE("ONLINE_TAG,直播-", Gson().toJson(response))
                // A dialog is queued only when data is present. It is attached to the top activity's
                // fragment manager, which must be a FragmentActivity. This activity's manager is used
                // only when there is no top activity.
                if (response.data.isNull()) return@pushLive
                if (response.data.isNull().not() ||
                    ActManageHelper.activityManagerTopActivity == SmallClassLiveActivity::class.java.name ||
                    ActManageHelper.activityManagerTopActivity == BigClassLiveActivity::class.java.name ||
                    ActManageHelper.activityManagerTopActivity == SmallClassReplayActivity::class.java.name ||
                    ActManageHelper.activityManagerTopActivity == BigClassReplayActivity::class.java.name ||
                    ActManageHelper.activityManagerTopActivity == ConfirmOrderActivity::class.java.name
                ) {
                    // The top activity is cast to FragmentActivity, so any top activity must be
                    // one; null falls back to this activity's own manager.
                    val mainDialog = StudyDialogFragment(
                        ActManageHelper.getTopActivity()?.let {
                            (it as androidx.fragment.app.FragmentActivity).supportFragmentManager
                        } ?: supportFragmentManager,
                        response.data
                    )
                    // Queued rather than shown directly, so DialogManager decides when it appears
                    // relative to other dialogs.
                    DialogManager.instance.pushToQueue(mainDialog)
                }
            }
        })
        //强制退出登录
        LiveEventBus.get("EVENT_LOGIN_INVALID").observe(this, Observer {
            logi { "LiveEventBus.get(EVENT_LOGIN_INVALID)" }
            // When a session was active it is ended, the user is brought back to this screen if
            // another activity is on top, and a toast is shown; otherwise the logout call passes
            // false.
            if (User.isLogin()) {
                User.exitLogin()
                if (ActManageHelper.getTopActivity() !is MainActivity) {
                    Companion.run(this)
                }
                toast { getStringFromRes(R.string.data_login_invalid) }
            } else {
                User.exitLogin(false)
            }
            // The study tab (index 2) is left for the course tab once the user is logged out.
            if (!User.isLogin() && viewModel.selectTab.value == 2) {
                //点击课程
                viewModel.clickCourse()
            }
            // A non-empty string payload is a target route: login opens with it so the user can be
            // sent there after signing in.
            if (it is String) {
                if (it.isNotEmpty()) {
                    navigation(
                        "/module_user/login",
                        Bundle().apply { putString("KEY_STRING", it) })
                    LiveEventBus.get("KEY_APP_NAME").post("xthk-ai-xyxx")
                }
            }
        })

        // 订单空态的"去选课"：回到课程首页
        LiveEventBus.get("EVENT_JUMP_TO_SELECT_COURSE").observe(this) { mBinding.vCourse.callOnClick() }
        //切换首页
        LiveEventBus.get("EVENT_SWITCH_HOME").observe(this, Observer {
            // The pager's pages are accepted: 0 course, 2 study, 3 me (1, the AI page, is not). The
            // switch is done by clicking the tab view, so the same path as a user tap runs.
            if (it is Int && (it in 0..3)) {
                if (mBinding.vp.currentItem != it) {
                    when (it) {
                        0 -> mBinding.vCourse.callOnClick()
                        2 -> mBinding.vStudy.callOnClick()
                        3 -> mBinding.vMe.callOnClick()
                    }
                }

            }
        })

        // Login success, baby changes and the push connection all resend the device id, so it is
        // registered whichever of them happens last.
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this, Observer {
            updateDeviceId()
        })
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this, Observer {
            updateDeviceId()
        })

        LiveEventBus.get("EVENT_ON_JPUSH_CONNECTED").observe(this, Observer {
            updateDeviceId()
        })

        viewModel.selectTab.observe(this, Observer {
            // Opening the me tab clears its "new" dot for good by also clearing the stored flag.
            if (it == 3) {
                if (prefs.isNeedShowNewRedDot) {
                    prefs.isNeedShowNewRedDot = false
                    mBinding.ivNew.visibility = View.GONE
                }
            }

            // Switched without animation. AI info is refreshed on every tab change, including
            // reselection posts.
            mBinding.vp.setCurrentItem(it, false);
            viewModel.getAIInfo()
            // The floating AI entry shows only on the course tab, and only when the view model
            // says it should be shown.
            mBinding.clAiEntry.isVisible = viewModel.isNeedShowAIEntry.value == true && it == 0
            //点击AI的同时，取消显示引导小红点
            if (it == 1) {
                if (viewModel.isNeedShowAIEntryGuide.value == true) {
                    viewModel.isNeedShowAIEntryGuide.value = false
                    prefs.isShowAITabGuideHint = true
                    //这里用点击去取消引导
                }
            }

        })

        LiveEventBus.get("EVENT_BACK_TO_FOREGROUND_DATA").observe(this, Observer {
            if (it is VersionBean) {
                // The date string has day granularity, so comparing it with the stored one limits
                // a non-forced prompt to once per day.
                val now = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                // A prompt needs a new version and either a forced update or no prompt yet today.
                // A forced update prompts every time this event arrives, and the date is stored in
                // either case.
                if (it.isHaveNew() && (it.isNeedForce() || prefs.lastShowUpdateDate != now)) {
                    prefs.lastShowUpdateDate = now
                    updateApp(it).let { dialog ->
                        DialogManager.instance.pushToQueue(dialog, true)
                    }
                }
            }
        })

        // Observed forever and sticky, so this is not tied to this activity's lifecycle and also
        // receives the last value posted before registration.
        LiveEventBus.get("EVENT_REFRESH_USER").observeStickyForever {
            if (it is UserInfo) {
                ScSdkUtil.registerSuperProperties()
            }
        }

        LiveEventBus.get("EVENT_BACK_TO_FOREGROUND").observe(this) {
            Log.i("kklv", "EVENT_BACK_TO_FOREGROUND")
            // Each return to the foreground checks the version; the answer arrives later as
            // EVENT_BACK_TO_FOREGROUND_DATA.
            viewModel.getVersion(isMain = true)
        }

        LiveEventBus.get("EVENT_SCROLL_STATUS").observe(this) {
            // The payload must be a Boolean; true, meaning scrolling, hides the floating part of
            // the AI entry and false shows it.
            mBinding.clAiEntry.showFloating(!(it as Boolean))
        }

        LiveEventBus.get("EVENT_REFRESH_AI_ENTRY").observe(this) { it ->
            viewModel.getAIInfo()
        }

        LiveEventBus.get("EVENT_UNI_APP_PATH").observe(this) { it ->
            logi { "LiveEventBus.get(EVENT_UNI_APP_PATH):$it" }
            if (it is String) {
                // Decoding is used only for the "page_name" test. The raw string is passed on, and
                // openFlutter decodes it again itself. A path that does not decode is tested raw.
                val path = runCatching { URLDecoder.decode(it, "utf-8") }.getOrDefault(it);
                // A decoded path containing "page_name" is treated as a Flutter request in JSON
                // form; anything else is a uni-app page path.
                if (path.contains("page_name")) {
                    openFlutter(it)
                } else {
                    openUniApp(it)
                }
            }
        }

        LiveEventBus.get("EVENT_UPDATE_AI_EVENT").observe(this) { it ->
            if (it is AiBuriedPointRequestBody) {
                viewModel.updateEvent(it)
            }
        }

        LiveEventBus.get("EVENT_UNI_APP_SHARE_OTHER").observe(this) { it ->
            if (it is String) {
                // The payload is a JSON string. Missing keys become empty strings, so the share
                // call always gets non-null values.
                val bean = BaseApp.GSON.fromJson(it, JSONObject::class.java)
                val platForm = bean.get("platForm")?.toString() ?: ""
                val imageUrl = bean.get("imageUrl")?.toString() ?: ""
                val title = bean.get("title")?.toString() ?: ""
                val content = bean.get("content")?.toString() ?: ""
                val url = bean.get("url")?.toString() ?: ""
                val base64 = bean.get("base64")?.toString() ?: ""
                val type = bean.get("type")?.toString() ?: ""

                // On success the uni-app side is told across processes by posting true to
                // "uniJSCallback".
                shareOther(
                    platForm,
                    title,
                    url,
                    imageUrl,
                    content,
                    success = {
                        LiveEventBus.get("uniJSCallback").postAcrossProcess(true)

                    },
                    type,
                    base64
                )
            }
        }

        LiveEventBus.get("EVENT_UNI_APP_SHAREWXMINIPROGRAM").observe(this) { it ->
            if (it is String) {
                val bean = BaseApp.GSON.fromJson(it, JSONObject::class.java)
                val webpageUrl = bean.get("webpageUrl")?.toString() ?: ""
                val imageUrl = bean.get("imageUrl")?.toString() ?: ""
                val path = bean.get("path")?.toString() ?: ""
                val userName = bean.get("userName")?.toString() ?: ""
                // Only an Int value is used; a missing value or one of any other type gives 0.
                val miniprogramType = bean.get("miniprogramType") as? Int ?: 0
                val title = bean.get("title")?.toString() ?: ""
                val description = bean.get("description")?.toString() ?: ""
                shareWXMiniProgram(
                    webpageUrl, description, userName, path, miniprogramType, imageUrl, title
                ) {
                    // Success is reported to the uni-app side the same way as for shareOther.
                    LiveEventBus.get("uniJSCallback").postAcrossProcess(true)
                }
            }

        }


        // The stored preference follows every emission. Visibility is only touched when it
        // disagrees with the flag, and even then becomes visible only on the course tab.
        viewModel.isNeedShowAIEntry.observe(this) {
            logi { "viewModel.isNeedShowAIEntry:$it" }
            prefs.isShowAIEntry = it
            if ((mBinding.clAiEntry.visibility == View.VISIBLE) != it) {
                mBinding.clAiEntry.visibility =
                    if (it == true && viewModel.selectTab.value == 0) View.VISIBLE else View.GONE
            }
        }

        /**
         * 底部“我的” tab 栏目AI 入口
         */
        viewModel.showAITabStatus.observe(this) {
            // The me page shows its AI task entry for any status other than 0, passing the view
            // model's task URL.
            mineFragment?.checkAITaskEntry(
                (it != 0), viewModel.aiTaskUrl
            )
        }

        viewModel.canOpenUniApp.observe(this) {

            logi { "viewModel.canOpenUniApp:$uniAppUrl" }
            // Each pending target is cleared so later emissions do not open it again; the Flutter
            // value is cleared before the call so a call that re-enters this observer finds
            // nothing pending.
            if (uniAppUrl.isNotEmpty()) {
                openUniApp(uniAppUrl)
                uniAppUrl = ""
            }
            if (openFlutter.isNotEmpty()) {
                val flutterPath = openFlutter
                openFlutter = ""
                openFlutter(flutterPath)
            }
        }

    }

    override fun onResume() {
        // The shake helper is resumed before the base class onResume runs.
        mShakeUtils?.apply {
            onResume()
        }
        super.onResume()
        initSatusBar(this)
        // Other screens are told the home is in front, and the app name is reset to the platform
        // value that the AI flows replace.
        LiveEventBus.get("EVENT_HOME_ON_RESUME").post(true)
        LiveEventBus.get("KEY_APP_NAME").post("xthk-platform-android")
        // Course click tracking is reset so later clicks are attributed to the home page.
        ScXthkUtil.clickCourseTabName = ""
        ScXthkUtil.clickCourseBelongPageName = "首页"
        ScXthkUtil.clickCourseBelongPageTitle = ""
        // The clipboard is only read for a logged-in user on the course tab when isHome is false.
        // It is posted to the main layout so it runs after resume, and only non-empty content is
        // sent as the password.
        if (User.isLogin() && !viewModel.isHome && viewModel.selectTab.value == 0) {
            mBinding.clMain.post {
                clipboardContentWithRequest.let {
                    if (!it.isNullOrEmpty()) {
                        viewModel.getDialogRequestPool(password = it)
                    }
                }
            }
        }
        // Every resume after the first refreshes AI info; the first relies on the tab selection
        // done in initView.
        if (!isFirstResume)
            viewModel.getAIInfo()
        isFirstResume = false
        // Returning here stops the uni service that openUniApp starts.
        stopUniService()
    }

    override fun onRestart() {
        super.onRestart()
        // The app badge is reset to zero whenever this screen comes back into view.
        BadgeUtil.setCount(0, this)

    }

    override fun onStart() {
        super.onStart()
        BadgeUtil.setCount(0, this)
    }

    override fun onDestroy() {
        // Location updates and the shake helper are stopped, and the stored update info is cleared
        // before the base class tears down.
        LocationUtil.stopLocation()
        mShakeUtils?.apply {
            onDestroy()
        }
        prefs.updateInfo = null
        super.onDestroy()
    }

    /**
     * The service receives the logged-in user as JSON and any changed header data as extras; both
     * are optional. BIND_AUTO_CREATE creates the service when it is not running, and any failure
     * is only printed.
     */
    private fun startInitNewProcessService() {
        try {
            val intent = Intent(this, InitProcessService::class.java)
            if (User.isLogin()) {
                val userData = User.userInfo?.toJson() ?: ""
                intent.putExtra("KEY_STRING", userData)
            }
            val headerData = HeaderInterceptor.changeHeader
            if (!headerData.isNullOrEmpty()) {
                intent.putExtra("KEY_HEADER", headerData)
            }
            bindService(intent, sc, BIND_AUTO_CREATE)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A disconnect binds again through startInitNewProcessService, so the service is restarted
     * each time it drops while this activity lives.
     */
    private val sc = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            logi { "ServiceConnection.onServiceDisconnected" }
            //重新启动初始化的服务
            startInitNewProcessService()
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logi { "ServiceConnection.onServiceConnected" }
        }
    }

    private fun updateDeviceId() {
        // Sent only when a push id exists and a user is logged in; otherwise the call is skipped
        // with no retry until one of the triggering events fires again.
        if (!BaseApp.jPushId.isNullOrEmpty() && User.isLogin()) {
            viewModel.updateDeviceId(BaseApp.jPushId)
        }
    }

    private fun openUniApp(path: String = "") {
        // The uni service starts only when opening the page succeeded.
        if (UniLib.instance.open(path)) {
            startUniService()
        }
    }

    private fun openFlutter(path: String = "") {
        try {
            // The string is URL-decoded, then parsed as OpenFlutterData JSON; null arguments
            // become an empty map. Any decode, parse or open failure is caught and only printed.
            val decodedURL: String = URLDecoder.decode(path, "utf-8")
            val data = BaseApp.GSON.fromJson(decodedURL, OpenFlutterData::class.java)
            val pageName = data.pageName
            val arguments = data.arguments
            openFlutterPage(pageName, arguments ?: emptyMap())

        } catch (e: Throwable) {
            e.printStackTrace()
        }


    }

    companion object {
        /**
         * Returns the passed context, since apply yields its receiver.
         */
        fun run(context: Context) = context.apply {
            startActivity(Intent(this, MainActivity::class.java))
        }

        /** Closes the open main screens. */
        fun finish() = ActManageHelper.finishAll(MainActivity::class.java)
    }
}
