/*
 * Formats a log line with the move offsets, whether the move stays in the board, and the student's
 * name, joined by ===.
 */
package com.eldetia.video.activity

import com.eldetia.libvideo.view.CustomNewSmallClassStudentTxView

internal class MoveToPositionMessage(
    private val translationX: Float,
    private val translationY: Float,
    private val isMoveInBoard: Boolean,
    private val view: CustomNewSmallClassStudentTxView
) :
    () -> String {
    override fun invoke(): String {
        return "moveToPosition:$translationX === $translationY === $isMoveInBoard === ${view.studentName}"

    }

}
