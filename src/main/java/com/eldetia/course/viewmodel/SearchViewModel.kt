/*
 * Reads, adds and clears search histories in a Room database, doing each database call on the IO
 * dispatcher before setting LiveData. Every method gets the database from the Context it is
 * passed. Only queryAll fills allHistories and only deleteAll empties it, so after insert the
 * caller must query again to see the new record.
 */
package com.eldetia.course.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.SearchHistory
import com.eldetia.common.room.SearchDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 搜索记录：存在本地 Room 库（XTHK_SEARCH）中，最新的在前
 */
class SearchViewModel : BaseViewModel() {

    val allHistories: MutableLiveData<MutableList<SearchHistory>> by lazy { MutableLiveData() }

    /** 一条记录存入后触发 */
    val insertSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    fun queryAll(context: Context) {
        launchUI {
            allHistories.value = withContext(Dispatchers.IO) {
                SearchDataBase.getInstance(context).getSearchDao().queryAllHistory().toMutableList()
            }
        }
    }

    fun insert(context: Context, history: SearchHistory) {
        launchUI {
            withContext(Dispatchers.IO) {
                SearchDataBase.getInstance(context).getSearchDao().insert(history)
            }
            // This is set only after the insert has returned, so observers can re-query straight
            // away.
            insertSuccess.value = true
        }
    }

    fun deleteAll(context: Context) {
        launchUI {
            withContext(Dispatchers.IO) {
                SearchDataBase.getInstance(context).getSearchDao().deleteAll()
            }
            // An empty list is published directly instead of re-querying, because the table was
            // just cleared.
            allHistories.value = mutableListOf()
        }
    }
}
