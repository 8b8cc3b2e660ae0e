/*
 * Implements a press-and-hold hand-up button driven by an integer status that is mirrored into the
 * data binding: 1 idle, 2 pressed while already active, 3 raised with a countdown, 4 first press
 * with a rotating icon, 5 disabled. Touches on the inner layout move the status and report
 * HandUpEvent values to a single listener, while setHandup lets the caller confirm or drop the
 * raise. Entering status 3 starts a countdown job. When it reaches zero with no finger down, it
 * clears the raise and reports CancelHandUp. setClickable resets all state and switches between
 * idle and disabled.
 */
package com.eldetia.libvideo.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.startCountDown
import com.eldetia.common.ext.startRotateAnimation
import com.eldetia.libvideo.R
import com.eldetia.libvideo.databinding.ViewSmallclassHandupBinding
import kotlinx.coroutines.Job

class CustomSmallClassHandUpView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) :
    FrameLayout(context, attributeSet) {

    /**
     * Current state code, kept in step with binding.status by setStatus and checked against 1 and
     * 5 by the touch handler.
     */
    private var status = 0
    private var listener: ((HandUpEvent) -> Unit)? = null
    var binding: ViewSmallclassHandupBinding? = null
    /**
     * Raise flag set by the caller through setHandup; on release it chooses between the countdown
     * (3) and idle (1).
     */
    private var isHandup = false
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, setHandup shows status 2,
     * and the countdown's end leaves the raise in place.
     */
    private var isTouched = false
    /**
     * Countdown job from initCountDown; it is cancelled when a new countdown starts, when the
     * button is pressed again, or when clickability changes.
     */
    private var job: Job? = null

    /**
     * Runs the rotate animation only for status 4 and stops it for every other status, and
     * restarts the countdown each time 3 is set, even if the status was already 3.
     */
    private fun setStatus(status: Int) {
        binding?.status = status
        logi { "${javaClass.simpleName}.status:${status} === ${isHandup} === $isTouched === ${binding?.status}" }
        if (status == 4) {
            binding?.ivHandUp?.startRotateAnimation()
        } else {
            binding?.ivHandUp?.clearAnimation()
        }
        if (status == 3) {
            initCountDown()
        }
        this.status = status
    }

    fun isHandup(): Boolean {
        return isHandup
    }

    fun setHandup(isHandup: Boolean) {
        logi { "${javaClass.simpleName}.isHandup:${isHandup} === ${status} === $isTouched" }
        // A raise confirmed while released goes straight to the countdown (3). While the finger is
        // down it shows 2 instead, and the later release picks 3 or 1 from isHandup.
        if (!isTouched) {
            setStatus(if (isHandup) 3 else 1)
        } else {
            setStatus(2)
        }
        this.isHandup = isHandup
    }

    init {
        init()
        // Sets only the field, not the binding, so the first press takes the status-1 branch and
        // emits StartTouch.
        status = 1
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.view_smallclass_handup, this, false)
        binding = DataBindingUtil.bind<ViewSmallclassHandupBinding>(view)
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        binding?.ll?.setOnTouchListener { v, event ->
            logi { "${javaClass.simpleName}.onTouch:${event.action} === $status === $isHandup === $isTouched" }
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    //触摸事件结束
                    isTouched = false
                    // IsTouch(false) is sent before the status-5 check, so a release is reported
                    // even while disabled.
                    listener?.invoke(HandUpEvent.IsTouch(false))
                    if (status == 5) {
                        //禁言中 不做操作
                        return@setOnTouchListener true
                    } else if (isHandup) {
                        //已举手 从第一次举手长按起开始倒计时
                        setStatus(3)
                    } else {
                        //未举手 未作任何操作
                        setStatus(1)
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    //先判断禁言中 不做任何回调
                    if (status == 5) {
                        return@setOnTouchListener true
                    }
                    isTouched = true
                    listener?.invoke(HandUpEvent.IsTouch(true))
                    if (status == 1) {
                        //未举手事件 通知开启举手 状态为:正在举手
                        listener?.invoke(HandUpEvent.StartTouch)
                        setStatus(4)
                    } else {
                        //其他按压事件 不做回调 状态为:举手中
                        job?.cancel()
                        job = null
                        setStatus(2)
                    }
                }
            }
            true
        }
    }

    private fun initCountDown() {
        job?.cancel()
        binding?.tv?.setText("3")
        logi { "initCountDown.start:${isHandup()} === ${isTouched}" }
        // The tick value is divided by 1000 for the label, so 2000 shows 2. At 0 the job is
        // dropped and, unless the finger is down, the raise is cleared and CancelHandUp is sent.
        job = startCountDown(3) {
            binding?.tv?.setText((it / 1000).toString())
            logi { "initCountDown.tick:$it === ${isHandup()} === $isTouched" }
            if (it == 0L) {
                job = null
                logi { "initCountDown.end:${isHandup()} === $isTouched" }
                if (!isTouched) {
                    setHandup(false)
                    listener?.invoke(HandUpEvent.CancelHandUp)
                }
            }
        }
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        // setHandup(false) clears isHandup first; then isTouched is reset and the status is forced
        // to 1 or 5, whatever setHandup chose.
        setHandup(false)
        isTouched = false
        setStatus(if (clickable) 1 else 5)
        logi { "setClickable:$clickable" }
        if (!clickable) {
            listener?.invoke(HandUpEvent.CancelHandUp)
            listener?.invoke(HandUpEvent.IsTouch(false))
        }
        job?.cancel()
        job = null
    }

    fun setListener(listener: (HandUpEvent) -> Unit) {
        this.listener = listener
    }
}
