/*
 * Shows a full-width dialog that pages through a list of live lesson notices, one swipeable card
 * per entry, with a circle indicator whose circles can be tapped to jump between cards.
 * onCreateDialog inflates the layout into an AlertDialog, onActivityCreated then attaches the
 * pager adapter and indicator, and onStart widens the window. Each card's close button removes its
 * entry from the shared list and rebuilds pager and indicator, dismissing once the list is empty.
 * The enter button dismisses and opens the playback route. show, isShowing, getPriority and
 * setOnDismissListener implement OrderDialog, and onDestroy reports back through the stored
 * listener.
 */
package com.eldetia.study.ui.widght

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.PagerAdapter
import com.eldetia.common.entity.study.LiveNoticeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.JumpUtil
import com.eldetia.common.utils.OrderDialog
import com.eldetia.common.utils.UrlContent
import com.eldetia.study.R
import com.eldetia.study.databinding.DialogStudyBinding
import com.eldetia.study.databinding.LayoutDialogStudyBinding
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.viewmodel.StudyViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import java.util.ArrayList

/**
 * The close buttons remove entries from data in place, so the list the caller passed in shrinks
 * too; with no manager, show does nothing.
 */
class StudyDialogFragment(private val manager: FragmentManager? = null,val data: ArrayList<LiveNoticeData>? = null) : DialogFragment(), OrderDialog {
    private var binding: DialogStudyBinding? = null //view绑定
    private val viewModel: StudyViewModel by viewModels()
    var mListener: (() -> Unit)? = null
    var loadingDialog: Dialog? = null
    private var mDialog: AlertDialog? = null
    /**
     * Becomes true only after show(manager, "") returns without throwing, and is cleared in
     * onDestroy.
     */
    private var isShow = false
    inner class PreviewAdapter : PagerAdapter() {
        private var mChildCount = 0

        /**
         * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged discards and
         * re-inflates every page, so the position captured by each close handler matches the
         * shrunken list.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context),
                R.layout.layout_dialog_study,
                null,
                false
            ) as LayoutDialogStudyBinding
            binding.close.clicksWithThrottle {
                // Guards removeAt against an empty list.
                if (data?.size?:0 > 0) {
                    data?.removeAt(position)
                }
                try {
                    if ((data?.size?:0) <= 0) {
                        dismiss()
                    }else{
                        notifyDataSetChanged()
                        val indicator = this@StudyDialogFragment.binding?.magicIndicator1
                        (indicator?.navigator as? ScaleCircleNavigator)?.circleCount = data?.size ?: 0
                        indicator?.navigator?.notifyDataSetChanged()
                        indicator?.setVisibility((data?.size ?: 0) > 1)
                        // Example: with three cards, closing position 2 leaves two cards, keeps
                        // the indicator visible and moves the pager to 1; closing position 0 lets
                        // the next card slide into index 0 with no move.
                        if (position > 0){
                            this@StudyDialogFragment.binding?.viewPager?.currentItem = position-1
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val itemData=data?.get(position)
            if (itemData!= null) {
                setItemLayout(binding, itemData)
            }
            // The view added here is also the returned key, which is what the identity check in
            // isViewFromObject relies on.
            container.addView(binding.root)
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int {
            return data?.size ?: 0
        }

        override fun getItemPosition(obj: Any): Int {
            //在notifyDataSetChanged时返回None,重新绘制
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    /**
     * binding was set in onCreateDialog, which runs before this callback. The loading dialog is
     * shown and dismissed synchronously around initTab.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding?.apply {
            viewPager.adapter = PreviewAdapter()
            // Keeps up to four pages on each side of the current one attached.
            viewPager.offscreenPageLimit = 4
        }
        loadingDialog = DialogUtil.showLoadingDialog(requireContext(), "加载中") {}
        initTab()
        loadingDialog?.dismiss()
    }

    private fun initTab() {
        // An empty list, or none (an instance the system re-created), dismisses the dialog.
        val count = data?.size ?: 0
        if (count > 0) {
            val navigator = ScaleCircleNavigator(requireContext())
            navigator.circleCount = count
            navigator.normalCircleColor = getColorFromRes(R.color.color_20ffffff)
            navigator.selectedCircleColor = getColorFromRes(R.color.color_ffffff)
            // Tapping a circle jumps the pager to that card.
            navigator.setCircleClickListener { index -> binding?.viewPager?.currentItem = index }
            binding?.magicIndicator1?.navigator = navigator
            // Forwards the pager's scroll and selection events to the indicator.
            ViewPagerHelper.bind(binding?.magicIndicator1, binding?.viewPager)
            binding?.magicIndicator1?.navigator?.notifyDataSetChanged()
            binding?.magicIndicator1?.setVisibility(count > 1)
        } else {
            dismiss()
        }
    }

    /**
     * The parameter data shadows the fragment's list of the same name.
     */
    private fun setItemLayout(binding: LayoutDialogStudyBinding, data: LiveNoticeData) {
        binding.name.text=data.courseLessonName
        binding.subTitle.text=data.courseTitle
        // Produces text such as "startTime-endTime·lecturer".
        binding.time.text="${data.startTime}-${data.endTime}·${data.lecturer}"
        binding.title.text=data.hint
        binding.svgaView.startAnimation()
        binding.goRoom.clicksWithThrottle {
            dismiss()
            // The dialog is dismissed even when courseUserId is null or empty; only the navigation
            // is skipped.
            if (!data.courseUserId.isNullOrEmpty()) {
                JumpUtil.nativeRouter(
                    UrlContent.EDUCATION_PLAYBACK,
                    bundle = bundleOf(
                        "livingRoomId" to data.studentLiveLessonId,
                        "courseUserId" to data.courseUserId,
                        "from" to "1",
                        "pushH5Url" to ""
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //点击外部dialog不消失
        dialog?.setCanceledOnTouchOutside(false)
        //按返回键不会消失
        dialog?.setCancelable(false)
        val params = checkNotNull(dialog).window?.attributes
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Stretches the window to the full screen width in pixels while keeping the height already
        // set on the window.
        checkNotNull(dialog?.window).setLayout(dm.widthPixels,
            checkNotNull(dialog?.window).attributes.height)
        // A transparent window background lets only the inflated layout show.
        checkNotNull(dialog?.window).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // checkNotNull throws IllegalStateException if the fragment has no activity.
        val builder: AlertDialog.Builder = AlertDialog.Builder(checkNotNull(activity) as Context)
        //获取视图view
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.dialog_study, null, false);
        builder.setView(binding?.root)
        mDialog = builder.create()
        return mDialog as AlertDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs once the fragment is destroyed after dismissal, so the listener fires when the
        // dialog is really gone.
        isShow = false
        mListener?.invoke()
        loadingDialog?.dismiss()
    }

    override fun getPriority(): Int {
        // Fixed value returned for the OrderDialog contract.
        return 3
    }

    override fun isShowing(): Boolean = isShow

    override fun show() {
        // With no usable manager the call returns silently and isShowing stays false.
        if (manager == null || manager.isDestroyed) return
        // A fragment that is already added is dismissed before being shown again.
        if (isAdded) dismiss()
        try {
            // Exceptions thrown by show are printed and swallowed, leaving isShow false.
            show(manager, "")
            isShow = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        this.mListener = listener
    }

}
