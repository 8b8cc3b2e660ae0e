/*
 * Builds and shows the pop-up dialogs used during a lesson: confirmations, hints, invitations, a
 * loading spinner and score pop-ups. Public functions inflate a layout, fill its texts from
 * arguments or string resources, and wire its buttons to caller callbacks. They then hand the
 * dialog to one of two private extensions, which set window size, position and key handling and
 * call show(). Several dialogs start a startCountDown job whose callback updates a label and, in
 * most cases, resolves the dialog at zero; the job is cancelled when the user answers or the
 * dialog closes. LessonConstant.classType equal to 2 switches some dialogs to small-class styling,
 * and most functions return the shown Dialog so callers can dismiss it themselves.
 */
package com.eldetia.libvideo.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.eldetia.common.BaseApp
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.binding.setTextViewTypefaceMedium
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.startCountDown
import com.eldetia.common.ext.startTimer
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.view.FullScreenDialog
import com.eldetia.libvideo.R
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.databinding.DialogRequestOpenCameraBinding
import com.eldetia.libvideo.databinding.DialogSystemTimeErrorHintBinding
import com.eldetia.libvideo.ext.closeWithCatchException

/**
 * Holds no state: every call creates a fresh dialog, so a caller that needs to close it later must
 * keep the returned Dialog.
 */
object VideoDialogUtil {
    /**
     * 显示dialog
     */
    private fun Dialog.showDialog(
        width: Int = R.dimen.dp_304,
        dismissListener: (() -> Unit)? = null
    ) {
        // Touches outside the window never close it, so it closes through its buttons, its timers
        // or a dismiss() call on the dialog.
        setCanceledOnTouchOutside(false)
        // Returning true for every key-down consumes the event before the dialog's own key
        // handling, so hardware keys such as Back do not close the dialog; key-up events are not
        // consumed.
        setOnKeyListener { _, _, event ->
            return@setOnKeyListener event.action == KeyEvent.ACTION_DOWN
        }
        // window!! throws if the dialog has no window. The attributes are read, changed and
        // written back because edits to the LayoutParams object take effect only once it is
        // assigned through window.attributes.
        window!!.let {
            val attributes = it.attributes
            attributes.apply {
                // width is a dimension resource id, not pixels, and getDimensFromRes turns it into
                // a size. Callers pass for example R.dimen.dp_304, while the height follows the
                // content.
                this@apply.width = width.getDimensFromRes()
                this@apply.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this@apply.gravity = Gravity.CENTER
            }
            it.attributes = attributes
            // A Dialog keeps a single dismiss listener, so this replaces any listener set before
            // showDialog was called. The dismissListener argument is what runs on every dismissal,
            // whether it comes from a button, a countdown or the caller.
            setOnDismissListener {
                dismissListener?.invoke()
            }
            show()
        }
    }

    /**
     * 积分弹窗
     * @param context Context
     * @param integral Int 积分数量
     * @param myTeamIntegral Int? 队员积分
     * @param myTeamAvatar String 队员头像
     * @param myTeamName String? 队员昵称
     * @param onDismissListener (() -> Unit)? dialog关闭回调
     */
    fun showIntegralDialog(
        context: Context,
        integral: Int,
        myTeamIntegral: Int? = null,
        myTeamAvatar: String? = null,
        myTeamName: String? = null,
        onDismissListener: (() -> Unit)? = null
    ) {
        // A null myTeamIntegral selects the layout without the team section. A non-null one
        // selects the team layout, and then myTeamAvatar and myTeamName must also be non-null,
        // because !! throws a NullPointerException otherwise. For example, showIntegralDialog(ctx,
        // 5) shows only 5, while showIntegralDialog(ctx, 5, 3, avatar, name) also shows 3 with the
        // avatar and name.
        if (myTeamIntegral == null) context.showIntegralWithOutPkDialog(
            integral,
            onDismissListener
        ) else context.showIntegralWithPkDialog(
            integral,
            myTeamIntegral,
            myTeamAvatar!!,
            myTeamName!!,
            onDismissListener
        )
    }

    /**
     * 积分弹窗
     * @param integral Int
     * @param myTeamIntegral Int
     * @param myTeamAvatar String
     * @param myTeamName String
     * @param onDismissListener (() -> Unit)?
     */
    @SuppressLint("InflateParams")
    private fun Context.showIntegralWithPkDialog(
        integral: Int,
        myTeamIntegral: Int,
        myTeamAvatar: String,
        myTeamName: String,
        onDismissListener: (() -> Unit)? = null
    ) {
        val dialog = FullScreenDialog(this, R.style.FullScreenDialogStyle)
        // Inflated without a parent, hence the InflateParams suppression; the window supplies the
        // layout params once setContentView runs.
        val view = View.inflate(this, R.layout.dialog_small_integral_with_pk, null)
        // The returned binding is discarded, and the views are reached by id below.
        DataBindingUtil.bind<ViewDataBinding>(view)
        view.findViewById<TextView>(R.id.mTvMyIntegral).text = "$integral"
        val ivIntegralTop: ImageView = view.findViewById(R.id.mIvTopBg)
        val mIvAvatar: ImageView = view.findViewById(R.id.mIvAvatar)
        view.findViewById<TextView>(R.id.mTvTeamIntegral).text = "$myTeamIntegral"
        view.findViewById<TextView>(R.id.mTvTeamName).text = myTeamName
        // Only a score of exactly 0 picks the zero image. Any other value, negatives included,
        // picks the other one: 0 shows the zero drawable and 7 shows the more drawable.
        ivIntegralTop.setImageResource(
            if (integral == 0) R.drawable.icon_small_class_answer_card_intergral_zero
            else R.drawable.icon_small_class_answer_card_intergral_more
        )
        ImageUtil.loadCircleImg(
            myTeamAvatar, mIvAvatar
        )
        // showDialogWithIntegral installs no dismiss listener, so this one stays in force and also
        // runs when the three-second timer closes the dialog.
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }
        dialog.setContentView(view)
        dialog.showDialogWithIntegral()
    }

    /**
     * 积分弹窗
     * @param integral Int
     * @param onDismissListener (() -> Unit)?
     */
    @SuppressLint("InflateParams")
    private fun Context.showIntegralWithOutPkDialog(
        integral: Int, onDismissListener: (() -> Unit)? = null
    ) {
        // Same flow as the team variant but with only the player's own score. The
        // zero-versus-other image rule is identical.
        val dialog = FullScreenDialog(this, R.style.FullScreenDialogStyle)
        val view = View.inflate(this, R.layout.dialog_small_integral_without_pk, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        view.findViewById<TextView>(R.id.mTvMyIntegralWithoutPk).text = "$integral"
        val ivIntegralTop: ImageView = view.findViewById(R.id.mIvIntegrakTop)
        ivIntegralTop.setImageResource(
            if (integral == 0) R.drawable.icon_small_class_answer_card_intergral_zero
            else R.drawable.icon_small_class_answer_card_intergral_more
        )
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }
        dialog.setContentView(view)
        dialog.showDialogWithIntegral()
    }

    /**
     * Shows a score dialog in full-screen mode, sized 276 by 175 dp and centred, with its own
     * window animation. The dialog closes itself after three seconds.
     */
    private fun FullScreenDialog.showDialogWithIntegral(
        dismissListener: (() -> Unit)? = null
    ) {
        setCanceledOnTouchOutside(false)
        fullScreen()
        window!!.let { window ->
            window.setWindowAnimations(R.style.DialogAnimatorCenterStyle)
            val attributes = window.attributes
            attributes.apply {
                this@apply.width = R.dimen.dp_276.getDimensFromRes()
                this@apply.height = R.dimen.dp_175.getDimensFromRes()
                this@apply.gravity = Gravity.CENTER
                // A dimAmount of 0 leaves the screen behind the dialog undimmed while the score is
                // shown.
                dimAmount = 0f
            }
            window.attributes = attributes
            // show() runs before the timer starts, so the 3000 ms count from the moment the dialog
            // appears.
            show()
            // 3秒后自动关闭
            startTimer(3000L) {
                dismiss()
            }
        }
    }

    /**
     * 取消举手
     * @param context Context
     * @param listener Function0<Unit>
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showCancelHandUpDialog(
        context: Context,
        listener: () -> Unit
    ): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_cancel_hand_up, null)
        // Rounds the root view's corners to 24 dp on a white fill from resources.
        view.bindRadiusDrawable(
            R.dimen.dp_24, R.color.color_ffffff
        )
        // The think-about button only closes the dialog and never calls listener. Only the cancel
        // button runs listener, and it does so before dismissing.
        view.findViewById<TextView>(R.id.tvThinkAbout).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            listener()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.showDialog()
        // Returned so the caller can dismiss it without a button press.
        return dialog
    }

    /**
     * 下课弹窗
     * @param context Context
     * @param reason String
     * @param listener Function0<Unit>
     * @param isCancelAudition Boolean
     */
    fun showOutSideDialog(
        context: Context,
        reason: String,
        listener: () -> Unit,
        isCancelAudition: Boolean = false,
    ) {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        @SuppressLint("InflateParams") val view =
            View.inflate(context, R.layout.dialog_out_side, null)
        view.bindRadiusDrawable(
            R.dimen.dp_24, R.color.color_ffffff
        )
        val tvReason = view.findViewById<TextView>(R.id.tvReason)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        val tvCountDown = view.findViewById<TextView>(R.id.tvCountDown)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        // A non-empty reason is shown after a prefix string and also replaces the title.
        // isCancelAudition picks the audition pair of strings instead of the out-side pair; with
        // reason "X" the text becomes the chosen prefix followed by "X". With an empty reason, the
        // title keeps its layout text and the reason line is hidden below.
        if (reason.isNotEmpty()) {
            tvReason.text = "${
                getStringFromRes(
                    if (isCancelAudition) R.string.data_cancel_audition_reason
                    else R.string.data_out_side_reason
                )
            }$reason"
            tvTitle.text = getStringFromRes(
                if (isCancelAudition) R.string.data_cancel_audition_hint
                else R.string.data_out_side_hint
            )
        }
        // 2: 小班
        if (LessonConstant.classType == 2) {
            // Small-class styling recolours the confirm button's background and text and gives it
            // the medium typeface; other class types keep the layout's look.
            tvConfirm.bindRadiusDrawable(R.dimen.dp_24, R.color.color_ffd700)
            tvConfirm.setTextViewTypefaceMedium(true)
            tvConfirm.setTextColor(getColorFromRes(R.color.color_904610))
        }
        tvReason.visibility = if (reason.isEmpty()) View.GONE else View.VISIBLE
        // Ten-second countdown. The callback value is treated as milliseconds left, so 7000 shows
        // "7s". At 0 the dialog closes and listener runs, which is the same outcome as pressing
        // confirm, so listener runs whether or not the user reacts.
        val job = startCountDown(10) {
            tvCountDown.text = "${it / 1000}s"
            if (it.toInt() == 0) {
                dialog.dismiss()
                listener()
            }
        }
        // Confirm cancels the countdown after calling listener, so the zero tick cannot call
        // listener a second time.
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            listener()
            job.cancel()
        }
        dialog.setContentView(view)
        dialog.showDialog()
    }


    /**
     * 显示删除标记的提示
     * @param context Context
     * @param listener Function0<Unit>
     */
    @SuppressLint("InflateParams")
    fun showDeleteMarkerDialog(context: Context, listener: () -> Unit) {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_delete_marker_hint, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        // Cancel closes without calling listener. Delete calls listener first and then dismisses.
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            listener()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.showDialog()
    }

    /**
     * 邀请上台
     * @param context Context
     * @param isAudio Boolean 是否是语音
     * @param listener Function1<Int, Unit>
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showInviteByTeacherDialog(
        context: Context, isAudio: Boolean = true, listener: (it: Int) -> Unit
    ): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_snatch_voice, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvRefuse = view.findViewById<TextView>(R.id.tvRefuse)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvAccept = view.findViewById<TextView>(R.id.tvAccept)
        // isAudio picks the voice or video invitation text, and it is also passed to the ScSdkUtil
        // calls on the buttons.
        view.findViewById<TextView>(R.id.tvHint).text = getStringFromRes(
            if (isAudio) R.string.data_teacher_invite_you_to_voice
            else R.string.data_teacher_invite_you_to_video
        )
        // Five-second countdown showing whole seconds in tvTime. The listener receives 0 for
        // accept and 1 for refuse or timeout, so letting the countdown reach 0 counts as a
        // refusal.
        val job = startCountDown(5) {
            tvTime.text = "${it / 1000}s"
            if (it.toInt() == 0) {
                dialog.dismiss()
                listener(1)
            }
        }
        // Both buttons cancel the countdown so the zero tick cannot report a second result. Refuse
        // calls ScSdkUtil.updaterefuseInvite and accept calls ScSdkUtil.updateAgreeInvite, but the
        // timeout path makes neither call.
        tvRefuse.setOnClickListener {
            dialog.dismiss()
            listener(1)
            job.cancel()
            ScSdkUtil.updaterefuseInvite(isAudio, false, false)
        }
        tvAccept.setOnClickListener {
            listener(0)
            dialog.dismiss()
            job.cancel()
            ScSdkUtil.updateAgreeInvite(isAudio)
        }
        dialog.setContentView(view)
        dialog.showDialog()
        return dialog
    }

    /**
     * 大班通用弹窗
     * @param context Context
     * @param msg String?
     * @param cancelStr String?
     * @param okStr String?
     * @param cancelListener Function0<Unit>?
     * @param okListener Function0<Unit>?
     * @param onDismissListener Function0<Unit>?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showBigClassCommonSelectDialog(
        context: Context,
        msg: String? = null,
        cancelStr: String? = null,
        okStr: String? = null,
        cancelListener: (() -> Unit)? = null,
        okListener: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_big_class_common_select, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        val tvExit = view.findViewById<TextView>(R.id.tvExit)
        val tvContinue = view.findViewById<TextView>(R.id.tvContinue)
        // Only classType 2 restyles the buttons; the empty else keeps the layout styling for every
        // other type.
        when (LessonConstant.classType) {
            // 小班
            2 -> {
                tvContinue.bindRadiusDrawable(R.dimen.dp_24, R.color.color_ffd700)
                tvContinue.setTextViewTypefaceMedium(true)
                tvExit.setTextViewTypefaceMedium(true)
            }
            else -> {
            }
        }
        // Null or empty labels keep the button texts from the layout, so passing only msg gives
        // the default buttons.
        if (!cancelStr.isNullOrEmpty()) tvExit.text = cancelStr
        if (!okStr.isNullOrEmpty()) tvContinue.text = okStr
        // msg is assigned even when null, which leaves the hint empty.
        tvHint.text = msg
        // Each button runs its callback before dismissing. onDismissListener follows once the
        // dismissal is processed, so a press yields the button callback first and
        // onDismissListener second.
        tvExit.setOnClickListener {
            cancelListener?.invoke()
            dialog.dismiss()
        }
        tvContinue.setOnClickListener {
            okListener?.invoke()
            dialog.dismiss()
        }
        // showDialog replaces this listener with one that runs the same onDismissListener, so the
        // behaviour is unchanged.
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }
        dialog.setContentView(view)
        dialog.showDialog(dismissListener = onDismissListener)
        return dialog
    }

    /**
     * 显示小班弹窗
     * @param context Context
     * @param msg String?
     * @param cancelStr String?
     * @param okStr String?
     * @param cancelListener Function0<Unit>?
     * @param okListener Function0<Unit>?
     * @param onDismissListener Function0<Unit>?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showSmallClassCommonSelectDialog(
        context: Context,
        msg: String? = null,
        cancelStr: String? = null,
        okStr: String? = null,
        cancelListener: (() -> Unit)? = null,
        okListener: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ): Dialog {
        // Same flow as the big-class select dialog, but with the new small-class layout and no
        // classType restyling.
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_new_smallclass_common_select, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        val tvExit = view.findViewById<TextView>(R.id.tvExit)
        val tvContinue = view.findViewById<TextView>(R.id.tvContinue)
        if (!cancelStr.isNullOrEmpty()) tvExit.text = cancelStr
        if (!okStr.isNullOrEmpty()) tvContinue.text = okStr
        tvHint.text = msg
        tvExit.setOnClickListener {
            cancelListener?.invoke()
            dialog.dismiss()
        }
        tvContinue.setOnClickListener {
            okListener?.invoke()
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }
        dialog.setContentView(view)
        dialog.showDialog(dismissListener = onDismissListener)
        return dialog
    }

    /**
     * 请求打开摄像头弹窗
     * @param context Context
     * @param selectListener Function1<Boolean, Unit>
     * @param onDismissListener Function0<Unit>?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showRequestOpenCameraDialog(
        context: Context,
        selectListener: (isContinue: Boolean) -> Unit,
        onDismissListener: (() -> Unit)? = null
    ): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_request_open_camera, null)
        // The typed binding exposes tvExit and tvContinue directly. If bind returns null, the
        // buttons get no handlers and only the countdown can answer.
        val binding = DataBindingUtil.bind<DialogRequestOpenCameraBinding>(view)
        // Sixty-second countdown with no visible label. At 0 it reports false, the same as exit,
        // so no answer counts as declining.
        val countDownJob = startCountDown(60) {
            if (it.toInt() == 0) {
                selectListener.invoke(false)
                dialog.dismiss()
            }
        }
        // Both buttons report their answer before dismissing. The countdown is stopped by the
        // dismiss listener rather than here, which also covers a dismiss() from the caller.
        binding?.tvExit?.setOnClickListener {
            selectListener.invoke(false)
            dialog.dismiss()
        }
        binding?.tvContinue?.setOnClickListener {
            selectListener.invoke(true)
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
            countDownJob.cancel()
        }
        dialog.setContentView(view)
        // showDialog's listener replaces the one set just above with the same two actions, so any
        // dismissal notifies the caller and stops the countdown.
        dialog.showDialog(dismissListener = {
            onDismissListener?.invoke()
            countDownJob.cancel()
        })
        return dialog
    }

    /**
     * 大班通用提示弹窗
     * @param context Context
     * @param msg String?
     * @param okStr String?
     * @param okListener Function0<Unit>?
     * @param onDismissListener Function0<Unit>?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showBigClassCommonHintDialog(
        context: Context,
        msg: String? = null,
        okStr: String? = null,
        okListener: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ): Dialog {
        // Single-button counterpart of the select dialogs: ok runs okListener and then dismisses,
        // and onDismissListener runs on any dismissal. A null or empty okStr keeps the layout's
        // button text.
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_big_class_common_hint, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        val tvContinue = view.findViewById<TextView>(R.id.tvContinue)
        if (!okStr.isNullOrEmpty()) tvContinue.text = okStr
        tvHint.text = msg
        tvContinue.setOnClickListener {
            okListener?.invoke()
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }
        dialog.setContentView(view)
        dialog.showDialog(dismissListener = onDismissListener)
        return dialog
    }

    /**
     * 截图sd卡权限提示
     * @param context Context
     * @param msg String
     * @param okListener Function0<Unit>?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showBigClassSDCardPermissionHintDialog(
        context: Context,
        msg: String = getStringFromRes(R.string.data_snapshot_sdcard_permission_hint),
        okListener: (() -> Unit)? = null,
    ): Dialog {
        // When msg is omitted, its default is read from string resources at each call.
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_big_class_sdcard_permission_hint, null)
        view.bindRadiusDrawable(R.dimen.dp_24, R.color.color_ffffff)
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        val tvContinue = view.findViewById<View>(R.id.tvContinue)
        val ivClose = view.findViewById<View>(R.id.ivClose)
        tvHint.text = msg
        // Close dismisses without calling okListener, while continue calls okListener first. Both
        // use clicksWithThrottle instead of a plain click listener.
        ivClose.clicksWithThrottle {
            dialog.dismiss()
        }
        tvContinue.clicksWithThrottle {
            okListener?.invoke()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.showDialog()
        return dialog
    }

    /**
     * 显示加载提示
     * @param context Context
     * @param msg String?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showLoadingDialog(
        context: Context, msg: String? = "", cancelable: Boolean = true
    ): Dialog {
        // A plain Dialog with the loadingDialog style, shown directly instead of through
        // showDialog, so its size and key handling are set below.
        val dialog = Dialog(context, R.style.loadingDialog)
        // Android requires window features to be requested before content is added, so this must
        // precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(context, R.layout.dialog_common_loading, null)
        val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
        // A null or empty msg falls back to the loading string, which is also what the default ""
        // produces.
        view.findViewById<TextView>(R.id.tvMsg).text =
            if (msg.isNullOrEmpty()) getStringFromRes(R.string.data_loading) else msg
        // Spins ivLoading about its own centre from 0 to 359 degrees at constant speed, 1100 ms
        // per turn.
        RotateAnimation(
            0F,
            359f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = LinearInterpolator()
            duration = 1100
            repeatMode = RotateAnimation.RESTART
            // Int.MAX_VALUE restarts at 1.1 s each come to about 75 years, so the spinner never
            // stops while the dialog is open.
            repeatCount = Int.MAX_VALUE
        }.let {
            ivLoading.startAnimation(it)
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        // cancelable controls whether cancel requests are honoured, while touches outside never
        // cancel the dialog.
        dialog.setCancelable(cancelable)
        // Consumes key-down events as in showDialog.
        dialog.setOnKeyListener { _, _, event ->
            return@setOnKeyListener event.action == KeyEvent.ACTION_DOWN
        }
        // Sized 112 by 112 dp. No gravity is set here, so the position comes from the style.
        dialog.window!!.let {
            val attributes = it.attributes
            attributes.apply {
                this@apply.width = R.dimen.dp_112.getDimensFromRes()
                this@apply.height = R.dimen.dp_112.getDimensFromRes()
            }
            it.attributes = attributes
            dialog.show()
        }
        return dialog
    }

    /**
     * 反馈权限提示
     * @param context Context
     * @param okListener Function0<Unit>
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showFeedbackPermissionHint(context: Context, okListener: () -> Unit): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_live_feedback_permission, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvExit = view.findViewById<TextView>(R.id.tvExit)
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        // app_name is inserted into the hint's format string, so the hint names the app from
        // resources.
        tvHint.text = String.format(
            getStringFromRes(R.string.data_live_feedback_permission_hint),
            getStringFromRes(R.string.app_name)
        )
        val tvContinue = view.findViewById<TextView>(R.id.tvContinue)
        // Exit only dismisses, while continue calls okListener before dismissing.
        tvExit.setOnClickListener {
            dialog.dismiss()
        }
        tvContinue.setOnClickListener {
            okListener()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.showDialog()
        return dialog
    }

    /**
     * 显示视频检测弹窗
     * @param context Context
     * @param listener Function1<Boolean, Unit>
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showVideoCheckDialog(
        context: Context, isNewSmallClass: Boolean = false, listener: (isRetry: Boolean) -> Unit
    ): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        // isNewSmallClass picks the small-class layout with 16 dp corners instead of 24 dp. It
        // also moves the medium typeface from the title to the two buttons.
        val view = View.inflate(
            context,
            if (isNewSmallClass) R.layout.dialog_video_check_smallclass else R.layout.dialog_video_check,
            null
        )
        view.bindRadiusDrawable(
            if (isNewSmallClass) R.dimen.dp_16 else R.dimen.dp_24,
            R.color.color_ffffff
        )
        val tvExit = view.findViewById<TextView>(R.id.tvExit)
        val tvRetry = view.findViewById<TextView>(R.id.tvRetry)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        if (!isNewSmallClass) tvTitle.setTextViewTypefaceMedium(true)
        else {
            tvRetry.setTextViewTypefaceMedium(true)
            tvExit.setTextViewTypefaceMedium(true)
        }
        // In both variants, exit gets a rounded white background with a 1 dp outline.
        tvExit.bindRoundStrokeDrawable(
            R.dimen.dp_100, R.color.color_ffffff,
            R.color.color_c0c4cc, R.dimen.dp_1.getDimensFromRes()
        )
        // 180-second countdown shown on the retry button as whole seconds, so 95000 gives "95s".
        // Nothing else happens at zero, and the dialog stays until a button is pressed.
        val countDownJob = startCountDown(180) {
            tvRetry.text = "${it / 1000}s"
        }
        // Retry reports false and stops the countdown but keeps the dialog open; the caller closes
        // it through the returned Dialog.
        tvRetry.setOnClickListener {
            listener(false)
            countDownJob.cancel()
        }
        // Exit reports true, dismisses and stops the countdown.
        tvExit.clicksWithThrottle {
            listener(true)
            dialog.dismiss()
            countDownJob.cancel()
        }
        dialog.setContentView(view)
        dialog.showDialog()
        return dialog
    }

    /**
     * 学生邀请聊天
     * @param context Context
     * @param listener Function1<Boolean, Unit>
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showInvitePrivateChatDialog(context: Context, listener: (isAgree: Boolean) -> Unit): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_invite_private_chat, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val btnRefuse = view.findViewById<LinearLayout>(R.id.btnRefuse)
        val btnAgree = view.findViewById<LinearLayout>(R.id.btnAgree)
        val tvTimeHint = view.findViewById<TextView>(R.id.tvTimeHint)
        // Starts at 60 so the hint matches the countdown before its first tick.
        tvTimeHint.text =
            String.format(
                getStringFromRes(R.string.data_invite_private_chat_timeout_hint),
                "60"
            )
        //同意按钮的动画
        ScaleAnimation(
            1f,
            1.1f,
            1f,
            1.1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // Makes the agree button pulse between 100% and 110% of its size around its centre.
            // REVERSE makes each half of the pulse last 500 ms, so one full cycle takes 1000 ms.
            duration = 500L
            repeatCount = Int.MAX_VALUE
            repeatMode = Animation.REVERSE
            interpolator = LinearInterpolator()
        }.let {
            btnAgree.startAnimation(it)
        }
        //60s的倒计时
        val job =
            startCountDown(60) {
                // Each tick rewrites the hint with the whole seconds left. At 0 the dialog closes
                // and the answer is false, the same as refusing.
                tvTimeHint.text = String.format(
                    getStringFromRes(R.string.data_invite_private_chat_timeout_hint),
                    "${it / 1000}"
                )
                if (it.toInt() == 0) {
                    dialog.dismiss()
                    listener(false)
                }
            }
        //同意
        btnAgree.clicksWithThrottle {
            // Agree and refuse dismiss first. The countdown is cancelled and the player released
            // by showDialog's dismiss listener, not here.
            dialog.dismiss()
            listener(true)
        }
        //拒绝
        btnRefuse.clicksWithThrottle {
            dialog.dismiss()
            listener(false)
        }
        dialog.setContentView(view)
        //播放背景音乐
        val mediaPlayer = MediaPlayer()
        // A missing asset or player failure is caught and only printed, and the dialog still
        // shows, without sound.
        try {
            val afd = BaseApp.CONTEXT.assets.openFd("media_invite_private_chat.mp3")
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // MediaPlayer allows the caller to close the descriptor once setDataSource returns, so
            // it is closed right away.
            afd.closeWithCatchException()
            mediaPlayer.isLooping = true
            mediaPlayer.setOnCompletionListener {
                afd.closeWithCatchException()
            }
            // Returning false from the error listener makes MediaPlayer call its completion
            // listener afterwards.
            mediaPlayer.setOnErrorListener { _, what, extra ->
                logi { "setOnErrorListener:$extra === $what" }
                false
            }
            // prepareAsync returns at once, and playback starts in this prepared callback, so
            // showing the dialog does not wait on preparation.
            mediaPlayer.setOnPreparedListener {
                it.start()
            }
            mediaPlayer.prepareAsync()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Any dismissal releases the player and cancels the countdown, which also stops the
        // looping sound.
        dialog.showDialog(dismissListener = {
            mediaPlayer.release()
            job.cancel()
        })
        return dialog
    }


    /**
     * 新小班通用提示弹窗
     * @param context Context
     * @param msg String?
     * @param okStr String?
     * @param okListener Function0<Unit>?
     * @param onDismissListener Function0<Unit>?
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showNewSmallClassCommonHintDialog(
        context: Context,
        msg: String? = null,
        okStr: String? = null,
        okListener: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ): Dialog {
        // Same single-button flow as the big-class hint dialog, using the new small-class layout.
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_new_small_class_common_hint, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        val tvContinue = view.findViewById<TextView>(R.id.tvContinue)
        if (!okStr.isNullOrEmpty()) tvContinue.text = okStr
        tvHint.text = msg
        tvContinue.setOnClickListener {
            okListener?.invoke()
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }
        dialog.setContentView(view)
        dialog.showDialog(dismissListener = onDismissListener)
        return dialog
    }

    /**
     * 显示系统时间错误提示
     * @param context Context
     * @return Dialog
     */
    @SuppressLint("InflateParams")
    fun showSystemTimeErrorHintDialog(context: Context, okListener: (() -> Unit)? = null): Dialog {
        val dialog = FullScreenDialog(context, R.style.FullScreenDialogStyle)
        val view = View.inflate(context, R.layout.dialog_system_time_error_hint, null)
        // If bind returns null, neither button gets a handler, and the dialog can only be closed
        // through the returned object.
        DataBindingUtil.bind<DialogSystemTimeErrorHintBinding>(view)?.apply {
            tvContinue.clicksWithThrottle {
                okListener?.invoke()
                dialog.dismiss()
            }
            // Both buttons run okListener and dismiss. isBigClass is true for every classType
            // other than 2 and is handed to the binding.
            tvSmallClassContinue.clicksWithThrottle {
                okListener?.invoke()
                dialog.dismiss()
            }
            // 2: 小班
            isBigClass = LessonConstant.classType != 2
        }
        dialog.setContentView(view)
        dialog.showDialog()
        return dialog
    }

}
