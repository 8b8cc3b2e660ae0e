/*
 * Shows the outcome of a lesson change. start puts the target OriginCourse into the intent as a
 * Parcelable extra, together with the origin course id, and initView reads the course back into
 * targetCourseView. The back arrow and the done button both just close the screen.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityChangeCourseResultBinding

/**
 * 调课结果: the change of lesson is done, showing the lesson the child now attends.
 */
class ChangeCourseResultActivity : BaseActivity<EmptyViewModel, ActivityChangeCourseResultBinding>() {
    companion object {
        private const val TARGET_DATA = "target_course"
        private const val ORIGIN_COURSE_ID = "origin_course_id"

        /**
         * target may be null; the intent then carries a null extra, which initView skips.
         */
        fun start(context: Context, target: OriginCourse?, originCourseId: String) {
            context.startActivity(Intent(context, ChangeCourseResultActivity::class.java)
                .putExtra(TARGET_DATA, target).putExtra(ORIGIN_COURSE_ID, originCourseId))
        }
    }

    /**
     * The view model is created lazily on first access, through the store and factory producers
     * given this activity.
     */
    override val viewModel: EmptyViewModel by ViewModelLazy(
        EmptyViewModel::class,
        ChangeCourseResultActivityStoreProducer(this),
        ChangeCourseResultActivityFactoryProducer(this)
    )

    override fun layoutId() = R.layout.activity_change_course_result

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // getParcelableExtra returns null when the extra is absent, and then the course view is
        // not filled.
        intent.getParcelableExtra<OriginCourse>(TARGET_DATA)?.let { mBinding.targetCourseView.setCourseInfo(it) }
        mBinding.ivBack.clicksWithThrottle { finish() }
        mBinding.tvDone.clicksWithThrottle { finish() }
    }
}
