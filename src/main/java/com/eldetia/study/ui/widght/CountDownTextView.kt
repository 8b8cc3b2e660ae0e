package com.eldetia.study.ui.widght

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A mm:ss countdown to a lesson's start. Each tick reports the minutes and seconds left to the
 * timer listener, the last tick (0, 0) included; the owner's destroy stops it.
 */
class CountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), DefaultLifecycleObserver {

    private var timer: CountDownTimer? = null
    private var listener: ((minute: Long, second: Long) -> Unit)? = null

    fun setTimerListener(listener: (minute: Long, second: Long) -> Unit) {
        this.listener = listener
    }

    /**
     * seconds: the time left.
     */
    fun start(seconds: Long) {
        stop()
        show(seconds)
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                show((millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                show(0)
            }
        }.start()
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }

    private fun show(left: Long) {
        val minute = left / 60
        val second = left % 60
        text = String.format("%02d:%02d", minute, second)
        listener?.invoke(minute, second)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stop()
    }
}
