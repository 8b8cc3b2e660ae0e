/*
 * Shows a bottom-sheet recorder that captures MP3 audio through the shared RecordManager and hands
 * the file path and whole-second length to onRecorderResultCallBack. A first tap plays the button
 * animation, and animationFinish then starts the chronometer and recording. Each chronometer tick
 * raises the second count and stops at countTime. Activity ON_PAUSE and ON_RESUME, seen through
 * the lifecycle observer, pause and resume both the recording and the chronometer. When
 * RecordManager reports the finished file, the result listener sends the callback and then
 * dismisses the dialog.
 */
package com.eldetia.common.view.recorder

import android.content.Context
import android.media.AudioFormat
import android.os.SystemClock
import android.text.SpannableString
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.databinding.DialogRecorderFragmentBinding
import com.eldetia.common.ext.gone
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.show
import com.eldetia.common.ext.toast
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import java.io.Serializable
import java.util.Locale

class RecorderFragmentDialog : BaseBottomSheetFrag<DialogRecorderFragmentBinding>(), RecorderButton.AnimationButtonListener, LifecycleObserver {

    companion object {
        /**
         * Any fragment already under the tag is removed synchronously before the new one is added,
         * so only one dialog is left per tag.
         */
        fun show(tag: String, _parentFragmentManager: FragmentManager): RecorderFragmentDialog {
            val frag: Fragment? = _parentFragmentManager.findFragmentByTag(tag)
            if (frag != null) {
                val ft = _parentFragmentManager.beginTransaction()
                ft.remove(frag).commitNowAllowingStateLoss()
            }
            val recorderFragmentDialog = RecorderFragmentDialog()
            recorderFragmentDialog.show(_parentFragmentManager, tag)
            return recorderFragmentDialog
        }
    }

    private var isStart = false //是否点击录制了
    private var currTime: Long = 0L //当前录制的时间
    private val recordManager: RecordManager by lazy {
        RecordManager.getInstance()
    }
    private var startTime: Long = 0L //已录制的秒数
    private var mRecordTime: Long = 0 //录制的时间
    /**
     * Stays -1 until the first tick, then holds the recorded whole seconds; a result is only
     * reported and a stop is only allowed once it exceeds 1.
     */
    private var mRecordPromptCount: Int = -1
    var onRecorderResultCallBack: OnRecorderResultCallBack? = null

    data class RecorderItem(val voice_url: String, val voice_time: Int) :
        Serializable

    interface OnRecorderResultCallBack {
        fun recorderResult(recorderItem: RecorderItem)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity's own lifecycle drives doPause and doResume, so the observer has to be
        // removed in onDetach.
        requireActivity().lifecycle.addObserver(this)
    }

    override fun onDetach() {
        super.onDetach()
        requireActivity().lifecycle.removeObserver(this)
        // RecordManager is obtained through getInstance, so the listener is cleared to stop it
        // calling back into a detached dialog.
        recordManager.setRecordResultListener(null)
    }


    override fun initView() {
        (dialog as? BottomSheetDialog)?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Back while recording only stops the recording, and the result listener then
                // closes the dialog; otherwise back closes the dialog at once.
                if (isRecording()) {
                    doStop()
                } else {
                    dismissAllowingStateLoss()
                }
                return@setOnKeyListener true
            }
            false
        }
        binding.recorderBtn.animationButtonListener = this
        initRecord()
    }


    private fun initRecord() {
        recordManager.init(BaseApp.CONTEXT, false)
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3)
        recordManager.changeRecordConfig(recordManager.recordConfig.setSampleRate(44100))
        recordManager.changeRecordConfig(recordManager.recordConfig.setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))
        // The result is the cache directory plus "/Record/<package name>/".
        val rootDir = String.format(
            Locale.getDefault(),
            "%s/Record/" + AppUtils.getAppPackageName() + "/",
            BaseApp.CONTEXT.cacheDir.absolutePath
        )
        recordManager.changeRecordDir(rootDir)
        // The dialog is dismissed after every result, but the callback gets a RecorderItem only
        // when more than one second was counted.
        recordManager.setRecordResultListener { result ->
            if (!isShowing()) {
                return@setRecordResultListener
            }
            if (mRecordPromptCount > 1) {
                onRecorderResultCallBack?.recorderResult(
                    RecorderItem(
                        result.absolutePath,
                        mRecordPromptCount
                    )
                )
            }
            dismiss()
        }

    }

    override fun dismiss() {
        // Stopping first makes RecordManager finish the file before the dialog goes away.
        if (isRecording()) {
            doStop()
        }
        super.dismiss()
    }

    override fun getLayoutResId(): Int = R.layout.dialog_recorder_fragment

    override fun resetScreenRatio(): Float = 0.29f

    private fun isRecording(): Boolean {
        return recordManager.state == RecordHelper.RecordState.RECORDING
    }

    override fun onClickListener() {
        // The first tap only starts the button animation, and recording begins later in
        // animationFinish; later taps stop the recording once the count exceeds 1.
        if (!isStart) {
            isStart = true
            binding.recorderStatusTv.show()
            binding.recorderStatusTv.text = getString(R.string.label_click_record)
            binding.recorderBtn.start()
        } else {
            if (mRecordPromptCount > 1) {
                this.doStop()
            } else {
                toast { "录音时间太短" }
            }
        }
    }

    override fun animationFinish() {
        if (!isShowing()) {
            return
        }
        binding.recorderStatusTv.gone()
        binding.chronometer.show()
        binding.chronometer.base = SystemClock.elapsedRealtime()
        binding.chronometer.setOnChronometerTickListener {
            // startTime is post-incremented, so the first tick gives 0 ms, the second 1000 and the
            // third 2000, which makes the count 2 and allows a stop. With countTime at 300000, the
            // 301st tick reaches 300000 and stops the recording.
            currTime = startTime++ * 1000
            logE("startTime", "$startTime,$mRecordPromptCount")
            if (currTime >= countTime) {
                mRecordPromptCount = countTime / 1000
                toast { "录音时长已达上限${countTime / 1000}秒" }
                this.doStop()
            } else
                mRecordPromptCount = (currTime / 1000).toInt()
            logE("数据显示", "$countTime,$currTime,${countTime - currTime}")
        }
        binding.chronometer.start()
        binding.lottieViewLeft.show()
        binding.lottieViewRight.show()
        binding.lottieViewRight.startAnimation()
        this.doPlay()
    }


    private fun doStop() {
        binding.chronometer.stop()
        binding.lottieViewLeft.stopAnimation()
        binding.lottieViewRight.stopAnimation()
        recordManager.stop()
        binding.recorderBtn.stop()
    }

    private fun doPlay() {// 在录音录制的过程中那个是不能关闭的
        // With the dialog not cancelable, only the key listener's back handling and the stop path
        // can close it during recording.
        isCancelable = false
        recordManager.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun doPause() {
        logE("doPause", "doPause${recordManager.state}")
        if (isRecording()) {
            logE("doPause", "暂停")
            // 暂停动画和暂停录音
            binding.lottieViewLeft.stopAnimation()
            binding.lottieViewRight.stopAnimation()
            recordManager.pause()
            //保存录音时间
            mRecordTime = binding.chronometer.base - SystemClock.elapsedRealtime()
            logE("startTime", startTime)
            binding.chronometer.stop()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun doResume() {
        if (recordManager.state == RecordHelper.RecordState.PAUSE) {
            logE("doResume", "继续")
            binding.lottieViewLeft.startAnimation()
            binding.lottieViewRight.startAnimation()
            //处理恢复录音时间
            if (mRecordTime != 0L) {
                // Adding the stored negative offset moves the base back. For example, resuming at
                // 9000 with -5000 gives base 4000, so the display goes on from 5 seconds.
                binding.chronometer.base = SystemClock.elapsedRealtime() + mRecordTime
            }
            binding.chronometer.start()
            recordManager.resume()
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val c = Class.forName("androidx.fragment.app.DialogFragment")
            val con = c.getConstructor()
            val obj = con.newInstance()
            var field = c.getDeclaredField(" mDismissed")
            field.isAccessible = true
            field[obj] = false
            field = c.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field[obj] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The dialog is added with a state-loss-tolerant commit, so showing it after the activity
        // has saved its state does not throw.
        manager.beginTransaction().apply {
            add(this@RecorderFragmentDialog, tag)
            commitAllowingStateLoss()
        }
    }

    // 最长录制时长，单位毫秒
    var countTime = 5 * 60 * 1000

    fun setTitle(string: SpannableString) {
        // Runs on the UI thread and does nothing while the fragment has no activity.
        activity?.runOnUiThread {
            binding.recorderStatusTv.text = string
        }
    }

    private var isCountdown = false

    // 是否显示倒计时
    fun setIsShowCountdown(isCountdown: Boolean) {
        this.isCountdown = isCountdown
    }
}
