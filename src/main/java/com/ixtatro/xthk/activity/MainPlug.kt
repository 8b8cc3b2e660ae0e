/*
 * Turns values from the view model's LiveData and one global event-bus channel into dialogs, and
 * pushes them into the shared DialogManager queue instead of showing them directly. Each plain
 * dialog is wrapped in an OrderDialog: the upgrade prompt has priority 5, the evaluation prompt 2
 * and the image ad 1. The queue is asked to sort when the bus reports true while on home, or when
 * pushDialog emits true. Each wrapper keeps the listener the queue hands it and calls it from the
 * real dialog's dismiss listener.
 */
package com.ixtatro.xthk.activity

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtatro.xthk.viewmodel.MainViewModel
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.updateApp
import com.eldetia.common.utils.ActManageHelper
import com.eldetia.common.utils.DialogManager
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.OrderDialog
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.activity.ConfirmOrderActivity
import com.eldetia.libvideo.ext.clipboardContentWithRequest
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.isShow
import com.eldetia.study.ui.widght.BaseDialog
import com.eldetia.study.ui.widght.StudyDialogFragment
import com.eldetia.video.activity.BigClassLiveActivity
import com.eldetia.video.activity.BigClassReplayActivity
import com.eldetia.video.activity.SmallClassLiveActivity
import com.eldetia.video.activity.SmallClassReplayActivity
import com.eldetia.video.dialogfragment.PasswordClassroomFragment

class MainPlug(private val viewModel: MainViewModel, val activity: MainActivity, lifecycleOwner: LifecycleOwner) {

    private val TAG = "MainPlug"

    private var isCompelete = false
    private val owner = lifecycleOwner

    /**
     * Observers are registered before the first dialog data is requested.
     */
    init {
        startObserve()
        getVersion()
    }

    private fun getVersion() {
        viewModel.getFirstShowDialog()
    }

    private fun startObserve() {
        // Both branches clear isHome, so this handler acts once per home visit. A false value
        // requests the full dialog pool with every flag on plus the clipboard content; a true
        // value goes straight to queueSort.
        LiveEventBus.get("EVENT_SHOW_PRO_DIALOG", Boolean::class.java).observe(owner) {
            logE("收到偏好弹窗",it)
            if (!it){
                if (viewModel.isHome){
                    viewModel.getDialogRequestPool(
                        true,true,
                        true,true,
                        clipboardContentWithRequest
                    )
                    viewModel.isHome = false
                }
            }else{
                if (viewModel.isHome) {
                    viewModel.isHome = false
                    DialogManager.instance.queueSort()
                }
            }
        }
        viewModel.dialogAd.observe(owner) {
            // DialogUtil builds the dialog from this activity, so nothing is built once it is
            // destroyed.
            if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) return@observe
            if (it.isUpgrade()) {
                val dialog = DialogUtil.showUpgradedDialog(activity, it)
                // mListener holds the queue's dismiss callback until the real dialog closes;
                // getPriority gives the queue its ordering weight.
                val orderDialog = object : OrderDialog {
                    override fun isShowing(): Boolean =
                        dialog.isShowing
                    var mListener: (() -> Unit)? = null
                    override fun show() {
                        dialog.show()
                    }

                    override fun setOnDismissListener(listener: () -> Unit) {
                        mListener = listener
                    }

                    override fun getPriority(): Int {
                        return 5
                    }
                }
                // Forwards the real dismissal to the queue, which is how it learns this entry has
                // finished.
                dialog.setOnDismissListener {
                    orderDialog.mListener?.invoke()
                }
                DialogManager.instance.pushToQueue(orderDialog, false)
            } else {
                logE("$TAG-广告", Gson().toJson(it))
                val dialog = DialogUtil.showImgAdDialog(activity, it)
                val orderDialog = object : OrderDialog {
                    override fun isShowing(): Boolean =
                        dialog.isShowing
                    var mListener: (() -> Unit)? = null
                    override fun show() {
                        // The queue may show this dialog well after it was built, so the finishing
                        // check is made at show time.
                        if (!activity.isFinishing) dialog.show()
                    }

                    override fun setOnDismissListener(listener: () -> Unit) {
                        mListener = listener
                    }

                    override fun getPriority(): Int {
                        return 1
                    }
                }
                dialog.setOnDismissListener {
                    orderDialog.mListener?.invoke()
                }
                // The ad view is recorded when the dialog is queued, with empty strings for a
                // missing name or id.
                ScXthkUtil.viewAdPopUp(it.name ?: "", it.id ?: "")
                DialogManager.instance.pushToQueue(orderDialog, false)
            }
        }
        viewModel.versionData.observe(owner) {
            logE("$TAG,升级-", Gson().toJson(it))
            // Today's date as a yyyy-MM-dd string, compared with the last stored date.
            val date = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
            // A forced update is queued every time. A non-forced one is queued only when the
            // stored date differs from today, so if it was already shown today it waits until the
            // date string changes.
            if (it.isHaveNew() && (it.isNeedForce() || prefs.lastShowUpdateDate != date)) {
                // The date is stored when the dialog is queued, before it is shown.
                prefs.lastShowUpdateDate = date
                val dialog = updateApp(it)
                DialogManager.instance.pushToQueue(dialog, false)
            }
        }
        viewModel.liveData.observe(owner) {
            logE("$TAG,直播-", Gson().toJson(it))
            // Skipped when there is no notice data
            if (it.data.isNull()) return@observe
            if (it.data.isNull()
                && ActManageHelper.activityManagerTopActivity != SmallClassLiveActivity::class.java.name
                && ActManageHelper.activityManagerTopActivity != BigClassLiveActivity::class.java.name
                && ActManageHelper.activityManagerTopActivity != SmallClassReplayActivity::class.java.name
                && ActManageHelper.activityManagerTopActivity != BigClassReplayActivity::class.java.name
                && ActManageHelper.activityManagerTopActivity != ConfirmOrderActivity::class.java.name
            ) return@observe
            // The fragment is attached to the fragment manager of whatever activity is on top, so
            // it appears over the current screen. This assumes the top activity is a
            // FragmentActivity and falls back to this activity when there is none.
            val topActivity = ActManageHelper.getTopActivity()
            val supportFragmentManager = if (topActivity != null) {
                (topActivity as FragmentActivity).supportFragmentManager
            } else activity.supportFragmentManager
            val dialog = StudyDialogFragment(supportFragmentManager, it.data)
            DialogManager.instance.pushToQueue(dialog, false)
        }
        viewModel.evData.observe(owner) {
            logE("$TAG,评价-", Gson().toJson(it))
            if (it == null) return@observe
            // An evaluation prompt titled with the tip; its confirm button opens the evaluation
            // route.
            val dialog = BaseDialog(activity)
            dialog.setTitle(it.tip)
            dialog.setSubTitle("")
            dialog.setConfirmText("去评价")
            dialog.setButtonClick(object : BaseDialog.OnButtonClickListener {
                override fun cancel(dialog: BaseDialog) {
                    this.dismiss()
                }

                override fun confirm() {
                    this.dismiss()
                    val bundle = Bundle()
                    // The evaluation screen receives the lesson id and business type under these
                    // keys.
                    bundle.putString("lessonId", it.student_lesson_id)
                    bundle.putString("business", it.business)
                    navigation("/study/class/evaluation", bundle)
                }

                override fun dismiss() {
                    Log.e("dismiss", isShow().toString())
                }
            })
            val orderDialog = object : OrderDialog {
                override fun isShowing(): Boolean =
                    dialog.isShowing
                var mListener: (() -> Unit)? = null
                override fun show() {
                    if (!activity.isFinishing) dialog.show()
                }

                override fun setOnDismissListener(listener: () -> Unit) {
                    mListener = listener
                }

                override fun getPriority(): Int {
                    return 2
                }
            }
            dialog.setOnDismissListener {
                orderDialog.mListener?.invoke()
            }
            DialogManager.instance.pushToQueue(orderDialog, false)
        }
        viewModel.passwordClassRoom.observe(owner) {
            val supportFragmentManager = activity.supportFragmentManager
            // The password classroom fragment always uses this activity's fragment manager and
            // carries the emitted value.
            val dialog = PasswordClassroomFragment(supportFragmentManager).apply {
                passwordClassroom = it
            }
            DialogManager.instance.pushToQueue(dialog, false)
        }

        viewModel.pushDialog.observe(owner) {
            logE("$TAG,完成-", it)
            // Only a true value triggers sorting; false is only logged.
            if (it) DialogManager.instance.queueSort()
        }
    }

}
