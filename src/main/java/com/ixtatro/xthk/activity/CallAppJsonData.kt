/*
 * Returns the JSON string captured at construction, unchanged, on every call.
 */
package com.ixtatro.xthk.activity

internal class CallAppJsonData(private val jsonData: String) : Function0<String> {
    override fun invoke(): String = jsonData
}
