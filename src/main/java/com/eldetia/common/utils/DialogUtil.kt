/*
 * Builds and shows the app's popup dialogs, each from a layout inflated into a plain Dialog, or
 * into a FullScreenDialog for loading dialogs opened from a landscape Activity. Every builder
 * follows the same path: inflate the layout, find views, wire click handlers that call the
 * caller's lambda and usually dismiss, then pass the Dialog to showDialog, which sets cancel
 * behaviour, window size, gravity and animation and then shows it. initDialog applies the same
 * window setup without showing, so the ad and upgrade dialogs it serves stay hidden until the
 * caller calls show() on the returned Dialog. Dialogs that host a WebView release it from their
 * dismiss listener. No state is kept between calls; each call builds a fresh Dialog.
 */
package com.eldetia.common.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arrow.core.Tuple2
import arrow.core.extensions.list.functor.map

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.R
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindTopRadiusDrawable
import com.eldetia.common.binding.setTextViewTypefaceMedium
import com.eldetia.common.constants.AGREEMENT_USER_PRIVACY
import com.eldetia.common.databinding.DialogSaveWxBinding
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.body.EventTracking
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.course.RemainDesc
import com.eldetia.common.ext.clickAd
import com.eldetia.common.ext.clickWithTrigger
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.clipRound
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.getTextSizeFromRes
import com.eldetia.common.ext.isProtrait
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.release
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.ext.startRotateAnimation
import com.eldetia.common.ext.startTimer
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.view.FullScreenDialog
import com.eldetia.common.view.MaxHeightRecyclerView
import com.eldetia.common.view.VerifyResult
import com.eldetia.common.view.VerifyWebview
import com.eldetia.common.view.adapter.DiscountAdapter
import com.eldetia.common.view.adapter.DiscountDetails
import com.eldetia.common.view.adapter.SelectGradeAdapter
import com.eldetia.common.utils.shence.ScXthkUtil

object DialogUtil {
    /**
     * Shows a single-button notice: a null cancelStr hides the cancel button, and with no
     * confirmListener the confirm button only dismisses; a tap outside does not close it, and
     * neither does back, because showDialog ties cancelability to the same flag.
     */
    fun showVerifyCodeTimeHint(context: Context) {
        showCustomDialog(
            context,
            contentStr = getStringFromRes(R.string.data_hint_get_verify_code_time),
            confirmStr = getStringFromRes(R.string.btn_know),
            cancelStr = null,
            isCanceledOnTouchOutside = false
        )
    }

    /**
     * Returns the shown dialog, but only the agree button dismisses it; the not-agree button just
     * calls notAgreeListener, so closing the dialog after a refusal is up to the caller.
     */
    fun showPrivacyDialog(
        context: Context,
        agreeListener: () -> Unit,
        notAgreeListener: () -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val privacyView = View.inflate(context, R.layout.dialog_privacy_agreement, null)
        val webView = privacyView.findViewById<WebView>(R.id.webView)
        webView.setCommonWebSettings()
        webView.webViewClient = object : WebViewClient() {
            // Every link the page follows is loaded in this same WebView and the request is
            // reported as handled, so navigation never leaves the dialog for another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        // The extra request header is sent only with this first page load; links followed later
        // through shouldOverrideUrlLoading are loaded without it.
        val header = mutableMapOf<String, String>()
        header["Target-Service-Name"] = "xthk-platform-api-pub"
        // The query string is appended directly to AGREEMENT_USER_PRIVACY, so that constant is
        // expected to hold a URL without a query string of its own.
        webView.loadUrl("$AGREEMENT_USER_PRIVACY?padding=0", header)

        val tvAgree = privacyView.findViewById<TextView>(R.id.tvAgree)
        val tvNotAgree = privacyView.findViewById<TextView>(R.id.tvNotAgree)
        tvAgree.clicks {
            dialog.dismiss()
            agreeListener()
        }
        // Refusing leaves the dialog showing; the caller may keep it open or dismiss it itself.
        tvNotAgree.clicks {
            notAgreeListener()
        }

        privacyView.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvAgree.bindRadiusDrawable(R.dimen.dp_22, R.color.color_ffd700)

        dialog.setContentView(privacyView)
        // Releasing the WebView on dismiss covers every way the dialog closes, whether through the
        // agree button or a dismiss() call made by the caller.
        dialog.setOnDismissListener {
            webView.release()
        }
        // Passing false both blocks tapping outside and makes the dialog non-cancelable, so the
        // back key cannot close the agreement either.
        showDialog(dialog, getDimensFromRes(R.dimen.dp_325), isCanceledOnTouchOutside = false)
        return dialog
    }

    /**
     * 加载等待Dialog
     */
    fun showLoadingDialog(
        context: Context,
        msg: String? = "",
        cancelable: Boolean = true,
        backListener: () -> Unit
    ): Dialog {
        // A landscape Activity gets a FullScreenDialog and everything else, including non-Activity
        // contexts, gets a plain Dialog; both use the loading style.
        val dialog =
            if (context is Activity && !context.isProtrait()) {
                FullScreenDialog(context, R.style.loadingDialog)
            } else {
                Dialog(context, R.style.loadingDialog)
            }
        val view: View = View.inflate(context, R.layout.dialog_common_loading, null)
        val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        // Both null and the default empty string fall back to the shared loading text, so only a
        // non-empty msg replaces it.
        tvMsg.text = if (msg.isNullOrEmpty()) getStringFromRes(R.string.data_loading) else msg
        ivLoading.startRotateAnimation()
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(cancelable)
        // Back key events reach backListener and are reported as consumed, so back never cancels
        // this dialog even when cancelable is true; other keys are left unconsumed and keep their
        // normal handling.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backListener()
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.width = getDimensFromRes(R.dimen.dp_112)
        layoutParams.height = getDimensFromRes(R.dimen.dp_112)
        window.attributes = layoutParams
        // For a ComponentActivity that is already DESTROYED the dialog is built but never shown,
        // and the unshown Dialog is still returned; any other context, including a non-Activity
        // one, always shows.
        if (context !is ComponentActivity || context.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            dialog.show()
        }
        return dialog
    }

    /**
     * 加载等待Dialog
     */
    fun showLoadingCancelDialog(
        context: Context,
        msg: String = "正在加载中，请稍后",
        cancelable: Boolean = true,
        cancelListener: () -> Unit
    ): Dialog {
        // Same host choice as showLoadingDialog: FullScreenDialog for a landscape Activity, plain
        // Dialog otherwise.
        val dialog =
            if (context is Activity && !context.isProtrait()) {
                FullScreenDialog(context, R.style.loadingDialog)
            } else {
                Dialog(context, R.style.loadingDialog)
            }
        val view = View.inflate(context, R.layout.dialog_cancel_loading, null)
        val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
        val tvCancel = view.findViewById<View>(R.id.tvCancel)
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        // msg cannot be null here; only an explicitly empty string switches to the shared loading
        // text, otherwise the given or default message is shown.
        tvMsg.text = if (msg.isEmpty()) getStringFromRes(R.string.data_loading) else msg
        // The throttled cancel runs cancelListener before dismissing, so the listener sees the
        // dialog still open.
        tvCancel.clicksWithThrottle {
            cancelListener()
            dialog.dismiss()
        }
        ivLoading.startRotateAnimation()
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(cancelable)
        // Every key-down is consumed, back included, so no key ever cancels this dialog; the
        // cancel button is the way out unless the caller dismisses it.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN
        }
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.width = getDimensFromRes(R.dimen.dp_305)
        layoutParams.height = getDimensFromRes(R.dimen.dp_203)
        window.attributes = layoutParams
        if (context !is ComponentActivity || context.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Builds a general confirm dialog whose title, content and cancel button each disappear when
     * their text is null or empty, and optionally adds a verification WebView that reports through
     * verifyCallBack.
     */
    fun showCustomDialog(
        context: Context,
        titleStr: String? = null,
        contentStr: CharSequence? = null,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        confirmStr: String = getStringFromRes(R.string.btn_ensure),
        cancelStr: String? = getStringFromRes(R.string.btn_cancel),
        isCancelGray: Boolean = true,
        isCanceledOnTouchOutside: Boolean = false,
        isNeedVerify: Boolean = false,
        verifyCallBack: ((VerifyResult, Boolean) -> Unit)? = null,
        gravity: Int = Gravity.CENTER,
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_custom, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tvConfirm)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        val stubVerifyWeb = dialogView.findViewById<ViewStub>(R.id.stubVerifyWeb)
        var webView: VerifyWebview? = null
        // The ViewStub is inflated only when verification is requested, so webView stays null
        // otherwise and the dismiss listener's release call then does nothing.
        if (isNeedVerify) {
            webView = stubVerifyWeb.inflate().findViewById(R.id.verifyWebView)
            webView.loadUrl("file:///android_asset/verify.html")
            //注册验证回调
            verifyCallBack?.apply {
                webView.register(this)
            }
        }

        // Without a title the content becomes the main text, larger and darker: for example,
        // titleStr = null gives 16sp in color_2b2f36, while titleStr = "Notice" gives 14sp in
        // color_6a707c.
        tvTitle.visibility = if (titleStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvTitle.text = titleStr
        tvContent.textSize =
            getTextSizeFromRes(if (titleStr.isNullOrEmpty()) R.dimen.sp_16 else R.dimen.sp_14)
        tvContent.setTextColor(
            getColorFromRes(if (titleStr.isNullOrEmpty()) R.color.color_2b2f36 else R.color.color_6a707c)
        )
        tvContent.text = contentStr
        tvContent.gravity = gravity
        // A null or empty contentStr hides the content view entirely, so the dialog can show a
        // title alone.
        tvContent.visibility = if (contentStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvConfirm.text = confirmStr
        // A null cancelStr, as in showVerifyCodeTimeHint, hides the cancel button and leaves a
        // one-button dialog.
        tvCancel.visibility = if (cancelStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvCancel.text = cancelStr

        // Both buttons run their optional listener first and dismiss afterwards; clickWithTrigger
        // is used so repeated taps do not fire the listener twice in a row.
        tvConfirm.clickWithTrigger {
            confirmListener?.invoke()
            dialog.dismiss()
        }

        tvCancel.clickWithTrigger {
            cancelListener?.invoke()
            dialog.dismiss()
        }

        // isCancelGray picks both the background and the text color of the cancel button: gray
        // background with color_6a707c text when true, the same yellow as confirm with
        // color_2b2f36 text when false.
        tvCancel.bindRadiusDrawable(
            R.dimen.dp_20,
            if (isCancelGray) R.color.color_f4f5f8 else R.color.color_ffd700
        )
        tvConfirm.bindRadiusDrawable(R.dimen.dp_20, R.color.color_ffd700)
        dialogView.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvCancel.setTextColor(getColorFromRes(if (isCancelGray) R.color.color_6a707c else R.color.color_2b2f36))
        dialog.setOnDismissListener {
            webView?.release()
        }
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            isCanceledOnTouchOutside = isCanceledOnTouchOutside
        )
        return dialog
    }

    /**
     * 选择性别Dialog
     */
    fun showGenderDialog(
        context: Context,
        chosenMan: String? = null,
        genderLister: (String) -> Unit
    ): Dialog {
        // Selection uses string codes: "1" for the first option and "2" for the second; chosenMan
        // highlights the matching row in color_ff8600, and a null chosenMan leaves both rows in
        // their layout colors.
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_gender, null)
        val viewTop = dialogView.findViewById<View>(R.id.viewTop)
        val tvMan = dialogView.findViewById<TextView>(R.id.tvAlbum)
        val tvWoman = dialogView.findViewById<TextView>(R.id.tvCamera)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        chosenMan?.apply {
            tvMan.setTextColor(getColorFromRes(if (this == "1") R.color.color_ff8600 else R.color.color_2b2f36))
            tvWoman.setTextColor(getColorFromRes(if (this == "2") R.color.color_ff8600 else R.color.color_2b2f36))
        }
        tvCancel.clicks {
            dialog.dismiss()
        }
        // The row is recolored and genderLister is called with "1" before the dismiss is posted to
        // the view's queue, so the dismiss runs only after this click handler returns.
        tvMan.clicks {
            tvMan.setTextColor(getColorFromRes(R.color.color_ff8600))
            tvWoman.setTextColor(getColorFromRes(R.color.color_2b2f36))
            genderLister("1")
            tvMan.post {
                dialog.dismiss()
            }
        }
        // Mirrors the first option with code "2", and also posts its dismiss through tvMan's
        // queue.
        tvWoman.clicks {
            tvMan.setTextColor(getColorFromRes(R.color.color_2b2f36))
            tvWoman.setTextColor(getColorFromRes(R.color.color_ff8600))
            genderLister("2")
            tvMan.post {
                dialog.dismiss()
            }
        }

        viewTop.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvCancel.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        // Full screen width, pinned to the bottom with the slide-up animation; outside taps and
        // back dismiss it through showDialog's default.
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * A bottom sheet that shows callTip followed by the number; a throttled tap on it opens the
     * dialer with the number and closes the sheet.
     */
    fun showCallPhoneDialog(
        context: Context, phone: String, callTip: String = "拨打电话 "
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_call_phone, null)

        val tvPhone = dialogView.findViewById<TextView>(R.id.tvPhone)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)

        // SpanUtils writes the built text into this TextView; the foreground color applies to the
        // segment appended just before it, so only the phone number is orange and callTip keeps
        // the default color.
        tvPhone.run {
            SpanUtils.with(this).append(callTip).append(phone)
                .setForegroundColor(getColorFromRes(R.color.color_ff8600)).create()
            clicksWithThrottle {
                PhoneUtils.dial(phone)
                dialog.dismiss()
            }
        }
        tvCancel.clicks {
            dialog.dismiss()
        }

        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * Each Tuple2 pairs a display string (a) with its Grade (b); the chosen Grade is handed to
     * gradeListener only when the complete button is tapped.
     */
    fun showGradeDialog(
        context: Context,
        list: List<Tuple2<String?, Grade?>>,
        isShowTips: Boolean = false,
        selectedGradeStr: String? = null,
        gradeListener: (Grade) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_grade, null)
        var chosenGrade: Grade? = null
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        val tvTips = dialogView.findViewById<TextView>(R.id.tvTips)
        val rvGrade = dialogView.findViewById<RecyclerView>(R.id.rvGrade)
        val tvComplete = dialogView.findViewById<TextView>(R.id.tvComplete)

        // The tip shows when either flag is set: both flags give upgradeTipsLong, isShowUpgrade
        // alone gives upgradeTips, and isShowTips alone leaves the layout's own text in place.
        tvTips.visibility = if (!(prefs.isShowUpgrade || isShowTips)) View.GONE else View.VISIBLE
        if (prefs.isShowUpgrade && isShowTips) {
            tvTips.text = prefs.upgradeTipsLong
        } else if (prefs.isShowUpgrade) {
            tvTips.text = prefs.upgradeTips
        }
        ivClose.clicks {
            dialog.dismiss()
        }
        tvComplete.bindRadiusDrawable(R.dimen.dp_24, R.color.color_ffd700)
        // Half opacity marks the button as inactive; its click handler ignores taps while
        // chosenGrade is null, so nothing is sent until a grade is picked.
        tvComplete.alpha = 0.5f
        tvComplete.clicks {
            chosenGrade?.apply {
                gradeListener(this)
                dialog.dismiss()
            }
        }

        // The adapter callback takes the tapped position from the caller's list, so the adapter's
        // data and list must stay in the same order.
        val selectGradeAdapter = SelectGradeAdapter({ i, _ ->
            chosenGrade = list[i].b
            tvComplete.alpha = if (chosenGrade == null) 0.5f else 1.0f
        })
        val mLayoutManager = GridLayoutManager(context, 3)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // In the 3-column grid an item whose a string has 5 or more characters fills a
                // whole row, while shorter ones take one column: three short labels share a row, a
                // 5-character label sits alone.
                return if ((selectGradeAdapter.data[position].a?.length ?: 0) >= 5) 3 else 1
            }
        }
        rvGrade.adapter = selectGradeAdapter
        rvGrade.layoutManager = mLayoutManager

        // 标记已选年级
        list.map {
            // This mutates the caller's Grade objects: only grades whose label equals
            // selectedGradeStr end up selected, and with a null or unmatched selection every
            // isSelected is cleared.
            it.b?.isSelected = it.b?.label == selectedGradeStr
        }
        // The first matching grade becomes preselected, so reopening with a saved label lets the
        // user confirm without tapping again.
        list.find { it.b?.label == selectedGradeStr }?.apply {
            chosenGrade = this.b
        }
        // Alpha is set here as well as in the adapter callback, because a preselected grade must
        // show the button as active before any tap.
        tvComplete.alpha = if (chosenGrade == null) 0.5f else 1.0f
        // Data is set only after the selection flags are written, so the first layout already
        // draws the preselected item.
        selectGradeAdapter.data = list
        selectGradeAdapter.notifyDataSetChanged()
        dialogView.bindTopRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * bookNum is formatted into the title string resource, so that resource needs a placeholder
     * for it; the default empty string fills it with nothing.
     */
    fun showMaterialDialog(
        context: Context, bookNum: String = "",
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_material, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = String.format(getStringFromRes(R.string.data_course_materials), bookNum)
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        ivClose.clicks {
            dialog.dismiss()
        }

        dialogView.bindTopRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * Shows the desc list in a centered dialog that only the complete button closes; outside taps
     * and back are disabled.
     */
    fun showPartDescDialog(
        context: Context,
        desc: List<RemainDesc>
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_part_desc, null)
        val rv = dialogView.findViewById<RecyclerView>(R.id.rv)
        val partTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        partTitle.setTextViewTypefaceMedium(true)
        val ivKnow = dialogView.findViewById<TextView>(R.id.tvComplete)
        ivKnow.clicks {
            dialog.dismiss()
        }
        // Rows use item_part_desc and read their data from desc through the supplier lambda; the
        // other two arguments are a constant empty string and a no-op callback.
        val partDescAdapter = BaseAdapter<RemainDesc, ViewDataBinding>(R.layout.item_part_desc, { desc }, { "" }, { _, _, _ -> })
        rv.adapter = partDescAdapter
        rv.layoutManager = LinearLayoutManager(context)

        dialog.setContentView(dialogView)
        showDialog(dialog, isCanceledOnTouchOutside = false)
        return dialog
    }

    /**
     * Bottom sheet listing discount details; the list passed in is handed to the adapter and shown
     * as given.
     */
    fun showDiscountDetailsDialog(
        context: Context,
        list: ArrayList<DiscountDetails>,
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_discount_details, null)
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        val rv = dialogView.findViewById<MaxHeightRecyclerView>(R.id.rv)
        // The list's height is capped at the maximum dialog height minus dp_65, so a long discount
        // list scrolls inside the sheet instead of growing past that limit.
        rv.setMaxHeight(ScreenUtils.getMaxDialogHeight() - getDimensFromRes(R.dimen.dp_65))
        dialogView.bindTopRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        ivClose.clicks {
            dialog.dismiss()
        }
        val adapter = DiscountAdapter()
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)

        adapter.setMData(list)
        adapter.notifyDataSetChanged()
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            gravity = Gravity.BOTTOM
        )
        return dialog
    }


    /**
     * Builds the home image ad dialog but does not show it, because initDialog only configures the
     * window; the caller must call show() on the returned Dialog.
     */
    fun showImgAdDialog(
        context: Context,
        adBean: AdBean
    ): Dialog {
        // The show event is posted when the dialog is built, before any display, with an empty
        // string standing in for a null ad id.
        LiveEventBus.get<AiBuriedPointRequestBody>("EVENT_UPDATE_AI_EVENT").post(
            AiBuriedPointRequestBody(
                "app_home_ad_dialog_show",
                EventTracking(
                    "app_home_ad_dialog_show",
                    adBean.id ?: ""
                )
            )
        )
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_img_ad, null)
        val ivAd = dialogView.findViewById<ImageView>(R.id.ivAd)
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        ImageUtil.loadImgWithOutScaleType(adBean.getAdImgUrl(), ivAd)
        ivClose.clicks {
            dialog.dismiss()
        }
        ivAd.clicksWithThrottle {
            // Maps open_type to a tracking label: 1 and 2 have their own labels, and any other
            // value or a null open_type gets the fallback label.
            val adTypeName = adBean.open_type?.let {
                when (it) {
                    1 -> "URL"
                    2 -> "跳转课程"
                    else -> "不跳转"
                }
            } ?: "不跳转"
            ScXthkUtil.clickAd("广告弹窗", adTypeName, adBean.name ?: "", adBean.id ?: "", null)

            // A click is reported twice, once through ScXthkUtil.clickAd and once as a click event
            // on the same bus channel used for the show event.
            LiveEventBus.get<AiBuriedPointRequestBody>("EVENT_UPDATE_AI_EVENT").post(
                AiBuriedPointRequestBody(
                    "app_home_ad_dialog_click",
                    EventTracking(
                        "app_home_ad_dialog_click",
                        adBean.id ?: ""
                    )
                )
            )
            // The dialog is not dismissed here directly; closing depends on clickAd invoking this
            // callback.
            adBean.clickAd {
                dialog.dismiss()
            }
        }

        dialog.setContentView(dialogView)
        // initDialog disables outside taps and back, so the close button or the ad click is the
        // only way out once shown.
        initDialog(dialog, getDimensFromRes(R.dimen.dp_343), isCanceledOnTouchOutside = false)
        return dialog
    }

    /**
     * Fills the upgrade card with the AdBean's grade label and name; like the image ad, it is
     * returned configured but unshown, so the caller must call show().
     */
    fun showUpgradedDialog(
        context: Context,
        adBean: AdBean
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_upgrade_grade, null)
        val ivBg = dialogView.findViewById<ImageView>(R.id.ivBg)
        val ivKnow = dialogView.findViewById<ImageView>(R.id.ivKnow)
        val tvGrade = dialogView.findViewById<StrokeTextView>(R.id.tvGrade)
        val tvName = dialogView.findViewById<StrokeTextView>(R.id.tvName)
        val tv1 = dialogView.findViewById<StrokeTextView>(R.id.tv1)
        tv1.setTextViewTypefaceMedium(true)
        tvGrade.text = adBean.grade_label
        tvName.text = adBean.real_name
        ivKnow.clicks {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        initDialog(dialog, getDimensFromRes(R.dimen.dp_285), isCanceledOnTouchOutside = false)
        return dialog
    }

    /**
     * genderLister receives true for the album option and false for the camera option, and the
     * sheet closes after either; cancel closes it without calling the listener.
     */
    fun showCameraDialog(context: Context, genderLister: (Boolean) -> Unit): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_camer, null)
        val viewTop = dialogView.findViewById<View>(R.id.viewTop)
        val tvAlbum = dialogView.findViewById<TextView>(R.id.tvAlbum)
        val tvCamera = dialogView.findViewById<TextView>(R.id.tvCamera)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.clicks {
            dialog.dismiss()
        }
        // 相册
        tvAlbum.clicks {
            genderLister(true)
            dialog.dismiss()
        }
        // 拍照
        tvCamera.clicks {
            genderLister(false)
            dialog.dismiss()
        }

        viewTop.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvCancel.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * The listener gets a code and the tapped row's displayed text: "1" for offline, "2" for
     * online, "9" for the unrestricted option.
     */
    fun showOnlinePreferenceDialog(
        context: Context, chosen: String? = null, preferenceListener: (String, String) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_preference, null)
        val viewTop = dialogView.findViewById<View>(R.id.viewTop)
        val tvOffline = dialogView.findViewById<TextView>(R.id.tvOffline)
        val tvOnline = dialogView.findViewById<TextView>(R.id.tvOnline)
        val tvAll = dialogView.findViewById<TextView>(R.id.tvAll)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        // A non-null chosen that is neither "1" nor "2", such as "9", highlights the unrestricted
        // row; a null chosen highlights nothing.
        chosen?.apply {
            when (this) {
                "1" -> {
                    tvOffline.setTextColor(getColorFromRes(R.color.color_ff8600))
                }
                "2" -> {
                    tvOnline.setTextColor(getColorFromRes(R.color.color_ff8600))
                }
                else -> {
                    tvAll.setTextColor(getColorFromRes(R.color.color_ff8600))
                }
            }
        }
        tvCancel.clicks {
            dialog.dismiss()
        }

        // 线下
        tvOffline.clicks {
            tvOffline.setTextColor(getColorFromRes(R.color.color_ff8600))
            tvOnline.setTextColor(getColorFromRes(R.color.color_2b2f36))
            tvAll.setTextColor(getColorFromRes(R.color.color_2b2f36))
            // The displayed label is read from the view at tap time, so the listener gets whatever
            // text the layout shows, and the dismiss is posted to run after this handler.
            preferenceListener("1", tvOffline.text.toString())
            tvOffline.post {
                dialog.dismiss()
            }
        }
        // 线上
        tvOnline.clicks {
            tvOffline.setTextColor(getColorFromRes(R.color.color_2b2f36))
            tvOnline.setTextColor(getColorFromRes(R.color.color_ff8600))
            tvAll.setTextColor(getColorFromRes(R.color.color_2b2f36))
            preferenceListener("2", tvOnline.text.toString())
            tvOffline.post {
                dialog.dismiss()
            }
        }
        // 不限
        tvAll.clicks {
            tvOffline.setTextColor(getColorFromRes(R.color.color_2b2f36))
            tvOnline.setTextColor(getColorFromRes(R.color.color_2b2f36))
            tvAll.setTextColor(getColorFromRes(R.color.color_ff8600))
            preferenceListener("9", tvAll.text.toString())
            tvOffline.post {
                dialog.dismiss()
            }
        }

        viewTop.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvCancel.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * Shared setup for almost every builder: applies cancel rules, optional window animation,
     * width, height and gravity, then shows the dialog; dismissListener is accepted but this body
     * does not use it.
     */
    fun showDialog(
        dialog: Dialog,
        width: Int = getDimensFromRes(R.dimen.dp_305),
        dismissListener: (() -> Unit)? = null,
        animation: Int? = null,
        isCanceledOnTouchOutside: Boolean = true,
        gravity: Int = Gravity.CENTER,
        height: Int? = null
    ) {
        // One flag drives both outside-tap and back-key cancelling, so false makes the dialog
        // closable only by its own buttons or code.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog.setCancelable(isCanceledOnTouchOutside)
        val window = dialog.window!!
        val layoutParams = window.attributes
        animation?.apply {
            window.setWindowAnimations(this)
        }
        layoutParams.width = width
        // A null height means WRAP_CONTENT, so the dialog grows with its content unless a caller
        // passes a fixed height.
        layoutParams.height = height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = gravity
        window.attributes = layoutParams
        // Window attributes are written back before show(), so the size, gravity and animation
        // already apply on the first frame.
        dialog.show()
    }

    /**
     * Same window setup as showDialog except that height is always WRAP_CONTENT and the dialog is
     * not shown, which leaves the call to show() to the caller.
     */
    fun initDialog(
        dialog: Dialog,
        width: Int = getDimensFromRes(R.dimen.dp_305),
        dismissListener: (() -> Unit)? = null,
        animation: Int? = null,
        isCanceledOnTouchOutside: Boolean = true,
        gravity: Int = Gravity.CENTER
    ) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog.setCancelable(isCanceledOnTouchOutside)
        val window = dialog.window!!
        val layoutParams = window.attributes
        animation?.apply {
            window.setWindowAnimations(this)
        }
        layoutParams.width = width
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = gravity
        window.attributes = layoutParams
    }

    /**
     * Offers two actions besides cancel: the listener receives true for confirming exit and false
     * for the change option; nothing is returned, so the caller cannot dismiss this dialog itself.
     */
    fun showExitLoginDialog(context: Context, listener: (Boolean) -> Unit) {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_exit_login, null)
        // The binding result is not kept; the views are looked up with findViewById below.
        DataBindingUtil.bind<ViewDataBinding>(dialogView)
        val tvConfirmExit = dialogView.findViewById<TextView>(R.id.tvConfirmExit)
        val tvChangeBaby = dialogView.findViewById<TextView>(R.id.tvChangeBaby)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.clicksWithThrottle {
            dialog.dismiss()
        }
        tvChangeBaby.clicksWithThrottle {
            listener(false)
            dialog.dismiss()
        }
        tvConfirmExit.clicksWithThrottle {
            listener(true)
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)

        showDialog(
            dialog,
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
    }

    /**
     * Confirms before changing a phone number or setting or changing a password; the listener runs
     * only on confirm, and the dialog is not returned.
     */
    fun showChangeConfirmDialog(
        context: Context,
        isChangePhone: Boolean,
        isSet: Boolean = false,
        listener: () -> Unit
    ) {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_confirm_change, null)
        DataBindingUtil.bind<ViewDataBinding>(dialogView)
        val tvHint = dialogView.findViewById<TextView>(R.id.tvHint)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tvConfirm)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        val group = dialogView.findViewById<Group>(R.id.group)
        // isChangePhone takes priority: true gives the phone hint whatever isSet is, otherwise
        // isSet picks the change-password hint over the set-password hint.
        tvHint.text = getStringFromRes(
            if (isChangePhone) {
                R.string.data_change_phone_hint
            } else if (isSet) {
                R.string.data_change_password_hint
            } else R.string.data_set_password_hint
        )
        // The button reads "continue change" when either flag is true and "continue set" only when
        // both are false, for example isChangePhone = false and isSet = false.
        tvConfirm.text =
            getStringFromRes(if (isChangePhone || isSet) R.string.btn_continue_change else R.string.btn_continue_set)
        tvCancel.clicksWithThrottle {
            dialog.dismiss()
        }
        tvConfirm.clicksWithThrottle {
            listener()
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            isCanceledOnTouchOutside = true
        )
    }

    /**
     * Loads the bundled slide-verification page and routes its results to listener; outside taps
     * and back close the dialog without a result reaching the listener here.
     */
    fun showSlideDialog(
        context: Context,
        listener: (VerifyResult, Boolean) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_slide_verify, null)
        val slideWebView = dialogView.findViewById<VerifyWebview>(R.id.slide_webView)
        val iv = dialogView.findViewById<ImageView>(R.id.iv)
        iv.clipRound(getDimensFromRes(R.dimen.dp_8))
        val cl = dialogView.findViewById<View>(R.id.cl)
        cl.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        // The listener is registered before the page begins loading.
        slideWebView.register(listener)
        slideWebView.loadUrl("file:///android_asset/slide.html")
        dialog.setContentView(dialogView)
        showDialog(dialog, isCanceledOnTouchOutside = true)
        return dialog
    }

    /**
     * The listener receives true for changing class and false for continuing the refund; the
     * service button calls va_connect_service with the refund route instead and never reaches the
     * listener.
     */
    fun showApplyRefundDialog(context: Context, listener: (Boolean) -> Unit): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_apply_refund_hint, null)
        val viewTop = dialogView.findViewById<View>(R.id.viewTop)
        val btnConnectService = dialogView.findViewById<TextView>(R.id.btnConnectService)
        val btnChangeClass = dialogView.findViewById<TextView>(R.id.btnChangeClass)
        val btnContinueRefund = dialogView.findViewById<TextView>(R.id.btnContinueRefund)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)

        tvCancel.clicks {
            dialog.dismiss()
        }

        btnConnectService.clicks {
            va_connect_service("/class/apply_refund")
            dialog.dismiss()
        }

        btnChangeClass.clicks {
            listener(false)
            dialog.dismiss()
        }

        btnContinueRefund.clicks {
            listener(true)
            dialog.dismiss()
        }

        viewTop.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvCancel.bindRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * The listener receives 0 for camera, 1 for photo and 2 for cancel; these handlers are plain
     * click listeners with no throttling.
     */
    fun showSelectPhotoDialog(
        context: Context,
        listener: (Int) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_selectors, null)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tvCamera = dialogView.findViewById<TextView>(R.id.tv_camera)
        val tvPhoto = dialogView.findViewById<TextView>(R.id.tv_photo)
        val lvContent = dialogView.findViewById<View>(R.id.lvContent)
        // Cancel dismisses before calling the listener, while the other two options call the
        // listener first.
        tvCancel.setOnClickListener {
            dialog.dismiss()
            listener(2)
        }
        tvCamera.setOnClickListener {
            listener(0)
            dialog.dismiss()
        }
        tvPhoto.setOnClickListener {
            listener(1)
            dialog.dismiss()
        }
        // Dismissing by outside tap or back does not call the listener, so code 2 is delivered
        // only through the cancel button.
        lvContent.bindRadiusDrawable(R.dimen.dp_8, R.color.color_ffffff)
        tvCancel.bindRadiusDrawable(R.dimen.dp_8, R.color.color_ffffff)
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(),
            animation = R.style.DialogAnimatorBottomStyle,
            gravity = Gravity.BOTTOM
        )
        return dialog
    }

    /**
     * Shows the image at qrPath with rounded corners and a save button that calls
     * UiTools.savePictures on that path and then closes; outside taps and back are disabled.
     */
    fun showSaveWxDialog(context: Context, qrPath: String): Dialog {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        val dialogView = View.inflate(context, R.layout.dialog_save_wx, null)
        // If binding returns null, the block is skipped, leaving the buttons without handlers and
        // the image unloaded.
        DataBindingUtil.bind<DialogSaveWxBinding>(dialogView)?.apply {
            btnSave.clicksWithThrottle {
                UiTools.savePictures(qrPath)
                dialog.dismiss()
            }
            btnClose.clicksWithThrottle {
                dialog.dismiss()
            }
            ImageUtil.loadRoundImg(iv, qrPath, getDimensFromRes(R.dimen.dp_8))
        }
        dialog.setContentView(dialogView)
        showDialog(
            dialog,
            isCanceledOnTouchOutside = false
        )
        return dialog
    }

    /**
     * Shows a dialog that cannot be seen and closes it once startTimer(500) fires; nothing is
     * returned.
     */
    fun showTranslateDialog(context: Context) {
        val dialog = Dialog(context, R.style.NormalDialogStyle)
        // The content is an empty View, so the dialog has nothing to draw.
        val dialogView = View(context)
        dialog.setContentView(dialogView)
        val lp = dialog.window!!.attributes
        // Zero alpha hides the window and zero dimAmount stops the screen behind it from
        // darkening.
        lp.alpha = 0.0f
        lp.dimAmount = 0.0f
        dialog.window?.attributes = lp
        dialog.show()
        // showDialog applies the default dp_305 width and, through its defaults, lets an outside
        // tap or back cancel the dialog before the timer does.
        showDialog(dialog)
        // The timer dismisses the dialog even if it was already cancelled, because nothing checks
        // whether it is still showing.
        startTimer(500) {
            dialog.dismiss()
        }
    }
}
