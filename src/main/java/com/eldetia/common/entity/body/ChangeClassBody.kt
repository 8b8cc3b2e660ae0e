package com.eldetia.common.entity.body

/**
 * A class change's request: the classes a class may go to ([page] of them, narrowed to
 * [target_assistant_class_ids] or [target_edu_class_ids]), the change itself (from [originClassId]
 * to [updateClassId]), or following a full class ([targetClassId]) for a seat.
 */
data class ChangeClassBody(
    var page: Int = 0,
    var pageSize: Int = 0,
    val configId: String = "",
    val originClassId: String = "",
    val studentCourseId: String? = null,
    val studentClassId: String? = null,
    val updateClassId: String = "",
    val assistantClassId: String? = null,
    val transfer_mode: String = "",
    val origionalClassId: String = "",
    val targetClassId: String = "",
    val originalStudentClassId: String? = null,
    val originalStudentCourseId: String? = null,
    val targetAssistantClassId: String? = null,
    var target_assistant_class_ids: String = "",
    var target_edu_class_ids: String = ""
)
