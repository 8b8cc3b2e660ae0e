/*
 * Builds and shows anchored popup menus for a video player: quick replies, playback speed choices
 * and mark types. Each function inflates a layout and sizes a PopupWindow, either from the
 * measured content view or from dimension resources that are larger on a pad. It wires item clicks
 * so that each reports the choice through the caller's lambda and dismisses the window, then
 * positions the window using the anchor's global visible rectangle. Dismissal by any route,
 * including an outside touch, reaches the caller through dismissListener. Every function returns
 * the window already showing, so the caller can dismiss it later.
 */
package com.eldetia.libvideo.utils

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.view.player.speed.SpeedValue
import com.eldetia.libvideo.R
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.databinding.ItemPopuQuickReplySmallclassBinding
import com.eldetia.libvideo.databinding.PopuChangeSpeedBinding

object PopuWindowUtil {
    /**
     * Shows six reply choices over the anchor. Each choice calls listener, then dismiss, which
     * runs dismissListener, and only then reports the reply through ScSdkUtil.
     */
    fun showQuickReplayPopuWindow(
        context: Context,
        locationView: View,
        listener: (reply: String) -> Unit,
        dismissListener: () -> Unit
    ): PopupWindow {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.popu_quick_reply, null as ViewGroup?)
        val popuWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A zero spec is MeasureSpec.UNSPECIFIED, so the content is measured at its natural size,
        // and that measured width and height drive the placement below.
        contentView.measure(0, 0)
        var realHeight = contentView.measuredHeight
        var realWidth = contentView.measuredWidth

        contentView.findViewById<ImageView>(R.id.iv1)?.setOnClickListener {
            listener.invoke("1")
            popuWindow.dismiss()
            ScSdkUtil.updateSendFastReply("1")
        }
        contentView.findViewById<ImageView>(R.id.iv2)?.setOnClickListener {
            listener.invoke("2")
            popuWindow.dismiss()
            ScSdkUtil.updateSendFastReply("2")
        }
        contentView.findViewById<ImageView>(R.id.iv3)?.setOnClickListener {
            listener.invoke("3")
            popuWindow.dismiss()
            ScSdkUtil.updateSendFastReply("3")
        }
        contentView.findViewById<ImageView>(R.id.ivOK)?.setOnClickListener {
            listener.invoke("OK")
            popuWindow.dismiss()
            ScSdkUtil.updateSendFastReply("OK")
        }
        // The two localized replies pass false as the second argument to updateSendFastReply,
        // unlike the four fixed replies, which use its default.
        contentView.findViewById<ImageView>(R.id.ivKnow)?.setOnClickListener {
            listener.invoke(getStringFromRes(R.string.data_hot_word_listener_knowed))
            popuWindow.dismiss()
            ScSdkUtil.updateSendFastReply(getStringFromRes(R.string.data_hot_word_listener_knowed),false)
        }
        contentView.findViewById<ImageView>(R.id.ivGood)?.setOnClickListener {
            listener.invoke(getStringFromRes(R.string.data_hot_word_teacher_is_good))
            popuWindow.dismiss()
            ScSdkUtil.updateSendFastReply(getStringFromRes(R.string.data_hot_word_teacher_is_good),false)
        }

        // The background, together with isOutsideTouchable, lets a touch outside the window
        // dismiss it and so fire the dismiss listener.
        popuWindow.setBackgroundDrawable(BitmapDrawable())
        popuWindow.isOutsideTouchable = true
        popuWindow.setOnDismissListener {
            dismissListener.invoke()
        }
        val rect: Rect = Rect()
        locationView.getGlobalVisibleRect(rect)
        // With NO_GRAVITY the offsets give the popup's top-left corner. The popup is centred
        // horizontally on the anchor and raised by its own height minus dp_9, so it overlaps the
        // anchor's top by dp_9. For example, left 100, anchor width 40 and popup width 200 give x
        // = 100 + 20 - 100 = 20.
        popuWindow.showAtLocation(
            locationView, Gravity.NO_GRAVITY,
            (rect.left + locationView.width / 2) - realWidth / 2,
            rect.top - realHeight + getDimensFromRes(R.dimen.dp_9)
        )

        return popuWindow
    }

    /**
     * Lists five SpeedValue options above the anchor and reports the one that is tapped.
     */
    fun showChangeSpeedPopuWindow(
        context: Context,
        locationView: View,
        speed: String,
        listener: (speed: SpeedValue) -> Unit,
        dismissListener: () -> Unit
    ): PopupWindow {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.popu_change_speed, null as ViewGroup?)

        // speed must parse as a float, so "1.25" becomes 1.25f. A non-numeric string makes toFloat
        // throw NumberFormatException before any window exists.
        PopuChangeSpeedBinding.bind(contentView).apply {
            setSpeed(speed.toFloat())
        }

        // Width is a fixed dimension, larger on a pad, while height wraps the content.
        val popuWindow = PopupWindow(
            contentView,
            if (isPad()) {
                getDimensFromRes(R.dimen.dp_52)
            } else {
                getDimensFromRes(R.dimen.dp_44)
            },
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the measured height is used, to lift the window above the anchor.
        contentView.measure(0, 0)
        var realHeight = contentView.measuredHeight
        val realWidth = if (isPad()) {
            getDimensFromRes(R.dimen.dp_52)
        } else {
            getDimensFromRes(R.dimen.dp_44)
        }

        contentView.findViewById<TextView>(R.id.tv1)?.setOnClickListener {
            listener.invoke(SpeedValue.DOUBLE)
            popuWindow.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv2)?.setOnClickListener {
            listener.invoke(SpeedValue.ONE_HALF)
            popuWindow.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv3)?.setOnClickListener {
            listener.invoke(SpeedValue.ONE_POINT_TWO_FIVE)
            popuWindow.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv4)?.setOnClickListener {
            listener.invoke(SpeedValue.ONE)
            popuWindow.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv5)?.setOnClickListener {
            listener.invoke(SpeedValue.ZERO_POINT_EIGHT)
            popuWindow.dismiss()
        }

        popuWindow.setBackgroundDrawable(BitmapDrawable())
        popuWindow.isOutsideTouchable = true
        // Only this popup is focusable, so it takes key input while shown, such as the back key
        // dismissing it.
        popuWindow.isFocusable = true
        popuWindow.setOnDismissListener {
            dismissListener.invoke()
        }
        val rect: Rect = Rect()
        locationView.getGlobalVisibleRect(rect)
        // The window's left edge lines up with the anchor's left edge, and its bottom sits above
        // the anchor's top by dp_16 on a pad or dp_8 otherwise.
        popuWindow.showAtLocation(
            locationView, Gravity.NO_GRAVITY,
            rect.left,
            rect.top - realHeight - if (isPad()) {
                getDimensFromRes(R.dimen.dp_16)
            } else {
                getDimensFromRes(R.dimen.dp_8)
            }
        )

        return popuWindow
    }

    /**
     * Offers the same six replies as showQuickReplayPopuWindow, in the same order, as a list. A
     * tap calls listener and then dismiss, but unlike that function it reports nothing to
     * ScSdkUtil.
     */
    fun showQuickReplayPopuWindowInSmallClass(
        context: Context,
        locationView: View,
        listener: (reply: String) -> Unit,
        dismissListener: () -> Unit
    ): PopupWindow {
        val contentView =
            LayoutInflater.from(context)
                .inflate(R.layout.popu_quick_reply_smallclass, null as ViewGroup?)
        // The size comes from pad-dependent dimensions rather than from measurement, so realWidth
        // and realHeight equal the window's fixed size used for placement.
        val realWidth = if (isPad()) {
            getDimensFromRes(R.dimen.dp_138)
        } else {
            getDimensFromRes(R.dimen.dp_116)
        }
        val realHeight = if (isPad()) {
            getDimensFromRes(R.dimen.dp_191)
        } else {
            getDimensFromRes(R.dimen.dp_162)
        }
        val popuWindow = PopupWindow(
            contentView,
            realWidth,
            realHeight
        )
        contentView.measure(0, 0)

        contentView.findViewById<RecyclerView>(R.id.rv)?.apply {
            adapter = BaseAdapter<String, ItemPopuQuickReplySmallclassBinding>(
                R.layout.item_popu_quick_reply_smallclass,
                {
                    mutableListOf(
                        "1", "2", "3", "OK",
                        getStringFromRes(R.string.data_hot_word_listener_knowed),
                        getStringFromRes(R.string.data_hot_word_teacher_is_good)
                    )
                },
                { reply -> reply },
                { reply, binding, _ ->
                    binding.tvReply.text = reply
                    // Each row's click captures its own reply string and the window created above.
                    binding.root.setOnClickListener {
                        listener.invoke(reply)
                        popuWindow.dismiss()
                    }
                }
            )
        }

        popuWindow.setBackgroundDrawable(BitmapDrawable())
        popuWindow.isOutsideTouchable = true
        popuWindow.setOnDismissListener {
            dismissListener.invoke()
        }
        val rect: Rect = Rect()
        locationView.getGlobalVisibleRect(rect)
        // Centred on the anchor like the quick reply popup, but its bottom sits dp_8 above the
        // anchor's top instead of overlapping it.
        popuWindow.showAtLocation(
            locationView, Gravity.NO_GRAVITY,
            (rect.left + locationView.width / 2) - realWidth / 2,
            rect.top - realHeight - getDimensFromRes(R.dimen.dp_8)
        )

        return popuWindow
    }

    /**
     * Offers three mark choices and reports them as 1 for tvQuestion, 2 for tvKeynote and 3 for
     * tvAnnotate.
     */
    fun showMarkPopuWindowInSmallClassLive(
        context: Context,
        locationView: View,
        listener: (type: Int) -> Unit,
        dismissListener: () -> Unit
    ): PopupWindow {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.popu_class_mark_smallclass_live, null as ViewGroup?)

        // Binds the inflated view to its generated binding; the returned binding is not kept.
        DataBindingUtil.bind<ViewDataBinding>(contentView)

        val realWidth = if (isPad()) {
            getDimensFromRes(R.dimen.dp_88)
        } else {
            getDimensFromRes(R.dimen.dp_72)
        }
        val realHeight = if (isPad()) {
            getDimensFromRes(R.dimen.dp_160)
        } else {
            getDimensFromRes(R.dimen.dp_138)
        }

        val popuWindow = PopupWindow(
            contentView,
            realWidth,
            realHeight
        )

        // Here dismiss runs before listener, so dismissListener fires before the chosen type is
        // reported, which is the reverse of the reply popups.
        contentView.findViewById<View>(R.id.tvQuestion).clicksWithThrottle {
            popuWindow.dismiss()
            listener.invoke(1)
        }
        contentView.findViewById<View>(R.id.tvKeynote).clicksWithThrottle {
            popuWindow.dismiss()
            listener.invoke(2)
        }
        contentView.findViewById<View>(R.id.tvAnnotate).clicksWithThrottle {
            popuWindow.dismiss()
            listener.invoke(3)
        }

        contentView.measure(0, 0)
        popuWindow.setBackgroundDrawable(BitmapDrawable())
        popuWindow.isOutsideTouchable = true

        popuWindow.setOnDismissListener {
            dismissListener.invoke()
        }

        val rect: Rect = Rect()
        locationView.getGlobalVisibleRect(rect)
        // Centred horizontally on the anchor with a dp_4 gap above it. For an anchor top of 600
        // and a window height of 300, y = 600 - 300 - dp_4.
        popuWindow.showAtLocation(
            locationView, Gravity.NO_GRAVITY,
            (rect.left + locationView.width / 2) - realWidth / 2,
            rect.top - realHeight - getDimensFromRes(R.dimen.dp_4)
        )

        return popuWindow
    }

    /**
     * Uses the same three mark choices and codes as the small class version. It has one fixed size
     * on every device and is placed beside the anchor instead of above it.
     */
    fun showMarkPopuWindowInBigClass(
        context: Context,
        locationView: View,
        listener: (type: Int) -> Unit,
        dismissListener: () -> Unit
    ): PopupWindow {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.popu_class_mark_bigclass, null as ViewGroup?)

        DataBindingUtil.bind<ViewDataBinding>(contentView)

        val realWidth = getDimensFromRes(R.dimen.dp_78)
        val realHeight = getDimensFromRes(R.dimen.dp_132)
        val popuWindow = PopupWindow(
            contentView,
            realWidth,
            realHeight
        )

        contentView.findViewById<View>(R.id.tvQuestion).clicksWithThrottle {
            popuWindow.dismiss()
            listener.invoke(1)
        }
        contentView.findViewById<View>(R.id.tvKeynote).clicksWithThrottle {
            popuWindow.dismiss()
            listener.invoke(2)
        }
        contentView.findViewById<View>(R.id.tvAnnotate).clicksWithThrottle {
            popuWindow.dismiss()
            listener.invoke(3)
        }

        contentView.measure(0, 0)
        popuWindow.setBackgroundDrawable(BitmapDrawable())
        popuWindow.isOutsideTouchable = true

        popuWindow.setOnDismissListener {
            dismissListener.invoke()
        }

        // shown to the left of the anchor, vertically centred on it
        val rect: Rect = Rect()
        locationView.getGlobalVisibleRect(rect)
        // For example, an anchor left of 800, a window width of 234 and a 12-pixel gap give x =
        // 800 - 234 - 12 = 554, so the window's right edge stops 12 pixels short of the anchor.
        // Integer division rounds an odd anchor height down.
        popuWindow.showAtLocation(
            locationView, Gravity.NO_GRAVITY,
            rect.left - realWidth - getDimensFromRes(R.dimen.dp_4),
            rect.top + locationView.height / 2 - realHeight / 2
        )

        return popuWindow
    }
}
