/*
 * Shows a web event full screen by hosting a WebEventUnFullScreenFragment in a dialog, with
 * isFullScreen set and the url, eventType and eventId passed on. An empty url dismisses the dialog
 * at once in initView, and the "EVENT_DISMISS_EVENT_FRG" bus event closes it from outside. The
 * listener passed to getInstance runs from onDismiss. onDestroyView removes the child fragment and
 * drops both stored references.
 */
package com.eldetia.video.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentWebEventFullscreenBinding
import com.eldetia.video.fragment.WebEventUnFullScreenFragment
import com.eldetia.video.viewmodel.WebEventViewModel

class WebEventFullScreenFragment  : BaseDialogFragment<WebEventViewModel, FragmentWebEventFullscreenBinding>(){
    /**
     * url, eventType and eventId are copied into the child when showFragment runs, so changing
     * them afterwards does not reach it.
     */
    var url = ""
    var eventType = ""
    var eventId:Int = 0
    var mListener: (() -> Unit)? = null
    private var eventFragment: Fragment? = null
    override fun layoutId(): Int = R.layout.fragment_web_event_fullscreen

    override val viewModel: WebEventViewModel by viewModels()

    override fun initView(savedInstanceState: Bundle?) {
        if (url.isEmpty()) {
            dismiss()
            return
        }
        showFragment()
    }

    override fun startObserve() {
        super.startObserve()

        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").observe(this){
            dismiss()
        }
    }

    private fun showFragment(){
        val fragment = WebEventUnFullScreenFragment().apply {
            url = this@WebEventFullScreenFragment.url
            eventType = this@WebEventFullScreenFragment.eventType
            eventId = this@WebEventFullScreenFragment.eventId
            isFullScreen = true
        }
        eventFragment = fragment
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved, at
        // the cost of the transaction not being restored.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContainer, eventFragment!!,)
            .commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        /*去除背景阴影*/
        val dialog: Dialog? = dialog
        if (dialog == null) return
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 获取当前屏幕的密度等信息
        val metric= DisplayMetrics()
        val wm = requireActivity().windowManager
        wm.defaultDisplay.getMetrics(metric)

        getDialog()?.setCanceledOnTouchOutside(false) // 点击dialog以外区域不关闭

        // 设置window属性
        val lp = window.attributes
        lp.dimAmount = 0.0f
        lp.gravity = Gravity.CENTER
        // The width comes from LessonConstant.screenHeight instead of WRAP_CONTENT, and the height
        // fills the screen.
        lp.width = LessonConstant.screenHeight
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after every dismissal, including the early one for an empty url and the one
        // from the bus event.
        mListener?.invoke()
    }

    override fun onDestroyView() {
        // The child is removed before super.onDestroyView, and the listener reference is cleared
        // here as well.
        eventFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        eventFragment = null
        mListener = null
        super.onDestroyView()
    }

    companion object{
        /**
         * Only the listener is set here, so the caller sets url and the other fields on the
         * returned instance before showing it.
         */
        fun getInstance(listener: (() -> Unit)): WebEventFullScreenFragment {
            return WebEventFullScreenFragment().apply {
                mListener = listener
            }
        }
    }
}
