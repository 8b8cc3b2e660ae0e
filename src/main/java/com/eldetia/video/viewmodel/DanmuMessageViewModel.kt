/*
 * Drives the voice-danmu panel. startRecording clears the last error and send state and arms a
 * 60-second timer that signals stopRecording. startIdentify, called with the recorded file,
 * cancels that timer, checks the file and hands it to SpeechIdentify. While transcription runs,
 * isIdentifying is set; afterwards either isError is set, or identifyText, enableSend and a
 * sendMessage marked as mine for the outer page to send. reset and stopIdentify return the panel
 * to hold-to-talk, and onCleared stops any running transcription.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.identify.SpeechIdentify
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.io.File

/**
 * 语音弹幕：按住录音，松开后把录音转写成文字，转写成功后发到外层
 */
class DanmuMessageViewModel : BaseStudingViewModel() {

    /** 首次引导已结束 */
    val isUserGuideFinished by lazy { MutableLiveData<Boolean>(false) }

    /** 按住说话的点击效果 / 正在录音 */
    val isRecording by lazy { MutableLiveData<Boolean>(false) }

    /** 正在转写 */
    val isIdentifying by lazy { MutableLiveData<Boolean>(false) }

    /** 录音或转写失败 */
    val isError by lazy { MutableLiveData<Boolean>(false) }

    /** 转写成功，可发送 */
    val enableSend by lazy { MutableLiveData<Boolean>(false) }

    /** 转写出的文字 */
    val identifyText by lazy { MutableLiveData<String>("") }

    /** 录音到最长时间：通知停止录音 */
    val stopRecording by lazy { MutableLiveData<Unit>() }

    /** 发送消息：到外层发送 */
    val sendMessage by lazy { MutableLiveData<ReceiveData>() }

    /** 按下：显示点击效果 */
    var touchDown = false
        set(value) {
            // Mirrors the value into isRecording, so clearing touchDown also ends the recording
            // indicator.
            field = value
            isRecording.value = value
        }

    private val speechIdentify = SpeechIdentify()

    private var recordTimer: Job? = null

    /** 录音开始：到最长时间时通知停止 */
    fun startRecording() {
        isError.value = false
        enableSend.value = false
        isRecording.value = true
        // Cancels the previous timer first, so repeated starts keep a single 60-second limit.
        recordTimer?.cancel()
        recordTimer = launchUI {
            delay(MAX_RECORD_MILLIS)
            // The timer only signals through stopRecording; it does not stop the recording itself.
            stopRecording.value = Unit
        }
    }

    /**
     * 录音结束，转写录音
     * @param isError 录音中途出错（文件里是出错前录下的部分）
     */
    fun startIdentify(path: String, isError: Boolean = false) {
        recordTimer?.cancel()
        touchDown = false
        val file = File(path)
        // A recording flagged as failed, a missing file or an empty file sets the error without
        // any transcription attempt and without touching isIdentifying.
        if (isError || !file.exists() || file.length() == 0L) {
            this.isError.value = true
            return
        }
        isIdentifying.value = true
        // The callback writes LiveData with value, which is allowed only on the main thread.
        speechIdentify.start(path) { text ->
            isIdentifying.value = false
            // A null or blank transcription counts as an error.
            if (text.isNullOrBlank()) {
                this.isError.value = true
            } else {
                identifyText.value = text
                enableSend.value = true
                // On success the message goes out at once, and identifyText and enableSend hold
                // the same text.
                sendMessage.value = ReceiveData(message = text, isMe = true)
            }
        }
    }

    /** 退出转写 */
    fun stopIdentify() {
        // Stopping sets no error and keeps any text that was already transcribed.
        speechIdentify.stop()
        isIdentifying.value = false
    }

    /** 回到按住说话 */
    fun reset() {
        // Cancelling the timer here keeps a pending stopRecording from firing after the reset.
        recordTimer?.cancel()
        touchDown = false
        isIdentifying.value = false
        isError.value = false
        enableSend.value = false
        identifyText.value = ""
    }

    override fun onCleared() {
        // Stops any transcription that is still running when the view model is cleared.
        speechIdentify.stop()
        super.onCleared()
    }

    companion object {
        /** 最长录音时间 */
        private const val MAX_RECORD_MILLIS = 60_000L
    }
}
