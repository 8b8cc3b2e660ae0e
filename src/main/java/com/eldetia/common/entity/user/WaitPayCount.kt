package com.eldetia.common.entity.user

/**
 * The orders waiting to be paid.
 */
data class WaitPayCount(
    val noPayCount: Int = 0
)
