/*
 * Sets up the live-course list. The StudyViewModel's course list feeds a StudyAdapter, whose
 * listeners turn card actions into view-model requests. A multi-state container shows loading and
 * empty states from the view model's stateView. roomType links the live-button tap to the later
 * token answer in startObserve, which opens the room or the replay. Refresh answers tell the
 * parent StudyFragment to stop its refresh.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.Location
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentStudyChildBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.startLive
import com.eldetia.study.ui.adapter.StudyAdapter
import com.eldetia.study.ui.widght.pw.MapPopupWindow
import com.eldetia.study.viewmodel.StudyViewModel

/**
 * The live-course tab of the study screen (business "2"). Its list loads with the course type and
 * class form that StudyFragment hands over through screeningData after each live config answer.
 */
class StudyChildLiveFragment : BaseFragment<StudyViewModel, FragmentStudyChildBinding>() {

    override fun layoutId(): Int = R.layout.fragment_study_child

    override val viewModel: StudyViewModel by viewModels { studyViewModelFactory }

    private lateinit var multiStates: MultiStateContainer

    /** The type tapped ("1" live, "3" replay), kept until its token comes. */
    private var roomType: String = "1"

    private val mapPopupWindow: MapPopupWindow by lazy {
        MapPopupWindow(requireActivity())
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Set before the adapter and any request, because the requests below send
        // viewModel.business.
        viewModel.business = "2"
        mBinding.recyclerview.layoutManager = LinearLayoutManager(context)
        val adapter = StudyAdapter(viewModel.courseListData)
        adapter.activity = this
        adapter.setItemListener(object : StudyAdapter.OnItemMapListener {
            override fun onItemMap(location: Location?) {
                if (location != null) {
                    // A card without a location does not open the map.
                    mapPopupWindow.setAddress(location.lat, location.lng, location.name)
                    mapPopupWindow.showView(mBinding.root)
                }
            }
        })
        adapter.setItemTypeListener(object : StudyAdapter.OnItemClickTypeListener {
            override fun onItemClickType(type: String, data: Any?) {
                // Type "2" comes from the expired header's hide-all button and hides the view
                // model's failureList in one request.
                when (type) {
                    "1", "3" -> {
                        // Kept for the viewToken observer; if a second tap comes before the first
                        // token, both tokens use the latest type.
                        roomType = type
                        viewModel.getVideoLiveToken(data.toString(), viewModel.business)
                    }
                    "2" -> viewModel.hideClass(viewModel.business, viewModel.failureList, true)
                    "4" -> {
                        data as CourseListData
                        // Pinning toggles: topSort "1" sends "0" to unpin, and anything else sends
                        // "1".
                        viewModel.setCourseTop(
                            CourseTopRequest(data.id, if (data.topSort == "1") "0" else "1", viewModel.business)
                        )
                    }
                }
            }
        })
        mBinding.recyclerview.adapter = adapter
        multiStates = mBinding.rootLayout.multiState()
        multiStates.initMultiState(this, viewModel.stateView, true, isStudyEmpty = true)
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.viewToken.observe(this) {
            it.startLive(roomType == "3")
        }
        // Any refresh answer stops the parent's refresh, but only when the parent is a
        // StudyFragment.
        viewModel.isRefresh.observe(this) {
            (parentFragment as? StudyFragment)?.onStopRefresh()
        }
    }

    /**
     * Loads the first page of live courses with these filters; config is the live config answer
     * they were chosen from.
     */
    fun screeningData(classForm: String, courseType: String, config: ClassConfigResponse) {
        // Each new filter reloads from the first page.
        viewModel.page = 1
        viewModel.classForm = classForm
        viewModel.courseType = courseType
        viewModel.getCourseList()
    }

    /**
     * Whether a course type or class form filter is on.
     */
    fun getIsScreening(): Boolean = viewModel.classForm != "0" || viewModel.courseType != "0"
}
