/*
 * Builds a log line from the version bean; a null bean is rendered as the text "null".
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.common.VersionBean

// 记录版本检查结果
class VersionLogMessage(private val bean: VersionBean?) : () -> String {
    override fun invoke(): String {
        return "launchResult.getVersion:" + bean
    }
}
