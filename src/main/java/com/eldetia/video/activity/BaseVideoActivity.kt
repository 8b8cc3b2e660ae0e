/*
 * Provides the shared landscape classroom screen that the concrete video activities extend. It
 * checks the launch intent, keeps the window full-screen and landscape, and turns event-bus
 * messages, network changes and screen-casting results into dialogs and view-model calls. A lesson
 * loads through fetchLessonInfo, then judgeNetwork, then the caller's listener, and then
 * LiveDramasService is bound; its binder later plays and stops effects. Subclasses supply the
 * player snapshot, the more-control action, the casting view model and an optional vote container.
 * The dialogs, the vote panel and the loading view are kept in fields so that later calls can
 * dismiss them, and onDestroy undoes the binding, the forever-observer and the network callback.
 */
package com.eldetia.video.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.core.view.doOnPreDraw
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import arrow.core.toT
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.bugly.crashreport.CrashReport
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.changeToProtrait
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.isReadBoy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.NetUtil
import com.eldetia.libvideo.base.BaseVideoViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.constants.isSystemTimeError
import com.eldetia.libvideo.entity.EffectData
import com.eldetia.libvideo.entity.HelpNormalQuestion
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.ext.initWebViewDataDirectory
import com.eldetia.libvideo.mananger.VolumeManager
import com.eldetia.libvideo.service.LiveDramasService
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.CustomVideoLoadingView
import com.eldetia.libvideo.view.messagelist.LiveGroupChatAdapter
import com.eldetia.video.R
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.dialogfragment.ClassTestFragment
import com.eldetia.video.dialogfragment.DramaDisplayFragment
import com.eldetia.video.dialogfragment.LiveMoreFragment
import com.eldetia.video.dialogfragment.LookImageDialogFragment
import com.eldetia.video.dialogfragment.NewSmallClassInputFragment
import com.eldetia.video.dialogfragment.NormalQuestionFragment
import com.eldetia.video.dialogfragment.QuestionFeedbackFragment
import com.eldetia.video.fragment.RecordVoteFragment

/**
 * The type parameter VB is bound to BaseVideoViewModel and VM to ViewDataBinding, and both are
 * passed in that order to BaseActivity.
 */
abstract class BaseVideoActivity<VB : BaseVideoViewModel, VM : ViewDataBinding> : BaseActivity<VB, VM>() {

    /**
     * 是否onResume 状态
     */
    var isOnResume = true

    /**
     * Stays null for small classes, because initMessageAdapter then builds only the combined list
     * adapter.
     */
    var teacherMsgAdapter: LiveGroupChatAdapter? = null
    var allMsgAdapter: LiveGroupChatAdapter? = null

    /**
     * Set by the finish override so that onStop does not report a move to background while the
     * activity is leaving.
     */
    var isFinishedByUser = false

    /**
     * Wall-clock milliseconds of the last accepted note. Later requests within 1000 ms are
     * refused.
     */
    var lastAddNoteTime: Long = 0L
    /**
     * Wall-clock milliseconds of the last accepted snapshot. Later requests within 2000 ms are
     * refused.
     */
    var lastSnapShotTime: Long = 0L

    /**
     * Assigned only when LiveDramasService connects. Until then showEffect and stopEffect do
     * nothing.
     */
    var binder: LiveDramasService.LiveDramaBinder? = null

    private var loadingView: CustomVideoLoadingView? = null

    /**
     * Holds the latest value from the network callback. onResume reads it to decide whether to
     * show the non-wifi hint.
     */
    private var isNeedShowWifiHint = false
    /**
     * Becomes true once clickOk has run, through judgeNetwork or the wifi dialog. This keeps
     * playback from being started twice.
     */
    private var isLoaded = false

    /**
     * Set in startEffactsService before bindService, so onDestroy unbinds only when a bind was
     * requested.
     */
    var isBindService = false

    /**
     * 非wifi提示是否已经显示过
     */
    private var isShowWifiHint = false

    /**
     * The RecordVoteFragment now placed in recordVoteContainer. dismissRecordVoteFragment removes
     * it and clears this field.
     */
    var eventFragment: Fragment? = null

    /**
     * At most one effect display is kept. showGifPlay dismisses the previous one before creating a
     * new one.
     */
    var dramaFragment: DramaDisplayFragment? = null

    var dialogFragment: DialogFragment? = null

    private var helpDialog: NormalQuestionFragment? = null

    private var feedbackDialog: QuestionFeedbackFragment? = null

    /**
     * Kept so that receiveMarkInput can close the dialog after an empty input or after the note
     * edit completes.
     */
    private var markInputFrg: DialogFragment? = null

    /**
     * Disposes subscriptions at ON_DESTROY. Being lazy, it is created only on first access.
     */
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(
            this,
            Lifecycle.Event.ON_DESTROY
        )
    }

    /**
     * On connect it keeps the binder, which the cast assumes comes from LiveDramasService, and
     * starts its download task at once.
     */
    val sc: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service as LiveDramasService.LiveDramaBinder
            binder?.downloadTask()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    abstract fun moreControlClicked()

    /** The screen's view models are made by their no-argument constructors. */
    fun viewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

    fun wsViewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

    fun createThrowScreenViewModel(): ThrowScreenViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ThrowScreenViewModel::class.java]

    /**
     * The WebView directory, the landscape request and the LessonConstant release all run before
     * super.onCreate, so they are in place before the base class sets up the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initWebViewDataDirectory()
        //横屏
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        LessonConstant.release()
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Multi-window mode is refused from API N on unless isReadBoy() is true. The method returns
        // before the token is read, so no user state is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isReadBoy()) {
            if (isInMultiWindowMode) {
                toast { R.string.multi_window_not_supported.getStringFromRes() }
                finish()
                logi {
                    "初始化时，都不支持多窗口，直接屏蔽"
                }
                return
            }
        }
        CrashReport.setUserSceneTag(this, 192924)
        fullScreen()
        VolumeManager.changeVolume()
        LogUploadManager.getInstance().enableUpload = true
        //保存的用戶信息
        val token = intent.getStringExtra("KEY_VIDEO_TOKEN")
        // Without a video token the screen closes at once. An empty string still passes this
        // check.
        if (token == null) {
            finish()
            return
        }
        User.videoToken = token
        val user: String? = intent.getStringExtra("KEY_STRING")
        // The user info is parsed as JSON with the app Gson only when present and non-empty.
        // Otherwise the stored user is left unchanged.
        if (!user.isNullOrEmpty()) {
            User.saveUserInfo(BaseApp.GSON.fromJson(user, UserInfo::class.java), false)
        }
        // Posting defers the read until after the first layout pass, when the root view has a
        // measured width.
        mBinding.root.post {
            LessonConstant.screenHeight = mBinding.root.width
        }
        //设置为空字符串
        LessonConstant.speakInput = ""
        LogUploadManager.getInstance().writeEvent("ENTER_ACTIVITY")
        // Class type 2 keeps the container's own width. Other class types get a fixed width, with
        // dp_283 on a pad and dp_236 otherwise.
        recordVoteContainer?.let {
            // 2 为小班课
            if (LessonConstant.classType != 2) {
                val layoutParams = (it.layoutParams as ConstraintLayout.LayoutParams)
                layoutParams.width =
                    (if (isPad()) R.dimen.dp_283 else R.dimen.dp_236).getDimensFromRes()
                it.layoutParams = layoutParams
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun finish() {
        isFinishedByUser = true
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        isOnResume = true
        // A pending hint from the network callback is shown on return. The isShowWifiHint guard
        // still limits it to once.
        if (isNeedShowWifiHint) {
            showWifiDialogHint {}
        }
        CrashReport.setUserSceneTag(this, 192924)
    }

    override fun onStart() {
        super.onStart()
        // Returning to the foreground clears both the background state and the casting-jump flag
        // set by showThrowingScreenDialog.
        viewModel.isChangeToBackground(false)
        viewModel.isJumpToThrowScreen = false
    }

    override fun onStop() {
        super.onStop()
        isOnResume = false
        // Only a stop that is not caused by finish() counts as going to background.
        if (!isFinishedByUser) {
            viewModel.isChangeToBackground(true)
        }
    }

    /**
     * Teardown order: close the loading view, unbind the effect service, remove the
     * forever-observer, drop the network callback, disconnect casting, then restore portrait
     * before super.onDestroy.
     */
    override fun onDestroy() {

        //确保所有的loading都被关闭
        hideClassRoomLoading()
        if (isBindService) {
            unbindService(sc)
        }
        //销毁当前的消息接收
        LiveEventBus.get<Any>("EVENT_FINISH").removeObserver(finishObserver)
        NetUtil.unregisterCallBack()
        throwScreenViewModel.disconnect()
        // 手动调用gc，释放内存
        System.gc()
        changeToProtrait()
        LogUploadManager.getInstance().writeEvent("LEAVE_ACTIVITY")
        super.onDestroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // The volume keys are consumed and routed to VolumeManager. If that throws, the key falls
        // through to super so the system still handles it.
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> try {
                VolumeManager.changeVolumeByKeyDown(true)
                return true
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> try {
                VolumeManager.changeVolumeByKeyDown(false)
                return true
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        logi {
            "onActivityResult"
        }
        // A casting result is applied only for the casting request code with RESULT_OK, a
        // non-empty KEY_TITLE device name and a known throwingUrl. The URL is posted paired with
        // false through toT.
        if (requestCode == ThrowScreenViewModel.THROWING_SCREEN_REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            val name = data?.getStringExtra("KEY_TITLE")
            if (!name.isNullOrEmpty() && viewModel.throwingUrl != null) {
                throwScreenViewModel.isThrowing.value = true
                throwScreenViewModel.throwingUrl.postValue(viewModel.throwingUrl!! toT false)
                throwScreenViewModel.equipmentName.postValue(name)
                ScSdkUtil.updateStartProjectScreen(name)
            }
        }
    }

    /**
     * 投屏状态改变
     */
    abstract fun onThrowingChange(isThrowing: Boolean)

    /**
     * The casting observers are attached first, then the event-bus subscriptions, then the markId
     * observer that opens the note editor.
     */
    override fun startObserver() {
        super.startObserver()
        observeThrowScreenViewModel()
        //监听各种事件
        observerEvent()
        viewModel.markId.observe(this) {
            this.showClassMarkInputFrg(it)
        }
    }

    /**
     * Overriders must call super, or these subscriptions, including the finish observer that
     * onDestroy removes, are never attached.
     */
    open fun observerEvent() {
        //停止播放音效
        LiveEventBus.get<Any>("EVENT_STOP_EFFECT").observe(this) {
            stopEffect()
        }

        //播放音效
        LiveEventBus.get<Any>("EVENT_SHOW_EFFECT").observe(this) {
            // Only String payloads are treated as effect ids. Any other payload is ignored.
            if (it is String) {
                logi { "EVENT_SHOW_EFFECT:$it" }
                showEffect(it)
            }
        }
        // The heartbeat websocket is reset before the screen closes.
        LiveEventBus.get<Any>("EVENT_LOGIN_INVALID").observe(this) {
            viewModel.resetHeartWebsocket()
            finish()
        }
        //关闭当前页面
        LiveEventBus.get<Any>("EVENT_FINISH").observeForever(finishObserver)
        //护眼模式开启与关闭
        LiveEventBus.get<Any>("EVENT_IS_PROTECT_EYE").observe(this) {
            // A Boolean payload is saved to prefs, pushed to the view model, rebroadcast across
            // processes as EVENT_PROTECT_EYE_STATUS and reported. Other payload types are ignored.
            if (it is Boolean) {
                getPrefs().isProtectEye = it
                viewModel.isProtectEye.postValue(it)
                LiveEventBus.get<Any>("EVENT_PROTECT_EYE_STATUS").postAcrossProcess(it)
                ScSdkUtil.updateLiveClickEyeshieldBtn(it)
            }
        }
        //关闭对话框时，全屏显示
        LiveEventBus.get<Any>("EVENT_DIALOG_FULLSCREEN").observe(this) { fullScreen() }
    }

    /**
     * 初始化消息列表的适配器，小班课不创建老师消息适配器
     * @param isSmallClass Boolean
     */
    fun initMessageAdapter(isSmallClass: Boolean = false) {
        // Both adapters open a preview from viewModel.teacherImgs when an image is tapped.
        if (!isSmallClass) {
            teacherMsgAdapter = LiveGroupChatAdapter(isSmallClass = isSmallClass) {
                showImagePreview(it, viewModel.teacherImgs)
            }
        }
        allMsgAdapter = LiveGroupChatAdapter(isAll = true, isSmallClass = isSmallClass) {
            showImagePreview(it, viewModel.teacherImgs)
        }
    }

    /**
     * 显示更多控制弹框
     */
    fun showMoreControl(videoType: Int) {
        // The dialog calls back into moreControlClicked. videoType reaches it as KEY_VIDEO_TYPE.
        LiveMoreFragment.getInstance(::moreControlClicked)
            .apply {
                arguments = Bundle().apply {
                    putInt("KEY_VIDEO_TYPE", videoType)
                }
            }
            .show(supportFragmentManager)
        ScSdkUtil.updateLiveClickActionBarMoreBtn()
    }

    /**
     * On 4G with autoplay allowed, or on any other network, clickOk runs at once and isLoaded is
     * set. On 4G without autoplay it waits for the dialog, and nothing is shown or run here if the
     * activity is not resumed.
     */
    fun judgeNetwork(clickOk: () -> Unit) {
        if (NetUtil.is4GNetwork()) {
            if (getPrefs().notWifiEnableAutoPlay) {
                isLoaded = true
                clickOk()
            } else {
                if (isOnResume) {
                    showWifiDialogHint(clickOk)
                }
            }
        } else {
            isLoaded = true
            clickOk.invoke()
        }
        /**
         * 监听wifi和4g切换
         */
        NetUtil.registNetworkCallback {
            logi {
                "isNeedShowWifiHint:$it"
            }
            runOnUiThread {
                isNeedShowWifiHint = it
                if (isNeedShowWifiHint
                    && isOnResume
                    && !getPrefs().notWifiEnableAutoPlay
                ) {
                    showWifiDialogHint(clickOk)
                }
                isNeedShowWifiHint = isNeedShowWifiHint && !isOnResume && !getPrefs().notWifiEnableAutoPlay
            }
        }
    }

    /**
     * 显示非wifi网络提示
     */
    private fun showWifiDialogHint(clickOk: () -> Unit) {
        // The guard is set before the dialog is built, so repeated triggers from onResume or the
        // network callback are ignored.
        if (isShowWifiHint) {
            return
        }
        isShowWifiHint = true
        // 2 为小班课
        if (LessonConstant.classType == 2) {
            val content = R.string.data_network_is_not_wifi_hint.getStringFromRes()
            val right = R.string.btn_look_in_network_flow.getStringFromRes()
            val left = R.string.btn_exit_class.getStringFromRes()
            VideoDialogUtil.showSmallClassCommonSelectDialog(
                this,
                content, left, right, {
                    finish()
                }, {
                    if (isLoaded) {
                        show4GplayHint()
                    } else {
                        isLoaded = true
                        clickOk.invoke()
                    }
                })
        } else {
            val content = R.string.data_network_is_not_wifi_hint.getStringFromRes()
            val right = R.string.btn_look_in_network_flow.getStringFromRes()
            val left = R.string.btn_exit_class.getStringFromRes()
            VideoDialogUtil.showBigClassCommonSelectDialog(this,
                content, left, right, {
                    finish()
                }, {
                    // In a big class the continue button only starts playback the first time.
                    // Afterwards it just closes the dialog.
                    if (!isLoaded) {
                        isLoaded = true
                        clickOk()
                    }
                    //继续直播
                })
        }
    }

    /**
     * This hook does nothing by default. The small-class wifi dialog calls it when playback is
     * already running.
     */
    open fun show4GplayHint() {

    }

    abstract val throwScreenViewModel: ThrowScreenViewModel

    open fun observeThrowScreenViewModel() {
        // The subclass hears about casting changes only before the video ends, but the view model
        // is always told.
        throwScreenViewModel.isThrowing.observe(this) {
            val state = viewModel.videoState.value
            if (state != VideoState.END) {
                onThrowingChange(it)
            }
            viewModel.onThrowChange(it)
        }
        throwScreenViewModel.closeUI.observe(this) {
            finish()
        }
    }

    /**
     * isJumpToThrowScreen stays true while the casting picker is open, until onStart clears it.
     * The result comes back through onActivityResult with the same request code.
     */
    fun showThrowingScreenDialog(url: String) {
        val bundle = Bundle().apply {
            putString("KEY_URL", url)
        }
        viewModel.isJumpToThrowScreen = true
        ARouter.getInstance().build("/video/throwing/screen")
            .with(bundle)
            .navigation(this, ThrowScreenViewModel.THROWING_SCREEN_REQUEST_CODE)
    }

    /**
     * 获取详细课程的信息
     * 作用：一、判断系统时间是否存在错误，二、判断是否在课程外
     * @param listener Function0<Unit>
     */
    fun fetchLessonInfo(listener: () -> Unit) {
        // On success the loading view is hidden. A wrong system clock shows the time-error dialog.
        // A live lesson flagged outSide stops there, with no network check and no effect service.
        // Otherwise the network check runs the listener and the effect service is bound.
        viewModel.getLessonInfo {
            if (it) {
                hideClassRoomLoading()
                if (isSystemTimeError()) {
                    showSystemTimeErrorDialog()
                } else {
                    val lessonInfo = viewModel.lessonInfo.value
                    if (lessonInfo != null && lessonInfo.outSide && viewModel.isLive) {
                        return@getLessonInfo
                    }
                    judgeNetwork {
                        listener.invoke()
                    }
                    startEffactsService()
                }
            } else {
                // On failure a dialog offers exit or a full reload, which calls fetchLessonInfo
                // again.
                val content = R.string.data_live_network_error_hint.getStringFromRes()
                val right = R.string.btn_refresh.getStringFromRes()
                val left = R.string.btn_exit_class.getStringFromRes()
                VideoDialogUtil.showBigClassCommonSelectDialog(this, content, left, right, {
                    //退出房间
                    finish()
                }, {
                    //重新加载直播间的所有资源
                    fetchLessonInfo {
                        judgeNetwork {
                            listener.invoke()
                        }
                    }
                })
            }
        }
    }

    /**
     * Null-safe and repeatable: it stops the animation, detaches the view from a ConstraintLayout
     * parent and drops the reference. onDestroy relies on this.
     */
    fun hideClassRoomLoading() {
        loadingView?.stopLoading()
        (loadingView?.parent as? ConstraintLayout)?.removeView(loadingView)
        loadingView = null
    }

    /**
     * 添加笔记或者截图
     */
    fun addNoteOrSnapShot(isAddNote: Boolean) {
        if (isAddNote) {
            addNote()
        } else {
            snapShot()
        }
    }

    /**
     * 播放器错误处理
     */
    fun onPlayerError(listener: () -> Unit) {
        // Once the video state is END, no error dialog appears. Otherwise loading is flagged and
        // refresh hands control back to the caller's listener.
        val state = viewModel.videoState.value
        if (state != VideoState.END) {
            viewModel.isLoading.postValue(true)
            val content = R.string.data_video_video_error_hint.getStringFromRes()
            val right = R.string.btn_refresh.getStringFromRes()
            val left = R.string.btn_exit_class.getStringFromRes()
            VideoDialogUtil.showBigClassCommonSelectDialog(
                this,
                content, left, right,
                {
                    //退出房间
                    finish()
                }, {
                    listener.invoke()
                }
            )
        }
    }

    /**
     * 初始化提示文案
     * @param msg String
     * @return String
     */
    fun initHintText(msg: String): String {
        // The message is inserted into the 4G or the non-4G template, depending on the current
        // network.
        val content = String.format(
            if (NetUtil.is4GNetwork())
                R.string.data_change_difinition_with_4g_success_hint.getStringFromRes()
            else R.string.data_change_difinition_success_hint.getStringFromRes(),
            msg
        )
        return content
    }

    fun showH5Dialog(data: ReplayEventData, isPlayBack: Boolean = false, isRecord: Boolean = false) {
        // The H5 dialog opens only after any vote panel has been dismissed, so the two never show
        // together.
        dismissRecordVoteFragment {
            H5WebDialog.getInstance(data)
                .setPlayBack(isPlayBack)
                .setRecord(isRecord)
                .show(supportFragmentManager)
        }
    }

    fun showClassTest(url: String, isPlayBack: Boolean = false, isRecord: Boolean = false) {
        dismissRecordVoteFragment {
            ClassTestFragment().apply {
                this.url = url
                this.isPlayBack = isPlayBack
                this.isRecord = isRecord
            }.apply {
                // Kept in dialogFragment so other code can reach the open test.
                dialogFragment = this
            }
            dialogFragment?.show(supportFragmentManager, "")
        }
    }

    fun showGifPlay(data: EffectData, isSmallClass: Boolean = false) {
        // The previous effect display is dismissed before a new one is shown and told to display.
        dramaFragment?.dismiss()
        dramaFragment = null
        DramaDisplayFragment().apply {
            receiveData = data
            isSmallLive = isSmallClass
        }.apply {
            dramaFragment = this
        }.show(supportFragmentManager, "")
        dramaFragment!!.display()
    }

    /**
     * 显示大图预览
     */
    private fun showImagePreview(url: String?, imgs: ArrayList<String>?) {
        // Nothing opens for a null or empty URL or list. A URL missing from the list gives
        // position -1 from indexOf.
        if (url.isNullOrEmpty()) return
        if (imgs.isNullOrEmpty()) {
            return
        }
        LookImageDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("KEY_POSITION", imgs.indexOf(url))
                putStringArrayList("KEY_URL", imgs)
            }
        }.show(supportFragmentManager, "")
    }

    fun startEffactsService() {
        // Set before binding, so onDestroy calls unbindService even if the connection has not been
        // made yet.
        isBindService = true
        bindService(
            Intent(this, LiveDramasService::class.java),
            sc,
            Context.BIND_AUTO_CREATE
        )
    }

    fun showEffect(id: String) {
        logi {
            "showEffect:$id"
        }
        // Does nothing until onServiceConnected has set the binder.
        binder?.playVideo(id)
    }

    private fun stopEffect() {
        binder?.stopVideo()
    }

    fun snapShot() {
        val timeMillis = System.currentTimeMillis()
        // With lastSnapShotTime at 10000, a request at 11500 differs by 1500 and shows the
        // too-fast toast, while one at 12001 passes. snapShotType 0 marks the capture as a plain
        // snapshot.
        if (timeMillis - lastSnapShotTime > 2000) {
            viewModel.snapShotType = 0
            snapShotWithPlayer()
            lastSnapShotTime = timeMillis
        } else {
            toast { R.string.data_snap_shot_too_fast_hint.getStringFromRes() }
            return
        }
    }

    abstract fun snapShotWithPlayer()

    private fun addNote() {
        // With no network the note is refused. snapShotType 1 marks the capture as a note, and a
        // loading hint is shown while it runs. The throttle window is 1000 ms.
        if (NetUtil.isNetworkAvailable()) {
            val timeMillis = System.currentTimeMillis()
            if (timeMillis - lastAddNoteTime > 1000) {
                viewModel.snapShotType = 1
                snapShotWithPlayer()
                showLoading(R.string.data_mark_ing.getStringFromRes())
                lastAddNoteTime = timeMillis
            } else {
                toast { R.string.data_mark_too_fast_hint.getStringFromRes() }
            }
            if (viewModel.isLive) {
                ScSdkUtil.updateClickMark()
            }
        } else {
            toast { R.string.data_not_have_internet_hint.getStringFromRes() }
            return
        }

    }

    fun getHelpNormalQuestion() {
        // An empty question list goes straight to feedback. Otherwise the help list opens, and its
        // callback opens feedback flagged as coming from help.
        viewModel.getNormalQuestions {
            if (it.isEmpty()) {
                showFeedback()
            } else {
                showHelpNormalQuestion(it)
            }
        }
    }

    private fun showHelpNormalQuestion(questions: List<HelpNormalQuestion>) {
        helpDialog = NormalQuestionFragment.getInstance(questions) {
            showFeedback(true)
        }
        helpDialog?.show(supportFragmentManager)
    }

    private fun showFeedback(isFromHelp: Boolean = false) {
        // Closing feedback restores full screen and shows the help content again. Opening feedback
        // hides it below.
        feedbackDialog = QuestionFeedbackFragment.getInstance {
            fullScreen()
            helpDialog?.showOrHideContent(true)
        }.apply {
            arguments = Bundle().apply {
                putBoolean("KEY_BOOLEAN", isFromHelp)
            }
        }
        feedbackDialog?.show(supportFragmentManager)

        helpDialog?.showOrHideContent(false)
    }

    /**
     * Kept as a field so onDestroy can remove this same instance. It is registered with
     * observeForever, which is not tied to the lifecycle.
     */
    private val finishObserver = Observer<Any> {
        finish()
    }

    /**
     * 获取焦点时重新设置全屏
     * @param hasFocus Boolean
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full screen is reapplied 50 ms after focus returns, unless the activity is already
        // finishing.
        if (hasFocus) {
            startTimer(50L) {
                if (!isFinishing) {
                    fullScreen()
                }
            }
        }
    }

    /**
     * The view fills the parent, since -1 means match_parent for both sides, and is added last so
     * it draws above cl's other children. hideClassRoomLoading removes it.
     */
    fun initLoadingView(cl: ConstraintLayout) {
        loadingView = CustomVideoLoadingView(this)
        val params = ConstraintLayout.LayoutParams(-1, -1)
        loadingView?.layoutParams = params
        cl.addView(loadingView!!)
    }

    private fun showClassMarkInputFrg(markId: String) {
        // 2 为小班课
        val markFragment: DialogFragment = if (LessonConstant.classType == 2) {
            NewSmallClassInputFragment.instance {
                receiveMarkInput(markId, it)
            }.apply {
                isMarkEdit = true
            }
        } else {
            BigClassInputFragment.instance {
                receiveMarkInput(markId, it)
            }.apply {
                isMarkEdit = true
            }
        }
        markInputFrg = markFragment
        markInputFrg?.show(supportFragmentManager, "markInputFrg")
    }

    private fun receiveMarkInput(markId: String, data: String) {
        // Empty input closes the editor without saving. Otherwise the dialog stays open until
        // editNote reports completion.
        if (data.isEmpty()) {
            dismissClassMarkInputFrg()
            return
        }
        viewModel.editNote(markId, data) {
            dismissClassMarkInputFrg()
        }
    }

    /** 打开着的小班课标记输入框 */
    fun getClassMarkInputFragment() = markInputFrg as? NewSmallClassInputFragment

    fun dismissClassMarkInputFrg() {
        markInputFrg?.dismiss()
        markInputFrg = null
    }

    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // The same refusal as initView, applied when multi-window starts later, without the API
        // check.
        if (isInMultiWindowMode && !isReadBoy()) {
            toast { R.string.multi_window_not_supported.getStringFromRes() }
            finish()
        }
    }

    /**
     * Messages sent through the base showToast are dropped here. Direct toast calls still appear.
     */
    override fun showToast(msg: String) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logi {
            "onConfigurationChanged:${newConfig.orientation}"
        }
        // Any change to portrait is answered by asking for sensor landscape again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        // When isReadBoy() is true, full screen is reapplied just before the next draw after a
        // configuration change.
        if (isReadBoy()) {
            try {
                val root = mBinding.root
                root.doOnPreDraw {
                    fullScreen()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

    }

    // 答题区域的容器，由子类提供
    open val recordVoteContainer: View?
        get() = null

    fun showSystemTimeErrorDialog() {
        VideoDialogUtil.showSystemTimeErrorHintDialog(this) {
            finish()
        }
    }

    /**
     * 显示答题
     * @param data ReplayEventData
     */
    fun showRecordVoteFragment(data: ReplayEventData) {
        // The new vote panel replaces the old one only after that one is gone. isShowNewVote
        // becomes true even when there is no container.
        dismissRecordVoteFragment {
            recordVoteContainer?.let { container ->
                val frg = RecordVoteFragment().also {
                    it.data = data
                }
                supportFragmentManager.beginTransaction()
                    .replace(container.id, frg)
                    .commitAllowingStateLoss()
                eventFragment = frg
                container.setVisibleWithAnimation(true toT GravityCompat.START)
            }
            viewModel.isShowNewVote.value = true
        }
    }

    /**
     * 关闭当前课中测试的tab
     */
    fun dismissRecordVoteFragment(success: () -> Unit = {
    }) {
        // With no container, or no vote showing, success runs at once. Otherwise it waits 260 ms
        // while the slide-out animation started below runs, or 0 ms if the container is hidden,
        // then removes the fragment, clears the flag and runs success.
        if (recordVoteContainer == null || viewModel.isShowNewVote.value == false) {
            success.invoke()
            return
        }
        val recordVoteContainer = recordVoteContainer ?: return
        startTimer(if (recordVoteContainer.visibility == View.VISIBLE) 260L else 0L) {
            eventFragment?.let {
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved.
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
                eventFragment = null
            }

            viewModel.isShowNewVote.value = false
            success.invoke()
        }
        if (recordVoteContainer.visibility == View.VISIBLE) {
            recordVoteContainer.setVisibleWithAnimation(false toT GravityCompat.START)
        }

    }

    companion object {

        const val VIDEO_TYPE_LIVE = 1
        const val VIDEO_TYPE_REPLAY = 2

        const val VIDEO_TYPE_RECORD = 3
    }

}
