package com.eldetia.common.entity.user

/**
 * The study reports not viewed yet, and the page that lists them.
 */
data class UnviewedCountData(
    val unviewedCount: Int = 0,
    val url: String = ""
)
