/*
 * A full-width progress popup whose content is inflated in the constructor call. setProgress
 * writes one value to both the bar and the percent text. The cancel text runs the caller's cancel
 * before closing.
 */
package com.eldetia.study.ui.widght.pw

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import com.eldetia.study.R

/** The answer video's upload in progress, in percent, with a cancel that stops it. */
class UploadVideoPopupWindow(activity: Activity, cancel: () -> Unit) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.pw_upload_video, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancel()
            dismiss()
        }
    }

    /**
     * The value is not clamped; 42 shows as 42% on both views.
     */
    fun setProgress(progress: Int) {
        contentView.findViewById<ProgressBar>(R.id.progressBar).progress = progress
        contentView.findViewById<TextView>(R.id.tvProgress).text = "$progress%"
    }
}
