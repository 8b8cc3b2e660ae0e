package com.eldetia.common.entity.study

/** The rated lesson, its teacher and assistant. */
data class EvaluationLesson(
    val formatTitle: String = "",
    val name: String = "",
    val teacher: EvaluationTeacher = EvaluationTeacher(),
    val assistant: EvaluationTeacher? = null
)

data class EvaluationTeacher(val name: String = "", val avatar: String = "")
