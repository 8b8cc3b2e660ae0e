/*
 * Sealed set of download states; Downloading carries progress against a total size, and Success
 * carries the finished file.
 */
package com.eldetia.common.utils.download

import java.io.File

sealed class Status {
    object Normal : Status()
    object Pending : Status()
    object Started : Status()
    class Downloading(val progress: Long, val totalSize: Long) :
        Status()
    class Success(val file: File) : Status()
    object Faild : Status()
    object Paused : Status()
    object Deleted : Status()
}
