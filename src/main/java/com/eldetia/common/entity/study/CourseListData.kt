package com.eldetia.common.entity.study

/**
 * 学习页的一门课。courseExpired 为 "1" 表示已到期；processStatus："1" 进行中，"2" 未开始；
 * topSort 为 "1" 表示已置顶；business 为业务线（1 面授，2 直播，3 素养）。
 */
data class CourseListData(
    val id: String,
    val courseExpired: String?,
    val processStatus: String?,
    val topSort: String?,
    val nextLesson: NextLesson?,
    val title: String?,
    val classTime: String?,
    val location: Location?,
    val business: String
) {
    /**
     * 下一讲；status："1" 直播中，"2" 即将开始，"3" 已结束可看回放；roomId 是直播间
     */
    data class NextLesson(
        val status: String?,
        val title: String?,
        val roomId: String?
    )
}
