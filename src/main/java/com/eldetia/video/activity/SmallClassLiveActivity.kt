/*
 * Runs the landscape small-class live lesson screen. It checks camera and audio permission, loads
 * lesson info through SmallClassLiveViewModel, then builds an RTCBoardManager that drives the
 * video tiles and whiteboard, and binds LiveDramasService to play effects. Socket traffic reaches
 * SmallClassWsViewModel from the main view model's websocketData. Each of its streams is
 * subscribed in initWsViewModel and routed by action string to the chat lists, dialogs, ranking,
 * mute and board changes. Teacher-issued events carry a teacherMessageId that is checked against
 * the websocketSatus pair so each one is applied once, and every Rx subscription here ends at
 * ON_DESTROY through scopeProvider.
 */
package com.eldetia.video.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import arrow.core.Tuple2
import arrow.core.toT

import cn.jiguang.imui.messages.MsgListAdapter

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.bugly.crashreport.CrashReport
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.addClickScale
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isReadBoy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.NetUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.AnswerCardResult
import com.eldetia.libvideo.entity.AssetsData
import com.eldetia.libvideo.entity.ChatAboutData
import com.eldetia.libvideo.entity.HelpNormalQuestion
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.OtherData
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReceiveWSData
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.SmallClassGroupChatType
import com.eldetia.libvideo.entity.SmallClassGroupTeam
import com.eldetia.libvideo.entity.SmallClassGroupUser
import com.eldetia.libvideo.entity.SmallClassGroupUserSpeakData
import com.eldetia.libvideo.entity.SmallClassInviteSpeak
import com.eldetia.libvideo.entity.SmallClassSocketEvent
import com.eldetia.libvideo.entity.TRTCInfo
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.mananger.H5PreLoadManager
import com.eldetia.libvideo.mananger.VolumeManager
import com.eldetia.libvideo.rtcmanager.callback.RTCBoardEvent
import com.eldetia.libvideo.rtcmanager.ext.getQualityDrawable
import com.eldetia.libvideo.rtcmanager.smallclass.DialogUtil
import com.eldetia.libvideo.rtcmanager.smallclass.RTCBoardManager
import com.eldetia.libvideo.service.LiveDramasService
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.SendUser
import com.eldetia.video.R
import com.eldetia.video.adapter.SmallClassGroupChatAdapter
import com.eldetia.video.adapter.holder.GroupEventViewHolder
import com.eldetia.video.adapter.holder.MessageImageWithoutAvatarViewHolder
import com.eldetia.video.adapter.holder.MessageWithOutAvatarTextViewHolder
import com.eldetia.video.databinding.ActivitySmallClassLiveBinding
import com.eldetia.video.dialogfragment.ClassTestFragment
import com.eldetia.video.dialogfragment.DramaDisplayFragment
import com.eldetia.video.dialogfragment.LookImageDialogFragment
import com.eldetia.video.dialogfragment.NormalQuestionFragment
import com.eldetia.video.dialogfragment.QuestionFeedbackFragment
import com.eldetia.video.dialogfragment.RedPacketFragment
import com.eldetia.video.dialogfragment.SmallClassCheckPermissionFragment
import com.eldetia.video.dialogfragment.SmallClassClassCardFragment
import com.eldetia.video.dialogfragment.SmallClassClassCardStatisticsFragment
import com.eldetia.video.dialogfragment.SmallClassGroupFragment
import com.eldetia.video.dialogfragment.SmallClassLandSpeakFragment
import com.eldetia.video.dialogfragment.SmallClassPkResultFragment
import com.eldetia.video.dialogfragment.SmallClassVoteFragment
import com.eldetia.video.dialogfragment.WebInteractionFragment
import com.eldetia.video.fragment.SmallClassRankingFragment
import com.eldetia.video.viewmodel.SmallClassLiveViewModel
import com.eldetia.video.viewmodel.SmallClassWsViewModel

import java.io.File

/**
 * viewModel holds lesson, group, chat and playback state, while wsViewModel holds the parsed
 * socket streams; each is built through its own factory provider.
 */
class SmallClassLiveActivity :
    BaseActivity<SmallClassLiveViewModel, ActivitySmallClassLiveBinding>() {
    override fun layoutId(): Int {
        return R.layout.activity_small_class_live
    }
    /**
     * Created in initSdkAndDatas once lesson info arrives and set back to null in onDestroy, so
     * most callers reach it through safe calls that do nothing outside that window.
     */
    var mTRTCManager: RTCBoardManager? = null
    /**
     * Non-null while the ranking fragment fills the side panel; showRankingDialog uses it to avoid
     * adding a second one and clickControllView uses it to remove the current one.
     */
    var mRankFrg: SmallClassRankingFragment? = null
    /**
     * Single slot for the question dialog on screen (H5 courseware, class test, answer card, its
     * statistics, or a vote); each show method calls dismissTestDialog first, so a new dialog
     * always replaces the old one.
     */
    var testFrg: DialogFragment? = null
    private var dialogFragment: DialogFragment? = null
    /**
     * Replaced by each red-packet message; dismissed by dismissTestDialog, at lesson end and in
     * onDestroy.
     */
    var redPacketFragment: RedPacketFragment? = null
    /**
     * The effect display on screen; showGifPlay dismisses it before showing the next one.
     */
    var dramaFragment: DramaDisplayFragment? = null
    val wsViewModel: SmallClassWsViewModel by viewModels { wsViewModelFactoryFunction() }
    /**
     * Kept so the chat input dialog can be reached from outside through the getter and setter;
     * showSpeak clears it once the text has been handed to sendChat.
     */
    private var speakFragment: SmallClassLandSpeakFragment? = null
    fun getSpeakFragment(): SmallClassLandSpeakFragment? = speakFragment
    fun setSpeakFragment(fragment: SmallClassLandSpeakFragment?) {
        speakFragment = fragment
    }

    /**
     * Adapter for the full discussion list (mListAll); every chat message goes here.
     */
    private var mAdapter: SmallClassGroupChatAdapter? = null
    /**
     * Adapter for the teacher list (mListTeacher); only teacher messages and the user's own
     * messages are added to it.
     */
    private var mTeacherAdapter: SmallClassGroupChatAdapter? = null
    private var helpDialog: NormalQuestionFragment? = null
    private var feedbackDialog: QuestionFeedbackFragment? = null

    override val viewModel: SmallClassLiveViewModel by viewModels { viewModelFactoryFunction() }
    /**
     * Ties every autoDisposable subscription to ON_DESTROY rather than to the event that pairs
     * with the one in which it was made; built lazily on first use.
     */
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(
            this,
            Lifecycle.Event.ON_DESTROY
        )
    }
    /**
     * Set when LiveDramasService connects; until then showEffect and stopEffect do nothing.
     */
    var binder: LiveDramasService.LiveDramaBinder? = null
    private val viewModelFactoryFunction = ViewModelFactoryProvider(this)
    private val wsViewModelFactoryFunction = ViewModelFactoryProviderAlt(this)
    /**
     * Set before bindService so that onDestroy only calls unbindService for a connection that was
     * bound.
     */
    private var isBindService: Boolean = false
    /**
     * A portrait request is replaced by sensor landscape before super.onCreate runs; any other
     * requested orientation is left unchanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        logi { "BaseVideoActivity.onCreate:${requestedOrientation}" }
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Setup order matters: without a video token the activity finishes before anything is
     * registered, and user info from the intent is saved before checkPermissions can start the
     * lesson-info request.
     */
    override fun initView(savedInstanceState: Bundle?) {
        CrashReport.setUserSceneTag(this, 192924)
        // Split-screen is refused unless isReadBoy() is true. isInMultiWindowMode is only queried
        // on API level 24 and above.
        if (Build.VERSION.SDK_INT >= 24 && !isReadBoy() && isInMultiWindowMode) {
            toast { "" }
            finish()
            logi { "" }
            return
        }
        VolumeManager.changeVolume()
        mBinding.viewModel = viewModel
        // These globals are overwritten on every entry, so values left by an earlier lesson screen
        // do not carry over.
        LessonConstant.classType = 4
        LessonConstant.speakInput = ""
        LogUploadManager.getInstance().enableUpload = true
        // The elvis returns from initView right after finish() when the token extra is missing, so
        // none of the later setup runs.
        User.videoToken = intent.getStringExtra("KEY_VIDEO_TOKEN") ?: return finish()
        val string = intent.getStringExtra("KEY_STRING")
        // The optional user JSON is parsed with the shared Gson instance; an absent or empty extra
        // keeps the user already stored.
        if (string.isNullOrEmpty().not()) {
            User.saveUserInfo(BaseApp.GSON.fromJson(string, UserInfo::class.java), false)
        }
        mBinding.mBoardContainer.keepScreenOn = true
        // Posted so the root has been laid out; before the first layout pass its width is zero.
        mBinding.root.post {
            LessonConstant.screenHeight = mBinding.root.width
            logi { "" }
        }
        // With both permissions granted this starts the lesson-info request at once; otherwise the
        // request waits for the permission dialog's result.
        checkPermissions()
        initAllConfigAndAdapter()
        initRtcContainerWidthAndHeight()
        registerViewListener()
        NetUtil.registNetworkCallback(false) {
            viewModel.isHaveNetwork.postValue(it)
        }
        // Network state is posted once directly, besides whatever the registered callback reports
        // later.
        viewModel.isHaveNetwork.postValue(NetUtil.isNetworkAvailable())
        LogUploadManager.getInstance().writeEvent("ENTER_ACTIVITY")
    }

    /**
     * lessonInfo is the entry point: a playable lesson creates the RTC manager, and
     * smallclassGroup, once fetched, fills the video tiles.
     */
    override fun startObserver() {
        super.startObserver()
        // liveStatus 3 or 4 posts END and closes the screen, and an outSide flag shows the outside
        // dialog instead; only when neither applies are the SDK set up and the effects service
        // bound.
        viewModel.lessonInfo.toFlowable().doOnNext {
            if (it.liveStatus == 4 || it.liveStatus == 3) {
                toast { "" }
                viewModel.videoState.postValue(VideoState.END)
                this@SmallClassLiveActivity.finish()
                return@doOnNext
            }
            if (it.outSide) {
                showOutSideDialog(it.outSideReason)
                return@doOnNext
            }
            refreshLessonInfo(it)
            startEffactsService()
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        // Everything sits inside try, so a missing team or user (first throws
        // NoSuchElementException) or a bad colour is reported to CrashReport and the stream keeps
        // running for later group updates.
        viewModel.smallclassGroup.toFlowable().doOnNext { group ->
            try {
                mTRTCManager?.init()
                val myTeam = group.teams.first { it.teamId == group.myTeamId }
                LessonConstant.myTeamId = group.myTeamId
                LessonConstant.smallClassGroup = group
                viewModel.myTeamName.postValue(myTeam.teamName)
                // teamName is set on the same user objects rather than on copies, so myTeam.users
                // carry it too; toMutableList gives a separate list, so the reordering below does
                // not change myTeam.users.
                val users = myTeam.users.map {
                    val user = it
                    user.teamName = myTeam.teamName
                    return@map user
                }.toMutableList()
                // rtcInfo must already hold a value here, or the !! throws into the catch below.
                val me = users.first { it.rtcUserId == viewModel.rtcInfo.value!!.rtcUserId }
                viewModel.isFocusMode.postValue(me.isFocusMode)
                mTRTCManager?.isFocusMode = me.isFocusMode
                viewModel.myTeamRanking.postValue(group.myTeamRank)
                mBinding.mRTCMe.setUserInfo(me, isMe = true)
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on anything else, which also ends up in the catch.
                if (me.speakData?.color.isNullOrEmpty() == false) {
                    mBinding.clBoardControl.mIvBoardPen.setColorFilter(Color.parseColor(me.speakData!!.color))
                }
                viewModel.isEnableDrawBoard.postValue(me.speakData?.whiteboard == true)
                // the current user is always listed first
                users.remove(me)
                users.add(0, me)
                // The dialog gets a copy of the team carrying the reordered list, with the current
                // user first.
                if (group.isFirst) {
                    showGroupDialog(myTeam.copy(users = users))
                }
                // Collects users from every team, the current team and user included, and sets
                // teamName on each; teams whose user list is null or empty are skipped.
                val otherUsers = mutableListOf<SmallClassGroupUser>().apply {
                    group.teams.forEach {
                        if (it.users.isNullOrEmpty()) {
                            return@forEach
                        }
                        addAll(it.users.map { user1 ->
                            user1.apply {
                                teamName = it.teamName
                            }
                        })
                    }
                }
                mTRTCManager?.initGroup(otherUsers)
            } catch (ex: Throwable) {
                ex.printStackTrace()
                CrashReport.postCatchedException(ex)
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        // Socket connection info is relayed from the lesson view model to wsViewModel, whose
        // streams are read in initWsViewModel.
        viewModel.websocketData.observe(this) {
            wsViewModel.wsInfo.postValue(it)
        }
        viewModel.isFocusMode.toFlowable()
            .doOnNext { mTRTCManager?.changeAbsorbedModeByMe(it) }
            .`as`(autoDisposable(scopeProvider)).subscribe()
        viewModel.isShowControl.toFlowable().doOnNext {
            // Both bars follow the same flag; each Tuple2 pairs the flag with the number
            // setVisibleWithAnimation receives, 48 for the top bar and 80 for the bottom.
            mBinding.clTopControllerBar.setVisibleWithAnimation(it toT 48)
            mBinding.clBottomController.setVisibleWithAnimation(it toT 80)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        // Reaching END closes the red packet and question dialogs and forbids chat, which in turn
        // disables sending flowers.
        viewModel.videoState.toFlowable().doOnNext {
            if (it == VideoState.END) {
                redPacketFragment?.dismiss()
                dismissTestDialog()
                viewModel.isForbiddenWords.postValue(true)
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        viewModel.sendMsg.toFlowable().doOnNext {
            // The user's own sent text is shown locally as soon as sendMsg emits.
            addMyMessage(it)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        // An empty list clears the teacher list. Otherwise all messages are converted and added in
        // one call, and each message of type "2" has its text recorded once in teacherImgs, the
        // list that showImagePreview pages through.
        viewModel.teacherMsgs.toFlowable().doOnNext {
            val list = mutableListOf<GroupChatMessageData>()
            if (it.isEmpty()) {
                mTeacherAdapter?.clear()
                return@doOnNext
            }
            it.forEach { data ->
                list.add(
                    ReceiveWSData("chat", data).toMsgDataInSmallClass()
                )
                if (data.messageType == "2"
                    && viewModel.teacherImgs.contains(data.message).not()
                ) {
                    viewModel.teacherImgs.add(data.message)
                }
            }
            mTeacherAdapter?.addToStart(list, true)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        // Same handling for the full list, without recording images; an empty list clears it.
        viewModel.receiveDatas.toFlowable().doOnNext {
            val list = mutableListOf<GroupChatMessageData>()
            if (it.isEmpty()) {
                mAdapter?.clear()
                return@doOnNext
            }
            it.forEach { data ->
                list.add(
                    ReceiveWSData("chat", data).toMsgDataInSmallClass()
                )
            }
            mAdapter?.addToStart(list, true)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        // The flower button follows the opposite of the forbidden flag. When chat reopens after an
        // earlier ban (isForbiddened) a notice is added; in every other case the soft keyboard is
        // hidden.
        viewModel.isForbiddenWords.toFlowable().doOnNext {
            logi { "" }
            viewModel.isCanSendFlower.postValue(it.not())
            if (it.not() && viewModel.isForbiddened) {
                addMessage(
                    GroupChatMessageData(
                    getStringFromRes(R.string.data_forbidden_words_cancel_small_class),
                    type = SmallClassGroupChatType.MESSAGE_COMMON
                ), true
                )
            } else {
                hideInput()
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        viewModel.questionData.toFlowable().doOnNext {
            // Questions typed "h5" open the courseware dialog with the whole content; any other
            // type opens the class test at content.h5Url.
            if (it.type == "h5") {
                showH5Dialog(it.content)
            } else {
                showTest(it.content.h5Url)
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        viewModel.integralNum.toFlowable().doOnNext {
            mBinding.mRTCMe.setIntegralNum(it)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        initWsViewModel()
    }

    private fun registerViewListener() {
        // Board previous, control and note use plain clicks; the other buttons use
        // clicksWithThrottle.
        mBinding.clBoardControl.btnBoardPrevious.clicks {
            drawBoardPrevious()
        }
        mBinding.mBtnControll.clicks {
            clickControllView()
        }
        mBinding.mBtnRanking.clicksWithThrottle {
            showRankingDialog()
        }
        mBinding.mBtnAddNote.clicks {
            addNote()
        }
        mBinding.mBtnAddNote.addClickScale()
        mBinding.mBtnFocusMode.clicksWithThrottle {
            showChangeFocusMode()
        }
        mBinding.liveRefresh.clicksWithThrottle {
            // Reloads the board through the RTC manager.
            refrehBoard()
        }
        mBinding.btnSpeak.clicksWithThrottle {
            showSpeak()
            viewModel.hideControl()
        }
        mBinding.clNetworkError.mBtnRefresh.clicksWithThrottle {
            // Re-checks connectivity and posts the result, which updates the network error panel
            // bound to isHaveNetwork.
            viewModel.isHaveNetwork.postValue(NetUtil.isNetworkAvailable())
        }
        mBinding.mBtnHelp.clicksWithThrottle {
            viewModel.getNormalQuestions {
                showHelpNormalQuestion(it)
            }
        }
    }

    /**
     * Posted so the containers have been measured. Tile width is the board container's width minus
     * the height difference between background and board and minus 32dp, split six ways. Example:
     * 1920 wide, background 1080 and board 900 high, 32dp as 64px gives (1920 − 180 − 64) / 6 =
     * 279, and the 4:3 height is 279 * 3 / 4 = 209 by integer division.
     */
    private fun initRtcContainerWidthAndHeight() {
        mBinding.mBoardContainer.post {
            val width = (mBinding.mBoardContainer.width -
                    (mBinding.mMainBg.height - mBinding.mBoardContainer.height) -
                    ScreenUtils.dip2px(32f)) / 6
            logi { "" }
            mBinding.mRTCMe.layoutParams =
                (mBinding.mRTCMe.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.width = width
                    this.height = width * 3 / 4
                }
            mBinding.mRandomContainer.mHeight = width * 3 / 4
            mBinding.mRTCContainer.layoutParams = (mBinding.mRTCContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.height = width * 3 / 4
                // A width of 0 under ConstraintLayout means match constraints, so the row takes
                // its width from its constraints.
                this.width = 0
            }
        }
    }

    /**
     * Each socket stream has its own subscription. Teacher events pass a duplicate check on
     * teacherMessageId: board, mute and invite events compare against websocketSatus.a and record
     * with isSpeakStatus true, while courseware and exercise events compare against .b and record
     * with false.
     */
    private fun initWsViewModel() {
        wsViewModel.receiveData.toFlowable().doOnNext {
            val msg = it!!.data
            val action = it.action
            // Only "chat" and "gift" are acted on; any other action is ignored.
            when (action) {
                "chat" -> onReceivedMsg(it)

                "gift" -> {
                    // A gift adds an event line to the discussion list and posts the gift count
                    // carried by the message as the flower count.
                    addMessage(it.toMsgDataInSmallClass())
                    viewModel.flowerNum.postValue(msg.giftNum)
                }
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.importantData.toFlowable().doOnNext {
            doByTypeWithImportant(it)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.effectData.toFlowable().doOnNext {
            showGifPlay(it)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.redPacketData.toFlowable().doOnNext {
            showRedPacketsDialog(it)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.questionAboutData.toFlowable().doOnNext {
            val replayEventData = it.data
            when (it.action) {
                "release_vote" -> {
                    // A vote with empty content is ignored.
                    if (replayEventData.content.isNullOrEmpty().not()) {
                        showVote(it.data)
                    }
                }

                "h5_courseware_release" -> {
                    // only handle messages newer than the last one already processed
                    val event = viewModel.websocketSatus.value ?: Tuple2(0L, 0L)
                    val msgId = it.data.teacherMessageId?.takeIf { it.isEmpty().not() }?.toLong() ?: 0L
                    // Example: with b = 100, id "105" passes, moves the stored id on and opens the
                    // dialog, while a repeat of "105" is then dropped. An empty or null id becomes
                    // 0 and is dropped while b is 0 or more.
                    msgId.takeIf { it > event.b }?.run {
                        viewModel.changeWebStatusByWebsocket(it.data.teacherMessageId, false)
                        showH5Dialog(it.data)
                    }
                }

                "classroom_exercise" -> {
                    // Same duplicate check as above, on .b, opening the class test at the event's
                    // h5Url.
                    val event = viewModel.websocketSatus.value ?: Tuple2(0L, 0L)
                    val msgId = it.data.teacherMessageId?.takeIf { it.isEmpty().not() }?.toLong() ?: 0L
                    msgId.takeIf { it > event.b }?.run {
                        viewModel.changeWebStatusByWebsocket(it.data.teacherMessageId, false)
                        showTest(it.data.h5Url)
                    }
                }

                "release_answer_sheet" -> {
                    // Answer sheets are not filtered by message id.
                    showAnserCard(it.data)
                }
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.focusModeData.toFlowable()
            .doOnNext {
                // Another user's focus mode change is passed to the RTC manager by rtcUserId.
                mTRTCManager?.changeAbsorbedModeByOther(it.rtcUserId, it.isFocusMode)
            }
            .`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.teamData.toFlowable().doOnNext {
            val msg = it.data
            when (it.action) {
                "small_class_team_rank" -> {
                    // Only the current team's rank updates the badge, but the refresh event is
                    // posted for every team so that an open ranking list reloads.
                    if (msg.teamId == viewModel.smallclassGroup.value?.myTeamId) {
                        viewModel.myTeamRanking.postValue(msg.myTeamRank)
                    }
                    LiveEventBus.get<Any>("EVENT_REFRESH_SMALL_CLASS_RANKING").post(Unit)
                }

                "small_class_close_team_pk" -> {
                    // Closing the team PK closes any question dialog and shows the result.
                    showPkResult()
                }
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.chatAbout.toFlowable().doOnNext {
            val msg = it.data
            when (it.action) {
                "chat_delete" -> deleteMessage(msg.uuid)
                "forbid_chat" -> {
                    // shutUpParams holds (whole-class ban, personal ban). Each case changes one
                    // side and keeps the other from its current value, which must be non-null.
                    // Only bans set isForbiddened, which the isForbiddenWords observer reads to
                    // decide whether to show the chat-reopened notice.
                    when (msg.type) {
                        ChatAboutData.TYPE_FORBID_CHAT_ALL -> {
                            viewModel.shutUpParams.postValue(Tuple2(true, viewModel.shutUpParams.value!!.b))
                            viewModel.isForbiddened = true
                            addMessage(msg.toMsgInSmallClass(), true)
                        }
                        ChatAboutData.TYPE_FORBID_CHAT_SINGLE -> {
                            viewModel.shutUpParams.postValue(Tuple2(viewModel.shutUpParams.value!!.a, true))
                            viewModel.isForbiddened = true
                            addMessage(msg.toMsgInSmallClass(), true)
                        }
                        ChatAboutData.TYPE_UNTIE_CHAT_ALL -> {
                            viewModel.shutUpParams.postValue(Tuple2(false, viewModel.shutUpParams.value!!.b))
                        }
                        ChatAboutData.TYPE_UNTIE_CHAT_SINGLE -> {
                            viewModel.shutUpParams.postValue(Tuple2(viewModel.shutUpParams.value!!.a, false))
                        }
                    }
                }
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.handUpData.toFlowable().doOnNext {
            val msg = it.data
            when (it.action) {
                "hand_up" -> {
                    // Status 1 shows the hand-up control with a count of "0"; any other status
                    // hides it and clears the user's own raised hand.
                    if (msg.status == 1) {
                        viewModel.isShowHandUp.postValue(true)
                        viewModel.handUpNum.postValue("${String.format(getStringFromRes(R.string.data_hand_up_user_num), "0")}")
                    } else {
                        viewModel.isShowHandUp.postValue(false)
                        viewModel.isHandUp.postValue(false)
                    }
                }

                "hand_up_number" -> {
                    // Fills the count placeholder in the string resource with the number from the
                    // message.
                    viewModel.handUpNum.postValue("${String.format(getStringFromRes(R.string.data_hand_up_user_num), msg.handUpNumber)}")
                }
            }
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.smallClassEventByTeacher.toFlowable()
            .doOnNext {
                val event = viewModel.websocketSatus.value ?: Tuple2(0L, 0L)
                val msgId = it.teacherMessageId?.takeIf { it.isEmpty().not() }?.toLong() ?: 0L
                // Compared against .a, the speaking-status id; board and mute changes run only for
                // a newer teacherMessageId.
                msgId.takeIf { it > event.a }?.run {
                    viewModel.changeWebStatusByWebsocket(it.teacherMessageId, isSpeakStatus = true)
                    when (it.event) {
                        SmallClassSocketEvent.EVENT_SMALL_CLASS_BOARD -> {
                            // The board list names who may draw. Drawing is enabled exactly when
                            // the user's id appears in it, and the pen icon takes that entry's
                            // colour.
                            mTRTCManager?.changeUserBoard(it.params.studentUsersBoard)
                            viewModel.isEnableDrawBoard.postValue(it.params.studentUsersBoard.any {
                                it.id == mTRTCManager?.getMyUserId()
                            })
                            it.params.studentUsersBoard.find {
                                it.id == mTRTCManager?.getMyUserId()
                            }?.let {
                                mBinding.clBoardControl.mIvBoardPen.setColorFilter(
                                    Color.parseColor(
                                        it.color
                                    )
                                )
                            }
                        }

                        SmallClassSocketEvent.EVENT_SMALL_CLASS_MUTE -> {
                            // The mute list is passed whole to the RTC manager.
                            mTRTCManager?.changeUserAudio(it.params.studentUsersMute)
                        }
                    }
                }
            }
            .`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.answerCardResult.toFlowable().doOnNext {
            // A result ends the answer card state that showAnserCard started, then replaces the
            // card with the statistics.
            viewModel.isDoingAnswerCard.postValue(false)
            showAnswerCardResult(it!!)
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.assetsData.toFlowable().doOnNext {
            // LessonConstant.student must be set. The user's own points update the badge and may
            // play the "get_award" effect, while other students' points go to their tiles through
            // the manager.
            if (it.studentId == LessonConstant.student!!.studentId) {
                viewModel.integralNum.postValue(it.integralNum)
                if (it.isPlayAudio) {
                    showEffect("get_award")
                }
            } else {
                mTRTCManager?.setIntegralNum(it.studentId, it.integralNum)
            }
        }.onErrorReturn { AssetsData() }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.smallClassAddUser.toFlowable().doOnNext {
            // A late joiner's RTC id is the manager's prefix followed by the student id; for
            // example prefix "s" and id "42" give "s42", matching the ids used by inviteSpeak.
            mTRTCManager?.addNewUser(
                SmallClassGroupUser(
                    "${mTRTCManager?.getRtcUserPrefix()}${it.studentId}",
                    it.studentAvatar,
                    it.studentName,
                    "0",
                    it.teamId,
                    SmallClassGroupUserSpeakData(false, "", false),
                    it.teamName,
                    false,
                    false,
                    it.studentId
                )
            )
        }.`as`(autoDisposable(scopeProvider)).subscribe()
        wsViewModel.inviteSpeak.toFlowable().doOnNext {
            val event = viewModel.websocketSatus.value ?: Tuple2(0L, 0L)
            val msgId = it.data?.teacherMessageId?.takeIf { it.isEmpty().not() }?.toLong() ?: 0L
            // Compared against .a like the board events. Student ids get the same RTC prefix, and
            // inviteType "3" is passed to the manager as true.
            msgId.takeIf { it > event.a }?.run {
                mTRTCManager?.onInviteSpeak(it.data.studentUserIds.map {
                    "${mTRTCManager?.getRtcUserPrefix()}$it"
                }, it.data.inviteType == "3")
                viewModel.changeWebStatusByWebsocket(it.data.teacherMessageId, true)
            }
        }.onErrorReturn { ReceiveWSData("", SmallClassInviteSpeak()) }
            .`as`(autoDisposable(scopeProvider)).subscribe()
        // Bus events are registered after all socket streams.
        registEvent()
    }

    /**
     * Each bus observer is tied to this activity's lifecycle. Squeezed-out and refund both close
     * question dialogs first.
     */
    private fun registEvent() {
        LiveEventBus.get<Any>("EVENT_STOP_EFFECT").observe(this) {
            stopEffect()
        }
        LiveEventBus.get<Any>("EVENT_SHOW_EFFECT").observe(this) {
            if (it is String) {
                showEffect(it)
            }
        }
        LiveEventBus.get<Any>("EVENT_FINISH").observe(this) {
            finish()
        }
        LiveEventBus.get<Any>("EVENT_REFRESH_SMALL_CLASS_MY_RANKING").observe(this) {
            // Posted rankings arrive as Int and are stored as text; other payload types are
            // ignored.
            if (it is Int) {
                viewModel.myTeamRanking.postValue(it.toString())
            }
        }
        LiveEventBus.get<Any>("EVENT_ACCOUNT_SQUEEZED_OUT").observe(this) {
            dismissTestDialog()
            finish()
            toast { "" }
        }
        LiveEventBus.get<Any>("EVENT_REFUND_OR_RECYCLED").observe(this) {
            dismissTestDialog()
            // isOutSide is set by showOutSideDialog, so the dialog is not shown a second time when
            // one is already up.
            if (wsViewModel.isOutSide.not()) {
                showOutSideDialog()
            }
        }
        LiveEventBus.get<Any>("EVENT_LOGIN_INVALID").observe(this) {
            finish()
        }

    }

    /**
     * Playback resumes on return to the foreground only if the teacher is in the room.
     */
    override fun onStart() {
        super.onStart()
        LogUploadManager.getInstance().writeEvent("ENTER_LIVE")
        viewModel.isChangeToBackground(false)
        if (viewModel.isTeacherInRoom.value == true) {
            viewModel.startOrStopPlay(true)
        }
    }

    /**
     * Both branches log, flag the background state and stop playback; only a playing or loading
     * lesson with the teacher present also plays the background hint effect.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.videoState.value == VideoState.PLAYING || viewModel.videoState.value == VideoState.LOADING) {
            if (viewModel.isTeacherInRoom.value == true) {
                showEffect("swtich_to_bg_hint")
            }
            LogUploadManager.getInstance().writeEvent("LEAVE_LIVE")
            viewModel.isChangeToBackground(true)
            viewModel.startOrStopPlay(false)
        } else {
            LogUploadManager.getInstance().writeEvent("LEAVE_LIVE")
            viewModel.isChangeToBackground(true)
            viewModel.startOrStopPlay(false)
        }
    }

    /**
     * Volume keys are consumed after VolumeManager handles them; if it throws, the key goes to
     * super for the system's default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                VolumeManager.changeVolumeByKeyDown(true)
                return true
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                VolumeManager.changeVolumeByKeyDown(false)
                return true
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Views are detached, the network callback is removed and dialogs closed before references are
     * cleared. The unbind is guarded because unbindService throws IllegalArgumentException for a
     * connection that was never bound.
     */
    override fun onDestroy() {
        LogUploadManager.getInstance()
            .writeEvent("LEAVE_ACTIVITY")
        mBinding.mBoardContainer.removeAllViews()
        mBinding.mRTCContainer.removeAllViews()
        mBinding.mRTCTeacherContainer.removeAllViews()
        NetUtil.unregisterCallBack()
        dismissTestDialog()
        redPacketFragment?.dismiss()
        speakFragment = null
        dramaFragment = null
        mTRTCManager = null
        mRankFrg = null
        if (isBindService) {
            unbindService(sc)
        }
        super.onDestroy()
    }

    /**
     * The group list is fetched here only if the lesson is already playing; otherwise "live_start"
     * or "small_class_start_team_pk" fetches it later in doByTypeWithImportant.
     */
    private fun refreshLessonInfo(it: LessonInfo) {
        viewModel.initPlayData()
        initSdkAndDatas(viewModel.rtcInfo.value!!)
        if (viewModel.videoState.value == VideoState.PLAYING) {
            viewModel.getSmallClassGroup()
        }
    }

    /**
     * Containers, the user prefix and the event subscription are all set on the manager before
     * initRTC and startLocalPreview are called.
     */
    private fun initSdkAndDatas(rtcInfo: TRTCInfo) {
        // The guard sits on the view model; a recreated activity that shares it still builds its
        // own manager while mTRTCManager is null. The manager is built with applicationContext and
        // follows the activity lifecycle as an observer.
        if (viewModel.isInitBoard && mTRTCManager != null) {
            return
        }
        viewModel.isInitBoard = true
        mTRTCManager = RTCBoardManager(
            applicationContext,
            rtcInfo.rtcAppId,
            rtcInfo.rtcUserId,
            rtcInfo.rtcSig,
            rtcInfo.rtcRoomId
        )
        lifecycle.addObserver(mTRTCManager!!)
        mTRTCManager?.setRtcContainer(mBinding.mRTCContainer)
        mTRTCManager?.setBoardContainer(mBinding.mBoardContainer)
        mTRTCManager?.setMTeacherContainer(mBinding.mRTCTeacherContainer)
        mTRTCManager?.setMMineVideoClouView(mBinding.mRTCMe)
        mTRTCManager?.setMRandomContainer(mBinding.mRandomContainer)
        mTRTCManager?.setRtcUserPrefix(rtcInfo.rtcUserPrefix)
        mBinding.mRTCMe.setUserName(
            LessonConstant.student?.studentName ?: getStringFromRes(R.string.data_me)
        )
        mTRTCManager!!.observeEvent()
            .doOnNext {
                // RTC events are turned into view-model state.
                when (it) {
                    is RTCBoardEvent.TeacherOnlineEvent -> {
                        viewModel.isTeacherOnline.postValue(it.isOnline)
                    }

                    is RTCBoardEvent.TeacherInRoomEvent -> {
                        // Room presence drives playback only when the event's isVisible is false;
                        // the leave toast still depends on the lesson playing.
                        if (!it.isVisible) {
                            viewModel.isTeacherInRoom.postValue(it.isInRoom)
                            viewModel.startOrStopPlay(it.isInRoom)
                        }
                        if (!it.isInRoom) {
                            if (viewModel.videoState.value == VideoState.PLAYING) {
                                toast { "" }
                            }
                        }
                    }

                    is RTCBoardEvent.OnlineUserChangeEvent -> {
                        // After END the count is frozen at the 1 that "live_end" posts.
                        if (viewModel.videoState.value != VideoState.END) {
                            viewModel.onlineUserNum.postValue(it.onlineUserNum)
                        }
                    }

                    is RTCBoardEvent.OnlineMeOnSpeakChangeEvent -> {
                        // Going on or off speaking disables drawing until a board event grants it
                        // again.
                        viewModel.isEnableDrawBoard.postValue(false)
                    }

                    is RTCBoardEvent.OnlineUserSpeakChangeEvent -> {
                        viewModel.isOnSpeak.postValue(it.isOnSpeak)
                    }

                    is RTCBoardEvent.SnapShotEvent -> {
                        // Snapshots are started by addNote through snapShot; a non-empty path
                        // comes back here and is saved as a note.
                        val path = it.path
                        if (path.isNullOrEmpty().not()) {
                            viewModel.addNote(File(path))
                        }
                    }

                    is RTCBoardEvent.OnNetworkQuality -> {
                        mBinding.ivNetwork.setImageResource(it.quality.getQualityDrawable())
                    }
                }
            }
            .`as`(autoDisposable(scopeProvider)).subscribe()
        mTRTCManager?.setTeacherUserId(rtcInfo.rtcTeacherUserId)
        mTRTCManager?.initRTC()
        mTRTCManager?.startLocalPreview()
        // Posted so mRTCMe has its measured width.
        mBinding.mBoardContainer.post {
            mTRTCManager?.mMyViewWidth = mBinding.mRTCMe.width
        }
    }

    /**
     * Both camera and audio are needed. If the permission dialog reports false the activity
     * finishes; otherwise the same path as the granted case runs.
     */
    private fun checkPermissions() {
        if (isHaveCameraPermission() && isHaveAudioPermision()) {
            mBinding.mRTCMe.visibility = View.VISIBLE
            viewModel.getLessonInfo {
                startInitLessonInfo()
            }
        } else {
            val frg = SmallClassCheckPermissionFragment.instance {
                if (it.not()) {
                    finish()
                } else {
                    mBinding.mRTCMe.visibility = View.VISIBLE
                    viewModel.getLessonInfo {
                        startInitLessonInfo()
                    }
                }
            }
            frg.show(supportFragmentManager, "")
        }
    }

    /**
     * lessonInfo must be set by the time getLessonInfo calls back; a failure is only printed.
     */
    private fun startInitLessonInfo() {
        try {
            viewModel.initLessonInfo(viewModel.lessonInfo.value!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showGroupDialog(team: SmallClassGroupTeam) {
        // The team, current user first, is passed to the dialog as a parcelable under "KEY_DATA".
        SmallClassGroupFragment().apply {
            arguments = Bundle().apply {
                putParcelable("KEY_DATA", team)
            }
        }.show(supportFragmentManager)
    }

    private fun showSpeak() {
        // Opening the input is refused while an earlier message is still being sent.
        if (viewModel.isWaitingSendMsg.value == true) {
            toast { "" }
            return
        }
        speakFragment = SmallClassLandSpeakFragment.instance {
            viewModel.sendChat(it)
            speakFragment = null
        }
        speakFragment?.show(supportFragmentManager, "")
    }

    /**
     * Switches the side panel to child 1 and removes the ranking fragment. commitAllowingStateLoss
     * does not throw if the state has already been saved.
     */
    fun clickControllView() {
        viewModel.onControlViewClick()
        val tran = supportFragmentManager.beginTransaction()
        mBinding.mSideViewSwitcher.displayedChild = 1
        if (mRankFrg != null) {
            tran.remove(mRankFrg!!).commitAllowingStateLoss()
            mRankFrg = null
        }
    }

    /**
     * Adds the ranking fragment only when none is present, then shows it as child 0 of the
     * switcher.
     */
    fun showRankingDialog() {
        try {
            if (mRankFrg != null) {
                return
            }
            mRankFrg = SmallClassRankingFragment()
            supportFragmentManager.beginTransaction()?.replace(
                R.id.mSideFrgContainer,
                mRankFrg!!
            )?.commitAllowingStateLoss()
            mBinding.mSideViewSwitcher.displayedChild = 0
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }


    /**
     * Handles account, removal and lesson lifecycle messages from the important stream.
     */
    private fun doByTypeWithImportant(receiveData: ReceiveWSData<OtherData>) {
        val msg = receiveData.data
        when (receiveData.action) {
            "remove_user" -> {
                showOutSideDialog(msg.message)
            }

            "new_client_learn_notice" -> {
                // When the notice carries this screen's learnUuid, the squeezed-out event is
                // posted, and registEvent's observer closes the screen.
                if (msg.learnUuid == LessonConstant.learnUuid) {
                    LiveEventBus.get<Any>("EVENT_ACCOUNT_SQUEEZED_OUT").post(Unit)
                }
            }

            "refund_or_recycled" -> {
                showOutSideDialog()
            }

            "small_class_start_team_pk" -> {
                // Start of a team PK and start of the lesson are handled the same way: the group
                // is fetched with the message id (empty or null becomes 0) and the state set to
                // PLAYING.
                viewModel.getSmallClassGroup((msg.teacherMessageId?.takeIf { it.isEmpty().not() }?.toLong() ?: 0L))
                viewModel.videoState.postValue(VideoState.PLAYING)
            }

            "live_start" -> {
                viewModel.getSmallClassGroup((msg.teacherMessageId?.takeIf { it.isEmpty().not() }?.toLong() ?: 0L))
                viewModel.videoState.postValue(VideoState.PLAYING)
            }

            "live_end" -> {
                // End of lesson resets the counts to 1, closes dialogs and stops playback.
                viewModel.videoState.postValue(VideoState.END)
                mTRTCManager?.onLiveEnd()
                viewModel.onlineUserNum.postValue(1)
                viewModel.onlineGroupNum.postValue("${getStringFromRes(R.string.data_discussion_area)}（1）")
                redPacketFragment?.dismiss()
                dismissTestDialog()
                viewModel.startOrStopPlay(false)
            }
        }
    }

    /**
     * isOutSide is set before the dialog opens so a later refund event does not open another;
     * confirming finishes the activity.
     */
    private fun showOutSideDialog(reason: String = "") {
        wsViewModel.isOutSide = true
        VideoDialogUtil.showOutSideDialog(this, reason, {
            finish()
        })
    }

    /**
     * The confirm label reads close or open depending on the current mode, and confirming calls
     * setFocusMode; cancel does nothing.
     */
    private fun showChangeFocusMode() {
        DialogUtil.showCommonSelectDialog(
            this,
            getStringFromRes(R.string.data_open_focus_mode_dialog_hint),
            getStringFromRes(R.string.btn_cancel),
            getStringFromRes(
                if (viewModel.isFocusMode.value == true) R.string.lib_video_btn_close
                else R.string.btn_open_now
            ),
            {

            },
            {
                viewModel.setFocusMode()
            }
        )
    }

    private fun showH5Dialog(data: ReplayEventData) {
        dismissTestDialog()
        // The page URL comes from H5PreLoadManager for this event.
        val url = H5PreLoadManager.getInstance().getH5PreResource(data)
        testFrg = WebInteractionFragment().apply {
            isSmallClass = true
            h5Id = data.h5_publish_id
            this.url = url
        }
        testFrg!!.show(supportFragmentManager, "")
    }

    private fun showTest(url: String) {
        dismissTestDialog()
        // Opens the class test at the given URL; isSmallClass and isPlayBack are both set true.
        testFrg = ClassTestFragment().apply {
            isSmallClass = true
            isPlayBack = true
            this.url = url
        }
        testFrg!!.show(supportFragmentManager, "")
    }

    /**
     * answerTime is converted to Int for the view model, and isDoingAnswerCard stays true until a
     * result arrives on answerCardResult.
     */
    private fun showAnserCard(receiveData: ReplayEventData) {
        dismissTestDialog()
        viewModel.isDoingAnswerCard.postValue(true)
        viewModel.answerCardTime = receiveData.answerTime.toInt()
        testFrg = SmallClassClassCardFragment().apply {
            arguments = Bundle().apply {
                putBoolean("KEY_ISLIVE", true)
            }
            question = receiveData
        }
        testFrg!!.show(supportFragmentManager, "")
    }

    private fun showAnswerCardResult(data: AnswerCardResult) {
        dismissTestDialog()
        // A result without options closes the current dialog and shows nothing.
        if (data.option.isNullOrEmpty()) {
            return
        }
        testFrg = SmallClassClassCardStatisticsFragment().apply {
            result = data
        }
        testFrg!!.show(supportFragmentManager, "")
    }

    /**
     * Besides the question slot this closes the red packet and, through the bus, any shared
     * dialogs and the image viewer.
     */
    private fun dismissTestDialog() {
        redPacketFragment?.dismiss()
        dismissDialog()
        testFrg?.dismiss()
        testFrg = null
    }

    private fun dismissDialog() {
        LiveEventBus.get<Any>("EVENT_DISMISS_DIALOG").post(Unit)
        LiveEventBus.get<Any>("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
        dialogFragment?.dismiss()
        dialogFragment = null
    }

    fun addNote() {
        mTRTCManager?.snapShot()
    }


    /**
     * Closes the image viewer and any running effect before showing the new one.
     */
    private fun showGifPlay(receiveData: ReplayEventData) {
        LiveEventBus.get<Any>("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
        dramaFragment?.dismiss()
        dramaFragment = null
        val frg = DramaDisplayFragment().apply {
            this.receiveData = receiveData.initEffectData()
            isSmallLive = true
        }
        frg.show(supportFragmentManager, "")
        frg.display()
        dramaFragment = frg
    }

    private fun showPkResult() {
        dismissTestDialog()
        SmallClassPkResultFragment().show(supportFragmentManager)
    }

    private fun showVote(data: ReplayEventData) {
        dismissTestDialog()
        testFrg = SmallClassVoteFragment().apply {
            voteData = data
            // The head count is studentNum parsed as Int, falling back to 1. Examples: "25" gives
            // 25, while "0", a negative value or no group at all gives 1.
            onlineStudentNum =
                (this@SmallClassLiveActivity.viewModel.smallclassGroup.value?.studentNum ?: "1").toInt().takeIf { it > 0 }
                    ?: 1
        }
        testFrg?.arguments = Bundle().apply {
            putString("KEY_VOTE_ID", data.voteId)
        }
        testFrg?.show(supportFragmentManager, "")
    }

    /**
     * A new red packet always replaces the previous one.
     */
    private fun showRedPacketsDialog(receiveData: RedPacketData) {
        redPacketFragment?.dismiss()
        redPacketFragment = null
        redPacketFragment = RedPacketFragment().apply {
            this.receiveData = receiveData
        }
        redPacketFragment!!.show(supportFragmentManager, "")
    }

    /**
     * Before the lesson starts only teacher messages appear, as danmu. After that the danmu is
     * cleared and messages not flagged isMe go to the full list, teacher ones (userRole 2) to both
     * lists. The sender's own text comes from addMyMessage instead.
     */
    private fun onReceivedMsg(receiveData: ReceiveWSData<ReceiveData>) {
        if (viewModel.videoState.value != VideoState.UN_START) {
            val data = receiveData.data
            mBinding.mTeacherMsgDanmu.removeAllViews()
            if (data.isMe.not()) {
                addMessage(
                    receiveData.toMsgDataInSmallClass(),
                    isNeedAddToTeacherList = data.userRole == 2
                )
            }
            if (data.userRole == 2) {
                viewModel.teacherWordsName.postValue(data.studentName + ":")
                // Type "2" teacher messages are recorded once in teacherImgs for preview paging.
                if (data.messageType == "2") {
                    if (viewModel.teacherImgs.contains(data.message).not()) {
                        viewModel.teacherImgs.add(data.message)
                    }
                }
            }
        } else {
            val data = receiveData.data
            if (data.userRole == 2) {
                mBinding.mTeacherMsgDanmu.addMessage(data)
            }
        }
    }

    /**
     * Both adapters share one holder config, where the location slots are used for the send-flower
     * and RTC event layouts. An image click in either list opens the preview.
     */
    private fun initAllConfigAndAdapter() {
        val holderConfig = MsgListAdapter.HoldersConfig().apply {
            setSenderTxtMsg(
                MessageWithOutAvatarTextViewHolder::class.java,
                R.layout.item_small_class_message_by_student_land
            )
            setReceiverTxtMsg(
                MessageWithOutAvatarTextViewHolder::class.java,
                R.layout.item_small_class_message_by_student_land
            )
            setReceivePhotoMsg(
                MessageImageWithoutAvatarViewHolder::class.java,
                R.layout.item_small_class_message_by_teacher_default_img_land
            )
            setReceiverVoiceMsg(
                MessageWithOutAvatarTextViewHolder::class.java,
                R.layout.item_small_class_message_by_teacher_default_land
            )
            setEventMessage(
                GroupEventViewHolder::class.java,
                R.layout.item_small_class_group_event_land
            )
            setReceiveLocationMsg(
                GroupEventViewHolder::class.java,
                R.layout.item_small_class_group_send_flower
            )
            setSendLocationMsg(
                GroupEventViewHolder::class.java,
                R.layout.item_small_class_group_rtc_land
            )
        }
        mTeacherAdapter = SmallClassGroupChatAdapter("0", holderConfig, null, loadAvatarImage = true
        ) { showImagePreview(it) }
        mBinding.mListTeacher.setAdapter(mTeacherAdapter)
        mAdapter = SmallClassGroupChatAdapter(
            "0",
            holderConfig,
            null,
            loadAvatarImage = true
        ) { showImagePreview(it) }
        mBinding.mListAll.setAdapter(mAdapter)
        // isSlideBottom is true after a scroll of at most 1px, at the end of the list, or at
        // offset 0. Example: offset 900 + extent 600 >= range 1500 counts as the bottom.
        mBinding.mListAll.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlideBottom =
                    kotlin.math.abs(dy) <= 1 ||
                            mBinding.mListAll.computeVerticalScrollOffset() + mBinding.mListAll.computeVerticalScrollExtent() >= mBinding.mListAll.computeVerticalScrollRange() ||
                            mBinding.mListAll.computeVerticalScrollOffset() == 0
            }
        })

    }


    /**
     * Passed by addMyMessage as the scroll flag when the user's own message is added.
     */
    private var isSlideBottom: Boolean = true

    /**
     * The position is the URL's index in teacherImgs, which is -1 if the URL was never recorded.
     */
    private fun showImagePreview(url: String) {
        LookImageDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("KEY_POSITION", this@SmallClassLiveActivity.viewModel.teacherImgs.indexOf(url))
                putStringArrayList("KEY_URL", this@SmallClassLiveActivity.viewModel.teacherImgs)
            }
        }.show(supportFragmentManager, "")
    }

    /**
     * Always adds with true, unlike addMyMessage, and logs the text for upload.
     */
    private fun addMessage(data: GroupChatMessageData, isNeedAddToTeacherList: Boolean = false) {
        mAdapter?.addToStart(data, true)
        if (isNeedAddToTeacherList) {
            mTeacherAdapter?.addToStart(data, true)
        }
        LogUploadManager.getInstance()
            .writeEvent("ADD_MESSAGE_TO_LIST    ${data.getText()}     ")
    }

    /**
     * The user id falls back to "0" when no student is stored.
     */
    private fun addMyMessage(msg: String) {
        val data = GroupChatMessageData(text = msg, type = SmallClassGroupChatType.STUDENT_ME)
        data.userInfo = (
            SendUser(
                id = LessonConstant.student?.studentId ?: "0",
                displayName = getStringFromRes(R.string.data_me)
            )
        )
        mAdapter?.addToStart(data, isSlideBottom)
        mTeacherAdapter?.addToStart(data, isSlideBottom)
    }

    private fun deleteMessage(messageId: String) {
        // Skipped when the full list is empty; otherwise the id is removed from both lists.
        if (mAdapter?.getMessageList().isNullOrEmpty()) {
            return
        }
        mAdapter?.deleteById(messageId)
        mTeacherAdapter?.deleteById(messageId)
    }




    /**
     * On connect, the binder is stored and its downloadTask started.
     */
    val sc: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            name: ComponentName?,
            service: IBinder?
        ) {
            binder = (service as LiveDramasService.LiveDramaBinder)
            binder?.downloadTask()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }


    private fun showEffect(key: String) {
        binder?.playVideo(key)
    }

    private fun stopEffect() {
        binder?.stopVideo()
    }

    private fun drawBoardPrevious() {
        mTRTCManager?.drawBoardPrevious()
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    private fun startEffactsService() {
        isBindService = true
        val i = Intent(this, LiveDramasService::class.java)
        bindService(i, sc, Context.BIND_AUTO_CREATE)
    }

    private fun refrehBoard() {
        mTRTCManager?.refresh()
    }

    /**
     * The help dialog's callback opens feedback marked as coming from help.
     */
    private fun showHelpNormalQuestion(questions: List<HelpNormalQuestion>) {
        helpDialog = NormalQuestionFragment.getInstance(questions) {
            showFeedback(true)
        }
        helpDialog?.show(supportFragmentManager)
    }

    /**
     * Help content is hidden while feedback is shown, and restored with full screen applied again
     * when feedback closes.
     */
    private fun showFeedback(isFromHelp: Boolean = false) {
        feedbackDialog = QuestionFeedbackFragment.getInstance {
            helpDialog?.showOrHideContent(true)
            fullScreen()
        }.apply {
            arguments = Bundle().apply {
                putBoolean("KEY_BOOLEAN", isFromHelp)
            }
        }
        feedbackDialog?.show(supportFragmentManager)
        helpDialog?.showOrHideContent(false)
    }

    /**
     * Full screen is applied 50 ms after focus returns, unless the activity is finishing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            startTimer(50L) {
                if (isFinishing.not()) {
                    fullScreen()
                }
            }
        }
    }

    /**
     * Entering multi-window while running ends the screen just as initView does at launch.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        logi { "" }
        if (isInMultiWindowMode && isReadBoy()
                .not()) {
            toast { "" }
            finish()
        }
    }

    /**
     * A portrait configuration requests sensor landscape again. When isReadBoy() is true, full
     * screen is applied before the next draw.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logi { "" }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        if (isReadBoy()) {
            mBinding.root.doOnPreDraw {
                fullScreen()
            }
        }
    }

}
