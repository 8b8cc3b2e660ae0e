package com.eldetia.common.entity.study

import java.io.Serializable

/** A lesson's classroom room in the tag list (ClassroomTagActivity); status "4": its replay can be played. */
data class TagListResponse(
    val room_id: String = "",
    val status: String = "",
    val lessonTitle: String = "",
    val showTime: String = "",
    val markNum: String = ""
) : Serializable

/**
 * A mark made in a lesson (TagFragment): by a teacher, or the student's own (markType 0 keynote,
 * 1 annotation, 2 question); curating is its second in the replay, stage its teaching stage.
 */
data class TagData(
    val id: Int = 0,
    val content: String = "",
    val markType: Int = 0,
    val imageScale: String = "16:9",
    val teachingStage: Int = 1,
    val videoImgUrl: String = "",
    val video_duration_format: String = "",
    val curating: String? = null,
    val stage: String? = null
)

/** A page of marks and how many there are. */
data class TagPage(val total: Int = 0, val list: List<TagData> = emptyList())

/** The student's marks of the lesson's earlier classes: a line to show and the page it opens. */
data class HistoryTag(val notify: String = "", val content: String = "")

data class DeleteTagBody(val ids: List<Int>)
