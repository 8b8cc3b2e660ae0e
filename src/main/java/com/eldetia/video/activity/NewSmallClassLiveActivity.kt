package com.eldetia.video.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import arrow.core.toT
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.libvideo.entity.CountDown
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.StudentMoveData
import com.eldetia.libvideo.view.CustomChatOnWallView
import com.eldetia.libvideo.view.CustomNewSmallClassStudentTxView
import com.eldetia.libvideo.view.HandUpEvent
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityNewSmallClassLiveBinding
import com.eldetia.video.viewmodel.NewSmallClassLiveViewModel
import com.eldetia.video.viewmodel.SmallClassWsViewModel
import kotlin.jvm.internal.Ref

/**
 * Live screen of the new small class: the board, the students' platforms, the hand-up button and the
 * teacher's count-down; the class socket's chat goes onto the board's wall, a reward flies to the own
 * platform, and the teacher's mic is told.
 */
class NewSmallClassLiveActivity : BaseActivity<NewSmallClassLiveViewModel, ActivityNewSmallClassLiveBinding>() {
    override val viewModel: NewSmallClassLiveViewModel by ViewModelLazy(
        NewSmallClassLiveViewModel::class, NewSmallClassLiveActivityViewModelStore(this), NewSmallClassLiveActivityDefaultFactory(this)
    )

    val wsViewModel: SmallClassWsViewModel by ViewModelLazy(
        SmallClassWsViewModel::class, NewSmallClassLiveActivityViewModelStore2(this), NewSmallClassLiveActivityDefaultFactory2(this)
    )

    override fun layoutId(): Int = R.layout.activity_new_small_class_live

    override fun initView(savedInstanceState: Bundle?) {
        // Without a video token the activity finishes.
        User.videoToken = intent.getStringExtra("KEY_VIDEO_TOKEN") ?: return finish()
        // The platform's strip lines up with the students' row once it is laid out.
        mBinding.llStudents.addOnLayoutChangeListener(PlatParamsLayoutListener(Ref.ObjectRef(), this))
        mBinding.handUpView.setListener {
            logi { "handUp:$it" }
            if (it == HandUpEvent.StartTouch) viewModel.handUp()
        }
        viewModel.getRoomData()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.roomInfo.observe(this) {
            // An ended lesson (3, 4) closes the room with the replay's hint; else the class socket opens.
            if (it.liveRoom.liveRoomStatus == 3 || it.liveRoom.liveRoomStatus == 4) {
                toast(ReplayStatusText(it))
                finish()
                return@observe
            }
            wsViewModel.wsInfo.value = it.websocket
        }
        viewModel.roomStatus.observe(this) { status -> status.countDown?.let { countDown(it) } }
        viewModel.roomStudents.observe(this) { students ->
            students.forEach { mBinding.llStudents.addView(CustomNewSmallClassStudentTxView(this).apply { studentName = it.studentName; tag = it.studentId }) }
        }
        viewModel.roomUser.observe(this) {
            mBinding.platformMe.studentName = it.user.studentName
            mBinding.platformMe.tag = it.user.studentId
        }
        viewModel.togetherMessage.observe(this) { logi(TogetherMessageText(it)) }
        wsViewModel.receiveData.observe(this) {
            val data = it?.data ?: return@observe
            viewModel.togetherMessage.value = data.toMessageData(action = it.action) toT data.isMe
            addMessageToWall(data)
        }
        wsViewModel.teacherChangeMic.observe(this) { toast(TeacherMicHint(it)) }
        wsViewModel.rewardIntegral.observe(this) {
            logi(RewardIntegralMessage(it))
            showIntegral()
        }
        wsViewModel.countDown.observe(this) { countDown(it) }
        wsViewModel.studentMove.observe(this) { moveStudent(it) }
    }

    /** Status 1 starts (or moves) the teacher's count-down; any other stops it. */
    private fun countDown(countDown: CountDown) {
        if (countDown.status == 1) {
            mBinding.countDownView.startCoundDown(countDown.timeLength, countDown.positionX, countDown.positionY, countDown.releaseId)
        } else {
            mBinding.countDownView.stopCountDown(countDown.releaseId)
        }
    }

    /** A student's platform onto the board at its place (x, y: fractions of the board's size), or back. */
    private fun moveStudent(move: StudentMoveData) {
        val view = mBinding.clContainer.findViewWithTag<CustomNewSmallClassStudentTxView>(move.studentId) ?: return
        val board = IntArray(2).also { mBinding.flBoard.getLocationInWindow(it) }
        val own = IntArray(2).also { view.getLocationInWindow(it) }
        val translationX = if (move.isMoveInBoard) board[0] + mBinding.flBoard.width * move.x - own[0] + view.translationX else 0f
        val translationY = if (move.isMoveInBoard) board[1] + mBinding.flBoard.height * move.y - own[1] + view.translationY else 0f
        logi(MoveToPositionMessage(translationX, translationY, move.isMoveInBoard, view))
        view.translationX = translationX
        view.translationY = translationY
    }

    /** A chat message on the board's wall at its height (y, a fraction of the board's). */
    private fun addMessageToWall(receiveData: ReceiveData) {
        val view = Ref.ObjectRef<CustomChatOnWallView>()
        view.element = CustomChatOnWallView(this).apply { text = receiveData.message }
        val positionX = Ref.FloatRef()
        positionX.element = getDimensFromRes(R.dimen.dp_10).toFloat()
        view.element.addOnLayoutChangeListener(AddMessageToWallLayoutListener(view, this, receiveData, positionX))
        mBinding.flBoard.addView(view.element, FrameLayout.LayoutParams(-2, -2).apply {
            leftMargin = positionX.element.toInt()
            topMargin = (mBinding.flBoard.height * receiveData.y).toInt()
        })
    }

    /** The reward's icon, in the middle of the room, then flying to the own platform. */
    private fun showIntegral() {
        val iv = ImageView(this)
        iv.setImageResource(R.drawable.shape_new_smallclass_integral)
        iv.addOnLayoutChangeListener(IntegralSvgaLayoutListener(this, iv))
        val size = getDimensFromRes(R.dimen.dp_100)
        mBinding.clContainer.addView(iv, ConstraintLayout.LayoutParams(size, size).apply {
            startToStart = 0
            endToEnd = 0
            topToTop = 0
            bottomToBottom = 0
        })
    }

    override fun onDestroy() {
        mBinding.countDownView.stopCountDown()
        super.onDestroy()
    }
}
