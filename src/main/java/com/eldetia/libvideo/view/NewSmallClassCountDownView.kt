/*
 * Shows a floating minute-and-second countdown for one id, placed by fractional x/y inside this
 * layout, and plays a short bundled sound near the end. startCoundDown prepares the player,
 * inflates the card in a posted block and starts a Timer whose task posts changeTimer to the UI
 * thread each second. changeTimer counts reduce down and finally calls stopCountDown, which
 * removes the card and releases the player, binding and timer. Repeat calls with the running id
 * only shorten the time and move the card.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.eldetia.common.BaseApp
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.startTransitionAnimator
import com.eldetia.libvideo.R
import com.eldetia.libvideo.databinding.ViewNewSmallclassCountDownBinding
import com.eldetia.libvideo.ext.closeWithCatchException

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class NewSmallClassCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var view: View? = null
    private var timer: Timer? = null
    private var mediaPlayer: MediaPlayer? = null
    private var fd: AssetFileDescriptor? = null

    //上一次释放的id 防止多次触发释放
    private var lastStopId = ""

    //当前倒计时的id
    var releaseId = ""
    private var params: LayoutParams? = null
    /**
     * Seconds left plus five trailing ticks: the shown value is reduce - 5, and teardown happens
     * on the tick where reduce is 0.
     */
    private var reduce = 0
    /**
     * Digits of the shown time: tens and units of minutes, then of seconds.
     */
    private var min1 = 0
    private var min2 = 0
    private var second1 = 0
    private var second2 = 0
    var isStarted = false
    private var shadowPadding = getDimensFromRes(if (isPad()) R.dimen.dp_7 else R.dimen.dp_4)
    var binding: ViewNewSmallclassCountDownBinding? = null

    /**
     * Runs in post so this layout is measured first, then places the card's top-left at the given
     * fractions of its size, less shadowPadding, pulling it back if it would overflow the right or
     * bottom. Example: layout width 1000, card 336, padding 8, xPercent 0.9 gives ml 892; 884 +
     * 336 exceeds 1000, so ml becomes 1000 + 8 - 336 = 672.
     */
    private fun init(xPercent: Float, yPercent: Float) {
        visibility = View.VISIBLE
        post {
            params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            view =
                LayoutInflater.from(context).inflate(R.layout.view_new_smallclass_count_down, this, false)
            binding = DataBindingUtil.bind(view!!)
            params!!.startToStart = 0
            params!!.topToTop = 0
            val width = getDimensFromRes(if (isPad()) R.dimen.dp_254 else R.dimen.dp_168)
            val height = getDimensFromRes(if (isPad()) R.dimen.dp_150 else R.dimen.dp_98)
            // 设置宽高
            params!!.width = width
            params!!.height = height
            //计算马甲那里需要多偏移
            var ml = xPercent * this.width - shadowPadding
            var mt = yPercent * this.height - shadowPadding
            if ((ml - shadowPadding) + width > this.width) {
                ml = (this.width + shadowPadding - width).toFloat()
            }
            if ((mt - shadowPadding) + height > this.height) {
                mt = (this.height + shadowPadding - height).toFloat()
            }
            logi { "init marginStart=$ml marginTop=$mt" }
            // 说明x是从左到右从0到1 y是从上到下从0到1 当前需要从左上角开始计算间距
            params!!.marginStart = ml.toInt()
            params!!.topMargin = mt.toInt()
            addView(view, params)
        }
    }

    fun startCoundDown(time: Int, xPercent: Float, yPercent: Float, id: String) {
        logi { "startCoundDown id=$id releaseId=$releaseId" }
        // The id stopped last stays blocked until a different id starts and clears lastStopId.
        if (id == lastStopId) return
        // For the running id, reduce is only ever lowered, so a repeat can shorten the countdown
        // but never extend it.
        if (releaseId == id && binding != null) {
            if (reduce > time + 5) {
                reduce = time + 5
            }
            moveToPosition(xPercent, yPercent)
            return
        }
        if (releaseId != id) {
            if (releaseId.isNotEmpty()) {
                stopCountDown()
            }
            isStarted = false
        }
        if (isStarted) return
        lastStopId = ""
        isStarted = true
        releaseId = id
        initMediaPlayer()
        init(xPercent, yPercent)
        reduce = time + 5
        // For example 125 seconds gives digits 0, 2, 0, 5, shown as 02:05.
        min1 = time / 60 / 10
        min2 = time / 60 % 10
        second1 = time % 60 / 10
        second2 = time % 60 % 10
        binding?.tvMin1?.text = min1.toString()
        binding?.tvMin2?.text = min2.toString()
        binding?.tvSecond1?.text = second1.toString()
        binding?.tvSecond2?.text = second2.toString()
        binding?.isRed = false
        timer = Timer()
        // Zero initial delay, so the first tick shows the full time at once.
        timer?.scheduleAtFixedRate(MyTimerTask(WeakReference(this)), 0, 1000)
    }

    /**
     * Targets margins as init does but from the content's current size, and animates the content
     * by the difference from its current left and top instead of re-adding it; without a binding
     * it does nothing.
     */
    private fun moveToPosition(xPercent: Float, yPercent: Float) {
        logi { "moveToPosition xPercent=$xPercent yPercent=$yPercent" }
        visibility = View.VISIBLE
        post {
            val cl = binding?.content ?: return@post
            var ml = xPercent * this.width - shadowPadding
            var mt = yPercent * this.height - shadowPadding
            if ((ml - shadowPadding) + cl.width > this.width) {
                ml = (this.width + shadowPadding - cl.width).toFloat()
            }
            if ((mt - shadowPadding) + cl.height > this.height) {
                mt = (this.height + shadowPadding - cl.height).toFloat()
            }
            // 说明x是从左到右从0到1 y是从上到下从0到1 当前需要从左上角开始计算间距
            //计算起始点和结束点之间的距离 执行移动
            val tx = ml - cl.left
            val ty = mt - cl.top
            cl.startTransitionAnimator(tx, ty, false)
        }
    }

    /**
     * Acts only when id matches the running id. Recording lastStopId blocks restarts with that id,
     * and one try covers all releases, so an exception skips the rest.
     */
    fun stopCountDown(id: String = releaseId) {
        logi { "stopCountDown id=$id releaseId=$releaseId" }
        if (id != releaseId) {
            return
        }
        isStarted = false
        lastStopId = id
        try {
            if (view != null) {
                visibility = View.GONE
                removeAllViews()
            }
            mediaPlayer?.release()
            mediaPlayer = null
            fd?.closeWithCatchException()
            releaseId = ""
            binding?.unbind()
            binding = null
            params = null
            timer?.cancel()
            timer = null
            view = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any earlier player, reads the asset by descriptor offset and length, and prepares
     * asynchronously; errors are only printed.
     */
    private fun initMediaPlayer() {
        try {
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
            fd = BaseApp.CONTEXT.assets.openFd("media_new_smallclass_count_down.mp3")
            with(fd!!) {
                mediaPlayer?.setDataSource(fileDescriptor, startOffset, length)
            }
            mediaPlayer?.isLooping = false
            mediaPlayer?.setOnCompletionListener {
                fd?.closeWithCatchException()
            }
            mediaPlayer?.prepareAsync()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun playMedia() {
        mediaPlayer?.start()
    }

    /**
     * Example with time 10: reduce starts at 15, ticks show 10 down to 0 as reduce falls to 5,
     * digits are red from 3 down and the sound starts at 3; reduce 4 to 1 leave 00:00 visible and
     * reduce 0 stops everything.
     */
    fun changeTimer() {
        post {
            min1 = ((reduce - 5) / 60) / 10
            min2 = ((reduce - 5) / 60) % 10
            second1 = ((reduce - 5) % 60) / 10
            second2 = ((reduce - 5) % 60) % 10
            if (reduce - 5 >= 0) {
                binding?.tvMin1?.text = min1.toString()
                binding?.tvMin2?.text = min2.toString()
                binding?.tvSecond1?.text = second1.toString()
                binding?.tvSecond2?.text = second2.toString()
            }
            binding?.isRed = (reduce - 5) < 4
            if ((reduce - 5) == 3) {
                playMedia()
            }
            if (reduce == 0) {
                stopCountDown()
            }
            reduce--
        }
    }

    /**
     * The weak reference keeps the Timer thread from holding the view alive; run executes off the
     * UI thread, and changeTimer posts the work back.
     */
    private class MyTimerTask(val weakReference: WeakReference<NewSmallClassCountDownView>) : TimerTask() {
        override fun run() {
            weakReference.get()?.changeTimer()
        }
    }
}
