package com.eldetia.video.activity

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import arrow.core.toT
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.TimeUtil
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.utils.PopuWindowUtil
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.messagelist.SendUser
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.fragment.GroupDiscussFragment
import com.eldetia.video.fragment.VoiceInteractionFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel

// This file is an excerpt of the class BigClassLiveActivity. It shows the part that handles the
// quick-reply and speaking popups, the class bell and break banners, and the chat message lists.
class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    var popu: PopupWindow? = null
    private fun showQuickReplyPopu() {
        popu = PopuWindowUtil.showQuickReplayPopuWindow(
            this,
            mBinding.clSideBar.ivHotWord,
            { content -> viewModel.sendChat(content) }
        ) {
            // Clearing the reference on dismiss keeps popu from holding a dismissed window.
            popu = null
        }
    }

    var speakFrg: BigClassInputFragment? = null
    private fun showSpeakDialog() {
        speakFrg = BigClassInputFragment.instance { content ->
            viewModel.sendChat(content)
        }.apply {
            markEdit = false
            content = LessonConstant.speakInput ?: ""
        }
        speakFrg?.show(supportFragmentManager)
    }

    private fun mainTeacherStartOrEndLive(isStart: Boolean) {
        // -1 clears any running break, since a class start or end replaces the break countdown and
        // banner.
        viewModel.breakTime = -1
        mBinding.clBreakCountDown.visibility = View.GONE
        mBinding.clLiveBreak.visibility = View.GONE
        mBinding.ivBell.setImageResource(
            if (isStart) {
                R.drawable.icon_live_start_class_hint
            } else {
                R.drawable.icon_live_end_class_hint
            }
        )
        mBinding.ivBell.setVisibleWithAnimation(true toT Gravity.START)
        // After 5000 ms the bell hides only if it is still visible, so a bell that is already
        // hidden is not animated out again.
        startTimer(5000) {
            if (mBinding.ivBell.visibility == View.VISIBLE) {
                mBinding.ivBell.setVisibleWithAnimation(false toT Gravity.START)
            }
        }
        binder?.playClassBell()
    }

    /**
     * 课间休息倒计时和提示的显示管理
     */
    private fun managerBreak(isStart: Boolean, isNeedShowHint: Boolean = true) {
        mBinding.ivBell.visibility = View.GONE
        // Ending a break that has no visible countdown is a no-op: no bell, no animation and no
        // hint.
        if (!isStart && mBinding.clBreakCountDown.visibility != View.VISIBLE) {
            return
        }
        binder?.playClassBell()
        mBinding.clBreakCountDown.setVisibleWithAnimation(isStart toT Gravity.START)
        if (isStart) {
            // Remaining time is breakTime minus now. For example, a breakTime 600000 ms ahead
            // posts 600000 ms, formatted by TimeUtil.formatMS.
            viewModel.breakReduceTime.postValue(TimeUtil.formatMS(viewModel.breakTime - System.currentTimeMillis()))
        }

        if (isNeedShowHint) {
            mBinding.clLiveBreak.setVisibleWithAnimation(true toT Gravity.START)
            mBinding.tvBreakHint.text = getStringFromRes(
                if (isStart) {
                    R.string.data_live_start_break_hint
                } else {
                    R.string.data_live_stop_break_hint
                }
            )
            // The hint banner hides after 5000 ms, but only if it is still visible at that point.
            startTimer(5000) {
                if (mBinding.clLiveBreak.visibility == View.VISIBLE) {
                    mBinding.clLiveBreak.setVisibleWithAnimation(false toT Gravity.START)
                }
            }
        }
    }

    private fun setMessageAdapter() {
        mBinding.clSideBar.messgageTeacher.setAdapter(getTeacherMsgAdapter())
        mBinding.clSideBar.messgageAll.setAdapter(getAllMsgAdapter())
    }

    /**
     * 添加自己发的消息
     */
    private fun addMyMessage(
        msg: String, audioUrl: String = "",
        audioTime: Int = 0, titleLevel: String? = "", levelTitle: String? = ""
    ) {
        logi { "addMyMessage:$msg,$audioTime" }
        val data = ReceiveData.initEmpty().apply {
            this.audioDuration = audioTime
            this.audioUrl = audioUrl
            userId = LessonConstant.student?.studentId ?: "0"
            message = msg
            studentAvatar = LessonConstant.student?.studentAvatar ?: ""
            studentName = getStringFromRes(R.string.data_me)
            currentLevel = titleLevel ?: ""
            currentLevelTitle = levelTitle ?: ""
        }
        GroupChatMessageData(msg, GroupChatType.CHAT_MESSAGE).apply {
            upLiving = viewModel.isUpLiving.value ?: false
            // debateType is set only during a group discussion; otherwise it keeps its default.
            if (viewModel.isHaveGroupDiscussing()) {
                debateType = viewModel.groupDiscussInfo.value?.debaterType ?: 0
            }
            currentLevel = titleLevel ?: ""
            userInfo = SendUser(
                LessonConstant.student?.studentId ?: "0",
                getStringFromRes(R.string.data_me),
                data
            )
        }.let {
            // Your own messages go into both the teacher list and the all list.
            addMessage(it, true)
        }
        getDanmuMessageFrg()?.addMessage(data)
    }

    /**
     * 消息添加到每个消息列队中
     */
    private fun addMessage(data: GroupChatMessageData, isNeedAddToTeacherList: Boolean = false, isNeedAddToAllList: Boolean = true) {
        if (isNeedAddToAllList) {
            // addToStart puts the newest message first.
            getAllMsgAdapter()?.addToStart(data, true)
        }
        if (isNeedAddToTeacherList) {
            getTeacherMsgAdapter()?.addToStart(data, true)
        }
        LogUploadManager.getInstance().writeEvent("ADD_MESSAGE_TO_LIST    ${data.text}     ")
    }

    /**
     * 从消息列表中删除消息
     */
    private fun deleteMessage(messageId: String) {
        // When the all list is empty, deletion from both adapters is skipped. The group-discussion
        // removal below still runs.
        if (!getAllMsgAdapter()?.messageList.isNullOrEmpty()) {
            getAllMsgAdapter()?.deleteById(messageId)
            getTeacherMsgAdapter()?.deleteById(messageId)
        }
        removeGroupDiscussGoodWord(messageId)
    }

    private fun removeGroupDiscussGoodWord(messageId: String) {
        initGroupDiscussFrg()?.removeMessage(messageId)
    }

    private fun addGroupDiscussGoodWord(data: ReceiveData) {
        logi {
            "addGroupDiscussGoodWord:${initGroupDiscussFrg() != null}"
        }
        initGroupDiscussFrg()?.addMessage(data.toGoodsWords())
    }

    private fun initGroupDiscussFrg(): GroupDiscussFragment? =
        if (eventFragment != null && eventFragment is GroupDiscussFragment && eventFragment!!.isAdded) {
            eventFragment as GroupDiscussFragment
        } else {
            null
        }

    internal fun initVoiceInteractionFrg(): VoiceInteractionFragment? =
        if (eventFragment != null && eventFragment is VoiceInteractionFragment && eventFragment!!.isAdded) {
            eventFragment as VoiceInteractionFragment
        } else {
            null
        }
}
