/*
 * Embedded fragment, not a dialog. setData must be called before the view is built, because
 * initView reads pkResult once. After 3000 ms it posts EVENT_DISMISS_EVENT_FRG instead of removing
 * itself, leaving removal to the receiver of that event.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.libvideo.entity.PkResult
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentContrastBinding

/**
 * 战队PK结束：显示结果和各战队的得分，3 秒后关闭
 */
class ConstrastResultFragment : BaseFragment<EmptyViewModel, FragmentContrastBinding>() {

    private var pkResult: PkResult? = null

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_contrast

    fun setData(pkResult: PkResult) {
        this.pkResult = pkResult
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A null pkResult leaves both texts empty.
        mBinding.tvTitle.text = pkResult?.message
        // One line per team. Example: teams A with 10 and B with 8 give two data_pk_team_score
        // lines joined by a newline.
        mBinding.tvTeams.text = pkResult?.teams?.joinToString("\n") { getString(R.string.data_pk_team_score, it.teamName, it.score) }
        startTimer(3000L) {
            LiveEventBus.get<Unit>("EVENT_DISMISS_EVENT_FRG").post(Unit)
        }
    }
}
