package com.eldetia.common.entity.study

import java.io.Serializable

/**
 * A lesson's homework (after-class exercise): its page (h5_url) with the lesson, the work and the
 * child's lesson it belongs to, its name, deadline, status ("1" not open, "2" to do, "4" to
 * correct, "5" scored, "6" redo), the score and rank, and needFinish ("2": done is enough).
 */
data class LessonWork(
    val lessonId: String = "",
    val lessonWorkId: String = "",
    val student_lesson_id: String = "",
    val h5_url: String = "",
    val name: String = "",
    val deadline: String = "",
    val status: String = "",
    val score: String = "",
    val rank: String = "",
    val needFinish: String = ""
) : Serializable

/** A lesson's review: its notes and difficult points (rich text, each maybe downloadable) and its homework. */
data class ReviewResponse(
    val note: String = "",
    val difficult: String = "",
    val classNotesDownload: Boolean = false,
    val difficultPointsDownload: Boolean = false,
    val lessonWork: ArrayList<LessonWork> = arrayListOf()
) {
    fun isClassNotesDownload() = classNotesDownload
    fun isDifficultPointsDownload() = difficultPointsDownload
}
