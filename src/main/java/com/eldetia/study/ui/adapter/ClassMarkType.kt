package com.eldetia.study.ui.adapter

import android.widget.TextView
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.study.R

/** The label of a student's mark in its type's colour: 1 annotation, 2 question, else keynote. */
fun TextView.initClassMarkTypeBgDrawable(markType: Int) {
    bindRadiusDrawable(R.dimen.dp_4, when (markType) {
        1 -> R.color.color_50ffd700
        2 -> R.color.color_fff2e4
        else -> R.color.color_ebedf2
    })
}
