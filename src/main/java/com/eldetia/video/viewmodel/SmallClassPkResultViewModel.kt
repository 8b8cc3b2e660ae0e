package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.SmallClassRankingData
import com.eldetia.video.R
import com.eldetia.video.repository.SmallClassRankingRepository

/**
 * 战队PK结束后的排名：各战队，所选战队的学生，以及我的战队的名次和积分
 */
class SmallClassPkResultViewModel : BaseStudingViewModel() {

    private val repo by lazy { SmallClassRankingRepository() }

    /** 战队排名 */
    val teamDatas = MutableLiveData<List<SmallClassRankingData>>()

    /** 所选战队的学生排名 */
    val showStudentDatas = MutableLiveData<List<SmallClassRankingData>?>()

    /** 学生排名的标题 */
    val teamTitle = MutableLiveData<String>()

    /** 所选战队在列表中的位置 */
    val selectedPosition = MutableLiveData<Int>()

    /** 我的战队ID */
    val myTeamId = MutableLiveData<String?>()

    /** 我的战队名称，有值时弹出PK结束的弹窗 */
    val myTeamName = MutableLiveData<String>()

    var myTeamAvatar: String? = null

    /** 我的战队名次，0 为未上榜 */
    var myTeamPosition = 0

    /** 我的战队的积分 */
    var myTeamIntegral: String? = null

    /**
     * Loads the team ranking and selects the first team; when the user's own team is listed, its
     * avatar, place and integral are kept and its name posted last.
     */
    fun getSmallClassRanking() {
        launchResult({ repo.getSmallClassRanking() }, {
            val teams = it.teamRanking
            teamDatas.postValue(teams)
            teams.firstOrNull()?.let { first ->
                showStudentDatas.postValue(first.studentRanking)
                teamTitle.postValue(String.format(getStringFromRes(R.string.data_ranking_with_group_name), first.teamName))
                selectedPosition.postValue(0)
            }
            teams.firstOrNull { team -> team.teamId == myTeamId.value }?.let { mine ->
                myTeamAvatar = mine.teamImage
                myTeamPosition = mine.rankingOfTeam
                myTeamIntegral = mine.integralNum
                myTeamName.postValue(mine.teamName)
            }
        }, isShowDialog = false)
    }
}
