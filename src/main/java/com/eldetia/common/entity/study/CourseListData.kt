package com.eldetia.common.entity.study

/**
 * 学习页的一门课。courseExpired 为 "1" 表示已到期；processStatus："1" 进行中，"2" 未开始；
 * topSort 为 "1" 表示已置顶。
 */
data class CourseListData(
    val id: String,
    val courseExpired: String?,
    val processStatus: String?,
    val topSort: String?,
    val nextLesson: NextLesson?
) {
    /**
     * 下一讲；status 为 "1" 或 "2" 时正在或即将直播
     */
    data class NextLesson(
        val status: String?
    )
}
