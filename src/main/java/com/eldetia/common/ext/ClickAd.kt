/*
 * Acts on an ad according to its open_type, using open_type_value as the target. Type 1 opens a
 * web page, type 2 opens course detail by id, and type 3 posts the value on the
 * "EVENT_UNI_APP_PATH" bus.
 */
package com.eldetia.common.ext

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.AdBean

fun clickAd(data: AdBean?, listener: () -> Unit = {}) {
    // A null ad or any other type does nothing and skips the listener, so the listener runs only
    // after a handled click.
    when (data?.open_type) {
        1 -> {
            goWebActivity(data.open_type_value)
            listener.invoke()
        }
        2 -> {
            val bundle = Bundle()
            bundle.putString("KEY_COURSE_ID", data.open_type_value)
            "/module_course/course_detail".navigation(bundle)
            listener.invoke()
        }
        3 -> {
            LiveEventBus.get("EVENT_UNI_APP_PATH").post(data.open_type_value)
            listener.invoke()
        }
        else -> {}
    }
}

/**
 * Without this JVM name, the extension and the top-level clickAd would compile to the same
 * clickAd(AdBean, Function0) signature and clash.
 */
@JvmName("clickThisAd")
fun AdBean?.clickAd(listener: () -> Unit = {}) = clickAd(this, listener)
