/*
 * Shows a course's lecture list in a RecyclerView, built from the CourseDetailsResponse that the
 * host assigns to parentData. Each lecture row gets extra child rows from layout_course_item. The
 * shape of those rows depends on parentData.label_val ("6" or "7") and on the lecture's status
 * fields. Taps fetch a video token through StudyViewModel.getVideoLiveToken, then either navigate
 * to "/video/record" or start live playback. No data is fetched here: every branch reads
 * parentData, so it must be set before initView runs.
 */
package com.eldetia.study.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.entity.study.Lecture
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentCourseDetailsLiteracyBinding
import com.eldetia.study.databinding.ItemPublicLiteracyBinding
import com.eldetia.study.databinding.LayoutCourseItemBinding
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setImageRight
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.startLive
import com.eldetia.study.helper.StudyUtils
import com.eldetia.study.ui.adapter.LiteracyLessonAdapter
import com.eldetia.study.viewmodel.StudyViewModel

/**
 * The detail data is pushed in from outside through parentData and is never loaded by the fragment
 * itself.
 */
class CourseDetailsLiteracyFragment :
    BaseFragment<StudyViewModel, FragmentCourseDetailsLiteracyBinding>() {
    /**
     * 父级数据
     */
    var parentData: CourseDetailsResponse? = null

    /**
     * 延迟初始化ViewModel
     */
    override val viewModel: StudyViewModel by createViewModelLazy(StudyViewModel::class, {
        // The ViewModel is scoped to this fragment's own store, so it is not shared with the host
        // activity or sibling fragments.
        viewModelStore
    }, factoryProducer = {
        // NewInstanceFactory builds StudyViewModel through its no-argument constructor.
        ViewModelProvider.NewInstanceFactory()
    })

    override fun layoutId(): Int {
        return R.layout.fragment_course_details_literacy
    }

    /**
     * Runs the base setup first, then fills the list; if parentData is still null at this point,
     * the list stays empty.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()

    }

    private fun initView() {
        // The safe calls skip the adapter entirely when parentData or its lectureList is null.
        parentData.let {
            it?.lectureList?.let { list ->
                setAdapter(list)
            }
        }
    }


    private fun setAdapter(list: List<Lecture>) {
        // The adapter takes the list through a supplier lambda, a click action for the
        // official-account entry, and a binder lambda that fills each ItemPublicLiteracyBinding.
        val adapter = LiteracyLessonAdapter(
            { list },
            onOfficialAccountClickAction = {
                if (TextUtils.isEmpty(parentData?.preparation?.officialAccount?.id)) {
                    toast { "公众号暂未配置" }
                }
                parentData?.preparation?.officialAccount?.id?.takeIf { id -> id.isNotEmpty() }?.let {
                    // The id is copied through StudyUtils only when a context is still attached,
                    // but the success toast is shown either way.
                    context?.let { with -> StudyUtils.copy(it, with) }
                    toast { "公众号已复制" }
                    val handler = Handler()
                    // 复制后稍等再打开微信
                    handler.postDelayed({
                        // Runs 100 ms after the copy on a Handler created on the current thread,
                        // so the app launch follows the clipboard write.
                        context?.let { ctx -> StudyUtils.startWeiXin(ctx) }
                    }, 100)
                }
            }
        ) { data: Lecture, it: ItemPublicLiteracyBinding, position:Int ->
            val sequenceName =
                (if (data.sequence.length <= 1) "0" + data.sequence else data.sequence) + " " + data.name
            // Sequences of one character or fewer get a leading zero, so "3" with name "Intro"
            // becomes "03 Intro". Label "7" shows the bare name with no sequence.
            it.name.text = if (parentData?.label_val == "7") data.name else sequenceName
            // The date line is shown only for label "6".
            it.time.setVisibility(parentData?.label_val == "6")
            it.time.text = data.showDate
            addItemLayout(it.itemLayout, data)
        }
        mBinding.recyclerview.layoutManager = LinearLayoutManager(requireContext())
        mBinding.recyclerview.adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    private fun addItemLayout(layout: LinearLayout, data: Lecture) {
        // Row views are recycled, so old child rows must be cleared or they would pile up on each
        // rebind.
        layout.removeAllViews()
        data.lectureDetail?.let {
            val itemBinding = getItemLayout(layout)
            // 核心课
            itemBinding.title.text = "核心课"
            itemBinding.icon.setImageResource(R.drawable.ic_live)
            itemBinding.subTitle.setVisibility(true)
            // The performance button appears only when isShowClassPerformance is exactly true; a
            // null value hides it.
            itemBinding.classroomPerformance.visibility =
                if (data.lectureDetail?.isShowClassPerformance == true) View.VISIBLE else View.GONE
            itemBinding.classroomPerformance.clicksWithThrottle {
                goWebActivity(
                    data.classroomPerformanceUrl,
                    getStringFromRes(R.string.classroom_performance)
                )
            }

            // Status is compared as a string. "0" sets the go_class_room text and the lighter
            // background; any other value uses see_older_live. "3" shows the gray
            // replay-generating label. "1" or "2" reveal liveLayout and liveBtn and start
            // spaceView.
            if (parentData?.label_val == "6") {
                itemBinding.subTitle.text = "${data.showStartTime}-${data.showEndTime} ${it.lecturer?.name}"
                itemBinding.parentsMeeting.setVisibility(data.lectureDetail?.containParentMeeting.toString() == "1")
                itemBinding.grayStatus.setVisibility(it.status.toString() == "3")
                itemBinding.status.setVisibilityGone(it.status.toString() != "4" && it.status.toString() != "0")
                itemBinding.grayStatus.text = getStringFromRes(R.string.data_replay_generationing)
                itemBinding.status.text =
                    getStringFromRes(if (it.status.toString() == "0") R.string.go_class_room else R.string.see_older_live)
                itemBinding.status.setBackgroundResource(R.drawable.sp_round16_ffd700)
                itemBinding.status.setBackgroundResource(if (it.status.toString() == "0") R.drawable.sp_round16_50fffd700 else R.drawable.sp_round16_b_c2c7d1)
                itemBinding.status.setColor(if (it.status.toString() == "0") R.color.color_502b2f36 else R.color.color_2b2f36)
                if (it.status.toString() == "1" || it.status.toString() == "2") {
                    itemBinding.liveLayout.setVisibilityGone(false)
                    itemBinding.liveBtn.setVisibilityGone(false)
                    itemBinding.spaceView.start()
                }
                // The status button and the live button both route through startLive with the
                // lecture detail's status and roomId.
                itemBinding.status.clicksWithThrottle {
                    startLive(it.status.toString(), it.roomId)
                }

                itemBinding.liveBtn.clicksWithThrottle {
                    startLive(it.status.toString(), it.roomId)
                }
            }


            // For label "7", processStatus "2" drives the "go study" button and the gray text. The
            // right arrow is shown only when processStatus is not "1", and the gray text also
            // ignores taps in that case.
            if (parentData?.label_val == "7") {
                itemBinding.status.setVisibility(data.processStatus == "2")
                itemBinding.status.text = "去学习"
                itemBinding.grayStatus.setVisibilityGone(data.processStatus == "2")
                itemBinding.subTitle.setVisibilityGone(true)
                itemBinding.grayStatus.text = data.processTxt
                itemBinding.grayStatus.setImageRight(if (data.processStatus != "1") R.drawable.ic_icon_arrow_right_gray else 0)
                itemBinding.grayStatus.clicksWithThrottle {
                    if (data.processStatus != "1") {
                        startLive(it.status.toString(), it.roomId)
                    }
                }

                itemBinding.status.clicksWithThrottle {
                    startLive(it.status.toString(), it.roomId)
                }

            }
            // The core-class row is added only when lectureDetail is non-null.
            layout.addView(itemBinding.root)
        }

        // For label "7", a classroom-test row is built independently of lectureDetail. It is added
        // only when classroomExerciseStatus is not "1", so a lecture may end up with zero, one or
        // two child rows.
        if (parentData?.label_val == "7") {
            val itemBinding = getItemLayout(layout)
            val classroomExerciseStatus = data.classroomExerciseStatus
            itemBinding.grayStatus.text = ""
            // 添加右箭头
            itemBinding.grayStatus.setImageRight(R.drawable.ic_icon_arrow_right_gray)
            // 课堂测试
            if (classroomExerciseStatus != "1") {
                itemBinding.icon.setImageResource(R.drawable.ic_icon_class_test)
                itemBinding.title.text = getStringFromRes(R.string.course_test)
                layout.addView(itemBinding.root)
                itemBinding.root.clicksWithThrottle {
                    // This call passes a fixed business value "3" instead of parentData.business.
                    // The roomId becomes the text "null" when lectureDetail is missing.
                    viewModel.getVideoLiveToken(
                        data.lectureDetail?.roomId.toString(),
                        "3"
                    ) { token ->
                        token.startLive()
                    }
                }
            }
        }
    }

    /**
     * Uses parentData.business as the business argument when fetching the token, so its behaviour
     * depends on parentData being set.
     */
    fun startLive(status: String, roomId: String) {
        viewModel.getVideoLiveToken(
            roomId,
            parentData?.business.toString()
        ) {
            // For label "7", the status is ignored: the token, the current user as JSON and the
            // course id are bundled for "/video/record". The early return skips the live branches
            // below.
            if (parentData?.label_val == "7") {
                val bundle = Bundle()
                bundle.putString("KEY_VIDEO_TOKEN", it.video_token)
                bundle.putString("KEY_STRING", User.userInfo!!.toJson())
                bundle.putString("KEY_COURSE_ID", parentData?.id)
                navigation("/video/record", bundle)
                return@getVideoLiveToken
            }
            // Status "1" or "2" starts live playback and "4" calls startLive(true). Any other
            // status fetches a token and then does nothing.
            if (status == "1" || status == "2") {
                it.startLive()
            }
            if (status == "4") {
                it.startLive(true)
            }
        }
    }

    /**
     * 获取子item
     */
    private fun getItemLayout(layout: LinearLayout): LayoutCourseItemBinding {
        // Passes the parent with attachToRoot false so the layout params come from the
        // LinearLayout, while the caller decides when to call addView.
        return DataBindingUtil.inflate(
            LayoutInflater.from(layout.context),
            R.layout.layout_course_item,
            layout,
            false
        )
    }

}
