/*
 * Gives the fixed log text for going to the app order page.
 */
package com.ixtatro.xthk.activity

internal object GoAppOrderLogMessage : Function0<String> {
    override fun invoke(): String = "goAppOrder"
}
