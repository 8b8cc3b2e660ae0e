/*
 * Shows a bottom sheet for switching between babies. initView fills a city label from the
 * "KEY_DATA" argument and asks the view model for the baby list. The adapter reads that list
 * straight from the view model's LiveData whenever startObserve forces a refresh. A tap on a row
 * hands the baby to ChangeBabyExchangeAction, and a successful change closes the dialog. Every
 * dismissal posts an event on the bus.
 */
package com.eldetia.course.dialogfragment

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.user.BabyInfo
import com.eldetia.course.R
import com.eldetia.course.databinding.FragmentChangeBabyBinding
import com.eldetia.course.databinding.ItemBabyBinding
import com.eldetia.course.viewmodel.ChangeBabyViewModel

class ChangeBabyFragment :
    BaseDialogFragment<ChangeBabyViewModel, FragmentChangeBabyBinding>() {
  /**
   * The view model lives in this fragment's own store, and NewInstanceFactory needs a no-argument
   * constructor.
   */
  override val viewModel: ChangeBabyViewModel by createViewModelLazy(
      ChangeBabyViewModel::class, ChangeBabyStoreProducer { this },
      factoryProducer = { ViewModelProvider.NewInstanceFactory() })

  /**
   * Each bind reads the view model's current list and keys rows by BabyInfo id. The chosen baby
   * gets the orange background, text and label; the others get the outlined style.
   */
  private val adapter =
    BaseAdapter<BabyInfo, ItemBabyBinding>(
        R.layout.item_baby, { viewModel.babyList.value }, BabyInfo::id, { data, binding, position
            ->
          binding.setData(data)
          binding.tvExchange.setBackgroundResource(
              if (data.isChosenBaby()) R.drawable.sp_round_16_5ff8600
              else R.drawable.sp_round_c2c7d1_stroke_1)
          binding.tvExchange.setText(if (data.isChosenBaby()) "当前登录" else "点击切换")
          binding.tvExchange.setTextColor(
              getColorFromRes(if (data.isChosenBaby()) R.color.color_ff8600 else R.color.color_2b2f36))
          // The action receives both the row's baby and this fragment.
          binding.tvExchange.clicks(ChangeBabyExchangeAction(data, this))
        })

  override fun layoutId(): Int {
    return R.layout.fragment_change_baby
  }

  override fun initView(savedInstanceState: Bundle?) {
    mBinding.run {
      // A missing "KEY_DATA" argument turns into the literal text "null" through toString().
      SpanUtils.with(tvCity).append("该课程属于 ").append(arguments?.getString("KEY_DATA").toString())
          .setForegroundColor(getColorFromRes(R.color.color_ff8600)).append("，")
          .setTypeface(Typeface.DEFAULT).create()
      ivClose.clicks { dismiss() }
      rvBaby.adapter = adapter
      // The result arrives through babyList, and its observer in startObserve redraws the list.
      viewModel.getBabyList()
    }
  }

  override fun startObserve() {
    super.startObserve()
    viewModel.babyList.observe(this) { adapter.forceUpdate() }
    // A successful change closes the dialog, which in turn posts the dismissal event.
    viewModel.changeSuc.observe(this) { dismiss() }
  }

  override fun onDismiss(dialog: DialogInterface) {
    // This fires on every dismissal path, including close, outside touch and a successful change.
    LiveEventBus.get("EVENT_ON_CHANGE_BABY_DISMISS").post(Unit)
    super.onDismiss(dialog)
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.let { window: Window ->
      window.setBackgroundDrawableResource(R.color.color_00000000)
      window.setWindowAnimations(R.style.DialogAnimatorBottomStyle)
      dialog?.setCanceledOnTouchOutside(true)
      val dm = DisplayMetrics()
      requireActivity().windowManager.defaultDisplay.getMetrics(dm)
      val params = window.attributes
      // The window spans the full width, sizes to its content and sits at the bottom of the
      // screen.
      params.width = WindowManager.LayoutParams.MATCH_PARENT
      params.height = WindowManager.LayoutParams.WRAP_CONTENT
      params.gravity = Gravity.BOTTOM
      window.attributes = params
    }
  }

  companion object {
    /**
     * The label is stored under "KEY_DATA", which is the key initView reads.
     */
    fun getInstance(cityGradeLabel: String): ChangeBabyFragment {
      return ChangeBabyFragment().apply {
        arguments = Bundle().apply { putString("KEY_DATA", cityGradeLabel) }
      }
    }
  }
}
