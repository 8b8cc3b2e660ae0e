package com.eldetia.study.ui.adapter

import androidx.databinding.ObservableList
import com.eldetia.study.databinding.ItemTestTitleBinding

/**
 * The course test list: one row of layoutId per entry.
 */
class CourseTestAdapter(itemData: ObservableList<String>, layoutId: Int, brId: Int) :
    BaseRecyclerViewAdapter<String, ItemTestTitleBinding>(itemData, layoutId, brId)
