/*
 * Shows a right-side panel that lists teacher options so the user can switch to another one.
 * initView takes the list and the current label from arguments and marks the matching row. Tapping
 * a row closes the panel and reports that row's index to listener, unless the row is already
 * current. onStart styles the window as a full-height, undimmed, transparent strip of fixed width
 * that animates in from the right.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData

import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentChangeTeacherBinding
import com.eldetia.video.databinding.ItemTeacherTypesBinding

class ChangeTeacherFragment : BaseDialogFragment<EmptyViewModel, FragmentChangeTeacherBinding>() {

  override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

  var listener: ((Int) -> Unit)? = null
  val adapter = MutableLiveData<BaseAdapter<String, ItemTeacherTypesBinding>>()
  /**
   * Falls back to the data_major_replay string when no current type is passed. Rows are matched by
   * text equality, so two identical labels would both show as current.
   */
  var currentType = getStringFromRes(R.string.data_major_replay)

  override fun layoutId(): Int = R.layout.fragment_change_teacher

  override fun initView(savedInstanceState: Bundle?) {
    currentType =
      requireArguments().getString("KEY_TEACHERS_TYPE") ?: getStringFromRes(R.string.data_major_replay)
    // KEY_DATA is required, and a missing list throws here.
    val data = requireArguments().getStringArrayList("KEY_DATA")!!
    mBinding.rv.adapter =
      BaseAdapter<String, ItemTeacherTypesBinding>(R.layout.item_teacher_types,
        { data },
        { it }) { item, binding, position ->
        binding.data = item
        binding.isCurrent = item == currentType
        binding.root.setOnClickListener {
          dismiss()
          // Tapping the current row only closes the panel, with no callback.
          if (item == currentType) return@setOnClickListener
          listener?.invoke(position)
        }
      }
  }

  override fun onDestroyView() {
    listener = null
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    // Without a dialog window there is nothing to style, so the rest is skipped.
    val window = dialog?.window ?: return
    window.setBackgroundDrawableResource(R.color.color_00000000)
    window.setWindowAnimations(R.style.DialogAnimatorRightStyle)
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    this@ChangeTeacherFragment.dialog?.setCanceledOnTouchOutside(true)

    val dm = DisplayMetrics()
    requireActivity().windowManager.defaultDisplay.getMetrics(dm)
    val lp = window.attributes
    lp.dimAmount = 0.0f
    lp.width = getDimensFromRes(R.dimen.dp_171)
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT
    lp.gravity = Gravity.RIGHT
    window.attributes = lp
  }

  companion object {
    fun instance(listener: (Int) -> Unit) =
      ChangeTeacherFragment().apply {
        this.listener = listener
      }
  }
}
