package com.eldetia.common.entity.course

/**
 * A count as the backend sends it, e.g. the courses in the cart.
 */
data class CountBean(
    val count: String = "0"
)
