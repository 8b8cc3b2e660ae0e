/*
 * Room DAO for the Search_History table. An insert whose key conflicts with an existing row is
 * skipped. delete removes exactly the given rows. Both queries return the newest rows first by
 * descending id, and one of them is capped at count rows.
 */
package com.eldetia.common.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldetia.common.entity.user.SearchHistory

@Dao
interface SearchHistoryDao {


    /**新增数据*/
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(history: SearchHistory)

    /**删除数据*/
    @Delete
    fun delete(history: List<SearchHistory>)

    /**清空数据*/
    @Query("DELETE FROM Search_History")
    fun deleteAll()

    /**查询指定条数的数据*/
    @Query("SELECT * FROM Search_History ORDER BY id DESC LIMIT :count")
    fun queryLimitHistory(count: Int): List<SearchHistory>

    /**查询数据*/
    @Query("SELECT * FROM Search_History ORDER BY id DESC")
    fun queryAllHistory(): List<SearchHistory>

}
