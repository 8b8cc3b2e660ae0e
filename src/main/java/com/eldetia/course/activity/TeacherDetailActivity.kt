/*
 * Shows a teacher's detail page: it copies the ids and name from the launching Intent into the
 * view model, asks it to load the teacher, and renders whatever the teacherInfo LiveData then
 * delivers. The observer fills the avatar, name and tag chips, then builds either a single info
 * page or a two-tab pager with an indicator, depending on isDefault. A collapsing app bar listener
 * fades in the toolbar background and title as the header scrolls away. A skeleton placeholder
 * covers the screen until dismissLoading hides it. On destroy, the shown teacher name is posted on
 * a LiveEventBus channel.
 */
package com.eldetia.course.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ixtatro.lib_skeleton.skeleton.SkeletonScreen
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.course.TeacherInfo
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getTextSizeFromRes
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.initSkeleton
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.subStringMaxLength
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.adapter.NormalViewPagerAdapter
import com.eldetia.common.view.magicindicator.CustomLinePagerIndicator
import com.eldetia.common.view.magicindicator.CustomSimplePageTitleView
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivityTeacherDetailBinding
import com.eldetia.course.databinding.ItemTeacherDetailTagBinding
import com.eldetia.course.fragment.TeacherInfoFragment
import com.eldetia.course.fragment.TeacherListFragment
import com.eldetia.course.viewmodel.TeacherDetailViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * @action 老师主页详情Activity
 */
class TeacherDetailActivity :
    BaseActivity<TeacherDetailViewModel, ActivityTeacherDetailBinding>() {

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, so no
     * arguments reach it this way; the Intent extras are set on it afterwards in
     * getDataFromIntent.
     */
    override val viewModel: TeacherDetailViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Tab titles are matched to pages by index: initTab adds the info fragment at 0 and the course
     * list at 1. getCount uses this size, so a title added without a matching fragment would give
     * a tab with no page.
     */
    private val titles = listOf("介绍", "课程")
    private var skeleton: SkeletonScreen? = null

    override fun layoutId(): Int {
        return R.layout.activity_teacher_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initSatusBar(this)
        initStatusView()
        skeleton = mBinding.viewSkeleton.initSkeleton(R.layout.skeleton_teacher_detail)
        mBinding.viewModel = viewModel
        // The first load passes false, while onNewIntent passes true; the skeleton created just
        // above is what the user sees during this first load.
        getDataFromIntent(intent, false)
        registerListener()
        initRv()
        // Stores the opening time in a shared static field on ScXthkUtil that other code can read.
        ScXthkUtil.lastOpenTeacherDialogTime = System.currentTimeMillis()
        // Posting defers setTopBg until after layout, when ivTopBg has a measured width; run
        // directly, the width could still be 0 and the scale would become infinite.
        mBinding.ivTopBg.post {
            setTopBg()
        }
    }

    /**
     * A new Intent delivered to this existing instance overwrites the view model's ids and
     * reloads, and the observer then rebuilds the pages for the new teacher.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getDataFromIntent(intent, true)
    }

    private fun getDataFromIntent(intent: Intent?, isShowLoading: Boolean) {
        // A null Intent loads nothing; any missing extra becomes an empty string rather than null.
        intent?.let {
            viewModel.employeeId = it.getStringExtra("KEY_EMPLOYEE_ID") ?: ""
            viewModel.id = it.getStringExtra("KEY_ID") ?: ""
            viewModel.name = it.getStringExtra("KEY_STRING") ?: ""
            viewModel.getTeacherInfo(isShowLoading)
        }
    }

    /**
     * Scales the header image by 1500 divided by the view width from the top-left corner, e.g. a
     * 1080 px wide view gives x ≈ 1.389.
     */
    private fun setTopBg() {
        val width = mBinding.ivTopBg.width
        val imgWidth = 1500
        val x = imgWidth * 1.0f / width
        logi { "screenWidth:${mBinding.ivTopBg.width} imgWidth:${imgWidth} x:${x}" }
        val matrix = mBinding.ivTopBg.imageMatrix
        matrix.setScale(x, x, 0f, 0f)
        mBinding.ivTopBg.imageMatrix = matrix
    }

    private fun initTab(teacherInfo: TeacherInfo) {
        val fragments = mutableListOf<BaseFragment<*, *>>().also {
            it.add(TeacherInfoFragment.newInstance(teacherInfo))
            it.add(TeacherListFragment.newInstance(viewModel.employeeId))
        }
        mBinding.vp.adapter =
            NormalViewPagerAdapter(supportFragmentManager, fragments)
        // A limit of 2 keeps both tab pages alive, so switching tabs does not recreate them.
        mBinding.vp.offscreenPageLimit = 2
        val commonNavigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView =
                        CustomSimplePageTitleView(context).apply {
                            text = titles[index]
                            mNormalSize = R.dimen.sp_14.getTextSizeFromRes()
                            normalColor = R.color.color_6a707c.getColorFromRes()
                            selectedColor = R.color.color_2b2f36.getColorFromRes()
                        }
                    // Tapping a title only moves the pager; the bind call at the end of initTab
                    // then moves the indicator to match.
                    titleView.clicksWithThrottle {
                        mBinding.vp.currentItem = index
                    }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return CustomLinePagerIndicator(context).apply {
                        // exact line width mode
                        mode = 2
                        mLineHeight = ScreenUtils.dip2px(4f).toFloat()
                        mLineWidth = ScreenUtils.dip2px(16f).toFloat()
                        mYOffset = ScreenUtils.dip2px(0f).toFloat()
                        mRoundRadius = ScreenUtils.dip2px(4f).toFloat()
                        setEndColor(R.color.color_ffd700)
                        startColor = R.color.color_fcb909
                    }
                }

            }

            // Adjust mode spreads the two titles evenly across the indicator width instead of
            // letting them scroll.
            isAdjustMode = true
        }
        mBinding.indicator.navigator = commonNavigator
        // Binding relays the pager's scroll and selection events to the indicator, so swipes move
        // the underline too.
        ViewPagerHelper.bind(mBinding.indicator, mBinding.vp)
    }

    private fun registerListener() {
        mBinding.appbarLayout.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing, so
                // offsetY is the distance scrolled in pixels.
                val offsetY = 0 - verticalOffset
                logi { "offsetY:$offsetY" }
                // The fraction of a 44 dp scroll covered, e.g. at density 3 that is 132 px, so
                // offsetY 66 gives 0.5, an alpha of 127 and a half-transparent white toolbar.
                val closePer = (offsetY) * 1.0f / ScreenUtils.dip2px(44f)
                val alpha = 255 * closePer
                // Inside 0..1 the white fades in linearly; past 1 it is solid white, and a
                // negative fraction falls back to transparent.
                if (closePer in 0.0f..1.0f) {
                    mBinding.toolbar.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
                } else if (closePer > 1.0f) {
                    mBinding.toolbar.setBackgroundResource(R.color.color_ffffff)
                } else {
                    mBinding.toolbar.setBackgroundResource(R.color.color_00000000)
                }
                // The title stays hidden until more than 10% of the 44 dp is scrolled, and its
                // alpha is clamped to 0..1 below.
                mBinding.tvTitle.isVisible = closePer > 0.1
                logi { "closePer:${closePer}" }
                mBinding.tvTitle.alpha = closePer.coerceAtMost(1.0f).coerceAtLeast(0.0f)
            }
        })
        // Returning true consumes every touch on the tag list, so it cannot be scrolled or
        // clicked.
        mBinding.rvTag.setOnTouchListener { _, _ -> true }
        mBinding.ivBack.clicks { finish() }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.teacherInfo.observe(this) {
            it?.let {
                val tags = it.tags
                // When tags are null or empty no adapter is set, so the tag list keeps whatever
                // adapter it had before.
                if (!tags.isNullOrEmpty()) {
                    // Each tag is cut to at most 6 characters before display.
                    mBinding.rvTag.adapter =
                        BaseAdapter<String, ItemTeacherDetailTagBinding>(
                            R.layout.item_teacher_detail_tag,
                            { tags }, { it },
                            { data, binding, _ ->
                                binding.tvContent.text = data.subStringMaxLength(6)
                            })
                }
                val imgUrl = it.halfLengthPhoto.resizeImgWithW(132f)
                ImageUtil.loadImg(imgUrl, mBinding.ivAvatar)
                mBinding.tvTeacherName.text = it.displayName
                mBinding.tvTitle.text = it.displayName
                // Only an explicit true takes the single-page path; false or null builds the tabs.
                if (it.isDefault == true) {
                    mBinding.indicator.isVisible = false
                    mBinding.line.isVisible = false
                    initInfoFragment(it)
                } else {
                    initTab(it)
                }
            }
        }
    }

    private fun initInfoFragment(teacherInfo: TeacherInfo) {
        val fragments = mutableListOf<BaseFragment<*, *>>().also {
            it.add(TeacherInfoFragment.newInstance(teacherInfo))
        }
        mBinding.vp.adapter =
            NormalViewPagerAdapter(supportFragmentManager, fragments)
        // With a single page, a limit of 1 covers the whole pager.
        mBinding.vp.offscreenPageLimit = 1
    }

    private fun initRv() {
        // Row direction with wrapping lets tag chips flow left to right and start new lines when
        // full.
        val flexboxLayoutManager = FlexboxLayoutManager(this).also {
            it.flexDirection = FlexDirection.ROW
            it.flexWrap = FlexWrap.WRAP
        }
        mBinding.rvTag.layoutManager = flexboxLayoutManager
    }

    private fun initStatusView() {
        // The cast requires statusView to sit directly in a ConstraintLayout; the height is set to
        // the status bar height so the content below clears the status bar.
        val layoutParams = mBinding.statusView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mBinding.statusView.layoutParams = layoutParams
    }

    override fun onDestroy() {
        // Posting before super.onDestroy means the binding is still usable when the name is read.
        LiveEventBus.get<String>("EVENT_CLOSE_TEACHER_PAGE").post(mBinding.tvTeacherName.text.toString())
        super.onDestroy()
    }

    /**
     * Whenever the base class ends loading, the skeleton is stopped and its container hidden as
     * well.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        skeleton?.hide()
        mBinding.viewSkeleton.isVisible = false
    }
}
