/* Stand-in for the DCloud runtime's Md5Utils (see DCUniMPSDK.kt): the MD5 of a text, in lower-case hex. */
package io.dcloud.common.util

import java.security.MessageDigest

object Md5Utils {
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
