/*
 * Reads the shared reference's element at call time, so the log shows the JSON as last assigned,
 * not as it was at construction.
 */
package com.ixtatro.xthk.activity

import kotlin.jvm.internal.Ref

internal class PayByAppJsonDataMessage(
    private val jsonData: Ref.ObjectRef<String>
) : Function0<String> {
    override fun invoke(): String = "jsonData:${jsonData.element}"
}
