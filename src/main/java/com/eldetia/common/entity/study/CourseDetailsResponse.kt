/*
 * Holds the detail of an enrolled course: the course's own fields, its place, parent meeting,
 * preparation, its lectures and a lesson kept as bottomLesson. Each lecture nests a LectureDetail,
 * which names its Lecturer. Every type here, and the Location it uses, implements Serializable, so
 * the whole tree can be serialized as one object. Any new nested type must implement it too, or
 * serializing the detail fails with NotSerializableException. Flags and states are kept as
 * strings, not booleans; in Lecture the flags default to "0" and the other fields to "".
 */
package com.eldetia.common.entity.study

import java.io.Serializable

/** An enrolled course's detail: the course, its place and its lectures (CourseDetailsActivity). */
data class CourseDetailsResponse(
    val id: String = "",
    val courseId: String = "",
    val es_course_id: String = "",
    val classId: String = "",
    val business: String = "",
    val courseTitle: String = "",
    val label_val: String = "",
    val processStatus: String = "",
    val service_end_time: String = "",
    val allow_transfer_out: String = "",
    val allow_lesson_transfer_out: String = "",
    val refundStatus: String = "",
    val teacherType: String = "",
    val isOnlineSmallClass: String = "",
    val isStartBigStage: String = "",
    val is_gift: String = "",
    val hasFinishReport: String = "",
    val finishReportUrl: String? = null,
    val isShowTime: String = "",
    val lecturer: String = "",
    val class_teacher: String = "",
    val showStartTime: String = "",
    val showEndTime: String = "",
    val sectionsNum: String = "",
    val classroomTitle: String = "",
    val location: Location? = null,
    val parent_meeting: ParentMeeting? = null,
    val preparation: Preparation? = null,
    val lectureList: List<Lecture>? = null,
    val bottomLesson: BottomLesson? = null
) : Serializable

/** One lecture of the course; lectureDetail is its class (live or face to face). */
data class Lecture(
    val id: String = "",
    val lectureTitle: String = "",
    val name: String = "",
    val sequence: String = "",
    val isContainExamine: String = "0",
    val isParentMeeting: String = "0",
    val isNextLecture: String = "0",
    val examineReport: ExamineReport? = null,
    val lectureDetail: LectureDetail? = null,
    val lessonType: String = "",
    val processStatus: String = "",
    val processTxt: String = "",
    val showDate: String = "",
    val showStartTime: String = "",
    val showEndTime: String = "",
    val classroomPerformanceUrl: String = "",
    val classroomExerciseStatus: String = ""
) : Serializable

/** status: "0" later, "1" on now, "2" about to start, "3" replay being made, "4" replay. */
data class LectureDetail(
    val state: String = "",
    val status: String = "",
    val roomId: String = "",
    val isShowClassPerformance: Boolean? = null,
    val containParentMeeting: String = "",
    val lecturer: Lecturer? = null,
    val countdown: Int = 0
) : Serializable

/**
 * A lecture's lecturer, known only by name.
 */
data class Lecturer(val name: String = "") : Serializable

/**
 * A lecture's exam report: whether to show it, kept as a string, and its url.
 */
data class ExamineReport(val show: String = "", val url: String = "") : Serializable

/**
 * A lesson with its status, name and room number, held as the detail's bottomLesson.
 */
data class BottomLesson(val status: String = "", val lesson_name: String = "", val room_num: String = "") : Serializable

/**
 * The course's parent meeting: its title, time to show, room id and status, each defaulting to "".
 */
data class ParentMeeting(val title: String = "", val showTime: String = "", val roomId: String = "", val status: String = "") : Serializable

/**
 * What to have ready before class: the teacher's WeChat id, an official account and the class
 * teacher's QR code as a string.
 */
data class Preparation(
    val teacher: PreparationTeacher? = null,
    val officialAccount: OfficialAccount? = null,
    val classTeacherQrCode: String = ""
) : Serializable

/**
 * Only the teacher's WeChat id is kept.
 */
data class PreparationTeacher(val wechatId: String = "") : Serializable

/**
 * An official account, known only by its id.
 */
data class OfficialAccount(val id: String = "") : Serializable
