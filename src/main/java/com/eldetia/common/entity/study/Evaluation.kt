package com.eldetia.common.entity.study

/** A lesson to rate (EvaluationActivity): the lesson and the columns rated with stars. */
data class EvaluationResponse(
    val lesson: EvaluationLesson = EvaluationLesson(),
    val appraiseColumn: MutableList<AppraiseColumn> = arrayListOf()
)

/** A column rated with 1 to 5 stars; each star count offers its choices (tags). */
data class AppraiseColumn(
    val id: String = "",
    val name: String = "",
    val starChoice: MutableList<StarChoice> = arrayListOf()
)

data class StarChoice(val star: String = "", val choice: MutableList<Choice> = arrayListOf())

data class Choice(val id: String = "", val name: String = "")

/** One column's rating as sent: its stars and the ids of the choices picked. */
data class EvaluationRequest(var star: String = "", var choice: List<String> = arrayListOf())

/** A column's rating while the screen is open, by the column's id. */
data class ClickEvaluation(val id: String?, val request: EvaluationRequest)

/** A rating as submitted: anonymous "1" or "0", the columns' ratings in the columns' order. */
data class EvaluationBody(
    val student_lesson_id: String,
    val business: String,
    val anonymous: String,
    val appraise_text: String,
    val appraise: List<EvaluationRequest>
)

/** A lesson's ratings (EvaluationDetailsActivity); canApprise > 0 while one more may be added. */
data class EvaluationDetailsResponse(
    val lesson: EvaluationLesson = EvaluationLesson(),
    val canApprise: String = "0",
    val apprise: List<Apprise> = emptyList()
)

/** One rating given: its columns' stars and choices, its text. */
data class Apprise(
    val title: String = "",
    val createdAt: String = "",
    val isAnonymous: String = "0",
    val starChoice: List<StarChoices>? = null,
    val appraiseText: String = ""
) {
    val isAnonymousBoolean get() = isAnonymous == "1"
}

data class StarChoices(val name: String = "", val giveStar: String = "0", val choice: List<String> = emptyList())

/** The common tracking properties of a lesson's rating pages. */
data class PublicParamResponse(
    val course_id: String = "",
    val course_name: String = "",
    val lesson_name: String = "",
    val business: String = ""
)
