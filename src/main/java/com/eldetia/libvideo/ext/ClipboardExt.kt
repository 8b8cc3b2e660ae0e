package com.eldetia.libvideo.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.eldetia.common.BaseApp

private val clipboard get() = BaseApp.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

/** The clipboard's text, or null when it holds none. */
fun getClipboardContent(): String? =
    clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(BaseApp.CONTEXT)?.toString()

fun clearClipboardContent() {
    clipboard.setPrimaryClip(ClipData.newPlainText(null, ""))
}

/**
 * The class password in a shared text ("<app name>口令：<password>", as the splash screen copies an
 * invitation), or null when the text holds none.
 */
val String.canFillToInputWord: String?
    get() = substringAfterLast("口令：", "").trim().takeIf { it.isNotEmpty() }

/** Whether the text holds a class password to look up. */
fun String.canRequestPassword(): Boolean = canFillToInputWord != null

/** The class password on the clipboard, or "" when it holds none. */
val clipboardContentWithRequest: String
    get() = getClipboardContent()?.canFillToInputWord ?: ""
