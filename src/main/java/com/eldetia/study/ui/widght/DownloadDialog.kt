package com.eldetia.study.ui.widght

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.eldetia.study.R

/** A file being downloaded: its message and percent; cancel closes it and runs the setCancer action. */
class DownloadDialog(context: Context) : Dialog(context) {
    private var cancel: () -> Unit = {}

    init {
        setContentView(R.layout.dialog_download)
        setCancelable(false)
        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss(); cancel() }
    }

    fun setCancer(action: () -> Unit) {
        cancel = action
    }

    fun startDownload(progress: Int, tipMsg: String) {
        findViewById<TextView>(R.id.tip).text = "$tipMsg $progress%"
        findViewById<ProgressBar>(R.id.progress).progress = progress
    }
}
