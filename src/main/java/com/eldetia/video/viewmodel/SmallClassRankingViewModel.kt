/*
 * Loads the small-class ranking at construction and spreads each result across LiveData fields for
 * the view. Every value posted to result passes through one subscription made in init, which sends
 * the current team's rank on the event bus and fills teamRanking, studentRanking and isEmpty.
 * Calling getSmallClassRanking again feeds the same path.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.SmallClassRanking
import com.eldetia.libvideo.entity.SmallClassRankingData
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.video.repository.SmallClassRankingRepository

// 小班排名界面（数据）
class SmallClassRankingViewModel : BaseStudingViewModel() {

    private val repo by lazy { SmallClassRankingRepository() }

    val result = MutableLiveData<SmallClassRanking>()

    val teamRanking = MutableLiveData<List<SmallClassRankingData>?>()

    val studentRanking = MutableLiveData<List<SmallClassRankingData>?>()

    val isShowClassRanking = MutableLiveData<Boolean>()

    //空数据，没有参与排名
    val isEmpty = MutableLiveData<Boolean>()

    //当前团队ID
    var myTeamId: String = "0"

    init {
        //排名结果更新时分发我的团队排名及列表数据
        result.toFlowable().doOnNext {
            LiveEventBus.get<Int>("EVENT_REFRESH_SMALL_CLASS_MY_RANKING")
                .post(it.teamRanking.firstOrNull {
                    it.teamId == myTeamId
                }?.rankingOfTeam)
            teamRanking.postValue(it.teamRanking)
            studentRanking.postValue(it.classRanking)
            // True when teamRanking is null or empty, even if classRanking has entries.
            isEmpty.value = (it.teamRanking.isNullOrEmpty())
        }.autoDispose(this)
            .subscribe()
        getSmallClassRanking()
    }

    //获取小班排名
    fun getSmallClassRanking() {
        launchResult({
            repo.getSmallClassRanking()
        }, {
            result.postValue(it)
        }, isShowDialog = false)
    }

}
