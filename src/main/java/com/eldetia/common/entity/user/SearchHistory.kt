package com.eldetia.common.entity.user

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 一条搜索记录；同样的内容只存一条
 */
@Entity(tableName = "Search_History", indices = [Index(value = ["value"], unique = true)])
data class SearchHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val value: String
)
