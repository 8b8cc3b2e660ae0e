/*
 * Wraps an order's group-buy link; url stays null when there is none.
 */
package com.eldetia.common.entity.user

data class GroupbuyGroup(val url: String? = null)
