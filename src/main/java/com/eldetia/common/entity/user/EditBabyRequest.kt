package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

/**
 * 修改宝贝信息：只带要改的字段，其余为 null（不上传）
 */
data class EditBabyRequest(
    val id: String? = null,
    @SerializedName("student_id")
    val studentId: String? = null,
    @SerializedName("city_id")
    val cityId: String? = null,
    val gender: String? = null,
    @SerializedName("grade_id")
    val gradeId: String? = null,
    @SerializedName("study_phase_id")
    val studyPhaseId: String? = null,
    @SerializedName("real_name")
    val realName: String? = null,
    val tab: String? = null,
    val preference: String? = null,
    @SerializedName("full_name")
    val fullName: String? = null,
    @SerializedName("stu_school")
    val stuSchool: String? = null,
    @SerializedName("next_target_school")
    val nextTargetSchool: String? = null,
    val birthday: String? = null,
    val avatar: String? = null
)
