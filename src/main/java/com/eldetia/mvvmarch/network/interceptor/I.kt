/*
 * Writes a message to a java.util.logging Logger, at INFO when type equals Platform.INFO and at
 * WARNING otherwise. With the hack flag on, the tag gets one of two alternating prefixes, so
 * consecutive messages use different logger names.
 */
package com.eldetia.mvvmarch.network.interceptor

import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.internal.platform.Platform

open class I protected constructor() {
    companion object { // Format log output
        fun log(
            type: Int,
            tag: String,
            msg: String?,
            isLogHackEnable: Boolean
        ) {
            val finalTag: String = getFinalTag(tag, isLogHackEnable)
            val logger: Logger = Logger.getLogger(if (isLogHackEnable) finalTag else tag)
            if (type != Platform.INFO) {
                logger.log(Level.WARNING, msg)
            } else {
                logger.log(Level.INFO, msg)
            }
        }

        private var index: Int = 0
        private val prefix = arrayOf(". ", " .")

        private fun getFinalTag(
            tag: String,
            isLogHackEnable: Boolean
        ): String {
            var tag1 = tag
            if (isLogHackEnable) {
                // Flips index 0→1→0 on each call, so the prefix alternates between the two
                // entries.
                index = index xor 0x1
                tag1 = prefix[index] + tag1
            }
            return tag1
        }
    }

    /**
     * Constructing an instance always throws, so only the companion functions are usable.
     */
    init {
        throw UnsupportedOperationException()
    }
}
