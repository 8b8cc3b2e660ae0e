/*
 * The pieces of a system course card: its feature tags (one item_feature chip each) and the tap
 * that opens the course.
 */
package com.eldetia.course.adapter

import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.SystemCourse
import com.eldetia.course.databinding.ItemFeatureBinding

fun SystemCourse.systemCourseFeatureItem(): () -> List<String>? = { featureList }

fun systemCourseFeatureMapper(): (String) -> Any? = { it }

fun systemCourseFeatureBinder(): (String, ItemFeatureBinding, Int) -> Unit = { feature, binding, _ ->
    binding.tvFeature.text = feature
}

/**
 * Opens the course detail page of the system course.
 */
fun systemCourseClickAction(
    listAdapter: CourseAdapter,
    item: CourseTypeData,
    systemCourse: SystemCourse,
    holder: SystemCourseViewHolder
): () -> Unit = {
    listAdapter.navigateTo(item.itemViewType) { _, path ->
        path.withString("KEY_COURSE_ID", systemCourse.course_id)
    }
}
