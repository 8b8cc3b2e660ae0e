/*
 * Shows a group-discussion message list for a lesson, in live or replay mode. On first entry, and
 * also whenever the session is not live, it first plays an intro stage from a ViewStub and then
 * reveals the good-word panel. initView wires the adapter and a scroll listener that writes
 * whether the list is at the bottom into messageListOnBottom. startObserve mirrors that flag into
 * the binding's new-message banner state. The public addMessage, removeMessage and refreshMessages
 * change the adapter. They rely on initView having run, and `data` must be set before initView
 * because it is dereferenced with !!.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import androidx.core.view.isGone
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.binding.gone
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setViewOutlineProvider
import com.eldetia.common.livedata.MutableLiveData
import com.eldetia.common.utils.ImageUtil
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupDiscussAdapter
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentGroupDiscussBinding
import com.eldetia.video.databinding.ViewstubGroupDiscussStartBinding
import kotlinx.coroutines.Job

class GroupDiscussFragment :
    BaseFragment<EmptyViewModel, FragmentGroupDiscussBinding>() {
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    /**
     * Assigned in initView; calling addMessage, removeMessage or refreshMessages before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: GroupDiscussAdapter

    var data: ReplayEventData? = null
    var isLive = false
    /**
     * The current hint animation and its countdown job are kept so showGoodHint can cancel a
     * running sequence before starting a new one.
     */
    private var animation: Animation? = null
    private var animationJob: Job? = null

    override fun layoutId() = R.layout.fragment_group_discuss

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        adapter = GroupDiscussAdapter()
        LiveEventBus.get("EVENT_HIDE_INPUT").post(Unit)

        // Seeds the flag to true so that the `value!!` in addMessage cannot fail before the first
        // scroll event.
        messageListOnBottom.value = true

        mBinding.rvMessage.setAdapter(adapter)
        mBinding.data = data
        mBinding.ivClose.isGone = isLive
        mBinding.rvMessage.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list counts as at the bottom when the offset is within 50 px of the largest
                // offset (range minus extent). For example, with range 2000 and extent 800, the
                // threshold is 1150, so an offset of 1160 gives true.
                messageListOnBottom.value = mBinding.rvMessage.computeVerticalScrollRange() -
                        mBinding.rvMessage.computeVerticalScrollExtent() - 50 <=
                        mBinding.rvMessage.computeVerticalScrollOffset()
            }
        })

        mBinding.vCover.clicks {

        }
        mBinding.ivClose.clicks {

        }

        // A live session that is not the first entry skips the intro and shows the panel at once;
        // every other case plays the intro for 3000 ms.
        if (!data!!.isFirst && isLive) {
            mBinding.clGoodWord.isGone = false
        } else {
            mBinding.vsStart.setOnInflateListener { _, inflated ->
                val binding = DataBindingUtil.bind<ViewstubGroupDiscussStartBinding>(inflated) ?: return@setOnInflateListener
                binding.data = data
                binding.ivBg.setViewOutlineProvider(R.dimen.dp_8)
                // For a debaterType other than 1 or 2, only the VS animation plays, with no avatar
                // and no background pulse.
                if (data!!.debaterType != 1 && data!!.debaterType != 2) {
                    startVsAnimation(binding.ivVs)
                    return@setOnInflateListener
                }

                // debaterType 1 puts the student's avatar in the square-side view; 2 puts it in
                // the opposing-side view.
                ImageUtil.loadCircleImg(LessonConstant.student?.studentAvatar, when (data?.debaterType) {
                    1 -> binding.ivMyHeadSquare
                    else -> binding.ivMyHeadOpposing
                })
                startTimer(875) {
                    startMyBgAnimation(binding.ivBg)
                }
                startVsAnimation(binding.ivVs)
            }

            // viewStub becomes null once inflated, so the safe call skips a second inflate.
            mBinding.vsStart.viewStub?.inflate()
            // After 3000 ms the intro root is hidden and the good-word panel revealed, whichever
            // branch the inflate listener took.
            startTimer(3000) {
                mBinding.vsStart.root?.gone()
                mBinding.clGoodWord.isGone = false
            }
        }

        mBinding.tvNewMessage.clicks {
            mBinding.isHaveNewMessage = false
            mBinding.rvMessage.scrollToPosition(0)
        }

        val wonderfulMessages = data?.wonderfulMessages
        if (!wonderfulMessages.isNullOrEmpty()) {
            refreshMessages(wonderfulMessages)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Bound to the fragment's lifecycle; showing the bottom state always clears the
        // new-message banner.
        messageListOnBottom.observe(this) {
            mBinding.isMessageListOnBottom = it
            if (it) {
                mBinding.isHaveNewMessage = false
            }
        }
    }

    private val messageListOnBottom by lazy {
        MutableLiveData<Boolean>()
    }

    fun addMessage(data: GroupChatMessageData) {
        logi { "addMessage : $data" }
        // The second argument is the current at-bottom state, which is never null thanks to the
        // seed in initView.
        adapter.addToStart(data, messageListOnBottom.value!!)
        mBinding.isHaveNewMessage = true
        // The hint plays only for messages from the current student, and only once the panel is
        // visible, that is, after the intro has finished.
        if (data.fromUser.id == LessonConstant.student?.studentId && mBinding.clGoodWord.visibility == View.VISIBLE) {
            showGoodHint()
        }
    }

    fun removeMessage(messageId: String) {
        val list = adapter.messageList
        if (!list.isNullOrEmpty()) {
            adapter.deleteById(messageId)
        }
    }

    /**
     * Clears and reloads the whole list, passing isLive as the second argument of addToStart
     * rather than the at-bottom state.
     */
    fun refreshMessages(datas: List<ReceiveData>) {
        adapter.clear()
        adapter.addToStart(datas.map {
            it.toGoodsWords()
        }, isLive)
    }

    /**
     * Fades in linearly over 375 ms while shrinking from 8x to 1x around the centre over 625 ms.
     * AnimationSet(false) lets each child keep its own interpolator.
     */
    private fun startVsAnimation(view: View) {
        val alphaAnimation = AlphaAnimation(0F, 1F).apply {
            this.duration = 375
            this.interpolator = LinearInterpolator()
        }
        val scaleAnimation = ScaleAnimation(8F, 1F, 8F, 1F, Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F).apply {
            this.duration = 625
            this.interpolator = AccelerateDecelerateInterpolator()
        }
        AnimationSet(false).apply {
            this.repeatCount = 1
            this.addAnimation(alphaAnimation)
            this.addAnimation(scaleAnimation)
            view.startAnimation(this)
        }
    }

    /**
     * Counts background pulse repeats and is never reset, so the pulse sequence runs at most once
     * per fragment instance.
     */
    private var playTimes = 0

    /**
     * AnimationSet(true) gives both children the shared 500 ms and linear interpolator: width
     * grows to 1.07x and height to 1.25x while the view fades out. Traced from 0, repeats happen
     * at playTimes 0 and 1, giving three pulses 750 ms apart.
     */
    fun startMyBgAnimation(view: View) {
        val scaleAnimation = ScaleAnimation(1F, 1.07F, 1F, 1.25F, Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F)
        val alphaAnimation = AlphaAnimation(1F, 0F)
        val animationSet = AnimationSet(true).apply {
            this.duration = 500
            this.interpolator = LinearInterpolator()
            this.addAnimation(scaleAnimation)
            this.addAnimation(alphaAnimation)
        }
        view.startAnimation(animationSet)
        startTimer(750) {
            if (playTimes < 2) {
                startMyBgAnimation(view)
                playTimes++
            }
        }
    }

    private fun showGoodHint() {
        // Tearing down any previous run first means repeated own messages restart the sequence
        // instead of overlapping.
        animationJob?.cancel()
        animation?.cancel()
        animationJob = null
        animation = null
        mBinding.vCover.clearAnimation()
        mBinding.ivHint.clearAnimation()
        mBinding.vCover.isGone = true
        mBinding.ivHint.isGone = true

        // The cover fades in over 100 ms before the countdown begins.
        animation = AlphaAnimation(0F, 1F).apply {
            this.duration = 100
        }
        mBinding.vCover.startAnimation(animation)
        mBinding.vCover.isGone = false

        // The callback receives the remaining count; switch on the elapsed time
        animationJob = startCountDown(2325 + 100, 1) {
            // Elapsed time is 2425 minus the remaining count. At 125 ms the hint slides in from
            // the left, at 2125 ms it slides out to the right, and at 2425 ms (remaining 0) the
            // cover fades out over 100 ms. Any other tick matches no branch.
            when (2325 + 100 - it) {
                125L -> {
                    animation = AnimationUtils.loadAnimation(context, R.anim.in_from_left)
                    mBinding.ivHint.startAnimation(animation)
                    mBinding.ivHint.isGone = false
                }
                2125L -> {
                    animation = AnimationUtils.loadAnimation(context, R.anim.out_to_right)
                    mBinding.ivHint.startAnimation(animation)
                    mBinding.ivHint.isGone = true
                }
                2325 + 100L -> {
                    animation = AlphaAnimation(1F, 0F).apply {
                        this.duration = 100
                    }
                    mBinding.vCover.startAnimation(animation)
                    mBinding.vCover.isGone = true
                }
            }
        }
    }
}
