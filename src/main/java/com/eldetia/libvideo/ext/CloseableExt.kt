package com.eldetia.libvideo.ext

import java.io.Closeable

/**
 * Closes the stream or file descriptor, ignoring what closing throws.
 */
fun Closeable.closeWithCatchException() {
    try {
        close()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
