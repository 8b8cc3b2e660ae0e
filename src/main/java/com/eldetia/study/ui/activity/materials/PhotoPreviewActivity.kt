/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching intent, starting at a
 * chosen index, with an optional title bar and an optional "current/total" counter. Setup runs
 * from startObserver: the extras fill list and position, then the inner PreviewAdapter builds one
 * zoomable PhotoView per URL on demand and loads it with Glide. A page-change listener keeps the
 * counter in step with the selected page. Tapping any image or the back button closes the screen.
 * The adapter reads the activity's list directly, so list must be filled before the adapter is
 * attached.
 */
package com.eldetia.study.ui.activity.materials

import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityPhotoPreviewBinding
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.viewmodel.StudyViewModel

class PhotoPreviewActivity : BaseActivity<StudyViewModel, ActivityPhotoPreviewBinding>() {
    override val viewModel: StudyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private var list: ArrayList<String> = arrayListOf()
    private var position = 0

    override fun layoutId(): Int = R.layout.activity_photo_preview

    override fun startObserver() {
        super.startObserver()
        initView()
    }

    private fun initView() {
        // The listUrl extra must hold an ArrayList of Strings; if it is missing, the cast to a
        // non-null type throws and setup stops.
        list = intent.getSerializableExtra("listUrl") as ArrayList<String>
        position = intent.getIntExtra("position", 0)
        val isShowTop: Boolean = intent.getBooleanExtra("is_show_top", false)
        mBinding.top.title.text = intent.getStringExtra("title") ?: ""
        mBinding.top.root.setVisibility(isShowTop)
        val isShowImageNum: Boolean = intent.getBooleanExtra("KEY_IS_SHOW_IMAGE_NUM", true)
        mBinding.viewPager.adapter = PreviewAdapter()
        mBinding.imageNum.visibility = if (!isShowImageNum) View.GONE else View.VISIBLE
        // The first counter text comes from the start index, so position 2 in a list of 5 shows
        // "3/5" before any swipe.
        mBinding.imageNum.text = "${position + 1}/${list.size}"
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // This parameter shadows the activity's position field; it is the zero-based index of
            // the newly selected page.
            override fun onPageSelected(position: Int) {
                mBinding.imageNum.text = "${position + 1}/${list.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // This runs after the adapter is attached, so the index refers to pages that exist.
        mBinding.viewPager.currentItem = position
        mBinding.top.black.clicksWithThrottle {
            finish()
        }
    }

    inner class PreviewAdapter : PagerAdapter() {
        private var mChildCount = 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page gets its own PhotoView, and both a plain click and a tap on the photo
            // close the activity.
            val view = PhotoView(this@PhotoPreviewActivity)
            view.setOnClickListener { finish() }
            view.setOnPhotoTapListener { _, _, _ -> finish() }
            Glide.with(view.context)
                .load(list[position])
                .into(view)
            // The view is added to the container and also returned as the page key, which is why
            // isViewFromObject compares by identity and destroyItem casts the key back to View.
            container.addView(view)
            return view
        }

        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int {
            // The count is read from the live list, so the page total always matches the counter's
            // total.
            return list.size
        }

        override fun isViewFromObject(view: View, item: Any): Boolean {
            return view === item
        }
    }
}
