/*
 * "More" side panel. The eye-protection and interaction switches post their new value on
 * LiveEventBus for the classroom page to handle, while the auto-play switch writes its preference
 * directly. videoType decides which rows appear: the interaction switch only when not live, and
 * the more-control row only when live. The more-control row invokes the listener and then closes.
 * SmallClassMoreControlFragment is the same class with isReplay set.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getPrefs
import com.eldetia.video.R
import com.eldetia.video.activity.BaseVideoActivity
import com.eldetia.video.databinding.FragmentLiveMoreBinding

/** 新小班课的“更多”侧边栏：同一个，回放时 isReplay */
typealias SmallClassMoreControlFragment = LiveMoreFragment

/**
 * 课堂的“更多”侧边栏：护眼模式、非 WiFi 自动播放，回放时还有课堂互动开关，直播时还有更多控制
 */
class LiveMoreFragment : BaseDialogFragment<EmptyViewModel, FragmentLiveMoreBinding>() {
    /**
     * No view model state is used.
     */
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /**
     * Called by the more-control row just before the panel closes.
     */
    var listener: (() -> Unit)? = null

    /** 新小班课回放打开时为 true（同 KEY_VIDEO_TYPE 为回放） */
    var isReplay = false

    companion object {
        /**
         * Only the listener is set here. isReplay and the KEY_VIDEO_TYPE argument are set by the
         * caller.
         */
        fun getInstance(listener: () -> Unit) = LiveMoreFragment().apply {
            this@apply.listener = listener
        }
    }

    override fun layoutId() = R.layout.fragment_live_more

    override fun initView(savedInstanceState: Bundle?) {
        // isReplay overrides the argument. With no arguments the type is live, and with arguments
        // lacking the key Bundle.getInt gives 0.
        val videoType = if (isReplay) BaseVideoActivity.VIDEO_TYPE_REPLAY else arguments?.getInt("KEY_VIDEO_TYPE") ?: BaseVideoActivity.VIDEO_TYPE_LIVE
        // Each switch is checked from the stored preference before its listener is attached, so
        // the initial value does not fire an event.
        mBinding.swProtectEye.isChecked = getPrefs().isProtectEye
        // 课堂页面收到后保存、切换护眼并上报
        mBinding.swProtectEye.setOnCheckedChangeListener { _, isChecked ->
            LiveEventBus.get<Any>("EVENT_IS_PROTECT_EYE").post(isChecked)
        }
        // This preference is saved here. The other two switches leave saving to the event
        // receiver.
        mBinding.swAutoPlay.isChecked = getPrefs().notWifiEnableAutoPlay
        mBinding.swAutoPlay.setOnCheckedChangeListener { _, isChecked ->
            getPrefs().notWifiEnableAutoPlay = isChecked
        }
        // 回放、录播：到了时间的课堂互动是否弹出，课堂页面收到后保存并告诉服务器
        mBinding.swVideoInteraction.visibility =
            if (videoType == BaseVideoActivity.VIDEO_TYPE_LIVE) View.GONE else View.VISIBLE
        // The state is loaded even while the switch is hidden for live classes.
        mBinding.swVideoInteraction.isChecked = getPrefs().videoInteraction
        mBinding.swVideoInteraction.setOnCheckedChangeListener { _, isChecked ->
            LiveEventBus.get<Any>("EVENT_VIDEO_INTERACTION").post(isChecked)
        }
        // Shown only for live, the opposite of the interaction switch.
        mBinding.tvMoreControl.visibility =
            if (videoType == BaseVideoActivity.VIDEO_TYPE_LIVE) View.VISIBLE else View.GONE
        // The listener runs before dismiss, so the caller can open its next panel while this one
        // closes.
        mBinding.tvMoreControl.clicksWithThrottle {
            listener?.invoke()
            dismiss()
        }
    }

    /**
     * A transparent, undimmed 317 dp full-height panel at the end edge, which a tap outside
     * closes.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.color.color_00000000)
            dialog?.setCanceledOnTouchOutside(true)
            val lp: WindowManager.LayoutParams = this.attributes
            lp.dimAmount = 0.0f
            lp.width = getDimensFromRes(R.dimen.dp_317)
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.END
            attributes = lp
        }
    }
}
