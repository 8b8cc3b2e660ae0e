/*
 * Fetches the drama resources for the stored last-resource time and builds download callbacks that
 * move each finished file to its ID-based path. Every callback reports to one shared binder. The
 * binder counts finished downloads in times against size. The stored time moves to binder.newTimes
 * only when the count reaches size and no download has cleared newTimes.
 */
package com.eldetia.libvideo.service

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.download.Status
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.LiveDramas
import com.eldetia.libvideo.entity.LiveDrama
import java.io.File

/**
 * 取上次更新之后的特效资源；失败时返回失败的结果
 */
internal suspend fun LiveDramasService.loadResources(): BaseEntity<LiveDramas> = try {
    videoApi.getLiveDramas(getPrefs().lastResourceTime)
} catch (e: Throwable) {
    e.printStackTrace()
    // Any Throwable becomes code -1 with the exception's message (empty when it has none) and null
    // data, so this function returns a result instead of throwing.
    BaseEntity(-1, e.message ?: "", null)
}

/**
 * 音效下载完：存为 <特效ID>.mp3
 */
internal fun audioCallback(drama: LiveDrama, binder: LiveDramasService.LiveDramaBinder): (Status) -> Unit =
    downloadCallback(File(LiveDramasIoTransformer.parentPath, "${drama.id}.mp3"), binder)

/**
 * 动效下载完：存为 <特效ID>.svga
 */
internal fun svgaCallback(drama: LiveDrama, binder: LiveDramasService.LiveDramaBinder): (Status) -> Unit =
    downloadCallback(File(LiveDramasIoTransformer.parentPath, "${drama.id}.svga"), binder)

/**
 * 下载结束（成功或失败）都记一次；全部结束且都成功时记下这次更新的时间
 */
private fun downloadCallback(target: File, binder: LiveDramasService.LiveDramaBinder): (Status) -> Unit {
    // Each callback has its own failed flag, and it persists across calls of the returned lambda.
    var failed = false
    return { status ->
        when (status) {
            is Status.Success -> {
                // The old target is deleted first so that renameTo can take its name. A failed
                // rename marks this download failed.
                if (status.file != target) {
                    target.delete()
                    if (!status.file.renameTo(target)) failed = true
                }
                finishOne(binder, failed)
            }
            is Status.Faild -> {
                logi { "live drama download failed: ${target.name}" }
                failed = true
                finishOne(binder, true)
            }
            else -> {
            }
        }
    }
}

private fun finishOne(binder: LiveDramasService.LiveDramaBinder, failed: Boolean) {
    // finishOne runs on success and on failure. One failure empties newTimes for good, so with
    // size 4 and one failure, times still reaches 4 but lastResourceTime is not updated.
    if (failed) binder.newTimes = ""
    binder.times++
    if (binder.times == binder.size && binder.newTimes.isNotEmpty()) {
        getPrefs().lastResourceTime = binder.newTimes
    }
}
