package com.eldetia.libvideo.view.player.live

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import com.aliyun.player.AliPlayerFactory

/**
 * 直播播放器：AliPlayer 播放直播流
 */
class LivePlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private val aliPlayer = AliPlayerFactory.createAliPlayer(context)

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** 静音（连麦时直播声音关闭） */
    var muteMode = false
        set(value) {
            field = value
            aliPlayer.setMute(value)
        }
}
