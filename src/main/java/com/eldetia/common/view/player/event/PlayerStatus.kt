/*
 * Sealed set of player statuses; statuses with no payload are singleton objects, and the others
 * are classes carrying a flag, message, positions or snapshot.
 */
package com.eldetia.common.view.player.event

import android.graphics.Bitmap

sealed class PlayerStatus {
    object Prepared : PlayerStatus()

    class IsPlaying(val isPlaying: Boolean): PlayerStatus()

    class LoadingStatus(val isLoading: Boolean) : PlayerStatus()

    object Complate : PlayerStatus()
    object SeekComplate : PlayerStatus()
    class Error(val msg: String) : PlayerStatus()

    /**
     * Both positions are Long, unlike the Int positions in VideoProgressChangeEvent.
     */
    class Progress(val currentPosition: Long, val bufferPosition: Long) : PlayerStatus()

    object Loading : PlayerStatus()

    object FirstFrime : PlayerStatus()

    object PlayBegin : PlayerStatus()

    class ChangeQualityStatus(val isSuccess: Boolean) : PlayerStatus()

    /**
     * The bitmap is nullable, so a snapshot status can arrive without an image.
     */
    class SnapShot(val bitmap: Bitmap?) : PlayerStatus()
}
