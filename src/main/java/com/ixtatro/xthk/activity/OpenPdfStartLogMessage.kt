/*
 * Gives the fixed log text that marks the start of opening a PDF.
 */
package com.ixtatro.xthk.activity

internal object OpenPdfStartLogMessage : Function0<String> {
    override fun invoke(): String = "openPDF start"
}
