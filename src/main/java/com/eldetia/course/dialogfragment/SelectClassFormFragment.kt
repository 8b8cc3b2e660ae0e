/*
 * Shows a bottom sheet for picking a class form. The caller fills forms and sets listener before
 * it is shown, and an empty list closes it at once. initView reads an optional "KEY_ID" to seed
 * the view model's selection. Skip, confirm and the view model's close signal each post a distinct
 * reason on "EVENT_CLOSE_SELECT_CLASS_FORM" before dismissing. Only confirm passes the selected
 * form to the listener.
 */
package com.eldetia.course.dialogfragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.entity.course.ClassForm
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.course.R
import com.eldetia.course.databinding.FragmentSelectClassFormBinding
import com.eldetia.course.databinding.ItemCourseDetailSelectCourseFormBinding
import com.eldetia.course.viewmodel.SelectClassFormViewModel

class SelectClassFormFragment :
    BaseDialogFragment<SelectClassFormViewModel, FragmentSelectClassFormBinding>() {
  /**
   * This is called on confirm with the selected form and cleared in onDestroyView.
   */
  var listener: ((ClassForm) -> Unit)? = null
  override val viewModel: SelectClassFormViewModel by createViewModelLazy(
      SelectClassFormViewModel::class, SelectClassFormStoreProducer { this },
      factoryProducer = { ViewModelProvider.NewInstanceFactory() })
  /**
   * This must be filled before the dialog is shown, because an empty list makes initView dismiss
   * immediately.
   */
  var forms = arrayListOf<ClassForm>()

  /**
   * The adapter is built on first access, which is in initView once forms are known to be
   * non-empty.
   */
  val adapter: BaseAdapter<ClassForm, ItemCourseDetailSelectCourseFormBinding> by lazy {
    BaseAdapter(
        R.layout.item_course_detail_select_course_form, SelectClassFormItemAction(this),
        selectClassFormItemMapper, SelectClassFormItemBinder(this))
  }

  override fun layoutId(): Int {
    return R.layout.fragment_select_class_form
  }

  override fun initView(savedInstanceState: Bundle?) {
    mBinding.viewModel = viewModel
    if (forms.isEmpty()) {
      dismiss()
    } else {
      viewModel.apply {
        // getInstance sets no arguments, so selectedId stays null unless the caller adds "KEY_ID".
        // A null id marks this as the first selection.
        selectedId = arguments?.getString("KEY_ID")
        isFirstSelect.value = selectedId == null
      }
      mBinding.rvForm.adapter = adapter
      mBinding.tvSkip.clicksWithThrottle {
        LiveEventBus.get("EVENT_CLOSE_SELECT_CLASS_FORM").post("点击跳过")
        toast(SelectClassFormSkipToastAction(this@SelectClassFormFragment))
        dismiss()
      }
      mBinding.btnSure.clicksWithThrottle {
        LiveEventBus.get("EVENT_CLOSE_SELECT_CLASS_FORM").post("点击确定")
        // With nothing selected, the listener is skipped but the dialog still closes.
        viewModel.selectForm.value?.let { listener?.invoke(it) }
        dismiss()
      }
      viewModel.closeUI.observe(this) {
        LiveEventBus.get("EVENT_CLOSE_SELECT_CLASS_FORM").post("点击 ×")
        dismiss()
      }
    }
  }

  /**
   * This redraws every row, so a selection change shows on all items.
   */
  internal fun refreshAdapter() {
    adapter.notifyDataSetChanged()
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.let { window ->
      window.setBackgroundDrawableResource(R.color.color_00000000)
      window.setWindowAnimations(R.style.DialogAnimatorBottomStyle)
      dialog?.setCanceledOnTouchOutside(true)
      // Swallow key-down events so the back key does not close the dialog
      dialog?.setOnKeyListener { dialog, keyCode, event -> event.action == KeyEvent.ACTION_DOWN }
      val dm = DisplayMetrics()
      requireActivity().windowManager.defaultDisplay.getMetrics(dm)
      val params = window.attributes
      params.width = WindowManager.LayoutParams.MATCH_PARENT
      // The height is the screen height minus the dp_120 dimension. For example, a 2000 px screen
      // with that dimension at 360 px gives a 1640 px dialog.
      params.height = ScreenUtils.getScreenHeight() - getDimensFromRes(R.dimen.dp_120)
      params.gravity = Gravity.BOTTOM
      window.attributes = params
    }
  }

  override fun onDestroyView() {
    // Dropping the listener stops the fragment from keeping the caller's lambda after its view is
    // gone.
    listener = null
    super.onDestroyView()
  }

  companion object {
    /**
     * Only the listener is set here; forms and any "KEY_ID" argument must be supplied separately.
     */
    fun getInstance(listener: ((ClassForm) -> Unit)): SelectClassFormFragment {
      return SelectClassFormFragment().also { it.listener = listener }
    }
  }
}
