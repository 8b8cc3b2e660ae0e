/*
 * Gives PDF-open error log text; the throwable's full stack trace is formatted only when this is
 * called.
 */
package com.ixtatro.xthk.activity

import android.util.Log

internal class OpenPdfErrorLogMessage(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "openPDF error:${Log.getStackTraceString(e)}"
}
