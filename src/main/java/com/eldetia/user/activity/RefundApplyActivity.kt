/*
 * Shows a refund application form for one order. It reads the order id and a list extra from the
 * intent, asks the view model for refund display data, and then draws whatever the view model
 * publishes. Observers bind the selectable reason chips, the free-text reason counter, the refund
 * hint text and the course summary. They also open a success dialog once a refund id arrives.
 * Reason choices live in the view model's selectIds, which the chip click handler changes through
 * selectId so the submit state stays in step with them.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.ConfigListData
import com.eldetia.common.entity.user.OrderCourse
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.getTagDrawableRes
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityRefundApplyBinding
import com.eldetia.user.databinding.ItemRefundReasonBinding
import com.eldetia.user.viewmodel.RefundApplyViewModel

class RefundApplyActivity : BaseActivity<RefundApplyViewModel, ActivityRefundApplyBinding>() {

    override val viewModel: RefundApplyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.activity_refund_apply

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel

        // Both extras are required; if either is missing the activity finishes and returns before
        // any listener is attached or any data is requested.
        viewModel.orderId = intent.getStringExtra("KEY_STRING") ?: run {
            finish()
            return
        }
        // shopSn starts from this extra and is later replaced by the loaded course's shopSn in
        // initCourses.
        viewModel.shopSn = intent.getParcelableArrayListExtra("KEY_DATA") ?: run {
            finish()
            return
        }

        // Returning false leaves the event to the EditText itself, so typing and cursor placement
        // still work while the parent is held off from intercepting the scroll between down and
        // up.
        mBinding.etReason.setOnTouchListener { view, event ->
            // 解决TextView中按滚动的冲突
            if (event.action == MotionEvent.ACTION_DOWN) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        mBinding.rvReason.run {
            // Row direction with wrapping lays the reason chips out left to right and breaks them
            // onto new lines as their widths require.
            layoutManager = FlexboxLayoutManager(this@RefundApplyActivity).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }
            clearItemAnimation()
        }

        // Only starts loading; the results reach the screen solely through the LiveData observers
        // registered in startObserver.
        viewModel.getRefundShow()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.otherReason.observe(this) {
            // The hint shows only while the text is empty, and the counter shows the character
            // count, e.g. "late" gives 4.
            mBinding.tvInputHint.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            mBinding.tvInputLength.text = it.length.toString()
        }

        // A new adapter is built on every emission, and each item reads its checked state from
        // selectIds, so choices made earlier survive a refresh of the list.
        viewModel.reasons.observe(this) { datas ->
            mBinding.rvReason.adapter =
                BaseAdapter<ConfigListData, ItemRefundReasonBinding>(
                    R.layout.item_refund_reason,
                    { datas },
                    { it.id },
                    { data, binding, _ ->
                        binding.data = data
                        binding.isSelect = viewModel.selectIds.contains(data.id)
                        binding.root.setOnClickListener {
                            // A chosen chip can always be unchosen, but an unchosen one turns on
                            // only while fewer than four are chosen, capping the set at four. With
                            // four chosen, tapping a fifth does nothing, while tapping a chosen
                            // one drops the count to three.
                            if (viewModel.selectIds.contains(data.id)) {
                                binding.isSelect =
                                    !(binding.isSelect ?: false)
                                selectId(data.id, binding.isSelect!!)
                            } else {
                                if (viewModel.selectIds.size < 4) {
                                    binding.isSelect = !(binding.isSelect ?: false)
                                    selectId(data.id, binding.isSelect!!)
                                }
                            }
                        }
                    },
                )
        }

        viewModel.success.observe(this) {
            showApplyRefundSuccessDialog(it)
        }

        viewModel.refundTel.observe(this) {
            mBinding.refundHint.text = it
        }

        viewModel.orderCourse.observe(this) {
            initCourses(it)
        }
    }

    private fun initCourses(course: OrderCourse) {
        // Overwrites the shopSn taken from the intent with the value carried by the loaded course.
        viewModel.shopSn = course.shopSn

        mBinding.tvCourseName.setTitle(course.name, getTagDrawableRes(course.type))
        mBinding.tvLevel.visibility =
            if (course.level.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        mBinding.tvLevel.text = course.level

        // The info block is hidden only for course type "2".
        mBinding.flexInfo.visibility = if (course.type != "2") View.VISIBLE else View.GONE

        mBinding.tvCampus.text = course.showCampus
        mBinding.tvDate.text = course.showDate
        mBinding.tvWeek.text = course.showWeek
        mBinding.tvTime.text = if (course.isShowTime) course.time else ""

        mBinding.tvMainName.text = course.teacher
        mBinding.tvAssistantName.text = course.assistant
        mBinding.tvAssistantName.visibility = if (course.isShowAssistant) View.VISIBLE else View.GONE
        mBinding.tvAssistantTag.visibility = if (course.isShowAssistant) View.VISIBLE else View.GONE

        mBinding.tvPrice.text = "¥${course.price}"

        // Both the lesson status and the lesson count appear only when lessonStatus equals 2.
        mBinding.tvLessonStatus.visibility = if (course.lessonStatus == 2) View.VISIBLE else View.GONE
        mBinding.tvLessonStatus.text = getStringFromRes(R.string.data_is_buy)
        mBinding.tvLessonCount.visibility = if (course.lessonStatus == 2) View.VISIBLE else View.GONE
        mBinding.tvLessonCount.text =
            String.format(
                getStringFromRes(R.string.data_lesson_num_total),
                course.buyLessonNum,
            )
        mBinding.tvMaterial.visibility = if (course.isHaveMaterial) View.VISIBLE else View.GONE

        mBinding.tvMaterial.text =
            String.format(
                getStringFromRes(R.string.data_course_materials),
                course.bookNum,
            )
        // The material dialog gets an empty string when bookNum is null.
        mBinding.tvMaterial.clicksWithThrottle {
            DialogUtil.showMaterialDialog(
                this@RefundApplyActivity,
                course.bookNum ?: "",
            )
        }

        // Applies the pending binding changes now rather than on the next frame.
        mBinding.executePendingBindings()
    }

    fun selectId(
        id: String,
        isSelect: Boolean,
    ) {
        if (isSelect) viewModel.selectIds.add(id) else viewModel.selectIds.remove(id)

        // postValue delivers asynchronously; enableSubmit turns true once at least one reason is
        // chosen and false after the last one is removed.
        viewModel.enableSubmit.postValue(viewModel.selectIds.isNotEmpty())
    }

    /**
     * 申请退款成功提示弹窗
     */
    private fun showApplyRefundSuccessDialog(refundId: String) {
        // Confirm passes the new refund id to the refund detail route under KEY_REFUND_ID and then
        // finishes, so going back does not return to this form.
        DialogUtil.showCustomDialog(
            this,
            getStringFromRes(R.string.data_submit_success),
            getStringFromRes(R.string.data_refund_apply_success_hint),
            confirmListener = {
                val bundle = Bundle()
                bundle.putString("KEY_REFUND_ID", refundId)
                navigation("/module_user/refund_detail", bundle)
                finish()
            },
            cancelStr = null,
            confirmStr = getStringFromRes(R.string.btn_i_know),
        )
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
    }
}
