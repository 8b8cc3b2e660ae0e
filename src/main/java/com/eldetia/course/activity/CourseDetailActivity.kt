/*
 * The course sale page. initView takes the course id from one of three extras, wires the buttons
 * and starts loading the detail; startObserver redraws the title, price, follow state, class form
 * and video each time the detail changes. The class form the user picks is held in the activity,
 * so a detail reload keeps showing that choice. Bus events reload the detail or toast a cart
 * addition. The player is created once and follows the activity's resume, stop and destroy.
 */
package com.eldetia.course.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.course.ClassForm
import com.eldetia.common.entity.course.CourseDetailRequestParams
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.toast
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.ShareCourseData
import com.eldetia.common.view.ShareCourseDialog
import com.eldetia.common.view.player.coursedetail.CourseDetailPlayer
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseExtra
import com.eldetia.course.adapter.CoursePageInfo
import com.eldetia.course.databinding.ActivityCourseDetailBinding
import com.eldetia.course.dialogfragment.ChangeBabyFragment
import com.eldetia.course.dialogfragment.SelectClassFormFragment
import com.eldetia.course.dialogfragment.SelectClassFragment
import com.eldetia.course.viewmodel.CourseDetailViewModel

/**
 * 课程售卖页（KEY_COURSE_ID、EXTRA_COURSE_JUMP_NEXT 或 CLASS_ID）：视频、标题价格老师、大纲，关注、分享、选班型、切换孩子与选择班级
 */
class CourseDetailActivity : BaseActivity<CourseDetailViewModel, ActivityCourseDetailBinding>() {
    override val viewModel: CourseDetailViewModel by viewModels()
    /**
     * Created from the first detail that carries a video and never replaced, so later reloads keep
     * the same player and source.
     */
    private var player: CourseDetailPlayer? = null
    /**
     * Set by the class form dialog's callback; while null, the label shows the hint built from the
     * detail.
     */
    private var classForm: ClassForm? = null

    override fun layoutId() = R.layout.activity_course_detail

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Tried in order: KEY_COURSE_ID, then course_id of the CoursePageInfo under
        // EXTRA_COURSE_JUMP_NEXT, then CLASS_ID, else "". For example, with only CLASS_ID="c1"
        // set, the id is "c1".
        viewModel.courseId = intent.getStringExtra("KEY_COURSE_ID") ?: intent.getParcelableExtra<CoursePageInfo>(CourseExtra.EXTRA_COURSE_JUMP_NEXT)?.course_id
            ?: intent.getStringExtra("CLASS_ID") ?: ""
        // The adapter reads the list from viewModel.outline each time and keys rows by item id, so
        // the outline observer only has to call notifyDataSetChanged.
        mBinding.rvOutline.adapter = BaseAdapter(R.layout.item_course_detail_outline, { viewModel.outline.value }, { it.id }, CourseDetailActivityOutlineBinder)
        mBinding.tvFollow.clicksWithThrottle {
            // Unfollowing asks for confirmation first, while following happens at once.
            if (viewModel.detail.value?.isFollow == true) {
                DialogUtil.showCustomDialog(this, contentStr = getString(R.string.data_cancel_follow_course), confirmListener = CourseDetailActivityCancelFollow(this))
            } else {
                CourseDetailActivityAddFollow(this).invoke()
            }
        }
        mBinding.tvShare.clicksWithThrottle {
            // Does nothing until the detail has loaded.
            val d = viewModel.detail.value ?: return@clicksWithThrottle
            ShareCourseDialog(this).apply { shareData = ShareCourseData(d.title, d.levelLabel, d.shareUrl, d.img) }.show()
        }
        mBinding.tvClassForm.clicksWithThrottle {
            // The callback stores the picked form and shows its name at once, before any detail
            // reload.
            SelectClassFormFragment.getInstance {
                classForm = it
                mBinding.tvClassForm.text = it.name
            }.apply {
                forms = this@CourseDetailActivity.viewModel.detail.value?.classForms ?: arrayListOf()
                // The current form's id goes in as KEY_ID; it is null until a form has been
                // picked.
                arguments = Bundle().apply { putString("KEY_ID", classForm?.id) }
            }.show(supportFragmentManager, "SelectClassForm")
        }
        mBinding.tvChangeBaby.clicksWithThrottle {
            // Passes the detail's city and grade label, or "" before the detail loads. A later
            // EVENT_ON_CHANGE_BABY_DISMISS reloads the detail.
            ChangeBabyFragment.getInstance(viewModel.detail.value?.cityGradeLabel ?: "").show(supportFragmentManager, "ChangeBaby")
        }
        mBinding.btnSelectClass.clicksWithThrottle {
            // Needs a loaded condition. The fragment's callback writes a non-null result back to
            // viewModel.condition and ignores null.
            val condition = viewModel.condition.value ?: return@clicksWithThrottle
            SelectClassFragment.getInstance("") { c -> c?.let { viewModel.condition.value = it } }.apply {
                params = CourseDetailRequestParams(this@CourseDetailActivity.viewModel.courseId)
                this.condition = condition
            }.show(supportFragmentManager, "SelectClass")
        }
        // The first load; the observers in startObserver render its result.
        viewModel.getDetail()
    }

    override fun startObserver() {
        viewModel.detail.observe(this) { d ->
            mBinding.tvTitle.text = d.title
            mBinding.tvPrice.text = getString(R.string.data_price, d.price)
            mBinding.tvTeacher.text = d.scTeacherStr
            mBinding.tvFollow.setText(if (d.isFollow) R.string.btn_followed else R.string.btn_follow)
            mBinding.tvClassForm.isVisible = !d.classForms.isNullOrEmpty()
            // A picked form wins over the hint from CourseDetailActivityFormatHint, so a reload
            // doesn't undo the user's choice.
            mBinding.tvClassForm.text = classForm?.name ?: CourseDetailActivityFormatHint(d).invoke()
            // Shown whenever the detail has a label, even an empty one.
            mBinding.tvChangeBaby.isVisible = d.cityGradeLabel != null
            // The player == null guard keeps a single player: a later detail with another video
            // URL doesn't switch the source.
            if (player == null && !d.video.isNullOrEmpty()) {
                player = CourseDetailPlayer(this).also {
                    mBinding.flVideo.addView(it)
                    it.setCover(d.img ?: "")
                    it.setUrlSource(d.video)
                }
            }
        }
        // The adapter already reads the new list itself, so a full redraw is enough.
        viewModel.outline.observe(this) { mBinding.rvOutline.adapter?.notifyDataSetChanged() }
        // Both events reload the whole detail from the view model.
        LiveEventBus.get("EVENT_ON_CHANGE_BABY_DISMISS").observe(this) { viewModel.getDetail() }
        LiveEventBus.get("EVENT_REFRESH_COURSE_DETAIL").observe(this) { viewModel.getDetail() }
        // Only shows a toast; the page isn't reloaded.
        LiveEventBus.get("EVENT_ADD_SHOP_CART_SUC").observe(this) { toast { getString(R.string.btn_in_select_course_list) } }
    }

    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    override fun onStop() {
        // The player stops before the activity's own onStop runs.
        player?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down.
        player?.onDestroy()
        super.onDestroy()
    }
}
