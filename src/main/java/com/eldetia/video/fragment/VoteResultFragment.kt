/*
 * Shows vote results for a few seconds in one of three layouts chosen by styleUuid, then closes
 * itself. initArgs reads only the style. options must be set on the fragment before the layout
 * callback runs initOptions. initOptions binds a list for the style and reports a type taken from
 * the first two option names to ScSdkUtil. Column and strip bind rows to a vertical list. Balloon
 * lays results out side by side and animates a fill whose height follows each option's percentage.
 */
package com.eldetia.video.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.adapter.SpaceItemDecoration
import com.eldetia.libvideo.entity.VoteResultData
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.view.ViewWrapper
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentVoteResultBinding
import com.eldetia.video.databinding.ItemVoteResultBinding
import com.eldetia.video.databinding.ItemVoteResultType3Binding
import java.util.ArrayList

class VoteResultFragment : BaseFragment<EmptyViewModel, FragmentVoteResultBinding>() {

    /**
     * This is not filled from arguments. If it is null when initOptions runs, no list is bound and
     * no type is reported.
     */
    var options: ArrayList<VoteResultData>? = null
    /**
     * Width of llContent in pixels, captured after layout. The balloon binder splits it across
     * four columns.
     */
    var rvMaxWidth: Int = 0
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    val adapter = MutableLiveData<BaseAdapter<VoteResultData, ItemVoteResultBinding>>()

    /**
     * 结果样式：column、strip 或 balloon
     */
    var styleUuid: String = ""

    override fun layoutId(): Int {
        return R.layout.fragment_vote_result
    }

    override fun initArgs(arguments: Bundle?) {
        super.initArgs(arguments)
        if (arguments == null) {
            LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
            return
        }
        // A missing string falls back to empty, which matches no style in initOptions.
        styleUuid = arguments.getString("KEY_STRING") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.fragment = this
        LiveEventBus.get("EVENT_SHOW_EFFECT").post("vote_result")
        // This is deferred until layout so that llContent reports a measured width before any
        // balloon padding is computed from it.
        mBinding.llContent.post {
            rvMaxWidth = mBinding.llContent.width
            initOptions()
        }
        // The dismiss event is handed to startTimer with 3000 ms, so the result closes without
        // user input.
        startTimer(3000L) {
            LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
        }
    }

    private fun initOptions() {
        // Any other style binds no list, but the type below is still reported.
        when (styleUuid) {
            "column" -> initType1()
            "balloon" -> initType3()
            "strip" -> initType2()
        }
        // Same rule as the voting screen: names 1 and 2 give 2, A and B give 3, otherwise 1.
        options?.let { options ->
            val type = when {
                options[0].optionName == "1" && options[1].optionName == "2" -> 2
                options[0].optionName == "A" && options[1].optionName == "B" -> 3
                else -> 1
            }
            ScSdkUtil.updateLiveViewVoteResult(type)
        }
    }

    /**
     * 柱状图
     */
    private fun initType1() {
        options?.let { options ->
            context?.let {
                val layoutManager = LinearLayoutManager(it)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                mBinding.rvOptions.layoutManager = layoutManager
                mBinding.rvOptions.adapter = BaseAdapter(
                    R.layout.item_vote_result_type1,
                    { options },
                    { },
                    { data: VoteResultData, binding: ItemVoteResultBinding, i: Int ->
                        binding.data = data
                    })
                // Adds a dp_32 vertical gap between rows but none after the last row.
                mBinding.rvOptions.addItemDecoration(
                    SpaceItemDecoration(
                        R.dimen.dp_32
                    )
                )
            }
        }
    }

    /**
     * 条形图
     */
    private fun initType2() {
        options?.let { options ->
            context?.let {
                val layoutManager = LinearLayoutManager(it)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                mBinding.rvOptions.layoutManager = layoutManager
                // Binds the same way as the column layout, differing only in the row layout
                // resource.
                mBinding.rvOptions.adapter = BaseAdapter(
                    R.layout.item_vote_result_type2,
                    { options },
                    { },
                    { data: VoteResultData, binding: ItemVoteResultBinding, i: Int ->
                        binding.data = data
                    })
                mBinding.rvOptions.addItemDecoration(
                    SpaceItemDecoration(
                        R.dimen.dp_32
                    )
                )
            }
        }
    }

    /**
     * 气球
     */
    private fun initType3() {
        options?.let { options ->
            context?.let {
                val layoutManager = LinearLayoutManager(it)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                mBinding.rvOptions.layoutManager = layoutManager
                mBinding.rvOptions.adapter = BaseAdapter(
                    R.layout.item_vote_result_type3,
                    { options },
                    { },
                    { data: VoteResultData, binding: ItemVoteResultType3Binding, i: Int ->
                        binding.data = data
                        // Highlights the option flagged isMeSelect.
                        binding.isSelect = data.isMeSelect
                        binding.tvPerscent.text = "${data.optionPercent}%"
                        var paddingHorizontal =
                            (rvMaxWidth / 4 - getDimensFromRes(R.dimen.dp_96)) / 2
                        // Padding is dp_10 per side unless there are four or more options and the
                        // computed value is below dp_10. For example, llContent at 800 px, dp_96
                        // at 192 px and dp_10 at 20 px give (200 - 192) / 2 = 4 px with five
                        // options, but 20 px with three.
                        if (options.size < 4 || paddingHorizontal >= getDimensFromRes(R.dimen.dp_10)) {
                            paddingHorizontal = getDimensFromRes(R.dimen.dp_10)
                        }
                        binding.clContent.setPadding(
                            paddingHorizontal, 0, paddingHorizontal, 0
                        )
                        // With dp_155 at 310 px, a 40 percent option gets 124 px. The result is
                        // truncated to Int before it is used.
                        val height = getDimensFromRes(R.dimen.dp_155) * data.optionPercent / 100 // 计算气球填充高度
                        val pgLp = binding.vProgress.layoutParams as ConstraintLayout.LayoutParams
                        pgLp.height = height.toInt()
                        binding.vProgress.layoutParams = pgLp
                        // A zero percent option hides the fill and skips the animation, so nothing
                        // is drawn for it.
                        binding.vProgress.visibility = if (data.optionPercent > 0) View.VISIBLE else View.GONE
                        if (data.optionPercent > 0) {
                            // The layout height is already final here. The animation then grows
                            // the fill from 1 px up to that height.
                            startAnimation(binding.vProgress, height.toInt(), "height")
                        }
                    })
            }
        }
    }

    /**
     * 属性动画
     */
    private fun startAnimation(view: View, value: Int, type: String) {
        // ObjectAnimator drives the named property on ViewWrapper through its setter, so type must
        // name an Int property the wrapper exposes. Here it runs from 1 to value over 1000 ms.
        ObjectAnimator.ofInt(ViewWrapper(view), type, 1, value).apply {
            duration = 1000
            start()
        }
    }

}
