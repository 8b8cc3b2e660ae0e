/*
 * Loads the balance with its tips text, and the changes to the balance page by page. A refresh
 * starts again at page 1 and replaces the list; a further load asks for the next page and appends
 * it to the loaded list. The hasMore flag says whether there is another page, and failures of both
 * calls go to error.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.BalanceDetail
import com.eldetia.common.entity.user.BalanceItemData
import com.eldetia.common.network.api
import com.eldetia.mvvmarch.network.ResponseThrowable

/**
 * The account balance and the pages of its changes.
 */
class BalanceViewModel : BaseViewModel() {
    val balanceDetailData = MutableLiveData<BalanceDetail>()

    /** All changes loaded so far. */
    val balanceListData = MutableLiveData<MutableList<BalanceItemData>>()

    val tipsStr = MutableLiveData<String>()

    val error = MutableLiveData<ResponseThrowable>()

    /**
     * False once the last page has loaded.
     */
    var hasMore = true

    /**
     * The last page that loaded successfully.
     */
    private var page = 1

    fun getBalance() {
        launchResult({ api.getBalance() }, {
            balanceDetailData.value = it
            tipsStr.value = it.tips.orEmpty()
        }, { error.value = it }, isShowDialog = false)
    }

    fun getBalanceList(isRefresh: Boolean) {
        // page moves only on success, so a failed load asks for the same page again.
        val next = if (isRefresh) 1 else page + 1
        launchResult({ api.getBalanceList(next) }, {
            page = next
            val list = it.data ?: mutableListOf()
            // With meta currentPage 2 and lastPage 3, hasMore is true; missing meta gives next <
            // next, which is false.
            hasMore = (it.meta?.currentPage ?: next) < (it.meta?.lastPage ?: next)
            // Appending adds to the same list instance and sets it again, so observers get an
            // object they may already hold, now longer.
            balanceListData.value = if (isRefresh) list else (balanceListData.value ?: mutableListOf()).apply { addAll(list) }
        }, { error.value = it }, isShowDialog = false)
    }
}
