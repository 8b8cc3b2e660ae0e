/*
 * Room database that holds the SearchHistory table in the file XTHK_SEARCH and hands out its DAO.
 * getInstance builds the database on its first call and returns that stored instance afterwards.
 */
package com.eldetia.common.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.eldetia.common.entity.user.SearchHistory

@Database(entities = [SearchHistory::class], version = 1, exportSchema = false)
abstract class SearchDataBase : RoomDatabase() {

    abstract fun getSearchDao(): SearchHistoryDao

    companion object {

        @Volatile
        private var instance: SearchDataBase? = null

        fun getInstance(context: Context): SearchDataBase {

            if (instance != null) {
                return instance!!
            } else {
                synchronized(this) {
                    // Only the context from the first call is used; later calls ignore theirs.
                    if (instance == null) {
                        instance = Room.databaseBuilder(context, SearchDataBase::class.java, "XTHK_SEARCH").build()
                    }
                }
                return instance!!
            }
        }


    }
}
