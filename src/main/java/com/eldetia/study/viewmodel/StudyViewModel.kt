/*
 * Loads the study screen's course list page by page from StudyRepository and regroups it into one
 * flat list in which the section markers "1", "2" and "3" sit ahead of progressing, not-started
 * and expired courses. Callers set the public filter fields (business, subject, courseType,
 * classForm, listType, page) before calling getCourseList, and results reach the screen through
 * LiveData fields and LiveEventBus posts. The banner and task-count requests each raise a flag
 * when they complete, and the study guide fires only once both flags are set, whichever request
 * finishes first. Switching the default baby updates the stored token, then reloads the baby list
 * with isChange set so User is updated and a change event is posted.
 */
package com.eldetia.study.viewmodel

import android.annotation.SuppressLint
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.TaskNum
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isSuccessAndNotNull
import com.eldetia.common.ext.isTodayOpenAppFirstTime
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.mvvmarch.event.Message
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.eldetia.study.R
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.toNullInt
import com.eldetia.study.repository.StudyRepository
import com.eldetia.study.ui.fragment.StudyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }

    val isRefresh = MutableLiveData<Boolean>()
    val isLoadMore = MutableLiveData<Boolean>()
    /**
     * Holds both String section markers and CourseListData items. getDataSort rebuilds it on every
     * load, so the adapter must handle both element types.
     */
    var courseListData: ObservableArrayList<Any> = ObservableArrayList()
    /**
     * Raw course items gathered across pages. It is reset when page 1 loads and appended to for
     * later pages.
     */
    private var courseShortList: ArrayList<CourseListData> = ArrayList()
    val doubleConfigData = MutableLiveData<ClassConfigResponse>()
    val liveConfigData = MutableLiveData<ClassConfigResponse>()
    val literacyConfigData = MutableLiveData<ClassConfigResponse>()
    val taskNumData = MutableLiveData<TaskNum>()
    val viewToken = MutableLiveData<VideoToken>()
    val oderExist = MutableLiveData<Int>()
    val showStudyGuide = SingleLiveEvent<Void>()
    val bannerData = MutableLiveData<List<AdBean>>()
    /**
     * The banner and task-count flags are set in completion callbacks, so a failed request still
     * counts as done for showWindow.
     */
    private var isBanner = false
    private var isTaskNum = false

    var business = "1"
    /**
     * Sent to the repository as a string. Setting it back to 1 makes the next getCourseList
     * replace the list rather than append to it.
     */
    var page = 1
    var courseType = "0"
    var classForm = "0"
    var subject = "0"
    var listType = "0"

    //记录双减课程的分类筛选条件
    var doubleMap = HashMap<String, String>()

    //记录直播课的分类筛选条件
    var liveMap = HashMap<String, String>()

    //记录思维与素养课程的分类筛选条件
    var literacyMap = HashMap<String, String>()

    //进行中参数
    private var processStatus = ""

    val isHidden = MutableLiveData<Boolean>()
    /**
     * Ids of the expired courses from the latest sort. It is cleared whenever the list is rebuilt.
     */
    val failureList = ArrayList<String>()

    /**
     * 默认宝贝数据。
     */
    val defaultBaby: MutableLiveData<BabyInfo> by lazy { MutableLiveData() }
    val babyList: MutableLiveData<List<BabyInfo>> by lazy { MutableLiveData() }
    /**
     * While true, the next successful checkOder may move the tab. After that it is false and later
     * checks leave the tab alone.
     */
    var isNeedChangeTab = true
    /**
     * Resets only the three category filters. Business, listType and page keep their values.
     */
    fun clear() {
        courseType = "0"
        classForm = "0"
        subject = "0"
    }


    /**
     * 获取学习的课程列表
     */
    fun getCourseList() {
        launchResult({
            repo.getCourseList(business, subject, courseType, classForm, listType, page.toString())
        }, {
            // A first page replaces earlier results, and later pages append to them.
            if (page == 1) courseShortList.clear()
            it.data?.let { it1 -> courseShortList.addAll(it1) }
            // Sorting runs before the state flags are set, so the screen shows the rebuilt list
            // when content becomes visible.
            getDataSort()
            stateView.isContent().value = true
            if (courseShortList.size == 0) {
                // Content is marked first and empty after it, so an empty result leaves both flags
                // set to true.
                stateView.isEmpty().value = true
            }
            isRefresh.value = false
            // More pages are offered while fewer items are held than the total. For example, 20
            // held of 45 gives true, and 45 of 45 gives false.
            isLoadMore.value =
                !(courseShortList.size >= toNullInt(it.meta.pagination.total))
        }, {
            it.printStackTrace()
            // The error path ends the refresh but leaves isLoadMore as it was.
            stateView.isErr().value = it
            isRefresh.value = false
        })
    }

    @SuppressLint("NullSafeMutableLiveData")
    private fun getDataSort() {
        var progressingList = java.util.ArrayList<CourseListData>()
        var tomorrowList = java.util.ArrayList<CourseListData>()
        var failureOrFinishList = java.util.ArrayList<CourseListData>()
        var list = java.util.ArrayList<Any>()
        failureList.clear()
        for (item in courseShortList) {
            // Expiry is tested first, so an expired course whose processStatus is "1" still goes
            // into the expired group. Items that match no branch are dropped from the list.
            when {
                item.courseExpired == "1" -> {
                    //1、课程已到期的：
                    failureOrFinishList.add(item)
                    failureList.add(item.id)
                }
                item.processStatus == "1" -> {
                    //2、课程进行中的：今日
                    progressingList.add(item)
                }
                item.processStatus == "2" -> {
                    //3、课程未开始的：筛选课程处于未开始状态的则处于明日课程组
                    tomorrowList.add(item)
                }
            }
        }
        if (!isNull(progressingList)) {
            // The progressing and not-started markers are left out when listType is "1" or
            // business is "3", so those courses appear without section headers. The expired marker
            // "3" is never left out.
            if (listType != "1" && business != "3") {
                list.add("1")
            }
            list.addAll(progressingList)
        }
        if (!isNull(tomorrowList)) {
            if (listType != "1" && business != "3") {
                list.add("2")
            }
            list.addAll(tomorrowList)
        }
        if (!isNull(failureOrFinishList)) {
            list.add("3")
            list.addAll(failureOrFinishList)
        }
        logE("组装数据大小,", list.size)
        // Clearing and refilling the observable list keeps the same list object, so bound
        // observers see the change.
        courseListData.clear()
        courseListData.addAll(list)
        // Only business "2" posts this event. It carries true when any course's next lesson has
        // status "1" or "2".
        if (business == "2") {
            LiveEventBus.get("EVENT_HAVE_LIVING_CLASS")
                .post(courseListData.firstOrNull { (it is CourseListData && (it.nextLesson?.status == "1" || it.nextLesson?.status == "2")) } != null)
        }
    }

    /**
     * 获取分类配置信息
     * @param business 1。双减直播课
     * 2。学马AI直播 （无需传subjectId）
     * 3。思维与素养直播课
     * @param subjectId 学科id
     */
    fun getClassConfig(
        business: String,
        subjectId: String = "0",
        course_type: String = "0",
        classForm: String = "0",
    ) {
        launchResult({
            repo.getClassConfig(business, subjectId, course_type, classForm)
        }, {
            // Each business records the requested filter values in its own map. Business "2"
            // always records subject "0", whatever subjectId was passed.
            if (business == "1") {
                //记录请求的分类维度值
                setMap(doubleMap, subjectId, course_type, classForm)
                doubleConfigData.value = it
            }
            if (business == "2") {
                //记录请求的分类维度值
                setMap(liveMap, "0", course_type, classForm)
                liveConfigData.value = it
            }
            if (business == "3") {
                //记录请求的分类维度值
                setMap(literacyMap, subjectId, course_type, classForm)
                literacyConfigData.value = it

            }
        }, {
            // On failure, literacyConfigData always receives an empty response, whatever the
            // business was.
            literacyConfigData.value =
                ClassConfigResponse(emptyList(), emptyList(), emptyList())
        }

        )
    }

    /**
     * Writes the same three keys that updateMap reads.
     */
    private fun setMap(map: java.util.HashMap<String, String>, subjectId: String, course_type: String, classForm: String) {
        map["subject_id"] = subjectId
        map["course_type"] = course_type
        map["class_form"] = classForm
    }

    //更新分类配置
    fun updateMap(map: java.util.HashMap<String, String>, screenMap: MutableMap<String, String>) {
        // A key missing from the screen's selection falls back to "0".
        map["subject_id"] = screenMap["subject_id"] ?: "0"
        map["course_type"] = screenMap["course_type"] ?: "0"
        map["class_form"] = screenMap["class_form"] ?: "0"
    }

    //隐藏
    fun hideClass(business: String, courseId: ArrayList<String>, action: Boolean) {
        // On success, the action is published, a cancel-refresh event is posted and
        // StudyFragment's flag is set. Failure does nothing.
        launchResult({ repo.hideClass(business, courseId, action) }, {
            isHidden.value = action
            LiveEventBus.get("EVENT_CANCEL_REFRESH").post(true)
            StudyFragment.initString = true
        }, {}, isShowDialog = true)
    }

    /**
     * 获取videoToken
     * @param roomId 房间性
     * @param business 业务线（1：双减）
     *
     */
    fun getVideoLiveToken(
        roomId: String?,
        business: String = "1",
        success: (data: VideoToken) -> Unit = {}
    ) {
        launchResult({
            repo.getVideoLiveToken(roomId, business)
        }, {
            // A null token skips both the LiveData update and the callback.
            it?.let { it1 ->
                viewToken.value = it1
                success(it1)
            }
        }, {}, isShowDialog = true)

    }

    /**
     * Unlike getVideoLiveToken, this never sets viewToken. complete runs in the completion
     * callback, so it fires whether the request succeeded or failed.
     */
    fun getVideoLiveDialogToken(
        roomId: String?,
        business: String = "1",
        success: (data: VideoToken) -> Unit = {},
        complete: () -> Unit = {}
    ) {
        launchResult({
            repo.getVideoLiveToken(roomId, business)
        }, {
            it?.let { token -> success(token) }
        }, {}, {
            complete()
        })
    }

    /**
     * 获取任务数量
     */
    fun getTaskNum() {
        launchResult({
            repo.getTaskNum()
        }, {
            taskNumData.value = it
        }, {}, {
            // The completion callback raises the flag whatever the outcome, then checks whether
            // the guide can be shown.
            isTaskNum = true
            showWindow()
        })
    }

    fun getBanner() {
        launchResult({
            repo.getBanner(isTodayOpenAppFirstTime())
        }, {
            // Only the first ad is kept, published as a list of at most one element.
            it?.let { data ->
                bannerData.value = data.take(1)
            }
        }, {}, {
            isBanner = true
            showWindow()
        })
    }

    private fun showWindow() {
        if (isBanner && isTaskNum) {
            showStudyGuide.call()
        }
    }

    /**
     * 查询订单情况，并按需切换tab位置
     */
    fun checkOder() {
        launchResult({
            repo.checkOder()
        }, {
            oderExist.value = toNullInt(it.exist)
            if (isNeedChangeTab){
                it.tab_sort?.firstOrNull()?.let { tab ->
                    changeTab.value = if (tab.business - 1 >= 0 && tab.business <= 3) tab.business - 1 else 0
                }
                // The flag is cleared only on success, so a failed check lets a later check still
                // move the tab.
                isNeedChangeTab = false
            }
        }, {})
    }

    /**
     * 需要切换到的tab位置
     */
    val changeTab:MutableLiveData<Int> by lazy { MutableLiveData() }
    /**
     * 获取宝贝列表。
     */
    fun getBabyList(
        isChange: Boolean = false,
        succ: () -> Unit = {}
    ) {
        launchResult({
            repo.getBabyList()
        }, { response ->
            if (response.isNotEmpty()) {
                // The default baby is the entry that isChosenBaby picks. An empty response changes
                // nothing.
                response.firstOrNull { it.isChosenBaby() }?.let { defaultBaby.value = it }
                // When isChange is set, User is updated and succ runs before babyList is
                // published.
                if (isChange) {
                    defaultBaby.value?.let {
                        User.updateDefaultBaby(it)
                    }
                    succ()
                }
                babyList.value = response
            }
        }, {
            stateView.isErr().value = it
        })
    }

    private fun isDefault(defaultId: String? = null, info: BabyInfo): Boolean {
        return if (defaultId.isNullOrEmpty()) {
            info.isChosenBaby()
        } else {
            defaultId == info.id
        }
    }

    val topError: MutableLiveData<String> by lazy { MutableLiveData() }
    fun setCourseTop(body: CourseTopRequest) {
        launchResult({
            repo.setCourseTop(body)
        }, {
            // After a successful pin, the list reloads from the first page with the current filters.
            page = 1
            getCourseList()
        }, {
            it.printStackTrace()
            when {
                // Code 10000001 passes the server message to topError for the screen to show. 401
                // and any other code show a toast instead.
                it.code == 10000001 -> {
                    topError.value = it.errMsg
                }
                it.code == 401 -> {
                    toast { getStringFromRes(R.string.course_top_auth_failed) }
                }
                else -> {
                    toast { getStringFromRes(R.string.course_top_failed_tip, it.errMsg) }
                }
            }
        }, isShowDialog = true)
    }

    val dismissSwitch: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * 设置默认宝贝。
     */
    fun setDefaultBaby(
        id: String,
        changeSuccess: () -> Unit = {}
    ) {
        // The dialog is shown, then given its in-progress text.
        defUI.showDialog.call()
        defUI.showDialog.postValue(getStringFromRes(R.string.change_in))
        launchUI {
            // The call runs on the IO dispatcher. Any exception is printed and turned into null,
            // so the branches below take care of it.
            val valueObject = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    repo.setDefaultBaby(BabyDefaultBody(id))
                }.getOrElse {
                    it.printStackTrace()
                    null
                }
            }
            if (isSuccessAndNotNull(valueObject)) {
                valueObject?.data?.let { body ->
                    body.access_token?.let { User.updateToken(it) }
                    toast { getStringFromRes(R.string.change_default_baby_sucess) }
                    //切换成功后通知调用方。
                    changeSuccess()
                    // EVENT_CHANGE_BABY is posted with the id only after the reload succeeds with
                    // a non-empty list.
                    getBabyList(true) {
                        LiveEventBus.get("EVENT_CHANGE_BABY").post(id)
                    }
                }
            } else {
                valueObject?.let {
                    when {
                        // 返回401
                        it.code == 401 -> {
                            // A 401 status is passed on as a message event carrying the response
                            // code.
                            defUI.msgEvent.postValue(Message(it.code()))
                        }
                        it.code == 501997 -> {
                            // 返回切换次数超限
                            toast { getStringFromRes(R.string.change_over_times) }
                        }
                        // 失败后不刷新上次列表。
                    }
                } ?: toast { getStringFromRes(R.string.change_default_baby_fail) }
            }
            // The dialog is dismissed after every branch, success or failure.
            defUI.dismissDialog.call()
        }
    }

    /**
     * 是否有直播课程
     */
    val isHaveLivingClass: MutableLiveData<Boolean> by lazy { MutableLiveData() }
}
