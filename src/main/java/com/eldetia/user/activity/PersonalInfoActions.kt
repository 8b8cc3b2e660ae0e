package com.eldetia.user.activity

import android.widget.TextView
import arrow.core.Tuple2
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.getGenderStr
import com.eldetia.user.R

/*
 * PersonalInfoActivity's dialog and picker callbacks: each choice is saved through editBaby, its
 * hint row (mTempTextView) taking the text shown once the save succeeds.
 */

private fun PersonalInfoActivity.save(hint: Int, request: EditBabyRequest, text: String) {
    mTempTextView = findViewById<TextView>(hint)
    viewModel.editBaby(request, text)
}

class GenderCallback(private val activity: PersonalInfoActivity) : (String) -> Unit {
    override fun invoke(gender: String) =
        activity.save(R.id.tvHintGender, EditBabyRequest(studentId = activity.mStudentId, gender = gender), gender.getGenderStr())
}

class GradeCallback(private val activity: PersonalInfoActivity) : (Grade) -> Unit {
    override fun invoke(grade: Grade) =
        activity.save(R.id.tvHintGrade, EditBabyRequest(studentId = activity.mStudentId, gradeId = grade.id), grade.label)
}

class PreferenceCallback(private val activity: PersonalInfoActivity) : (String, String) -> Unit {
    override fun invoke(id: String, name: String) =
        activity.save(R.id.tvHintPreference, EditBabyRequest(studentId = activity.mStudentId, preference = id), name)
}

/** The grade dialog's rows, none marked chosen (the dialog marks the one shown). */
object GradeMapper : (Tuple2<String?, Grade?>) -> Tuple2<String?, Grade?> {
    override fun invoke(row: Tuple2<String?, Grade?>) = row.also { it.b?.isSelected = false }
}

class NotChangeGradeToast(private val activity: PersonalInfoActivity) : () -> String {
    override fun invoke(): String = activity.getString(R.string.data_not_change_grade)
}

class CityToast(private val activity: PersonalInfoActivity) : () -> String {
    override fun invoke(): String = activity.getString(R.string.data_not_change_city)
}

/** The time picker's finish button: the date on the wheels is saved, and the picker closes. */
class FinishClick(private val activity: PersonalInfoActivity) : () -> Unit {
    override fun invoke() {
        activity.timePicker?.returnData()
        activity.timePicker?.dismiss()
    }
}

class CancelClick(private val activity: PersonalInfoActivity) : () -> Unit {
    override fun invoke() {
        activity.timePicker?.dismiss()
    }
}
