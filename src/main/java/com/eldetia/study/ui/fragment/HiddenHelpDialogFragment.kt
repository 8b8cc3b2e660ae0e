/*
 * Shows a two-tab help panel as a bottom sheet that cannot be dragged. onCreateDialog builds the
 * dialog from a FragmentTab binding, makes the window and sheet container transparent, fixes the
 * sheet height and sets the peek height once the content is laid out. onActivityCreated then fills
 * the pager, links the tab indicator to it and wires the close button. onStart places the window
 * at the bottom at full width. binding, rootView and mBehavior are the state these steps share.
 */
package com.eldetia.study.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentTabBinding
import com.eldetia.study.extension.initMagicIndicator
import com.eldetia.study.ui.adapter.BasePageAdapter

class HiddenHelpDialogFragment : BottomSheetDialogFragment() {

    private var binding: FragmentTabBinding? = null
    protected var bottomSheetDialog: BottomSheetDialog? = null
    protected var mBehavior: BottomSheetBehavior<View>? = null
    protected var rootView: View? = null

    /**
     * Tab titles, paired with fragmentList by index in both the adapter and the indicator, so the
     * two lists must keep the same length and order.
     */
    private var listTitle =
        arrayListOf("如何隐藏?", "如何取消隐藏?")

    /**
     * Registered on the behavior in onCreateDialog; it acts through mBehavior, which is assigned
     * right after registration.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // dragging is not allowed: snap back to the collapsed state
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

    /**
     * Built when the fragment is constructed, with one page per title; the second page passes 0
     * where the first passes a drawable.
     */
    private var fragmentList = arrayListOf<Fragment>(
        ShowFragment.newInstance(getStringFromRes(R.string.hint_show_hidden), R.drawable.ic_hidden_empty),
        ShowFragment.newInstance(getStringFromRes(R.string.hint_cannel_hidden), 0),
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style takes effect only because it is set before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Replaces the binding inflated in onCreateDialog, so the pager and close button set up in
        // onActivityCreated belong to this view, which is the one returned as the fragment's view.
        binding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_tab,
                null,
                false
            )
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding?.viewPager?.adapter = BasePageAdapter(childFragmentManager, fragmentList, listTitle)
        //需要将magicIndicator与viewpager进行绑定
        binding?.tabLayout?.initMagicIndicator(
            binding?.viewPager!!,
            listTitle,
            textSize = 16f,
            selectTextSize = 16f,
            type = true,
            isBold = true
        )
        binding?.close?.setOnClickListener { dismiss() }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_tab,null, false)
        // A window feature must be requested before any content is set, so this call stays ahead
        // of setContentView.
        bottomSheetDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bottomSheetDialog?.setContentView(binding?.root!!)
        bottomSheetDialog!!.window!!.let {
            it.setGravity(Gravity.BOTTOM)
            //设置弹窗的背景色为透明
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (rootView == null) {
            rootView = binding?.root
        }
        bottomSheetDialog!!.setContentView(rootView!!)


        // setContentView wraps the root in the sheet container, and the BottomSheetBehavior is
        // attached to that container, so the root's parent is looked up; this only works after
        // setContentView.
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(rootView!!.parent as View)
        // With skipCollapsed, hiding from the expanded state goes straight to hidden.
        behavior.skipCollapsed = true
        //设置为可隐藏
        behavior.isHideable = true
        //设置回调
        behavior.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        mBehavior = behavior
        bottomSheetDialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        // Gives the sheet container a fixed height of 370 run through ScreenUtils.dip2px; the !!
        // relies on the container existing once content is set.
        bottomSheetDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!.layoutParams.height =  ScreenUtils.dip2px(370f)
        // The root has no height until layout, so the peek height is set in a posted task; a peek
        // equal to the full height makes the collapsed state show all the content.
        rootView?.post {
            //设置折叠时候的高度
            mBehavior!!.peekHeight = rootView!!.height
        }
        return bottomSheetDialog as BottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Runs on every start, after the dialog exists, and sets the window to full width with a
        // height that wraps the content.
        dialog!!.window?.let {
            val params = it.attributes
            //设置dialog在底部显示
            params?.gravity = Gravity.BOTTOM
            //宽度设置为屏幕
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            //高度自适应
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

    }
}
