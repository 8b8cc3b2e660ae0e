/*
 * Shows a full-screen dialog that plays one classroom effect described by an EffectData. It builds
 * a caption from the effect id and from whom the effect targets, then loads the SVGA animation and
 * an optional sound in parallel. display() starts work right away if the fragment is added, or
 * else waits for the next onAttach through a subject. Both loads are zipped so playback begins
 * together, and the dialog dismisses itself after the effect's duration. The "guzhang" effect also
 * stretches the image and slides in two banners when the animation reaches frame 1.
 */
package com.eldetia.video.dialogfragment

import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.eldetia.common.BaseApp
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.view.svga.CustomSVGACallBack
import com.eldetia.libvideo.base.BaseScopeDialogFragment
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.EffectData
import com.eldetia.libvideo.ext.uiThread
import com.eldetia.libvideo.service.LiveDramasIoTransformer
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentDramaDisplayBinding
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.URL
import java.util.concurrent.TimeUnit

class DramaDisplayFragment : BaseScopeDialogFragment<EmptyViewModel, FragmentDramaDisplayBinding>() {
    /**
     * Guards initGuzhangAnimation so the banners run once, even if the frame callback reports
     * frame 1 again.
     */
    private var isInit = false
    /**
     * Set by the caller before display(); when true, getShowName always falls back to the
     * "you"/"baby" strings.
     */
    var isOneToOne = false
    /**
     * Only affects the "room" range in getShowName, where it also forces the fallback strings.
     */
    var isSmallLive = false
    /**
     * Must be set before display(); if it is null, display() dismisses at once.
     */
    var receiveData: EffectData? = null

    override fun layoutId(): Int {
        return R.layout.fragment_drama_display
    }

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.fragment = this
        var message: String? = null
        receiveData?.apply {
            // Ids using a format string pass getShowName(true), so a self-targeted effect reads as
            // "you". The concatenated ones use the default, the "baby" form. Unknown ids,
            // including "guzhang", give "", which hides the message view.
            message = when (this.effect_id) {
                "send_flower" -> {
                    String.format(getStringFromRes(R.string.data_effect_teacher_give_flower), getShowName(true))
                }
                "praise" -> {
                    String.format(getStringFromRes(R.string.data_effect_teacher_give_a_praise), getShowName(true))
                }
                "awesome" -> {
                    getShowName()+(getStringFromRes(R.string.data_effect_awesome))
                }
                "very_impressive" -> {
                     getShowName()+getStringFromRes(R.string.data_effect_very_impressive)
                }
                "bixin2" -> {
                    String.format(getStringFromRes(R.string.data_effect_teacher_hand_heart), getShowName(true))
                }
                "anzhongguancha2" -> {
                    String.format(getStringFromRes(R.string.data_effect_teacher_watch_in_dark), getShowName(true))
                }
                "good_answer" -> {
                    getShowName()+getStringFromRes(R.string.data_effect_good_answer)
                }
                else -> ""
            }
            mBinding.message.visibility =
                if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            mBinding.message.text = message
            // For "guzhang" the caption stays hidden; the image view is stretched to fill its
            // parent, and tvName gets the raw showName without the getShowName substitution.
            if (receiveData?.effect_id == "guzhang") {
                (mBinding.mImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    verticalBias = 0.5f
                }.run {
                    mBinding.mImageView.layoutParams = this
                }
                mBinding.tvName.text =
                    String.format(
                        getStringFromRes(R.string.data_effect_guzhang_hint1),
                        receiveData!!.showName
                    )
            }
        }
        // The callback fires on every frame, but only frame 1 is acted on: it logs the playing
        // effect and, for "guzhang", starts the banner animation.
        mBinding.mImageView.callback = CustomSVGACallBack { frame, _ ->
            when (frame) {
                1 -> {
                    startTimer(500) {
                        logi { "drama ${receiveData?.effect_id} playing" }
                    }
                    if (receiveData?.effect_id == "guzhang") {
                        initGuzhangAnimation()
                    }
                }
            }
        }
    }

    /**
     * Window setup runs on every start: transparent background, width taken from
     * LessonConstant.screenHeight, full height.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            val display = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(display)
            dialog!!.setCanceledOnTouchOutside(false)
            // Returning true for BACK consumes the key. Together with
            // setCanceledOnTouchOutside(false), the dialog closes only through the dismiss() calls
            // in this class.
            dialog!!.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            } //监听按下

            window.attributes.apply {
                width = LessonConstant.screenHeight
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }.let {
                window.attributes = it
            }
        }
    }

    /**
     * Returns the effect's showName when it targets someone else, meaning the range id differs
     * from the local student, group, team or class id, and the lesson is not one-to-one. Otherwise
     * it returns the "you" or "baby" string. Example: range "group", id "g2", myGroupId "g1" gives
     * showName; with id "g1" it gives data_you when isYou is true. A range outside the four listed
     * always gets the fallback. LessonConstant.student must be non-null when the range is
     * "student".
     */
    private fun getShowName(isYou: Boolean = false): String {
        return if (receiveData?.range == "student" && receiveData?.id != LessonConstant.student!!.studentId && !isOneToOne) {
            receiveData!!.showName
        } else if (receiveData?.range == "group" && receiveData?.id != LessonConstant.myGroupId && !isOneToOne) {
            receiveData!!.showName
        } else if (receiveData?.range == "team" && receiveData?.id != LessonConstant.myTeamId && !isOneToOne) {
            receiveData!!.showName
        } else if (receiveData?.range == "room" && receiveData?.id != LessonConstant.myClassId && !isSmallLive && !isOneToOne) {
            receiveData!!.showName
        } else {
            if (isYou) {
                getStringFromRes(R.string.data_you)
            } else {
                getStringFromRes(R.string.data_baby)
            }
        }
    }

    /**
     * Both banners slide in from the right over 500 ms and 700 ms. The top slides out at 3500 ms
     * and the bottom at 3700 ms.
     */
    private fun initGuzhangAnimation() {
        if (isInit) {
            return
        }
        logi { "initGuzhangAnimation" }
        isInit = true
        val topAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.in_from_right)
        topAnim.interpolator = LinearInterpolator()
        topAnim.duration = 500
        mBinding.clgz1.startAnimation(topAnim)
        mBinding.clgz1.visibility = View.VISIBLE

        val bottomAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.in_from_right)
        bottomAnim.interpolator = LinearInterpolator()
        bottomAnim.duration = 700
        mBinding.clgz2.startAnimation(bottomAnim)
        mBinding.clgz2.visibility = View.VISIBLE

        startTimer(3500) {
            val dismissTop = AnimationUtils.loadAnimation(requireContext(), R.anim.out_to_left)
            dismissTop.interpolator = LinearInterpolator()
            dismissTop.duration = 500
            dismissTop.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                // Hiding in onAnimationEnd keeps the banner from showing again once the slide-out
                // animation stops holding it off screen.
                override fun onAnimationEnd(animation: Animation?) {
                    mBinding.clgz1.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            mBinding.clgz1.startAnimation(dismissTop)
        }
        startTimer(3700) {
            val dismissBottom = AnimationUtils.loadAnimation(requireContext(), R.anim.out_to_left)
            dismissBottom.interpolator = LinearInterpolator()
            dismissBottom.duration = 300
            dismissBottom.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    mBinding.clgz2.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            mBinding.clgz2.startAnimation(dismissBottom)
        }
    }

    /**
     * A PublishSubject does not replay, so display() must subscribe before onAttach runs; an
     * attach that happened earlier is not seen.
     */
    private var attachSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachSubject.onNext(Unit)
    }


    /**
     * When not yet added, the first attach event triggers the load, and firstOrError ends the wait
     * after that one event. AutoDispose ties the subscription to the fragment's scope, so leaving
     * the scope cancels pending loads and the dismiss delay.
     */
    fun display() {
        if (receiveData == null) {
            dismiss()
            return
        }
        val single: Single<Unit> = when {
            isAdded -> {
                displayInternal(receiveData!!)
            }
            else -> {
                attachSubject
                    .flatMapSingle {
                        displayInternal(receiveData!!)
                    }
                    .firstOrError()
            }
        }
        single.`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe()
    }

    /**
     * zip waits for the first value from both streams, then starts the sound only if it prepared
     * and the animation only if it parsed. The delay counts from that moment, so the dialog closes
     * roughly load time plus duration after display(). For example, a 400 ms load with duration
     * 3000 closes after about 3400 ms. Errors become Unit, so any failure still reaches dismiss()
     * on the UI thread.
     */
    private fun displayInternal(receiveData: EffectData): Single<Unit> {
        return Single.zip(
            audioStream(receiveData.effect_id).firstOrError(),
            gifStream(receiveData.gif_url, receiveData.effect_id).firstOrError(),
            BiFunction<Boolean, Boolean, Unit> { audioOnPlaying, gifReady ->
                if (audioOnPlaying) mMediaPlayer.start()
                if (gifReady) mBinding.mImageView.startAnimation()
            })
            .delay(receiveData.duration.toLong(), TimeUnit.MILLISECONDS, Schedulers.io())
            .onErrorReturn {}
            .observeOn(uiThread)
            .doOnSuccess {
                dismiss()
                if (receiveData.effect_id == "guzhang") {
                }
            }
            .doOnError { dismiss() }
    }

    /**
     * One player is reused for the dialog's lifetime: reset before each new source, released in
     * onDestroyView.
     */
    private val mMediaPlayer = MediaPlayer()

    /**
     * With no audio URI it emits false at once, so the zip proceeds with the animation alone. A
     * prepare error also emits false; the listener returns true to mark the error handled. An
     * exception from setDataSource fails the stream, which displayInternal turns into a dismiss.
     */
    private fun audioStream(dramaId: String): Observable<Boolean> {
        val audioUri = LiveDramasIoTransformer.getAudioUri(dramaId)
            ?: return Observable.just(false)
        return Observable.create<Boolean> {
            with(mMediaPlayer) {
                reset()
                setDataSource(requireContext(), audioUri)
                isLooping = false
                setOnPreparedListener { _ ->
                    it.onNext(true)
                    it.onComplete()
                }
                setOnErrorListener { _, _, _ ->
                    it.onNext(false)
                    it.onComplete()
                    true
                }
                prepareAsync()
            }
        }
    }
    /**
     * Parses the locally cached file when getGifUri returns one, and otherwise fetches from
     * dramaUrl. On success the video item is set and held at frame 0 until the zip starts
     * playback. A parse error emits false, so only the sound plays. An exception while setting the
     * item dismisses the dialog directly.
     */
    private fun gifStream(dramaUrl: String, dramaId: String): Observable<Boolean> {
        return Observable.create<Boolean> {s ->
            val svgaParser = SVGAParser(BaseApp.CONTEXT)
            val url = URL(dramaUrl)
            val file = LiveDramasIoTransformer.getGifUri(dramaId)
            val completion = object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    try {
                        mBinding.mImageView.setVideoItem(videoItem)
                        mBinding.mImageView.stepToFrame(0, false)
                        s.onNext(true)
                        s.onComplete()
                    } catch (e: Exception) {
                        dismiss()
                    }
                }

                override fun onError() {
                    s.onNext(false)
                    s.onComplete()
                }
            }
            file?.apply {
                svgaParser.parse(this.inputStream(), LiveDramasIoTransformer.gifRule(dramaId), completion, true)
            } ?: svgaParser.parse(url, completion)
        }.subscribeOn(uiThread).observeOn(uiThread)
    }

    /**
     * The player is reset and released before the view is torn down, so no prepare or playback
     * callback can touch the binding afterwards.
     */
    override fun onDestroyView() {
        mMediaPlayer.reset()
        mMediaPlayer.release()
        super.onDestroyView()
    }
}
