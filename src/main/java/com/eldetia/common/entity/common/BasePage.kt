/*
 * One page of a paged list answer and whether more pages follow.
 */
package com.eldetia.common.entity.common

/**
 * 分页数据：本页的列表与是否还有下一页
 */
data class BasePage<T>(
    val list: List<T>? = null,
    val total: Int = 0,
    val current_page: Int = 1,
    val last_page: Int = 1
) {
    /**
     * Page 2 of last page 3 gives true, and page 3 of 3 gives false.
     */
    fun hasMore(): Boolean = current_page < last_page
}
