package com.eldetia.course.adapter

/**
 * The kinds of row in a CourseAdapter list (CourseTypeData.itemViewType).
 */
object CourseItemType {
    const val ITEM_TYPE_BANNER = 1
    const val ITEM_TYPE_KING_KONG = 2
    const val ITEM_TYPE_GROUP_TITLE = 3
    const val ITEM_TYPE_SYSTEM_COURSE = 4
    const val ITEM_TYPE_SPECIAL_COURSE = 6
    const val ITEM_TYPE_PUBLIC_COURSE = 7
    const val ITEM_TYPE_LITERACY_COURSE = 8
    const val ITEM_TYPE_PROMOTE_COURSE = 9
    const val ITEM_TYPE_NEAR_CAMPUS = 10
    const val ITEM_TYPE_MORE = 11

    // Course cards opened with more page info (see QualityCourseViewHolder)
    const val ITEM_TYPE_HOTCOURSE = 20
    const val ITEM_TYPE_HOT_COURSE_HEAD = 21
    const val ITEM_TYPE_QUALITY_COURSE_LEFT = 22
    const val ITEM_TYPE_QUALITY_COURSE_HEAD = 23
    const val ITEM_TYPE_MORE_SUBJECT = 24
    const val ITEM_TYPE_HOT_SUBJECT = 25
    const val ITEM_TYPE_EXCHANGE_MORE_SUBJECT = 26
    const val ITEM_TYPE_FREE_COURSE_TABLE_HEAD = 27
}
