/*
 * Shows the options of a vote taken from a replay event, lets the viewer pick one option once,
 * then shows the results and closes itself. The fragment needs `data` to be set before initView
 * runs; otherwise it posts the dismiss event on the bus and builds nothing. The view model's
 * selectId drives the rest: 0 means no vote yet, and any other value switches the rows to result
 * mode and starts a timer that posts the same dismiss event. Each change of selectId rebinds all
 * rows through forceUpdate, so the bind lambda recomputes width, colours and avatars from the
 * current selection.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.binding.bindCircleStrokeDrawable
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.setTextViewTypefaceMedium
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.resizeImgWithWAndH
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.RecordVoteItem
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentRecordVoteBinding
import com.eldetia.video.databinding.ItemRecordVoteBinding
import com.eldetia.video.viewmodel.RecordVoteViewModel

class RecordVoteFragment : BaseFragment<RecordVoteViewModel, FragmentRecordVoteBinding>() {
    override val viewModel: RecordVoteViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Must be assigned by whoever creates the fragment before the view is built; initView reads it
     * once and hands it to the view model.
     */
    var data: ReplayEventData? = null

    override fun layoutId(): Int = R.layout.fragment_record_vote

    override fun initView(savedInstanceState: Bundle?) {
        // With no event data there is nothing to vote on, so the fragment asks its host to remove
        // it and returns before binding the view model or setting the adapter.
        data ?: kotlin.run {
            LiveEventBus.get<Any>("EVENT_DISMISS_EVENT_FRG").post(Unit)
            return
        }
        mBinding.viewModel = viewModel
        viewModel.initData(data!!)
        mBinding.rvOptions.adapter = adapter
        // classType 2 picks the small-class progress bar drawable; every other value uses the
        // default one.
        mBinding.progressBar.progressDrawable = getDrawableFromRes(if (LessonConstant.classType == 2) R.drawable.sp_smallclass_record_vote_progressbar_bg else R.drawable.sp_record_vote_progressbar_bg)
    }

    /**
     * Rows come from viewModel.options, or an empty list before it has a value; every bind reads
     * selectId, so each row reflects the shared selection state.
     */
    private val adapter: BaseAdapter<RecordVoteItem, ItemRecordVoteBinding> =
        BaseAdapter(
            R.layout.item_record_vote,
            bind = { data, binding, _ ->
                binding.clAvatars.isVisible = !data.avatars.isNullOrEmpty()
                binding.isResult = viewModel.selectId.value == null || viewModel.selectId.value != 0
                binding.data = data
                val layoutParams = binding.tvContent.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = getDimensFromRes(if (viewModel.selectId.value != 0) if (isPad()) R.dimen.dp_149 else R.dimen.dp_121 else if (isPad()) R.dimen.dp_254 else R.dimen.dp_212)
                binding.tvContent.layoutParams = layoutParams
                binding.tvContent.bindRadiusDrawable(
                    R.dimen.dp_100,
                    if (viewModel.selectId.value != data.id) R.color.color_20ffffff else if (LessonConstant.classType == 2) R.color.color_ffd700 else R.color.color_fa7b25
                )
                binding.tvContent.setTextColor(getColorFromRes(if (viewModel.selectId.value != data.id || LessonConstant.classType != 2 ) R.color.color_ffffff else R.color.color_332d26_video))
                binding.tvContent.setTextViewTypefaceMedium(
                    viewModel.selectId.value == data.id
                )
                data.avatars?.let {
                    // Rows are recycled, so old avatar views are removed first; otherwise they
                    // would pile up on each rebind.
                    binding.clAvatars.removeAllViews()
                    it.forEachIndexed { index, s ->
                        val avatarLayoutParams =
                            ConstraintLayout.LayoutParams(
                                getDimensFromRes(
                                    if (isPad()) R.dimen.dp_26 else R.dimen.dp_24
                                ),
                                getDimensFromRes(
                                    if (isPad()) R.dimen.dp_26 else R.dimen.dp_24
                                )
                            )
                        avatarLayoutParams.startToStart = 0
                        avatarLayoutParams.topToTop = 0
                        // Each avatar is 24dp wide (26dp on a pad) but is shifted only 12dp (14dp)
                        // per index, so neighbours overlap by half; on a phone the third avatar
                        // (index 2) starts at 24dp.
                        avatarLayoutParams.marginStart =
                            index * getDimensFromRes(
                                if (isPad()) R.dimen.dp_14 else R.dimen.dp_12
                            )
                        ImageView(requireContext()).apply {
                            bindCircleStrokeDrawable(
                                R.color.color_00000000,
                                R.color.color_50ffffff,
                                getDimensFromRes(
                                    R.dimen.dp_0_5
                                )
                            )
                            this.layoutParams = avatarLayoutParams
                            // The image is requested at 40dp square, larger than the size it is
                            // displayed at.
                            ImageUtil.loadCircleImg(
                                resizeImgWithWAndH(s,
                                    getDimensFromRes(R.dimen.dp_40).toFloat(),
                                    getDimensFromRes(R.dimen.dp_40).toFloat()
                                ), this
                            )
                        }.let {
                            binding.clAvatars.addView(it)
                        }
                    }
                }
                binding.tvContent.clicksWithThrottle(block = {
                    when (viewModel.selectId.value) {
                        0 -> viewModel.selectId.value = data.id
                        else -> {}
                    }
                })
            },
            data = { viewModel.options.value ?: emptyList() },
            key = { it }
        )

    override fun startObserve() {
        super.startObserve()
        // Fires on every selectId change, including the initial 0, which rebinds the rows but
        // starts no timer.
        viewModel.selectId.observe(this) {
            adapter.forceUpdate()
            if (it != 0) {
                // Once a vote exists, the results stay up for the 5 * 1000 delay before the
                // fragment asks to be dismissed.
                startTimer(5 * 1000) {
                    LiveEventBus.get<Any>("EVENT_DISMISS_EVENT_FRG").post(Unit)
                }
            }
        }
    }
}
