/*
 * Wraps one optional ai entry of type Tool, which defaults to null.
 */
package com.eldetia.common.entity.common

data class CommonTools(
    val ai: Tool? = null,
)
