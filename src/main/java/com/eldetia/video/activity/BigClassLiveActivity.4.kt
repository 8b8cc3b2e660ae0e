package com.eldetia.video.activity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.view.svga.CustomSVGAParser
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.viewmodel.BigClassLiveViewModel

class BigClassLiveActivity :
    BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    /**
     * 开始初始化课程信息
     */
    private fun startInitLessonInfo() {
        // If lessonInfo is null, this cast throws and the rest of the method, including
        // initPlayer, is skipped.
        try {
            //获取课程信息
            val lessonInfo = getViewModel().lessonInfo.value as LessonInfo
            //设置消息列表适配器
            setMessageAdapter()
            //初始化课程数据
            getViewModel().initLessonInfo(lessonInfo)
            // A restTime of zero or less starts no break countdown.
            if (lessonInfo.restTime > 0) {
                // restTime is in seconds and becomes an absolute end time in ms, e.g. 300 gives
                // now + 300000.
                getViewModel().setBreakTime(lessonInfo.restTime * 1000 + System.currentTimeMillis())
                getViewModel().setEnableCountDownBreakTime(true)
                managerBreak(true, false)
            }
            // Queued on the view's message queue, so it runs after this method returns.
            mBinding.clSideBar.clTeacher.post {
                getViewModel().initSpeakUser(lessonInfo)
            }
            if (lessonInfo.onlyTeacherChat) {
                getViewModel().enableChangeToLookTeacher.postValue(false)
                addMessage(
                    GroupChatMessageData(
                        getStringFromRes(R.string.data_is_open_change_to_teacher_hint),
                        GroupChatType.EVENT_MESSAGE
                    ),
                    isNeedAddToTeacherList = true,
                    isNeedAddToAllList = false
                )
                //只看老师
                if (getViewModel().isOnlyLookTeacher.value != true) {
                    // Posting only when the value is not already true avoids notifying observers
                    // again.
                    getViewModel().isOnlyLookTeacher.postValue(true)
                }
            }
            initPlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化举手动画
     */
    private fun initHandUpSvga() {
        val parser = SVGAParser(BaseApp.CONTEXT)
        parser.decodeFromAssets("svga_hand_up.svga", CustomSVGAParser(null, {
            mBinding.svgaHandUp.setVideoItem(it)
            mBinding.svgaHandUp.startAnimation()
        }))
        ScSdkUtil.updateLiveViewHandsupModule(true, true)
        LiveEventBus.get("EVENT_HIDE_INPUT").post(Unit)
    }


}
