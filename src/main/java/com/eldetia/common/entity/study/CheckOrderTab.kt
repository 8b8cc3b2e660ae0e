/*
 * Holds one tab entry as a single integer business value.
 */
package com.eldetia.common.entity.study

data class CheckOrderTab(
    val business: Int
)
