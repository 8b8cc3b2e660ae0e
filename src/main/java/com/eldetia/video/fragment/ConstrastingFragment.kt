/*
 * Embedded fragment showing each team's score for one PK event. setData must come before the view
 * is built. After 3000 ms it posts EVENT_DISMISS_PK_EVENT, and whoever hears that event removes
 * it.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.libvideo.entity.TeamData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentContrastBinding

/**
 * 一个PK事件结束：显示各战队的得分，3 秒后关闭
 */
class ConstrastingFragment : BaseFragment<EmptyViewModel, FragmentContrastBinding>() {

    /**
     * Defaults to empty, so a missing setData shows only the title.
     */
    private var teams: List<TeamData> = emptyList()

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_contrast

    fun setData(teams: List<TeamData>) {
        this.teams = teams
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.tvTitle.text = getString(R.string.data_pk_event_result)
        // Each team becomes one data_pk_team_score line, and the lines are joined by newlines.
        mBinding.tvTeams.text = teams.joinToString("\n") { getString(R.string.data_pk_team_score, it.teamName, it.score) }
        startTimer(3000L) {
            LiveEventBus.get<Unit>("EVENT_DISMISS_PK_EVENT").post(Unit)
        }
    }
}
