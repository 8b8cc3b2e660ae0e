package com.eldetia.libvideo.rtcmanager.ext

import com.eldetia.libvideo.R

/**
 * The network icon for an RTC quality (0 unknown, 1 best … 6 down): 1–2 good, 3–4 normal, else
 * bad.
 */
fun Int.getQualityDrawable(): Int = when (this) {
    1, 2 -> R.drawable.ic_network_quality_good
    3, 4 -> R.drawable.ic_network_quality_normal
    else -> R.drawable.ic_network_quality_bad
}
