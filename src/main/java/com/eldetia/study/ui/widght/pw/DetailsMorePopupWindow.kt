package com.eldetia.study.ui.widght.pw

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eldetia.study.R
import com.eldetia.study.extension.setVisibilityGone

/**
 * The course detail's "more" menu. Each entry reports its type: "1" hide the course, "2" change
 * class, "3" change lesson, "4" how long the data is kept, "5" the course's sales page.
 * setProcessStatus shows the entries the course allows; allGone when none is left.
 */
class DetailsMorePopupWindow(context: Context, private val click: (View, String) -> Unit) : BasePopupWindow(context) {
    private val items: List<View>
    var allGone = false

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_details_more, null).apply { setOnClickListener { dismiss() } }
        items = listOf(R.id.hide, R.id.changeClass, R.id.changeLesson, R.id.dataTime, R.id.coursePage).mapIndexed { i, id ->
            contentView.findViewById<View>(id).apply {
                setOnClickListener { dismiss(); click(it, "${i + 1}") }
            }
        }
    }

    /**
     * A course over (processStatus "2") may be hidden, unless a literacy lesson still waits for an
     * upload; a class change or lesson change needs the course to allow it and no refund under way
     * (refundStatus "1"), and one-to-one lessons (teacherType "3") change no class; literacy courses
     * (labels 6, 7) tell until when their data is kept; face-to-face and live courses have a sales page.
     */
    fun setProcessStatus(
        processStatus: String, business: String, labelVal: String, serviceEndTime: String, allowTransferOut: String,
        allowLessonTransferOut: String, refundStatus: String, literacyUpload: Boolean, teacherType: String
    ) {
        val literacy = labelVal == "6" || labelVal == "7"
        val shown = listOf(
            processStatus == "2" && !literacyUpload,
            allowTransferOut == "1" && refundStatus != "1" && teacherType != "3",
            allowLessonTransferOut == "1" && refundStatus != "1",
            literacy && serviceEndTime.isNotEmpty(),
            business != "3" && !literacy
        )
        items.forEachIndexed { i, v -> v.setVisibilityGone(!shown[i]) }
        allGone = shown.none { it }
    }
}
