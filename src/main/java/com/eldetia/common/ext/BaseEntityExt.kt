package com.eldetia.common.ext

import com.eldetia.common.entity.base.BaseEntity

/** A success answer; false for none (a request that threw). */
fun BaseEntity<*>?.isSuccess(): Boolean = this?.isSuccess() == true

fun BaseEntity<*>?.isSuccessAndNotNull(): Boolean = this?.isSuccessAndNotNull() == true
