/*
 * Runs a red-packet rain. While falling, a self-rescheduling runnable adds a red rounded packet
 * every 400 ms at a random x above the top and animates it down over 3000 ms. Tapping a packet
 * removes it and tells the enclosing RedpacketsRainFragment that a packet was hit and which click
 * sound to play. stopFalling ends the schedule and clears every packet.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.video.R
import com.eldetia.video.dialogfragment.RedpacketsRainFragment
import kotlin.random.Random

/**
 * 红包雨：红包从顶部随机位置落下，点到的红包消失，播放点击音效并记下已点到红包
 */
class RedpacketsRainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var isFalling = false

    private val dropOne = object : Runnable {
        override fun run() {
            // Checked on each tick, so a run that was already posted stops after stopFalling.
            if (!isFalling) return
            addPacket()
            postDelayed(this, DROP_PERIOD)
        }
    }

    fun startFalling() {
        // Ignored while already falling, so a second start does not post a second drop loop.
        if (isFalling) return
        isFalling = true
        post(dropOne)
    }

    fun stopFalling() {
        isFalling = false
        removeCallbacks(dropOne)
        for (i in 0 until childCount) getChildAt(i).animate().cancel()
        removeAllViews()
    }

    private fun addPacket() {
        val w = getDimensFromRes(R.dimen.dp_40)
        val h = getDimensFromRes(R.dimen.dp_50)
        val packet = View(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.RED)
                cornerRadius = getDimensFromRes(R.dimen.dp_4).toFloat()
            }
            // nextInt needs a positive bound. Width 1080 with w 120 gives x in 0..959, and a view
            // no wider than a packet calls nextInt(1), so x is 0.
            translationX = Random.nextInt((width - w).coerceAtLeast(1)).toFloat()
            translationY = -h.toFloat()
            setOnClickListener { clickPacket(it) }
        }
        addView(packet, LayoutParams(w, h))
        packet.animate().translationY(height.toFloat()).setDuration(FALL_TIME)
            .withEndAction { removeView(packet) }.start()
    }

    private fun clickPacket(packet: View) {
        // Cancelling skips the end action, which is why the packet is removed here.
        packet.animate().cancel()
        removeView(packet)
        val fragment = try {
            // Throws when the view is not inside a fragment; the packet is already gone, and then
            // nothing else happens.
            FragmentManager.findFragment<RedpacketsRainFragment>(this)
        } catch (e: IllegalStateException) {
            return
        }
        fragment.viewModel.isClicked = true
        fragment.playClickMedia(
            when (fragment.receiveData?.themeId) {
                // 动物主题：随机一种动物的叫声
                2 -> 11 + Random.nextInt(5)
                3 -> 21
                4 -> 26
                5 -> 27
                6 -> 28
                else -> 0
            }
        )
    }

    companion object {
        /** 每隔多少毫秒落下一个红包 */
        private const val DROP_PERIOD = 400L

        /** 一个红包落到底的毫秒数 */
        private const val FALL_TIME = 3000L
    }
}
