/*
 * Builds and shows modal dialogs: a confirm dialog with cancel and ok buttons, and a score popup
 * with one of two layouts, chosen by whether a team score is passed. Each public function inflates
 * a layout, fills its views, attaches the caller's dismiss callback, sets the content view and
 * then hands the dialog to a private show helper. The helper turns off outside-touch closing,
 * consumes key-down events, sizes and centres the window, and shows it. The score helper also
 * calls fullScreen, turns off dimming and closes the popup on its own after a 3000 ms timer.
 */
package com.eldetia.libvideo.rtcmanager.smallclass

import android.app.Dialog
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.startTimer
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.view.FullScreenDialog
import com.eldetia.libvideo.R
import android.content.Context

object DialogUtil {

    /**
     * Returns the dialog already showing. A null or empty label leaves the layout's default button
     * text. Each button runs its callback before dismissing, so onDismissListener runs after
     * cancelListener or okListener. It also runs when code elsewhere calls dismiss on the returned
     * dialog.
     */
    fun showCommonSelectDialog(
        context: Context,
        msg: String,
        cancelStr: String? = null,
        okStr: String? = null,
        cancelListener: (() -> Unit)? = null,
        okListener: (() -> Unit)? = null,
        onDismissListener: (() -> Unit)? = null
    ): FullScreenDialog {
        val dialog = FullScreenDialog(context, R.style.NormalDialogStyle)

        val view = View.inflate(context, R.layout.dialog_small_class_common_select, null)
        // The binding result is discarded, and the views are looked up with findViewById below.
        DataBindingUtil.bind<ViewDataBinding>(view)
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val ok = view.findViewById<TextView>(R.id.ok)
        if (!cancelStr.isNullOrEmpty()) {
            cancel.text = cancelStr
        }
        if (!okStr.isNullOrEmpty()) {
            ok.text = okStr
        }
        tvMsg.text = msg
        cancel.setOnClickListener {
            cancelListener?.invoke()
            dialog.dismiss()
        }
        ok.setOnClickListener {
            okListener?.invoke()
            dialog.dismiss()
        }

        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }

        // The content must be set before showDialog, because showDialog shows the window straight
        // away.
        dialog.setContentView(view)
        showDialog(dialog)
        return dialog
    }

    /**
     * Since outside touches and key-down events are both blocked, the dialog closes only through
     * its buttons or a dismiss call from code.
     */
    private fun showDialog(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(false)

        // Consume key-down events so keys such as back do not close the dialog
        dialog.setOnKeyListener { _, _, event ->
            event.action == KeyEvent.ACTION_DOWN
        }

        val window = dialog.window
        // Changing lp has no effect until it is assigned back to window.attributes. The width is
        // the dp_375 dimension and the height follows the content.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.width = getDimensFromRes(R.dimen.dp_375)
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.show()
    }


    /**
     * The layout is chosen by whether myTeamIntegral is null. When it is non-null, myTeamAvatar
     * and myTeamName must also be non-null, or the !! throws NullPointerException before any
     * dialog is built. For example, integral = 5 with myTeamIntegral = null picks the layout
     * without team data and ignores the avatar and name.
     */
    fun showIntegralDialog(
        context: Context,
        integral: Int,
        myTeamIntegral: Int? = null,
        myTeamAvatar: String? = null,
        myTeamName: String? = null,
        onDismissListener: (() -> Unit)? = null
    ) {
        if (myTeamIntegral == null) {
            showIntegralWithOutPkDialog(context, integral, onDismissListener)
        } else {
            showIntegralWithPkDialog(
                context,
                integral,
                myTeamIntegral,
                myTeamAvatar!!,
                myTeamName!!,
                onDismissListener
            )
        }
    }

    /**
     *   带pk
     */
    private fun showIntegralWithPkDialog(
        context: Context,
        integral: Int,
        myTeamIntegral: Int,
        myTeamAvatar: String,
        myTeamName: String,
        onDismissListener: (() -> Unit)? = null
    ) {
        val dialog = FullScreenDialog(context, R.style.NormalDialogStyle)

        val view = View.inflate(context, R.layout.dialog_small_integral_with_pk, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val mTvMyIntegral = view.findViewById<TextView>(R.id.mTvMyIntegral)
        val mIvTopBg = view.findViewById<ImageView>(R.id.mIvTopBg)
        val mIvAvatar = view.findViewById<ImageView>(R.id.mIvAvatar)
        val mTvTeamIntegral = view.findViewById<TextView>(R.id.mTvTeamIntegral)
        val mTvTeamName = view.findViewById<TextView>(R.id.mTvTeamName)

        mTvMyIntegral.text = integral.toString()
        mTvTeamIntegral.text = myTeamIntegral.toString()
        ImageUtil.loadCircleImg(myTeamAvatar, mIvAvatar)
        mTvTeamName.text = myTeamName
        // The zero drawable is used only when integral is exactly 0. Any other value, negative
        // ones included, gets the "more" drawable.
        if (integral == 0) {
            mIvTopBg.setImageResource(R.drawable.icon_small_class_answer_card_intergral_zero);
        } else {
            mIvTopBg.setImageResource(R.drawable.icon_small_class_answer_card_intergral_more);
        }

        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }

        dialog.setContentView(view)
        showDialogWithIntegral(dialog)
    }

    /**
     *   不带pk
     */
    private fun showIntegralWithOutPkDialog(
        context: Context,
        integral: Int,
        onDismissListener: (() -> Unit)? = null
    ) {
        val dialog = FullScreenDialog(context, R.style.NormalDialogStyle)

        val view = View.inflate(context, R.layout.dialog_small_integral_without_pk, null)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val mTvMyIntegralWithoutPk = view.findViewById<TextView>(R.id.mTvMyIntegralWithoutPk)
        val mIvIntegrakTop = view.findViewById<ImageView>(R.id.mIvIntegrakTop)

        mTvMyIntegralWithoutPk.text = integral.toString()
        // This follows the same rule as the team layout: only an integral of exactly 0 selects the
        // zero drawable.
        if (integral == 0) {
            mIvIntegrakTop.setImageResource(R.drawable.icon_small_class_answer_card_intergral_zero);
        } else {
            mIvIntegrakTop.setImageResource(R.drawable.icon_small_class_answer_card_intergral_more);
        }

        dialog.setOnDismissListener {
            onDismissListener?.invoke()
        }

        dialog.setContentView(view)
        showDialogWithIntegral(dialog)
    }

    /**
     * The popup is a fixed dp_276 by dp_175 box with the centre animation style. Setting dimAmount
     * to 0 leaves the screen behind it undarkened.
     */
    private fun showDialogWithIntegral(dialog: FullScreenDialog) {
        dialog.setCanceledOnTouchOutside(false)

        dialog.fullScreen()

        // Consume key-down events so keys such as back do not close the dialog
        dialog.setOnKeyListener { _, _, event ->
            event.action == KeyEvent.ACTION_DOWN
        }

        // With no window, the method returns before show, so the dialog never appears and no timer
        // is started.
        val window = dialog.window ?: return
        window.setWindowAnimations(R.style.DialogAnimatorCenterStyle)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = getDimensFromRes(R.dimen.dp_276)
        lp.height = getDimensFromRes(R.dimen.dp_175)
        lp.gravity = Gravity.CENTER

        lp.dimAmount = 0f
        window.attributes = lp
        dialog.show()

        // A timer dismissal also fires the onDismissListener that the caller attached.
        startTimer(3000L) {
            if (dialog.isShowing) {//如果对话框已经显示才去dismiss
                dialog.dismiss()
            }
        }
    }
}
