/*
 * Base bottom sheet that inflates a data-binding layout once per instance, shows it in a
 * BottomSheetDialog and configures the sheet's BottomSheetBehavior. onCreateDialog builds the view
 * and behavior, onStart expands the sheet, and onDestroy detaches the root view. Subclasses give
 * the layout through getLayoutResId and set up views in initView, which runs right after binding
 * is first assigned.
 */
package com.eldetia.common.view.recorder

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.eldetia.common.R
import com.eldetia.common.ext.getDimensFromRes

abstract class BaseBottomSheetFrag<VB: ViewDataBinding>: BottomSheetDialogFragment() {


    protected var mContext: Context? = null
    /**
     * Assigned only in onCreateDialog; reading it before then throws because it is lateinit.
     */
    protected lateinit var binding: VB
    protected var rootView: View? = null
    protected var dialog: BottomSheetDialog? = null
    /**
     * Null until onCreateDialog; it wraps the container that holds rootView, not rootView itself.
     */
    protected var mBehavior: BottomSheetBehavior<View>? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // onCreateDialog runs before onStart, so the behavior exists here and the sheet opens
        // fully expanded each time the fragment starts.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The inflated view stays in rootView, so a later dialog for the same instance reuses it
        // and initView is not called again.
        if (rootView == null) {
            binding = DataBindingUtil.inflate<VB>(
                LayoutInflater.from(requireContext()),
                getLayoutResId(),
                null,
                false
            )
            rootView = binding.root
            initView()
        }
        dialog!!.setContentView(rootView!!)
        // The behavior comes from the sheet container that setContentView put rootView into, so
        // this line has to follow setContentView.
        mBehavior = BottomSheetBehavior.from(rootView!!.parent as View)
        mBehavior!!.skipCollapsed = true
        mBehavior!!.isHideable = true
        mBehavior!!.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        if (dialog != null) {
            // Fixes the container height to the dp_194 dimension resource instead of letting it
            // wrap the content.
            dialog!!.findViewById<View>(R.id.design_bottom_sheet)!!.layoutParams.height =
                getDimensFromRes(R.dimen.dp_194)
        }
        // Posting waits until layout has run, so rootView.height is the measured height rather
        // than zero.
        rootView?.post {
            mBehavior!!.peekHeight = rootView!!.height
        }
        return dialog!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDestroy() {
        super.onDestroy()
        // rootView outlives the dialog in this field; removing it from its parent keeps a later
        // setContentView from failing because the view already has a parent.
        val parent: ViewParent? = rootView?.parent
        val parentView = if (parent is ViewGroup) parent else null
        parentView?.removeView(rootView)
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun isShowing(): Boolean = if (dialog != null && dialog!!.isShowing) {
        true
    } else {
        false
    }


    abstract fun getLayoutResId(): Int
    abstract fun initView()

    open fun resetScreenRatio() = 0.65f

    // Dragging the sheet snaps it back to the collapsed state
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }

}
