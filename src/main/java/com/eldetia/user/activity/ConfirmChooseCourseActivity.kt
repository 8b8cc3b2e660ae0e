/*
 * Confirms a switch from one course to another, with both courses passed as parcelable extras
 * through start. initView fills the two course views and wires the confirm button to submitChange,
 * finishing at once if either extra is missing. startObserver handles the outcome: success reports
 * the switch, opens the result screen and posts a refresh event, while an error shows a dialog
 * that offers a route to help.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.HelpUtil
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityConfirmChooseCourseBinding
import com.eldetia.user.viewmodel.ChangeCourseViewModel

/**
 * 确认选择新课程 选择后重新分配
 */
class ConfirmChooseCourseActivity : BaseActivity<ChangeCourseViewModel, ActivityConfirmChooseCourseBinding>() {
    companion object {
        private const val ORIGIN_DATA = "origin_course"
        private const val TARGET_DATA = "target_course"
        fun start(context: Context, originCourse: OriginCourse, targetCourse: OriginCourse) {
            val intent = Intent(context, ConfirmChooseCourseActivity::class.java)
            intent.putExtra(ORIGIN_DATA, originCourse)
            intent.putExtra(TARGET_DATA, targetCourse)
            context.startActivity(intent)
        }
    }

    override val viewModel: ChangeCourseViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    /**
     * Filled in initView from the origin course, with a null id stored as empty text;
     * startObserver passes it on to the result screen.
     */
    private var originCourseId = ""

    override fun layoutId(): Int = R.layout.activity_confirm_choose_course

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }

        // The first of the two leading spaces is replaced by the tip icon and the second stays as
        // a gap before the text. The colour span covers the two characters that begin six from the
        // end, so editing the sentence changes which characters are coloured.
        mBinding.tvHint.text = SpannableString("  ".plus("新课程班主任会重新分配，调换成功后可前往“学习”中查看")).apply {
            val icon = getDrawableFromRes(R.drawable.ic_icon_orange_tip)!!.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            setSpan(ImageSpan(icon), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(getColorFromRes(R.color.color_ff8600)),
                length - 6,
                length - 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        mBinding.cardOrigin.alpha = 0.5f

        // Both extras must be present; if either is missing, its elvis branch finishes the
        // activity before any view is filled or the button is wired.
        intent.getParcelableExtra<OriginCourse>(ORIGIN_DATA)?.let { origin ->
            intent.getParcelableExtra<OriginCourse>(TARGET_DATA)?.let { target ->
                originCourseId = origin.detailCourseId.orEmpty()
                mBinding.originCourseView.setCourseInfo(origin)
                mBinding.targetCourseView.setCourseInfo(target)
                mBinding.tvConfirm.clicksWithThrottle {
                    viewModel.submitChange(origin, target)
                }
            } ?: finish()
        } ?: finish()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.isChangeSuccess.observe(this) {
            val origin = intent.getParcelableExtra<OriginCourse>(ORIGIN_DATA)
            val target = intent.getParcelableExtra<OriginCourse>(TARGET_DATA)
            // The extras are read again here rather than kept, and the non-null assertions rely on
            // initView having already finished the screen when either was absent.
            ScSdkStudyUtils.updateCourseSwitch(target!!, origin!!)
            ChangeCourseResultActivity.start(
                this,
                intent.getParcelableExtra(TARGET_DATA),
                originCourseId
            )
            // Posted after the result screen starts, so screens listening on this key can reload
            // their course data.
            LiveEventBus.get(
                "EVENT_REFRESH_ORIGIN_COURSE",
                Boolean::class.java
            )
                .post(true)
        }

        viewModel.submitError.observe(this) {
            // The error text from the view model becomes the dialog body; the confirm button only
            // closes the dialog, while the cancel button opens help.
            DialogUtil.showCustomDialog(
                context = this,
                contentStr = it,
                confirmStr = "我知道了",
                cancelStr = "去咨询",
                confirmListener = {
                    // 关闭弹窗
                },
                cancelListener = {
                    HelpUtil.jumpHelp(this)
                }
            )
        }
    }
}
