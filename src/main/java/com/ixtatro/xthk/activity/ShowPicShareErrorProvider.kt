/*
 * Hands back the captured exception unchanged each time it is called.
 */
package com.ixtatro.xthk.activity

internal class ShowPicShareErrorProvider(private val e: Exception) : Function0<Throwable> {
    override fun invoke(): Throwable = e
}
