/*
 * Turns an event name into a report body whose tracking block repeats that name.
 */
@file:JvmName("AiBuriedPointRequestBodyKt")

package com.eldetia.common.entity.body

fun String.toAiBuriedPointRequestBody():AiBuriedPointRequestBody{
    val eventTracking = EventTracking(this)
    return AiBuriedPointRequestBody(this, eventTracking)
}
