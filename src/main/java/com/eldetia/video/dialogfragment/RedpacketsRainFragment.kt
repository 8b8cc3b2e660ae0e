/*
 * Runs a full-screen red-packet rain dialog whose background, hint image, sounds and SVGA
 * animations are chosen by the packet's themeId. initView sets up the players and animations, and
 * the observers in startObserve drive the sequence from there. The ready animation and background
 * music start together only after both the music has prepared and the ready animation has decoded,
 * tracked as a Tuple2 in prepareStatus. When the ready animation finishes, packets begin falling.
 * A string countdown in reduceTime then ends the rain at "0" and either shows the result sequence,
 * waits on an open request, or dismisses.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import arrow.core.Tuple2
import arrow.core.toT

import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.view.svga.CustomSVGACallBack
import com.eldetia.common.view.svga.CustomSVGAParser
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.ext.closeWithCatchException
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentRedpacketsRainBinding
import com.eldetia.video.viewmodel.RedPacketsRainViewModel

class RedpacketsRainFragment:
    BaseDialogFragment<RedPacketsRainViewModel, FragmentRedpacketsRainBinding>() {

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, so nothing
     * from the fragment is passed in at creation; the packet is handed over later in initView.
     */
    override val viewModel: RedPacketsRainViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    override fun layoutId() = R.layout.fragment_redpackets_rain

    companion object {
        /**
         * The listener is stored on the new instance before it is shown and runs from onDismiss
         * each time the dialog is dismissed while it is still set.
         */
        fun getInstance(listener: () -> Unit) =
            RedpacketsRainFragment().apply {
                this.dismissListener = listener
            }
    }

    /**
     * Must be assigned before initView runs, because initView copies it into the view model and
     * every theme choice reads its themeId; a null value or unknown themeId falls through to the
     * default assets.
     */
    var receiveData: RedPacketData? = null
    private var dismissListener: (() -> Unit)? = null
    private var bgmPlayer: MediaPlayer? = null
    private var clickPlayer: MediaPlayer? = null
    /**
     * Kept open after playClickMedia returns because clickPlayer reads from it; it is closed on
     * the next click or in onDestroyView.
     */
    private var fdClick: AssetFileDescriptor? = null

    private val readyStep: () -> Unit = {
        mBinding.redpacketsV.startFalling()
    }

    /**
     * The result steps are held as fields so that showResult can hand each one to startTimer with
     * its own delay.
     */
    private val resultStep1: () -> Unit = {
        mBinding.svgaResultView.startAnimation(0.2)
    }
    private val resultStep2: () -> Unit = {
        mBinding.svgaResult.startAnimation()
    }
    private val resultStep3: () -> Unit = {
        mBinding.vResultCover.visibility = View.VISIBLE
    }
    /**
     * The result SVGA view is destroyed here once the reward view has taken over.
     */
    private val resultStep4: () -> Unit = {
        mBinding.rewardView.visibility = View.VISIBLE
        mBinding.rewardView.startAnimation()
        mBinding.svgaResultView.destroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        viewModel.redpacket = receiveData
        // a: background music prepared, b: ready animation loaded
        viewModel.prepareStatus.value = false toT false
        // The extra vBg layer is shown only for theme 2 and is hidden again when the ready
        // animation finishes.
        mBinding.vBg.visibility = if (receiveData?.themeId == 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        when (receiveData?.themeId) {
            2 -> {
                mBinding.ivBg.setImageResource(
                    if (isPad())
                        R.drawable.icon_redpackets_rain_anim_bg_pad
                    else
                        R.drawable.icon_redpackets_rain_anim_bg
                )
                // Themes 2 to 6 stretch the background with FIT_XY, while the default theme uses
                // CENTER_CROP.
                mBinding.ivBg.scaleType = ImageView.ScaleType.FIT_XY
                mBinding.ivClickHint.setImageResource(R.drawable.icon_redpackets_rain_click_anim_hint)
            }

            3 -> {
                // Theme 3 uses the pad background on every device, unlike the other themes that
                // check isPad.
                mBinding.ivBg.setImageResource(R.drawable.icon_redpackets_rain_desserts_bg_pad)
                mBinding.ivBg.scaleType = ImageView.ScaleType.FIT_XY
                mBinding.ivClickHint.setImageResource(R.drawable.icon_redpackets_rain_click_hint)
            }

            4 -> {
                mBinding.ivBg.setImageResource(
                    if (isPad())
                        R.drawable.icon_redpackets_rain_new_year_bg_pad
                    else
                        R.drawable.icon_redpackets_rain_new_year_bg
                )
                mBinding.ivBg.scaleType = ImageView.ScaleType.FIT_XY
                mBinding.ivClickHint.setImageResource(R.drawable.icon_redpackets_rain_click_new_year_hint)
            }

            5 -> {
                mBinding.ivBg.setImageResource(
                    if (isPad())
                        R.drawable.icon_redpackets_rain_wfsb_bg_pad
                    else
                        R.drawable.icon_redpackets_rain_wfsb_bg
                )
                mBinding.ivBg.scaleType = ImageView.ScaleType.FIT_XY
                mBinding.ivClickHint.setImageResource(R.drawable.icon_redpackets_rain_click_hint_wfsb)
                mBinding.tvTimer.setTextColor(getColorFromRes(R.color.color_ffffff))
                // Only theme 5 recolours the timer text white and runs the side-image animation.
                initWFSBAnim()
            }

            6 -> {
                mBinding.ivBg.setImageResource(
                    if (isPad())
                        R.drawable.icon_redpackets_rain_bql_bg_pad
                    else
                        R.drawable.icon_redpackets_rain_bql_bg
                )
                mBinding.ivBg.scaleType = ImageView.ScaleType.FIT_XY
                mBinding.ivClickHint.setImageResource(R.drawable.icon_redpackets_rain_click_bql_hint)
            }

            else -> {
                mBinding.ivBg.setImageResource(
                    if (isPad())
                        R.drawable.icon_redpackets_rain_bg_pad
                    else
                        R.drawable.icon_redpackets_rain_bg
                )
                mBinding.ivBg.scaleType = ImageView.ScaleType.CENTER_CROP
                mBinding.ivClickHint.setImageResource(R.drawable.icon_redpackets_rain_click_hint)
            }
        }
        // The setup order matters: the timer SVGA reads viewModel.redpacket, which was assigned
        // above, and redpacketLoadComplete is called only after every player and animation has
        // been set up.
        initBgmPlayer()
        initStartSvga()
        initTimerSvga()
        initClickPlayer()
        viewModel.redpacketLoadComplete()
    }

    override fun startObserve() {
        super.startObserve()
        // A payload that is not a String makes the cast throw; a matching id marks the close and
        // posts "0", which routes the countdown observer into its end branch as if time had run
        // out.
        LiveEventBus.get("event_red_packet_end").observe(this) {
            if (it as String == receiveData?.redPacketId) {
                viewModel.closeByTeacher()
                viewModel.reduceTime.postValue("0")
            }
        }
        viewModel.reduceTime.observe(this) {
            // Only the last values 3 and 0 trigger anything; for example "7" or "2" passes through
            // without effect.
            if (it.toInt() <= 3) {
                when (it.toInt()) {
                    // At 3 the timer turns to a warning colour (a different one for theme 5) and
                    // the clock SVGA, held on frame 1 since initTimerSvga, starts playing.
                    3 -> {
                        if (viewModel.redpacket?.themeId == 5) {
                            mBinding.tvTimer.setTextColor(
                                getColorFromRes(R.color.color_fff600_video)
                            )
                        } else {
                            mBinding.tvTimer.setTextColor(getColorFromRes(R.color.color_ff4d07))
                        }
                        mBinding.svgaTimer.startAnimation()
                    }

                    // The checks run in priority order: a shown result ends handling, a known
                    // value shows the result, an open request in progress only shows loading, a
                    // click without a request starts one, and with no click the dialog closes; for
                    // example, no packet tapped before "0" leads straight to dismiss.
                    0 -> {
                        mBinding.redpacketsV.visibility = View.GONE
                        if (viewModel.isShowResult)
                            return@observe
                        if (viewModel.isHaveValue && !viewModel.isShowResult) {
                            viewModel.showResult.postValue(Unit)
                        } else if (viewModel.isOpening) {
                            showLoading()
                        } else if (viewModel.isClicked) {
                            viewModel.openRedPacket()
                            showLoading()
                        } else {
                            dismiss()
                        }
                    }

                    else -> {}
                }
            }
        }
        // Sets isShowResult first so that a later "0" returns early instead of posting the result
        // again.
        viewModel.showResult.observe(this) {
            mBinding.clRedpackets.visibility = View.GONE
            mBinding.vResultBg.visibility = View.VISIBLE
            viewModel.isShowResult = true
            mBinding.vResultBg.startAlphaAnimation(200)
            // If startTimer waits for its first argument before running the step, the steps fire
            // in the order step1 at 50, step3 at 275, step4 at 625 and step2 at 3425, which
            // differs from the order written.
            startTimer(50, resultStep1)
            startTimer(3425, resultStep2)
            startTimer(275, resultStep3)
            startTimer(625, resultStep4)
        }
        viewModel.prepareStatus.observe(this) {
            // The observer fires on every write, but only the write that makes both flags true
            // starts the music and the ready animation, whichever of the two callbacks arrives
            // last.
            if (it.a && it.b) {
                bgmPlayer?.start()
                mBinding.svgaReady.startAnimation()
            }
        }
    }

    private fun initStartSvga() {
        val svgaParser = SVGAParser(requireContext())
        val filePath = when (receiveData?.themeId) {
            // Themes 6 and 2 share one ready animation; theme 3 uses the default.
            6, 2 -> {
                "svga_redpackets_rain_ready_anim.svga"
            }
            4 -> "svga_redpackets_rain_ready_new_year.svga"
            5 -> "svga_redpackets_rain_ready_wfsb.svga"
            else -> "svga_redpackets_rain_ready.svga"
        }
        svgaParser.decodeFromAssets(
            filePath,
            CustomSVGAParser(doOnNext = {
                mBinding.svgaReady.setVideoItem(it)
                viewModel.prepareStatus.value = Tuple2(viewModel.prepareStatus.value!!.a, true)
            })
        )
        // The finish callback is posted to the UI thread before it touches views; it slides the
        // top bar in and starts the fall after a delay of 325.
        mBinding.svgaReady.callback = CustomSVGACallBack(onFinished = {
            activity?.runOnUiThread {
                logi { "redPacketSvgaReadyCb" }
                mBinding.clTop.visibility = View.VISIBLE
                mBinding.vBg.visibility = View.GONE
                mBinding.clTop.startAnimation(
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.in_from_top_redpackets_rain
                    )
                )
                startTimer(325, readyStep)
            }
        })
    }

    private fun initWFSBAnim() {
        mBinding.ivLeft.visibility = View.VISIBLE
        mBinding.ivRight.visibility = View.VISIBLE
        // After a delay of 2000 both side images are set to GONE and given exit animations whose
        // duration and interpolator override the values loaded from the resources.
        startTimer(2000) {
            mBinding.ivLeft.visibility = View.GONE
            mBinding.ivLeft.startAnimation(
                AnimationUtils.loadAnimation(
                    context, R.anim.out_to_left
                ).apply {
                    // 1100F.toLong() is simply 1100.
                    duration = 1100F.toLong()
                    interpolator = LinearInterpolator()
                },
            )
            mBinding.ivRight.visibility = View.GONE
            mBinding.ivRight.startAnimation(
                AnimationUtils.loadAnimation(
                    context, R.anim.out_to_right
                ).apply {
                    duration = 1100F.toLong()
                    interpolator = LinearInterpolator()
                },
            )
        }
    }

    private fun initTimerSvga() {
        (mBinding.tvTimer.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = if (viewModel.redpacket?.themeId == 5) {
                0
            } else {
                getDimensFromRes(R.dimen.dp_1)
            }
            marginEnd = if (viewModel.redpacket?.themeId == 5) {
                getDimensFromRes(R.dimen.dp_3)
            } else {
                0
            }
        }.also {
            mBinding.tvTimer.layoutParams = it
        }
        val filePath = when (receiveData?.themeId) {
            5 -> "svga_redpackets_rain_clock_wfsb.svga"
            6, 2 -> {
                "svga_redpackets_rain_clock_anim.svga"
            }
            else -> "svga_redpackets_rain_clock.svga"
        }
        // After decoding, the clock is parked on frame 1 without playing, so it shows a still face
        // until the countdown reaches 3.
        SVGAParser(requireContext()).decodeFromAssets(
            filePath,
            CustomSVGAParser(doOnNext = {
                mBinding.svgaTimer.setVideoItem(it)
                mBinding.svgaTimer.stepToFrame(1, false)
            })
        )
    }

    /**
     * Fades the receiver from fully transparent to opaque over the given duration.
     */
    private fun View.startAlphaAnimation(animationDuration: Long) {
        // 设置动画参数
        AlphaAnimation(0f, 1f).apply {
            duration = animationDuration // 设置持续时间
            fillAfter = true // 设置动画结束后停留在最终状态
            repeatCount = 0 // 设置动画不重复
        }.also {
            startAnimation(it)
        }
    }

    private fun initClickPlayer() {
        clickPlayer = MediaPlayer()
    }

    /**
     * Maps the numeric type to a click sound asset, with any unknown type using the default sound;
     * one MediaPlayer is reused and reset for every click, so a new tap cuts off the previous
     * sound.
     */
    fun playClickMedia(type: Int) {
        try {
            // Closing the previous descriptor first means only one click asset is open at a time.
            fdClick?.closeWithCatchException()
            fdClick = BaseApp.CONTEXT.assets.openFd(
                when (type) {
                    11 -> "media_redpackets_rain_click_cow.mp3"
                    12 -> "media_redpackets_rain_click_frog.mp3"
                    13 -> "media_redpackets_rain_click_cat.mp3"
                    14 -> "media_redpackets_rain_click_sheep.mp3"
                    15 -> "media_redpackets_rain_click_horse.mp3"
                    21 -> "media_redpackets_rain_click_desserts.mp3"
                    28 -> "media_redpackets_rain_click_bql.mp3"
                    27 -> "media_redpackets_rain_click_wfsb.mp3"
                    26 -> "media_redpackets_rain_click_new_year.mp3"
                    else -> {
                        "media_redpackets_rain_click.mp3"
                    }
                }
            )
            // After onDestroyView clickPlayer is null, so the whole block is skipped.
            clickPlayer?.apply {
                reset()
                setDataSource(fdClick!!.fileDescriptor, fdClick!!.startOffset, fdClick!!.length)
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                isLooping = false
                // Playback starts from the prepared listener, at a quarter of full volume on both
                // channels.
                prepareAsync()
                setVolume(0.25f, 0.25f)
                setOnPreparedListener {
                    start()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initBgmPlayer() {
        bgmPlayer = MediaPlayer()
        var fd: AssetFileDescriptor? = null
        try {
            bgmPlayer?.apply {
                reset()
                fd = BaseApp.CONTEXT.assets.openFd(
                    when (receiveData!!.themeId) {
                        3 -> "media_redpackets_rain_bgm_desserts.mp3"
                        6 -> "media_redpackets_rain_bgm_bql.mp3"
                        5 -> "media_redpackets_rain_bgm_wfsb.mp3"
                        4 -> "media_redpackets_rain_bgm_new_year.mp3"
                        else -> {
                            "media_redpackets_rain_bgm.mp3"
                        }
                    }
                )
                setDataSource(fd!!.fileDescriptor, fd!!.startOffset, fd!!.length)
                fd?.closeWithCatchException()
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                isLooping = false
                prepareAsync()
                bgmPlayer?.setVolume(0.25f, 0.25f)
                // Instead of playing, preparation only raises the music flag; actual playback
                // waits for the prepareStatus observer, so music and ready animation begin
                // together.
                setOnPreparedListener {
                    viewModel.prepareStatus.value =
                        Tuple2(true, viewModel.prepareStatus.value!!.b)
                }
                // The player keeps its own copy of the descriptor once setDataSource returns, so the
                // asset descriptor is closed right after it; closing again on completion is harmless.
                setOnCompletionListener {
                    fd?.closeWithCatchException()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses bgmPlayer, so the reset stops any background music still playing before the pickup
     * sound loads.
     */
    fun playGetRedpacketMedia() {
        var fd: AssetFileDescriptor? = null
        try {
            bgmPlayer!!.apply {
                reset()
                fd = BaseApp.CONTEXT.assets.openFd(
                    "media_redpackets_rain_get_redpacket.mp3"
                )
                // Replacing the prepared listener from initBgmPlayer means this preparation starts
                // the sound instead of writing prepareStatus again, which would re-trigger the
                // observer and replay the ready animation.
                setOnPreparedListener {
                    start()
                }
                setOnCompletionListener {
                    fd?.closeWithCatchException()
                }
                // As in initBgmPlayer, the descriptor is closed right after setDataSource, and the
                // completion listener closes it a second time.
                setDataSource(fd!!.fileDescriptor, fd!!.startOffset, fd!!.length)
                fd?.closeWithCatchException()
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                isLooping = false
                prepareAsync()
                bgmPlayer?.setVolume(0.25f, 0.25f)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        // The result animation is cleared before the dialog is torn down by super.dismiss.
        mBinding.svgaResult.apply {
            clear()
        }
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // A transparent window background and dimAmount 0 let the layout's own backgrounds
            // show over the screen beneath.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.RedPacketsRainShowStyle)

            // The key listener returns true for the back key, so back presses are consumed and
            // never close the dialog; other keys pass through.
            dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            dialog?.setCanceledOnTouchOutside(false)
            val params = attributes
            params.dimAmount = 0f
            params.gravity = Gravity.CENTER
            // The window width is taken from LessonConstant.screenHeight, and the height fills the
            // parent.
            val swidth = LessonConstant.screenHeight
            params.width = swidth
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    override fun onDestroyView() {
        // Releases both players and nulls them, so later null-safe calls on them skip and the
        // player-based methods end in their catch blocks; stopFalling halts the packet view before
        // the binding goes away.
        fdClick?.closeWithCatchException()
        mBinding.redpacketsV.stopFalling()
        clickPlayer?.release()
        clickPlayer = null
        bgmPlayer?.release()
        bgmPlayer = null
        super.onDestroyView()
        dismissListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs before the superclass handles the dismissal.
        dismissListener?.invoke()
        super.onDismiss(dialog)
    }
}
