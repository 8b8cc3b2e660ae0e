/*
 * Lists the tags of one room, either as the student view (type "1") or the teacher view, with
 * pull-to-refresh paging, multi-select deletion and playback of a tagged moment. initView reads
 * the fragment arguments and the host activity's intent extras, then asks ClassroomTagViewModel
 * for the first page of tags and the history notice. The view model's LiveData results reach the
 * views through the observers set up in startObserve. The adapter draws from viewModel.itemList.
 * The host MyTagActivity switches selection mode through setManagement and reads getItemCount.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.entity.study.TagListResponse
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.user.User
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentTagBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.showDialog
import com.eldetia.study.ui.activity.MyTagActivity
import com.eldetia.study.ui.adapter.TagAdapter
import com.eldetia.study.viewmodel.ClassroomTagViewModel

class TagFragment : BaseFragment<ClassroomTagViewModel, FragmentTagBinding>() {

    override val viewModel: ClassroomTagViewModel by viewModels()

    /**
     * Created on first access, so its last argument is decided by whatever value type holds at
     * that moment.
     */
    private val adapter by lazy { TagAdapter(viewModel.itemList, R.layout.item_my_tag, 0, type != "1") }

    private var data: TagListResponse? = null

    /**
     * "1" gives student requests and the history link; any other value uses the teacher requests.
     */
    private var type = "1"

    private var classSize = false

    private var business = "1"

    private var courseId = ""

    /**
     * True until the first onResume, so the first resume skips autoRefresh and only later resumes
     * reload the list.
     */
    private var isLazyLoad = true

    private lateinit var multiStates: MultiStateContainer

    companion object {
        /**
         * 实例化tab
         * @param data 房间对象
         * @param type 1学员 2老师
         * @return tag列表fragment
         */
        fun newInstance(data: TagListResponse, type: String): TagFragment {
            return TagFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("KEY_DATA", data)
                    putString("type", type)
                }
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_tag

    override fun startObserve() {
        super.startObserve()
        // Each new total is handed to the adapter and every row is redrawn.
        viewModel.total.observe(this) {
            adapter.total = it
            adapter.notifyDataSetChanged()
        }

        // The notice link is visible only in the student view and only when content is non-empty.
        // The url is captured for each emission, so a click opens the content of the latest
        // notice.
        viewModel.historyTagData.observe(this) {
            mBinding.timeText.text = it.notify
            val url = it.content
            mBinding.timeText.setVisibility(type == "1" && !TextUtils.isEmpty(it.content))
            mBinding.timeText.clicksWithThrottle {
                if (!TextUtils.isEmpty(url)) {
                    if (!requireActivity().isFinishing) {
                        navigation("/common/web", bundleOf("url" to url))
                    }
                }
            }
        }

        // Any emission stops both the refresh and the load-more animation, whichever one was
        // running.
        viewModel.isRefresh.observe(this) {
            mBinding.refreshView.finishLoadMore()
            mBinding.refreshView.finishRefresh()
        }
        viewModel.isLoadMore.observe(this) {
            mBinding.refreshView.setEnableLoadMore(it)
        }

        // Hides the delete button and updates the activity's right-hand action only when the
        // adapter has no rows. The cast requires the host to be MyTagActivity.
        viewModel.stateView.isEmpty.observe(this) {
            if (adapter.itemCount <= 0) {
                mBinding.delete.setVisibilityGone(true)
                (requireActivity() as MyTagActivity).setRight()
            }
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mBinding.refreshView.autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Falls back to "1" both when the argument is absent and when there are no arguments at
        // all.
        type = arguments?.getString("type", "1") ?: "1"
        data = arguments?.getSerializable("KEY_DATA") as TagListResponse?
        classSize = requireActivity().intent.getBooleanExtra("class_size", true)
        business = requireActivity().intent.getStringExtra("business") ?: "1"
        courseId = requireActivity().intent.getStringExtra("KEY_COURSE_ID") ?: ""
        // If data is null, this stores the text "null".
        adapter.status = data?.status.toString()
        // With no room data, no initial tag or history request is made.
        data?.let {
            if (type == "1") {
                viewModel.getStudentTag(it.room_id)
            } else {
                viewModel.getTeacherTag(it.room_id, "0")
            }
            viewModel.getHistoryTag(it.room_id)
        }

        multiStates = mBinding.recyclerview.multiState()
        multiStates.initMultiState(
            owner = this,
            isEmpty = viewModel.stateView,
            emptyText = if (type == "2") getString(R.string.hint_thear_tag) else getString(R.string.hint_student_tag),
            emptyImg = R.mipmap.icon_empty
        )

        initRecycle()
        initClick()
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume and refreshes on every later resume, for example on returning
        // from playback.
        if (!isLazyLoad) {
            mBinding.refreshView.autoRefresh()
        }
        isLazyLoad = false
    }

    private fun initRefresh() {
        mBinding.refreshView.setOnRefreshListener {
            // A refresh resets to page 1, while load-more advances the page before requesting, for
            // example from 1 to 2. If data is null, room_id.toString() sends "null".
            viewModel.page = 1
            if (type == "1") {
                viewModel.getStudentTag(data?.room_id.toString())
            } else {
                viewModel.getTeacherTag(data?.room_id.toString(), "0")
            }
        }
        mBinding.refreshView.setOnLoadMoreListener {
            viewModel.page++
            if (type == "1") {
                viewModel.getStudentTag(data?.room_id.toString())
            } else {
                viewModel.getTeacherTag(data?.room_id.toString(), "0")
            }
        }
        // A second observer on the same empty state clears any checked rows whenever that state is
        // emitted.
        viewModel.stateView.isEmpty.observe(this) {
            adapter.cannelBox()
        }
    }

    private fun initRecycle() {
        mBinding.recyclerview.layoutManager = LinearLayoutManager(activity)
        mBinding.recyclerview.addItemDecoration(SpaceItemDecoration(0, 1))
        mBinding.recyclerview.adapter = adapter
        // The delete button follows the selection. With an empty boxList it shows faded colours
        // and is disabled; with at least one checked row it shows full colours and is enabled.
        adapter.setChangeCallBlack {
            logE("tag数组大小", adapter.boxList.size)
            mBinding.delete.bindRadiusDrawable(R.dimen.dp_26, if (adapter.boxList.size <= 0) R.color.color_50ffd700 else R.color.color_ffd700)
            mBinding.delete.setColor(if (adapter.boxList.size <= 0) R.color.color_502b2f36 else R.color.color_2b2f36)
            mBinding.delete.isEnabled = adapter.boxList.size > 0
        }
        // The row is looked up in itemList only when the token callback runs, not at the moment of
        // the click.
        adapter.setClickCallBlack { position ->
            viewModel.getVideoLiveToken(data?.room_id.toString(), business) { token ->
                val item = viewModel.itemList[position]
                startLive(token, item.curating ?: "0", item.stage ?: "0")
            }
        }
    }

    private fun initClick() {
        mBinding.delete.clicksWithThrottle {
            // Nothing happens when no rows are checked.
            if (adapter.boxList.size <= 0) { return@clicksWithThrottle }
            // Deletion is wired to the negative button, which is labelled with the delete text,
            // and it removes every tag in boxList.
            showDialog(getString(R.string.delete_tag), getString(R.string.delete_tag_sub),
                onNegativeButtonClickListener = {
                    viewModel.deleteMyTag(adapter.boxList)
                }, negativeButton = getString(R.string.btn_delete))
        }
    }

    private fun startLive(data: VideoToken, time: String, stage: String) {
        // Business "3" always opens the recorded-video route with the course id, whatever
        // teach_type is. Otherwise teach_type "1", "2" or "4" picks a replay route, and any other
        // value navigates nowhere.
        if (business == "3") {
            navigation("/video/record", bundleOf("KEY_VIDEO_TOKEN" to data.video_token, "KEY_COURSE_ID" to courseId, "KEY_CURRENT_TIME" to time, "KEY_STAGE" to stage, "KEY_STRING" to User.userInfo!!.toJson()))
            return
        }
        when(data.teach_type) {
            "1" -> navigation("/video/big/class/replay", bundleOf("KEY_VIDEO_TOKEN" to data.video_token, "KEY_CURRENT_TIME" to time, "KEY_STAGE" to stage, "KEY_STRING" to User.userInfo!!.toJson()))
            "2" -> navigation("/video/small/class/replay", bundleOf("KEY_VIDEO_TOKEN" to data.video_token, "KEY_CURRENT_TIME" to time, "KEY_STAGE" to stage, "KEY_STRING" to User.userInfo!!.toJson()))
            "4" -> navigation("/video/newsmallclass/replay", bundleOf("KEY_VIDEO_TOKEN" to data.video_token, "KEY_CURRENT_TIME" to time, "KEY_STAGE" to stage, "KEY_STRING" to User.userInfo!!.toJson()))
        }
    }

    /**
     * Called by the host to enter or leave management mode. When the list has no rows, the delete
     * button stays hidden. Entering checks every row and leaving clears them, then the button's
     * colours and enabled state are set from the resulting boxList size.
     */
    fun setManagement(isShow: Boolean) {
        if (adapter.itemCount == 0) {
            mBinding.delete.setVisibilityGone(true)
            return
        }
        mBinding.delete.setVisibility(isShow)
        if (isShow) {
            adapter.setAllBox()
        } else {
            adapter.cannelBox()
        }
        mBinding.delete.bindRadiusDrawable(R.dimen.dp_26, if (adapter.boxList.size <= 0) R.color.color_50ffd700 else R.color.color_ffd700)
        mBinding.delete.setColor(if (adapter.boxList.size <= 0) R.color.color_502b2f36 else R.color.color_2b2f36)
        mBinding.delete.isEnabled = adapter.boxList.size > 0
    }

    fun getItemCount(): Int {
        return adapter.itemCount
    }
}
