package com.eldetia.common.entity.study

/** A face-to-face course's lesson in its materials list; status "1" has materials, "0" none yet. */
data class SchoolMartialResponseItem(
    val courseId: String = "",
    val lessonNum: String = "",
    val lessonTitle: String = "",
    val status: String = ""
)

/** A live lesson's materials, under its title. */
data class LiveMaterials(val lessonTitle: String = "", val list: List<LiveMaterial> = emptyList())

/** A file of a live course's materials: name and fileName read together as its title. */
data class LiveMaterial(val name: String = "", val fileName: String = "", val fileExt: String = "", val url: String = "")
