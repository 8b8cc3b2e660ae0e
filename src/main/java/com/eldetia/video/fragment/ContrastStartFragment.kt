/*
 * Embedded fragment announcing the teams of a starting PK. data must be set before the view is
 * built. After 3000 ms it first runs the listener and then posts EVENT_DISMISS_PK_EVENT, the same
 * event ConstrastingFragment posts, leaving removal to the receiver.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.libvideo.entity.PkInfoData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentContrastBinding

/**
 * 战队PK开始：显示参加PK的战队，3 秒后回调并关闭
 */
class ContrastStartFragment : BaseFragment<EmptyViewModel, FragmentContrastBinding>() {

    companion object {
        fun getInstance(listener: () -> Unit): ContrastStartFragment {
            return ContrastStartFragment().also {
                it.listener = listener
            }
        }
    }

    private var listener: (() -> Unit)? = null

    /**
     * Read only in initView. A null value leaves the team text empty.
     */
    var data: PkInfoData? = null

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_contrast

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.tvTitle.text = getString(R.string.data_pk_start)
        // Team names are separated by the data_pk_vs string. Example: A and B give A, then that
        // string, then B.
        mBinding.tvTeams.text = data?.teams?.joinToString(getString(R.string.data_pk_vs)) { it.teamName }
        startTimer(3000L) {
            // The listener runs before the dismiss event is posted.
            listener?.invoke()
            LiveEventBus.get<Unit>("EVENT_DISMISS_PK_EVENT").post(Unit)
        }
    }
}
