/*
 * Hosts a side-panel dialog on the end edge with one or two mark-list tabs in a pager, and passes
 * a timestamp callback from the caller to each tab fragment. getInstance stores the callback.
 * initView reads is_show_teacher_mark and KEY_FOUR_AND_THREE from the arguments. The teacher tab
 * comes first only when that flag is set, and in that case a clickable indicator replaces the
 * plain title. The selected tab is kept in LessonConstant.selectedType so that a later instance
 * reopens on it. Event-bus messages can dismiss the panel or make it full screen in landscape, and
 * the callback reference is cleared when the view is destroyed.
 */
package com.eldetia.video.dialogfragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringArrayFromRes
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.isProtrait
import com.eldetia.common.ext.pageSelected
import com.eldetia.libvideo.adapter.TabFragmentAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentMarkerBinding
import com.eldetia.video.fragment.MarkChildFragment
import com.eldetia.video.fragment.MarkTeacherFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class MarkerFragment : BaseDialogFragment<EmptyViewModel, FragmentMarkerBinding>(){
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() };
    val tabTitls = getStringArrayFromRes(R.array.array_course_mark_tab);
    /**
     * Set by getInstance before initView runs, which hands it to both tab fragments. An instance
     * the system re-created has none and closes.
     */
    var listener : ((timestamp:Long)-> Unit)? = null;

    companion object{


        fun getInstance(listener: (timestamp: Long) -> Unit) = MarkerFragment().apply {
            this.listener = listener;
        }
    }

    override fun layoutId(): Int = R.layout.fragment_marker

    override fun initView(savedInstanceState: Bundle?) {
        val listener = listener ?: return dismiss()
        var frgs = ArrayList<Fragment>()
        //是否显示老师标记
        val isShowTeacherMark = arguments?.getBoolean("is_show_teacher_mark") ?: false
        //是否4+3模式
        val isFourAndThree = arguments?.getBoolean("KEY_FOUR_AND_THREE") ?: false
        // With the flag set, the teacher tab is page 0 and the own-marks tab is page 1. Without
        // it, the own-marks tab is the only page.
        if(isShowTeacherMark){
            frgs.add(
               //老师标记
                MarkTeacherFragment.getInstance(listener).apply {
                    arguments = Bundle().apply {
                        putBoolean("KEY_FOUR_AND_THREE",isFourAndThree)
                    }
                }
            )
            // The indicator is built here, so it exists only in the two-tab case.
            initIndicator()
        }
        frgs.add(
            MarkChildFragment.getInstance(listener).apply {
                arguments = Bundle().apply {
                    putBoolean("KEY_FOUR_AND_THREE",isFourAndThree)
                }
            }
        )
        //设置标记布局
        mBinding.tvMyMarker.visibility = if (!isShowTeacherMark) View.VISIBLE else View.GONE
        // The indicator and the plain title are mutually exclusive, and both depend on the same
        // flag.
        mBinding.indicator.visibility = if (!isShowTeacherMark) View.GONE else View.VISIBLE

        mBinding.vp.adapter= TabFragmentAdapter(
            childFragmentManager,frgs,
            tabTitls
        )
        mBinding.vp.offscreenPageLimit = 2
        // Restores the remembered tab only when this pager has that page. For example, a stored 1
        // with a single tab fails 1 < 1, and the pager stays on 0. A stored 0 needs no change.
        if (LessonConstant.selectedType < frgs.size&& LessonConstant.selectedType!=0)
            mBinding.vp.currentItem = LessonConstant.selectedType
        // Every page change updates the shared value, so the choice outlives this instance.
        mBinding.vp.pageSelected {
            LessonConstant.selectedType = it
        }
    }

    override fun startObserve() {
        super.startObserve()
        LiveEventBus.get<Any>("EVENT_DISMISS_DIALOG").observe(this) {
            dismiss()
        }
        LiveEventBus.get<Any>("EVENT_DIALOG_FULLSCREEN").observe(this) {
            // Only in landscape.
            if (!isProtrait()){
                fullScreen()
            }
        }

    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            // 去掉Dialog默认的padding
            window.setBackgroundDrawableResource(R.color.color_00000000)
            //设置动画
            window.setWindowAnimations(R.style.DialogAnimatorRightStyle)
            dialog?.setCanceledOnTouchOutside(true)
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val params = window.attributes
            params.dimAmount = 0f
            // Fixed width of dp_306 on tablets and dp_200 otherwise, at full height and anchored
            // to the end edge.
            params.width = if (isPad()) getDimensFromRes(R.dimen.dp_306) else getDimensFromRes(R.dimen.dp_200)
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.END
            window.attributes = params
        }
    }

    private fun initIndicator(){

        val mCommonNavigatorAdapter =
            object : CommonNavigatorAdapter() {
                // The tab count follows the title array, not the fragment list. This adapter is
                // only used in the two-tab case.
                override fun getCount(): Int {
                    return tabTitls.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val clipPagerTitleView = ClipPagerTitleView(context)
                    clipPagerTitleView.text = tabTitls[index]
                    clipPagerTitleView.setTextSize(getDimensFromRes(R.dimen.sp_14).toFloat())
                    clipPagerTitleView.setTextColor(getColorFromRes(R.color.color_ffffff))
                    clipPagerTitleView.setClipColor(getColorFromRes(R.color.color_ffffff))
                    // Tapping a title switches the page and reports whether the second tab (index
                    // 1) was chosen.
                    clipPagerTitleView.setOnClickListener{
                        mBinding.vp.currentItem = index
                        ScSdkUtil.updateLiveClickCheckMarkListTab(index == 1)
                    }
                    return clipPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val indicator = LinePagerIndicator(context)
                    // The line height is the dp_28 dimension minus 2 px, and the yOffset of 1
                    // shifts the line by 1 px. A radius of half the height rounds both ends fully.
                    indicator.lineHeight = getDimensFromRes(R.dimen.dp_28) - 2f * 1f
                    indicator.roundRadius = indicator.lineHeight / 2f
                    indicator.yOffset = 1f
                    indicator.setColors(getColorFromRes(R.color.color_606266))

                    return indicator
                }

                // Equal weights together with adjust mode spread the titles evenly across the
                // indicator's width.
                override fun getTitleWeight(context: Context?, index: Int): Float {
                    return 1f
                }
            }
        mBinding.indicator.navigator = CommonNavigator(requireContext()).apply {
            adapter = mCommonNavigatorAdapter
            isAdjustMode = true
        }
        // Keeps the indicator and the pager in step while scrolling and selecting.
        ViewPagerHelper.bind(mBinding.indicator, mBinding.vp)
    }

    override fun onDestroyView() {
        // Drops this fragment's reference to the caller's callback before the view goes away.
        listener = null
        super.onDestroyView()
    }




}
