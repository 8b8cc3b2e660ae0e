/*
 * Carries an existence flag as text and an optional, nullable list of tab entries.
 */
package com.eldetia.common.entity.study

data class CheckResponse(
    val exist: String,
    val tab_sort: List<CheckOrderTab>?
)
