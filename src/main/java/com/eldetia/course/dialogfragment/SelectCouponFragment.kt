/*
 * Shows a bottom-sheet dialog listing usable coupons and reports the chosen coupon serial numbers
 * back to the caller. The caller fills list, uselessList and conflictList after getInstance and
 * before the view is created; initView then copies them into SelectCouponViewModel, which tracks
 * the selection. Row taps go through viewModel.clickItem, and the canUseCoupons observer redraws
 * the adapter. Confirming gathers every coupon in viewModel.selectedCoupons and passes their
 * serials to listener before dismissing. Any dismissal also calls listener with isNeverShow set to
 * true.
 */
package com.eldetia.course.dialogfragment

import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.databinding.ItemUsableCouponBinding
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.course.R
import com.eldetia.course.databinding.FragmentSelectCouponBinding
import com.eldetia.course.viewmodel.SelectCouponViewModel
import com.eldetia.course.viewmodel.SelectCouponViewModelFactory
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * @desc    :可用优惠券弹窗
 */
class SelectCouponFragment :
    BaseDialogFragment<SelectCouponViewModel, FragmentSelectCouponBinding>() {
    companion object {
        /**
         * The listener is stored only on this instance, not in the arguments bundle, so a fragment
         * rebuilt by the system through its no-arg constructor starts with listener null.
         */
        fun getInstance(listener: (selectedCoupons: ArrayList<String>?, cryptKeyMinLimitTitle: String?, isSelectRec: Boolean, isNeverShow: Boolean) -> Unit): SelectCouponFragment {
            val selectCouponFragment = SelectCouponFragment()
            selectCouponFragment.listener = listener
            return selectCouponFragment
        }
    }

    /**
     * In the calls shown here the second argument is always null, and the fourth is true only from
     * onDismiss.
     */
    var listener: ((selectedCoupons: ArrayList<String>?, cryptKeyMinLimitTitle: String?, isSelectRec: Boolean, isNeverShow: Boolean) -> Unit)? =
        null

    override val viewModel: SelectCouponViewModel by viewModels { SelectCouponViewModelFactory() }

    /**
     * The adapter's data lambda reads this field on every bind, so replacing the list before
     * initView changes what is shown.
     */
    var list = arrayListOf<OrderCoupon>()
    var uselessList = arrayListOf<OrderCoupon>()
    /**
     * Only read once, in initView, where it is copied into the view model, so later additions are
     * not seen.
     */
    val conflictList = arrayListOf<String>()

    /**
     * Built when the fragment is constructed, but the bind lambda reads mBinding and viewModel
     * only when a row is bound, which happens after initView has attached the adapter.
     */
    val adapter =
        BaseAdapter(
            layoutId = R.layout.item_usable_coupon,
            data = { list },
            key = { it.coupon_sn },
            bind = { item, binding: ItemUsableCouponBinding, position ->

                val params = binding.root.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin =
                    if (position == list.size - 1) {
                        // Only the last row gets a bottom margin: with 5 coupons, position 4 gets
                        // dp_12 and positions 0 to 3 get 0.
                        getDimensFromRes(R.dimen.dp_12)
                    } else {
                        0
                    }
                binding.root.layoutParams = params

                binding.viewBgPrice.background = DrawableBuilder()
                    .rectangle()
                    .topLeftRadius(getDimensFromRes(R.dimen.dp_12))
                    .topRightRadius(0)
                    .bottomLeftRadius(if (!item.isShowDesc) getDimensFromRes(R.dimen.dp_12) else 0)
                    .bottomRightRadius(0)
                    .gradient()
                    .gradientType(GradientDrawable.LINEAR_GRADIENT)
                    .startColor(getColorFromRes(R.color.color_ffffff))
                    .endColor(getColorFromRes(R.color.color_fbfbfd))
                    .angle(0)
                    .build()

                binding.viewBgDesc.background = DrawableBuilder()
                    .rectangle()
                    .topLeftRadius(0)
                    .topRightRadius(getDimensFromRes(R.dimen.dp_12))
                    .bottomLeftRadius(0)
                    .bottomRightRadius(if (!item.isShowDesc) getDimensFromRes(R.dimen.dp_12) else 0)
                    .solidColor(getColorFromRes(R.color.color_ffffff))
                    .build()

                binding.tvDesc.visibility = if (item.isShowDesc) View.VISIBLE else View.GONE
                binding.tvDesc.background = DrawableBuilder()
                    .rectangle()
                    .topLeftRadius(0)
                    .topRightRadius(0)
                    .bottomLeftRadius(getDimensFromRes(R.dimen.dp_12))
                    .bottomRightRadius(getDimensFromRes(R.dimen.dp_12))
                    .gradient()
                    .gradientType(GradientDrawable.LINEAR_GRADIENT)
                    .startColor(getColorFromRes(R.color.color_ffffff))
                    .endColor(getColorFromRes(R.color.color_fbfbfd))
                    .angle(90)
                    .build()


                binding.root.clicks {

                    // A selected coupon can always be deselected, while an unselected one can be
                    // selected only when enableClick is true; both paths update the item flag
                    // first and then tell the view model.
                    if (item.isSelected) {
                        //取消选择
                        item.isSelected = false
                        viewModel.clickItem(item, false)
                    } else if (item.enableClick) {//可用时才可以被点击
                        //选择
                        item.isSelected = true
                        viewModel.clickItem(item, true)
                    }

                }

                binding.tvUseDesc.clicks {
                    item.isShowDesc = !item.isShowDesc
                    // Uses the position captured when this row was bound, and rebinding that row
                    // applies the new isShowDesc to the corner radii and to tvDesc's visibility.
                    mBinding.rv.adapter?.notifyItemChanged(position)
                }


                binding.llDiscount.visibility = if (item.coupon_type == "3") View.VISIBLE else View.GONE
                binding.tvPrice.visibility = if (item.coupon_type != "3") View.VISIBLE else View.GONE

                if (item.coupon_type == "3") {
                    // Coupon type "3" shows its percentage in tvAmount inside llDiscount, and
                    // every other type shows amount through tvPrice.
                    binding.tvAmount.text = item.percentage
                } else {
                    binding.tvPrice.setPrice(item.amount)
                }

                binding.tvAmount.typeface =
                    Typeface.createFromAsset(BaseApp.CONTEXT.assets, "fonts/BebasNeue.ttf")

                binding.tvMaxUseHint.visibility =
                    if (item.coupon_type == "3" && item.discount_max_amount != "-1") View.VISIBLE else View.GONE

                if (item.discount_max_amount != "-1") {
                    binding.tvMaxUseHint.text = "优惠上限" + item.discount_max_amount + "元"
                }


                binding.tvName.text = item.title
                binding.tvTime.text = item.valid_end_desc
                binding.tvTime.setTextColor(item.getDateColor())
                binding.tvRequirement.text = item.getLimitString()

                binding.tvRequirement.visibility =
                    if (!item.min_limit_title.isNullOrEmpty()) View.VISIBLE else View.GONE
                binding.tvDesc.text = item.desc

                binding.ivRec.visibility = if (item.isRec) View.VISIBLE else View.GONE
                binding.ivCheckBox.setImageResource(
                    when {
                        // Selection is checked first, so a selected coupon shows the checked icon
                        // even when enableClick is false.
                        item.isSelected -> R.drawable.icon_checkbox_checked
                        item.enableClick -> R.drawable.icon_checkbox
                        else -> R.drawable.icon_checkbox_disable
                    }
                )


            }
        )

    override fun layoutId(): Int = R.layout.fragment_select_coupon

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Inside the mBinding.apply block below, viewModel resolves to this nullable binding
        // property, which is why it is read there with !!.
        mBinding.viewModel = viewModel

        // Seeding order matters: the conflict list, the usable list and the initial selection are
        // all in the view model before the list is shown or confirmed.
        viewModel.conflictList.addAll(conflictList)

        // Assigns the same list object the adapter reads, so the observer's refresh shows these
        // coupons.
        viewModel.canUseCoupons.value = list
        viewModel.initSelectedCoupons(list)

        // Calls clickItem once with no item, after the selection has been seeded and before any
        // row can be tapped.
        viewModel.clickItem(data = null, isSelected = false)
        mBinding.apply {

            // With no usable coupons the empty view replaces the list, and the adapter and confirm
            // handler are never attached.
            if (viewModel!!.canUseCoupons.value.isNullOrEmpty()) {
                llDesc.visibility = View.INVISIBLE
                clEmpty.visibility = View.VISIBLE
                rv.visibility = View.GONE
            } else {
                rv.adapter = adapter

                tvConfirm.clicks {
                    // Here list is still the fragment field, since the local list is declared on
                    // the next line.
                    if (list.isNullOrEmpty()) return@clicks
                    var list = arrayListOf<OrderCoupon>()
                    viewModel!!.selectedCoupons.forEach {
                        if (!it.value.isNullOrEmpty()) {
                            list.addAll(it.value!!)
                        }
                    }
                    // When nothing is selected the caller gets nulls and false; otherwise it gets
                    // one serial per selected coupon, in selectedCoupons iteration order.
                    if (list.isNullOrEmpty()) {
                        listener?.invoke(null, null, false, false)
                    } else {
                        listener?.invoke(
                            ArrayList<String>().let {
                                // A coupon with a null coupon_sn is reported as an empty string,
                                // so the result has exactly one entry per selected coupon.
                                it.addAll(list.map { temp -> temp.coupon_sn ?: "" })
                                it
                            },
                            null,
                            viewModel!!.isSelectRec,
                            false
                        )
                    }
                    // Dismissing leads to onDismiss, so after a confirm the listener is called a
                    // second time, with isNeverShow true.
                    dismiss()
                }
            }

            //有过期的优惠券
            tvUselessCoupon.visibility = if (uselessList.isNotEmpty()) View.VISIBLE else View.GONE
            // Both expired-coupon entries share the same visibility rule and the same click
            // action.
            tvUselessCoupon1.visibility = if (uselessList.isNotEmpty()) View.VISIBLE else View.GONE

            tvUselessCoupon.clicksWithThrottle {
                if (uselessList.isNotEmpty()) {
                    // Opens the expired-coupons route with the unusable coupons under the KEY_DATA
                    // key; the throttled click limits repeated navigation.
                    navigation("/module_course/expired_coupons", Bundle().apply {
                        putParcelableArrayList("KEY_DATA", uselessList)
                    })
                }
            }

            tvUselessCoupon1.clicksWithThrottle {
                if (uselessList.isNotEmpty()) {
                    navigation("/module_course/expired_coupons", Bundle().apply {
                        putParcelableArrayList("KEY_DATA", uselessList)
                    })
                }
            }
        }

    }

    override fun startObserve() {
        super.startObserve()
        // Any new value of canUseCoupons redraws the whole list.
        viewModel.canUseCoupons.observe(this) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reports no selection with isNeverShow true on every dismissal, including one that
        // follows a confirm.
        listener?.invoke(null, null, false, true)
        super.onDismiss(dialog)

    }

    //系统默认尺寸影响
    override fun onStart() {
        super.onStart()
        // Layout settings need the dialog's window, so the method stops early when there is no
        // dialog or no window.
        if (dialog == null) {
            return
        }
        val window = dialog!!.window ?: return
        window.setBackgroundDrawableResource(R.color.color_00000000)

        window.setWindowAnimations(R.style.DialogAnimatorBottomStyle)
        // Touches outside the sheet do not close it.
        dialog?.setCanceledOnTouchOutside(false)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val dialogParams = window.attributes
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // The sheet spans the full width and stands dp_120 shorter than the screen, anchored to
        // the bottom.
        dialogParams.height = ScreenUtils.getScreenHeight() - getDimensFromRes(R.dimen.dp_120)
        dialogParams.gravity = Gravity.BOTTOM
        window.attributes = dialogParams
    }

    override fun onDestroyView() {
        // Clears the callback together with the view, so no listener call can reach the caller
        // after this point.
        listener = null
        super.onDestroyView()

    }

}
