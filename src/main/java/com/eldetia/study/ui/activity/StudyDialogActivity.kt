/*
 * Shows a pager of LiveNoticeData pages in a dialog-styled activity, adds a circle indicator when
 * there is more than one page, and sends a live video token request through the view model when a
 * page's button is tapped. It also implements OrderDialog. An instance set up with setData and
 * setOnDismissListener launches a new instance from show(), passing the data in the "KEY_DATA"
 * extra and the listener through the companion's pendingListener, since the intent cannot carry a
 * lambda. The launched instance takes the listener in initView and runs it from finish. For the
 * listener to reach the new screen, setOnDismissListener must be called before show().
 */
package com.eldetia.study.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.LiveNoticeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.utils.OrderDialog
import com.eldetia.study.R
import com.eldetia.study.databinding.DialogStudyBinding
import com.eldetia.study.databinding.LayoutDialogStudyBinding
import com.eldetia.study.extension.isNull
import com.eldetia.study.ui.widght.ScaleCircleNavigator
import com.eldetia.study.viewmodel.StudyViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper

class StudyDialogActivity : BaseActivity<StudyViewModel, DialogStudyBinding>(), OrderDialog {

    override val viewModel: StudyViewModel by viewModels()
    var mListener: (() -> Unit)? = null
    private var list: ArrayList<LiveNoticeData> = ArrayList()

    companion object {
        // Shared by every instance; it holds the dismiss listener from show() on the setup
        // instance until initView() on the launched one.
        private var pendingListener: (() -> Unit)? = null
    }

    override fun layoutId(): Int = R.layout.dialog_study

    override fun startObserver() {
        super.startObserver()
        initView()
    }

    private fun initView() {
        logE("初始化", "")
        // A listener set directly on this instance wins; otherwise the one handed over by show()
        // is adopted.
        mListener = mListener ?: pendingListener
        val serializableExtra = intent?.getSerializableExtra("KEY_DATA")
        // Only the ArrayList type is checked; its elements are taken to be LiveNoticeData.
        if (serializableExtra is ArrayList<*>) {
            list = serializableExtra as ArrayList<LiveNoticeData>
        }
        // When isNull reports true the screen closes before any layout setup, and finish still
        // runs the dismiss listener.
        if (list.isNull()) {
            finish()
            return
        }
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        mBinding.viewPager.adapter = PreviewAdapter()
        // Keeps up to two pages on each side of the current one alive, so three pages never need
        // rebuilding while swiping.
        mBinding.viewPager.offscreenPageLimit = 2
        mBinding.root.setOnClickListener {
            finish()
        }

        initTab()
    }

    private fun initTab() {
        // With zero or one page no navigator is built, so magicIndicator1 stays empty.
        if (list.size <= 1) {
            return
        }
        val navigator = ScaleCircleNavigator(this)
        navigator.circleCount = list.size
        navigator.normalCircleColor = getColorFromRes(R.color.color_20ffffff)
        navigator.selectedCircleColor = Color.WHITE
        // Tapping circle n jumps to page n; ViewPagerHelper.bind below keeps the indicator in step
        // with swipes.
        navigator.setCircleClickListener {
            mBinding.viewPager.currentItem = it
        }
        mBinding.magicIndicator1.navigator = navigator
        ViewPagerHelper.bind(mBinding.magicIndicator1, mBinding.viewPager)
    }

    override fun finish() {
        super.finish()
        // Every close path runs the listener, including a root tap and the early exit on an empty
        // list.
        mListener?.invoke()
        // The shared slot is cleared only if it still holds this instance's listener, so a
        // listener stored by a later show() is kept.
        if (mListener === pendingListener) pendingListener = null
    }

    override fun isShowing(): Boolean {
        return !isFinishing
    }

    var activity: Context? = null

    /**
     * Replaces any earlier entries in datas; show() uses the Context to start the activity.
     */
    fun setData(data: List<LiveNoticeData>, activity: Context) {
        datas.clear()
        datas.addAll(data)
        this.activity = activity
    }

    override fun show() {
        // If activity is null nothing starts, but the listener stays stored in the shared slot.
        pendingListener = mListener
        activity?.startActivity(
            Intent(
                activity,
                StudyDialogActivity::class.java
            ).putExtra("KEY_DATA", datas)
        )
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        mListener = listener
    }

    override fun getPriority(): Int {
        return 3
    }

    inner class PreviewAdapter : PagerAdapter() {
        /**
         * The number of getItemPosition calls still to answer with POSITION_NONE after a data
         * change.
         */
        private var mChildCount = 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent and added by hand; the root view is both the page and its
            // key, matched by identity in isViewFromObject.
            val binding = DataBindingUtil.inflate<LayoutDialogStudyBinding>(
                LayoutInflater.from(container.context),
                R.layout.layout_dialog_study,
                null,
                false
            )
            setItemLayout(binding, list[position])
            container.addView(binding.root)
            return binding.root
        }

        override fun notifyDataSetChanged() {
            // With 3 pages, the next 3 getItemPosition calls return POSITION_NONE, then the
            // default answer.
            mChildCount = count
            super.notifyDataSetChanged()
        }

        // After a data change, report every page as gone so the pager rebuilds them
        override fun getItemPosition(obj: Any): Int {
            if (mChildCount > 0) {
                mChildCount--
                return POSITION_NONE
            }
            return super.getItemPosition(obj)
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View?)
        }

        override fun getCount(): Int = list.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    }

    private fun setItemLayout(binding: LayoutDialogStudyBinding, data: LiveNoticeData) {
        binding.name.text = data.courseTitle
        binding.subTitle.text = data.liveTitle
        binding.time.text = "${data.startTime}-${data.endTime} ${data.lecturer}"
        binding.title.text = data.hint
        binding.svgaView.startAnimation()
        binding.goRoom.clicksWithThrottle {
            // The click is throttled, and the token request's callback does nothing.
            viewModel.getVideoLiveToken(data.roomId, data.business) { }
        }

    }

    /**
     * Filled only on the instance that calls setData and show; the launched instance reads its
     * pages from the intent into list instead.
     */
    var datas = arrayListOf<LiveNoticeData>()
}
