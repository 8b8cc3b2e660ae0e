/*
 * A LinearLayout that inflates a data-bound video layout and connects its player view,
 * mGestureView, to a seek bar, play and pause buttons, a spinning loading icon and a back button.
 * Player events come in through the callback set up in initPlay and update isPlay, isComplete, the
 * seek bar and the loading icon, while clicks go back to the player through start, pause and seek.
 * The back button, fullscreen toggling and window resizing do nothing until setActivity and
 * setInstance have been called, because those paths use null-safe calls. Lifecycle events and
 * configuration changes are passed on to the player and used to resize its surface.
 */
package com.eldetia.study.ui.widght

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.GlideApp
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.view.player.event.PlayerStatus
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutVideoBinding
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityBoolean
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.helper.ScreenSwitchUtils

class PlayVideoView  : LinearLayout, LifecycleObserver {

    /**
     * Used to finish the screen, change system UI flags and read display metrics; it stays null
     * until setActivity is called.
     */
    private var activity: Activity? = null
    private lateinit var binding: LayoutVideoBinding
    /**
     * Switches the screen orientation for the screen button, setScreen and onDestroy; it stays
     * null until setInstance is called.
     */
    private var instance: ScreenSwitchUtils? = null
    /**
     * Tracks whether the player is playing and is written only through setPlayBoolean, so the
     * field and the button icon stay in step.
     */
    private var isPlay = false
    /**
     * Set by the completion event; the next click on image2 or play clears it and restarts
     * playback from position 0.
     */
    private var isComplete = false
    private var isScreen = true

    constructor(context: Context):super(context){
        initView()
    }

    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        initView()
    }

    /**
     * The layout is inflated with no parent, and its listeners are wired before the root is added
     * to this layout.
     */
    private fun initView() {
        val context = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(
            context,
            R.layout.layout_video,
            null,
            false
        )
        initSeekBar()
        initPlay()
        initClick()
        addView(binding.root)


    }

    fun setScreen() {
        instance?.toggleScreen()
    }

    private fun initSeekBar() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Fires both while the user drags and when Progress events set the progress, so
                // the time label follows playback too.
                binding.proTime.text = TimeUtil.formatMS(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress?.let {
                    // A seek is sent only when the drag ends, not on every progress tick while
                    // dragging.
                    binding.mGestureView.seekTo(it.toInt())
                }
            }

        })
    }

    private fun initPlay() {
        binding.mGestureView.registerVideoEventWithPlayer {
            when (it) {
                is PlayerStatus.Progress -> {
                    // These positions use the same unit as the seek bar maximum, which startPlay
                    // sets from the media duration.
                    binding.seekBar.progress = it.currentPosition.toInt()
                    Log.i("ddddddd","${it.currentPosition},${it.bufferPosition}")
                }
                is PlayerStatus.PlayBegin -> setPlayBoolean(true)
                is PlayerStatus.Loading -> {
                    setVisibilityBoolean(binding.loadText, false)
                    logE("PlayerStatus", "Loading")
                    showLoading(true)
                }
                is PlayerStatus.IsPlaying -> {

                    logE("PlayerStatus", "IsPlaying-${it.isPlaying}")
                    setPlayBoolean(it.isPlaying)
                }
                is PlayerStatus.LoadingStatus -> {
                    showLoading(it.isLoading)
                    setVisibilityBoolean(binding.loadText, !it.isLoading)
                    logE("PlayerStatus", "LoadingStatus-${it.isLoading}")
                }
                is PlayerStatus.Prepared -> {
                    // Preparation ends in startPlay, which turns on autoplay and sets the total
                    // time and the seek bar maximum.
                    startPlay()
                }
                is PlayerStatus.Complate -> {
                    setPlayBoolean(false)
                    isComplete= true
                }
                else -> {}

            }

        }
    }

    private fun initClick() {
        binding.image2.setOnClickListener {
            // After completion the click replays from the start instead of toggling play and
            // pause.
            if (isComplete){
                isComplete=false
                seekTo(0)
                startPlay()
                return@setOnClickListener
            }
            // Otherwise the click toggles: it pauses if playing, or turns on autoplay and starts
            // the player.
            if (isPlay)  pause() else {
                binding.mGestureView.setAutoPlay(true)
                binding.mGestureView.start()
                setPlayBoolean(true)
                setVisibilityBoolean(binding.videoImage, true)
                setVisibilityBoolean(binding.play, true)
            }
        }
        // Same replay or toggle logic as image2, so either control can play and pause.
        binding.play.setOnClickListener {
            if (isComplete){
                isComplete=false
                seekTo(0)
                startPlay()
                return@setOnClickListener
            }
            if (isPlay) pause() else {
                binding.mGestureView.setAutoPlay(true)
                binding.mGestureView.start()
                setPlayBoolean(true)
                setVisibilityBoolean(binding.videoImage, true)
                setVisibilityBoolean(binding.play, true)
            }
        }

        binding.screen.setOnClickListener {
            instance?.toggleScreen()

        }
        binding.black.setOnClickListener {

            // isScreen starts as true and is not reassigned here, so this click finishes the
            // activity whenever one has been set.
            if (isScreen) activity?.finish()
        }
    }

    private fun showLoading(isLoading: Boolean) {
        logE("显示加载", isLoading)
        setVisibility(binding.ivLoading, isLoading)
        // Turns from 0 to 359 degrees around the icon's centre, 700 ms per turn, and repeats
        // Int.MAX_VALUE times; clearAnimation stops it when loading ends.
        if (isLoading) {
            //旋转动画
            val mediaAni = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            mediaAni.interpolator = LinearInterpolator()
            mediaAni.duration = 700//动画频率
            mediaAni.repeatMode = Animation.RESTART
            mediaAni.repeatCount = Int.MAX_VALUE//无限循环
            binding.ivLoading.startAnimation(mediaAni)
        } else {
            binding.ivLoading.clearAnimation()
        }
    }

    /**
     * The only place isPlay changes; it also swaps the image2 icon between the pause and play
     * images.
     */
    private fun setPlayBoolean(isPlay: Boolean) {

        this.isPlay = isPlay
        setVisibilityGone(binding.play, isPlay)
        binding.image2.setImageResource(if (isPlay) R.mipmap.icon_video_puse else R.mipmap.icon_video_play)
    }

    fun setInstance(instance: ScreenSwitchUtils) {
        this.instance = instance

    }

    fun setPlayUrl(url: String) {
        binding.mGestureView.setUrlSource(url)

    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }


    fun setCoverViewUrl(url: String) {
        logi { url }
        // Glide loads the cover image straight into videoImage.
        GlideApp.with(binding.videoImage).load(url).into(binding.videoImage)
    }

    /**
     * Does not call start; it turns on autoplay and, when media info is available, fills the total
     * time label and sets the seek bar maximum to the duration.
     */
    fun startPlay() {
        binding.mGestureView.setAutoPlay(true)
        binding.mGestureView.getMediaInfo()?.let {
            binding.toalTime.text = TimeUtil.formatTimeWithCouponReduceTime(it.duration)
            binding.seekBar.max = it.duration
            Log.i("视频总时间长","${it.duration}")
        }

    }

    fun pause() {
        Log.i("PalyVioleView", "暂停")
        binding.mGestureView.pause()
        setPlayBoolean(false)

    }

    fun seekTo(position: Int) {
        binding.mGestureView.seek(position)
    }

    fun setTitle(title: String) {
        binding.title.text=title

    }

    /**
     * Calls the player's onResume rather than start and marks the state as playing.
     */
    fun resume() {
        binding.mGestureView.onResume()
        Log.i("PalyVioleView", "继续")
        setPlayBoolean(true)
    }

    fun getPosition():Int{
         return binding.mGestureView.currentPosition
    }

    fun isPlay(): Boolean {
        return isPlay
    }

    /**
     * These handlers run only if the owner adds this view as an observer of its Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        binding.mGestureView.onResume()
        Log.i("PalyVioleView", "onResume")
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        binding.mGestureView.onDestroy()
        // Returns the screen to portrait through the switch helper when the owner is destroyed.
        instance?.setPortrait(true)
        Log.i("PalyVioleView", "onDestroy")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        binding.mGestureView.onStop()
        Log.i("PalyVioleView", "onStop")
    }


    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        Log.i("PalyVioleView", "状态变化")
        val mScreenWidth = DisplayMetrics()
        // Without an activity the metrics keep their default zero values, so the surface gets a
        // width of 0.
        activity?.apply { windowManager.defaultDisplay.getMetrics(mScreenWidth) }
        val phoneWidth = mScreenWidth.widthPixels
        val phoneHeight = mScreenWidth.heightPixels
        val surfaceViewParams = binding.mGestureView.getSurfaceView().layoutParams
        val params = binding.mGestureView.layoutParams
        surfaceViewParams.width = phoneWidth
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the surface fills the full display height.
            surfaceViewParams.height = phoneHeight
            hideStatusBar(context)
            hideSystemUI(context)
        }
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Integer division truncates first: a width of 1080 gives 1080 / 16 = 67, then 67 × 9
            // = 603 rather than 607.5.
            surfaceViewParams.height = phoneWidth / 16 * 9
            showStatusBar()
        }
        Log.i("PalyVioleView", "高度" + surfaceViewParams.height + ",宽度=" + phoneWidth)
        binding. mGestureView.getSurfaceView().layoutParams = surfaceViewParams
        // The player container takes the same height as its surface.
        params.height = surfaceViewParams.height
        binding. mGestureView.layoutParams = params
    }

    private fun showStatusBar() {
        activity?.apply {
            // In portrait the decor background is set to white and SYSTEM_UI_FLAG_VISIBLE clears
            // the hidden-bar flags that were set for landscape.
            window.decorView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            val option = View.SYSTEM_UI_FLAG_VISIBLE
            window.decorView.systemUiVisibility = option
        }
    }



    /**
     * 隐藏虚拟按键
     *
     * @param context
     */
    private fun hideSystemUI(context: Context) {
        //for new api versions.
        val uiOptions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            else View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        // On KitKat and above IMMERSIVE_STICKY is added, so a swipe shows the bars briefly before
        // they hide again; without an activity nothing changes.
        activity?.window?.decorView?.systemUiVisibility = uiOptions
    }


    /**
     * The body is empty, so in landscape the status bar is hidden only by the FULLSCREEN flag that
     * hideSystemUI sets.
     */
    private fun hideStatusBar(context: Context) {

    }
}
