package com.eldetia.study.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogManager
import com.eldetia.study.R
import com.eldetia.study.ui.widght.BaseDialog

/**
 * Null, or an empty text, list or map.
 */
fun Any?.isNull(): Boolean = when (this) {
    null -> true
    is CharSequence -> isEmpty()
    is Collection<*> -> isEmpty()
    is Map<*, *> -> isEmpty()
    else -> false
}

@JvmName("isNullValue")
fun isNull(value: Any?): Boolean = value.isNull()

/**
 * Whether a home pop-up of DialogManager's queue is showing now.
 */
fun isShow(): Boolean = DialogManager.instance.isShowing()

/**
 * GONE when isGone, else VISIBLE.
 */
fun View.setVisibilityGone(isGone: Boolean) {
    visibility = if (isGone) View.GONE else View.VISIBLE
}

@JvmName("setVisibilityGoneOf")
fun setVisibilityGone(view: View, isGone: Boolean) = view.setVisibilityGone(isGone)

/**
 * VISIBLE when isVisible, else GONE.
 */
infix fun View.setVisibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

@JvmName("setVisibilityOf")
fun setVisibility(view: View, isVisible: Boolean) = view.setVisibility(isVisible)

/**
 * Invisible (keeping its room) when isHide, else visible.
 */
fun setVisibilityBoolean(view: View, isHide: Boolean) = view.setInVisibility(isHide)

/**
 * The value as an Int: a number or its text; anything else, null included, is 0.
 */
fun Any?.toNullInt(): Int = this?.toString()?.trim()?.toIntOrNull() ?: 0

@JvmName("toNullIntOf")
fun toNullInt(value: Any?): Int = value.toNullInt()

/**
 * Sets the text colour from a colour resource.
 */
fun TextView.setColor(colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * Puts the drawable resource right of the text; 0 removes it.
 */
fun TextView.setImageRight(drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
}

/**
 * Puts the drawable resource left of the text; 0 removes it.
 */
fun TextView.setImageLeft(drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}

/**
 * White at this opacity, a percentage from 0 (clear) to 100 (opaque), in steps of 10.
 */
fun Int.getTransparentColor(): Int = when (coerceIn(0, 100) / 10) {
    0 -> R.color.color_00ffffff
    1 -> R.color.color_1affffff
    2 -> R.color.color_33ffffff
    3 -> R.color.color_4dffffff
    4 -> R.color.color_66ffffff
    5 -> R.color.color_80ffffff
    6 -> R.color.color_99ffffff
    7 -> R.color.color_b3ffffff
    8 -> R.color.color_ccffffff
    9 -> R.color.color_e6ffffff
    else -> R.color.color_ffffff
}

/**
 * Reports how far the bar has been scrolled up, as a percentage of distance (0 to 100).
 */
fun AppBarLayout.scroll(onScroll: (Int) -> Unit, distance: Int) {
    addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        val percent = if (distance <= 0) 100 else Math.abs(verticalOffset) * 100 / distance
        onScroll(percent.coerceAtMost(100))
    })
}

/**
 * Dims the host window to alpha while the pop-up window shows; 1f undims it.
 */
fun setBackgroundAlpha(popupWindow: PopupWindow, alpha: Float, context: Context) {
    setBackgroundAlpha(alpha, context)
}

/**
 * Dims the window of the activity that context is to alpha; 1f undims it.
 */
fun setBackgroundAlpha(alpha: Float, context: Context) {
    val window = (context as? Activity)?.window ?: return
    val lp = window.attributes
    lp.alpha = alpha
    window.attributes = lp
}

/** Invisible (keeping its room) when isInvisible, else visible. */
infix fun View.setInVisibility(isInvisible: Boolean) {
    visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
}

/** Opens the activity cls with bundle as its extras. */
fun Activity.navigationActivity(cls: Class<*>, bundle: Bundle? = null) {
    startActivity(Intent(this, cls).apply { bundle?.let { putExtras(it) } })
}

/**
 * Opens the activity cls with bundle as its extras.
 */
fun Fragment.navigationActivity(cls: Class<*>, bundle: Bundle? = null) {
    startActivity(Intent(requireContext(), cls).apply { bundle?.let { putExtras(it) } })
}

/**
 * Opens the classroom the token is for, by its teach_type: 1 big class, 2 small class, 3 one to
 * one (live only), 4 new small class; isReplay opens the recording instead of the live room.
 */
fun VideoToken.startLive(isReplay: Boolean = false) {
    val bundle = Bundle().apply {
        putString("KEY_VIDEO_TOKEN", video_token)
        putString("KEY_STRING", User.userInfo?.toJson() ?: "")
    }
    when (teach_type) {
        "1" -> (if (isReplay) "/video/big/class/replay" else "/video/big/class/live").navigation(bundle)
        "2" -> (if (isReplay) "/video/small/class/replay" else "/video/small/class/live").navigation(bundle)
        "3" -> "/video/onetoone/live".navigation(bundle)
        "4" -> (if (isReplay) "/video/newsmallclass/replay" else "/video/newsmallclass/live").navigation(bundle)
    }
}

@JvmName("startLiveOf")
fun startLive(token: VideoToken) = token.startLive()

/**
 * Shows the study dialog: title, subTitle (hidden when empty) and two buttons, or with isSingle
 * only the positive one. A button closes the dialog, then runs its listener.
 */
fun Fragment.showDialog(
    title: String,
    subTitle: String?,
    isSingle: Boolean = false,
    onNegativeButtonClickListener: (() -> Unit)? = null,
    onPositiveButtonClickListener: (() -> Unit)? = null,
    positiveButton: String? = null,
    negativeButton: String? = null,
    cancelable: Boolean = true,
    isBold: Boolean = false
) {
    val dialog = BaseDialog(requireActivity())
    dialog.setTitle(title)
    dialog.setSubTitle(subTitle ?: "")
    positiveButton?.let { dialog.setConfirmText(it) }
    negativeButton?.let { dialog.setCancelText(it) }
    dialog.setCancelHide(isSingle)
    dialog.setCanceledTouchOutside(cancelable)
    dialog.setIsBold(isBold)
    dialog.setButtonClick(object : BaseDialog.OnButtonClickListener {
        override fun confirm() {
            onPositiveButtonClickListener?.invoke()
        }

        override fun cancel(dialog: BaseDialog) {
            onNegativeButtonClickListener?.invoke()
        }

        override fun dismiss() {}
    })
    dialog.show()
}

/** Whether a file is at this path. */
fun String.fileIsExists(): Boolean = java.io.File(this).exists()

/** Sets the view's margins, in dp. */
fun View.setMarginsParam(left: Float, top: Float, right: Float, bottom: Float) {
    val d = resources.displayMetrics.density
    (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.setMargins((left * d).toInt(), (top * d).toInt(), (right * d).toInt(), (bottom * d).toInt())
}

/** Sets the view's margins, in dp, start and end as the layout direction reads them. */
fun View.setMarginsParams(start: Float, top: Float, end: Float, bottom: Float) {
    val d = resources.displayMetrics.density
    (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.apply {
        marginStart = (start * d).toInt()
        topMargin = (top * d).toInt()
        marginEnd = (end * d).toInt()
        bottomMargin = (bottom * d).toInt()
    }
}

/** The name of a classroom's teaching stage, as the live classroom names it. */
fun getTeachingStage(stage: Int): String = com.eldetia.libvideo.constants.LessonConstant.getTeachStageName(stage)

/** Lets the text scroll inside the input while a scrolling parent holds it. */
fun android.widget.EditText.setScroll() {
    setOnTouchListener { v, event ->
        if (canScrollVertically(1) || canScrollVertically(-1)) v.parent.requestDisallowInterceptTouchEvent(event.action != android.view.MotionEvent.ACTION_UP)
        false
    }
}

/** Shows in count how many characters of the input's limit are used, as "n/max". */
fun android.widget.EditText.setTextChanger(count: TextView, max: Int = 200) {
    filters = arrayOf(android.text.InputFilter.LengthFilter(max))
    count.text = "${text.length}/$max"
    addTextChangedListener(object : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {}
        override fun afterTextChanged(s: android.text.Editable?) {
            count.text = "${s?.length ?: 0}/$max"
        }
    })
}

/** A page's loading progress on progressBar (hidden when done) and its title on title, if given. */
fun android.webkit.WebView.initWebChromeClient(title: TextView?, progressBar: android.widget.ProgressBar) {
    webChromeClient = object : android.webkit.WebChromeClient() {
        override fun onReceivedTitle(view: android.webkit.WebView?, text: String?) {
            title?.text = text
        }

        override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
            progressBar.progress = newProgress
            progressBar.setVisibilityGone(newProgress == 100)
        }
    }
}

/** As Activity.navigationActivity, the activity given first. */
fun navigationActivity(activity: Activity, cls: Class<*>) = activity.navigationActivity(cls)

/** As Fragment.navigationActivity, the fragment given first. */
fun navigationActivity(fragment: Fragment, cls: Class<*>) = fragment.navigationActivity(cls)
