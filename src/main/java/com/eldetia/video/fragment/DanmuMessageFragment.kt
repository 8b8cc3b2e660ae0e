/*
 * Hold-to-talk voice input for danmaku messages. Touching the record button mutes the page player
 * over the event bus and checks microphone permission. It then creates an RTC audio record manager
 * if there is none yet and starts recording; lifting or cancelling the touch stops it. Record
 * events are posted to the main thread and move the view model into recording or identification,
 * with the error case flagged. Messages from the view model's sendMessage go to the listener given
 * to getInstance, and addMessage pushes incoming messages into the danmaku view.
 */
package com.eldetia.video.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.logi
import com.eldetia.common.view.svga.CustomSVGACallBack
import com.eldetia.common.view.svga.CustomSVGAParser
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.ext.closeWithCatchException
import com.eldetia.libvideo.rtcmanager.audiorecord.RTCAudioRecordManager
import com.eldetia.libvideo.rtcmanager.audiorecord.RecordEvent
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentDanmuMessageBinding
import com.eldetia.video.dialogfragment.CheckAudioPermissionFragment
import com.eldetia.video.viewmodel.DanmuMessageViewModel

class DanmuMessageFragment : BaseFragment<DanmuMessageViewModel, FragmentDanmuMessageBinding>() {

    override val viewModel: DanmuMessageViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.fragment_danmu_message

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // 按住说话
        initRecordBtn()
        // 删除
        mBinding.btnCancel.clicksWithThrottle {
            // Cancel acts by state. While identifying, it stops identification and then resets.
            // After an error, or when sending is enabled, it only resets. In any other state the
            // tap does nothing.
            when{
                // 正在转写：退出转写
                viewModel.isIdentifying.value ==true -> {
                    viewModel.stopIdentify()
                    viewModel.reset()
                }
                // 转写后：退出，点又按住效果
                viewModel.isError.value == true || viewModel.enableSend.value == true -> viewModel.reset()
            }
        }

        initUseGuideSvga()
    }

    override fun startObserve() {
        super.startObserve()
        // Stopping here is skipped when no manager has been created yet.
        viewModel.stopRecording.observe(this){
            mManager?.stopLocalAudioRecord()
        }
        // 发送消息：到外层发送
        viewModel.sendMessage.observe(this){
            initMessage(it)
        }
    }

    /** 首次引导 **/
    private fun initUseGuideSvga(){
        // 加载svga
        val parser = SVGAParser(BaseApp.CONTEXT)
        // The first lambda here and the playback callback below both hide the guide and set
        // isUserGuideFinished, so either path leaves the same state. The second lambda receives
        // the decoded entity and starts the animation.
        parser.decodeFromAssets("svga_danmu_user_guide.svga", CustomSVGAParser({
            // 引导结束
            mBinding.svgaGuide.visibility = View.GONE
            viewModel.isUserGuideFinished.value = true
        },{ svgaVideoEntity ->
            // 设置引导图,播放引导动画
            mBinding.svgaGuide.setVideoItem(svgaVideoEntity)
            mBinding.svgaGuide.startAnimation()
        }))

        // 引导图监听:当一次播放完毕时，关闭引导
        mBinding.svgaGuide.callback = CustomSVGACallBack({
            // 引导结束
            mBinding.svgaGuide.visibility = View.GONE
            viewModel.isUserGuideFinished.value = true
        })
    }
    /** 播放引导音 **/
    private var player:MediaPlayer? = null
    private fun initUserGuideAudio(){
        player = MediaPlayer()
        try {
            // openFd yields the asset's start offset and length, so the player reads only that
            // slice of the packaged asset.
            val fd = BaseApp.CONTEXT.assets.openFd("media_danmu_user_guide.mp3") //返回特定位置资源的描述
            player!!.setDataSource(fd.fileDescriptor,fd.startOffset,fd.length)
            player!!.setLooping(false)
            player!!.setOnCompletionListener {
                logi { "setOnCompletionListener:$it" }
                fd.closeWithCatchException()
            }
            // prepareAsync returns at once, and playback begins only in this prepared callback.
            player!!.setOnPreparedListener {
                logi { "setOnPreparedListener:" }
                player!!.start()
            }
            // Returning false from the error listener lets MediaPlayer also call the completion
            // listener, so closing the descriptor goes through closeWithCatchException.
            player!!.setOnErrorListener { _, what, extra ->
                // 若出错就关闭,释放
                logi { "setOnErrorListener:$extra === $what" }
                fd.closeWithCatchException()
                player!!.release()
                false
            }
            player!!.prepareAsync()
        }catch (t:Throwable){
            t.printStackTrace()
        }
    }
    /** 授权检测 */
    private var checkAudioPermissionFrg: CheckAudioPermissionFragment? = null
    /**
     * When permission is already held, the listener runs at once. Otherwise the pressed effect is
     * cleared and a permission dialog is shown. The listener then runs only if permission was
     * granted, the fragment is still added, and the finger is still down, so a grant after release
     * starts no recording.
     */
    private fun checkAudioPermission(listener:()->Unit){
        if(isHaveAudioPermision()){
            listener()
        }else{
            // 关闭点击效果
            viewModel.isRecording.value = false
            checkAudioPermissionFrg = CheckAudioPermissionFragment.instance { has->
                if (has && isAdded && !isDetached && isPressing){
                    listener()
                }
            }
            checkAudioPermissionFrg?.show(childFragmentManager)
        }
    }
    /** 录音 */
    private var isPressing = false
    private fun initRecordBtn(){
        // Returning true consumes every event, so the button keeps getting UP and CANCEL for the
        // same gesture.
        mBinding.btnRecording.setOnTouchListener { _, event ->
            logi { "mBinding.btnRecording.setOnTouchListener:${event.action}" }
            when (event.action) {
                // 按住开始
                MotionEvent.ACTION_DOWN -> {
                    // 1.播放整页录音，down时候停止
                    LiveEventBus.get<Boolean>("EVENT_MUTE_PLAYER").post(true)
                    // 2.点击效果
                    viewModel.touchDown = true
                    isPressing = true
                    // 3.开启录音
                    checkAudioPermission {
                        logi { "AudioRecordManager initRTCManager:$mManager" }

                        // On the first press the manager is created, and the start is delayed 100
                        // ms so it can finish setting up. If the finger lifts within that window,
                        // for example after 50 ms, isPressing is false when the delay runs and no
                        // recording starts.
                        if(mManager == null){
                            // 初始化录音
                            initRTCManager()
                            // 等待初始化完成,防止pending,错过开始录音
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (isPressing) mManager?.startLocalAudioRecord()
                            },100)
                        }else{
                            mManager?.startLocalAudioRecord()
                        }
                    }
                }
                // 松开或取消：停止录音
                MotionEvent.ACTION_UP -> { isPressing = false; mManager?.stopLocalAudioRecord() }
                MotionEvent.ACTION_CANCEL -> { isPressing = false; mManager?.stopLocalAudioRecord() }
            }
            true
        }
    }
    internal var mManager: RTCAudioRecordManager? = null
    /**
     * Creates the manager only once, running init and setListener before the field is assigned.
     * Each record event is posted to the root view so view model updates run on the main thread.
     * Start begins the recording state, End identifies the recorded file, and Error identifies the
     * file with the flag set to true.
     */
    internal fun initRTCManager() {
        if(mManager == null){
            mManager = RTCAudioRecordManager(requireContext()).apply {
                init()
                setListener { event ->
                    mBinding.root.post {
                        when(event){
                            is RecordEvent.Start -> {
                                viewModel.startRecording()
                            }
                            is RecordEvent.End -> {
                                viewModel.startIdentify(event.file.path)
                            }
                            is RecordEvent.Error -> {
                                viewModel.startIdentify(event.file.path,true)
                            }
                        }
                    }
                }
            }
        }
    }

    // 生命周期管理
    override fun onDestroyView() {
        // The dialog, manager and player are released before super, and their fields are nulled. A
        // new view then creates a fresh manager on its first press.
        checkAudioPermissionFrg?.dismiss()
        checkAudioPermissionFrg =null
        mManager?.destroy()
        mManager = null
        player?.release()
        player = null
        super.onDestroyView()
    }

    // 提供增加消息方法
    fun addMessage(msg:ReceiveData){
        logi { "addMessage:$msg" }
        // This needs the view binding, so it is only meaningful between view creation and
        // onDestroyView.
        mBinding.mDanmaku.addMessage(msg)
    }

    // 外部发送消息，弹幕在内部显示
    private var listener:((ReceiveData)->Unit)? = null

    companion object{
        /**
         * The listener set here receives every message that comes through viewModel.sendMessage,
         * via initMessage. A fragment built with the bare constructor has a null listener, so its
         * sends are dropped.
         */
        fun getInstance(listener: (receiveData:ReceiveData)->Unit):DanmuMessageFragment{
            val fragment = DanmuMessageFragment()
            fragment.listener = listener
            return fragment
        }
    }
    /** 发送消息 */
    private fun initMessage(receiveData: ReceiveData){
        listener?.invoke(receiveData)
    }
}
