/*
 * Drives the main screen's tab bar and its startup data. Tab clicks post an index from 0 to 3 to
 * selectTab and report the page through analytics and updateEvent. Version, AI settings, ads, live
 * notices and password classrooms are fetched through a lazily built repository, using the base
 * class's launchResult and launchUI, and the results are pushed into LiveData fields that the
 * screen observes. getFirstShowDialog and getDialogRequestPool both finish by setting pushDialog,
 * which tells the screen that its dialog data has been gathered. getFirstShowDialog and getAIInfo
 * decide AI entry visibility with the same rule.
 */
package com.ixtatro.xthk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixtatro.xthk.repository.MainRepository
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.body.toAiBuriedPointRequestBody
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.entity.study.CalendarResponse
import com.eldetia.common.entity.study.EvHomeResponse
import com.eldetia.common.entity.study.LiveNoticeResponse
import com.eldetia.common.ext.isTodayOpenAppFirstTime
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.libvideo.entity.PasswordClassroom
import com.eldetia.libvideo.ext.clearClipboardContent
import kotlinx.coroutines.async

class MainViewModel : BaseViewModel() {

    private var lastTab = 0

    val mainRepository by lazy { MainRepository() }
    val selectTab = MutableLiveData<Int>()
    val dialogAd by lazy { MutableLiveData<AdBean>() }
    val liveData = MutableLiveData<LiveNoticeResponse>()
    val evData = MutableLiveData<EvHomeResponse>()
    val passwordClassRoom = MutableLiveData<PasswordClassroom>()
    val pushDialog = MutableLiveData<Boolean>()
    var isHome = true
    var isNeedShowAIEntry=MutableLiveData<Boolean>()
    var isNeedShowAIEntryGuide=MutableLiveData<Boolean>()
    var showAITabStatus=MutableLiveData<Int>()
    val showDrTianStatus = MutableLiveData<Int>()
    var canOpenUniApp = MutableLiveData<Unit>()
    val isShowAINewHint=MutableLiveData<Boolean>()
    var aiTaskUrl = ""


    init {
        // Set at construction so observers get a value at once; the guide shows only while the
        // stored isShowAITabGuideHint flag is false.
        isNeedShowAIEntryGuide.value=!prefs.isShowAITabGuideHint

    }

    fun clickCourse() {
        // Both values are read before tab 0 is posted, so they describe the tab being left; a null
        // value before any selection counts as not home and falls into the else name.
        val isFromShouye = selectTab.value != 0
        val pageName = when (selectTab.value) {
            0 -> "首页"
            1 -> "AI"
            2 -> "学习"
            else -> "我的"
        }
        ScXthkUtil.clickTabBarTab(isFromShouye, pageName)
        // postValue applies later on the main thread, while lastTab changes immediately.
        selectTab.postValue(0)
        lastTab = 0
        val eventBody = "home_page".toAiBuriedPointRequestBody()
        updateEvent(eventBody)
    }

    fun clickStudy() {
        logi { "clickStudy" }
        // The event is sent before the login check, so taps by logged-out users are still
        // recorded; those users go to the login route and the tab stays unchanged.
        val eventBody = "learning_page".toAiBuriedPointRequestBody()
        updateEvent(eventBody)
        if (!User.isLogin()) {
            navigation("/module_user/login")
        } else {
            selectTab.postValue(2)
            lastTab = 2
        }
    }

    fun clickMe() {
        val eventBody = "mine_page".toAiBuriedPointRequestBody()
        updateEvent(eventBody)
        selectTab.postValue(3)
        lastTab = 3
    }

    fun clickAI() {
        selectTab.postValue(1)
    }

    val versionData by lazy { MutableLiveData<VersionBean>() }

    fun getVersion(complete: () -> Unit = {}, isMain: Boolean = false) =
        launchResult({
            mainRepository.getVersion()
        }, {
            // versionData is updated only when isMain is true; complete is passed as the last
            // callback.
            if (isMain) versionData.value = it
        }, {
            canOpenUniApp.postValue(Unit)
        }, { complete() })


    fun getFirstShowDialog() {
        launchUI {
            // Each async is awaited at once, so the three requests run one after another, not in
            // parallel.
            val versionData = async { fetchVersion() }.await()
            val aiData = async { loadFirstShowAiInfo() }.await()
            val aiSettingData = async { fetchAiSetting() }.await()
            VersionResultHandler(false, this@MainViewModel)(versionData?.data)
            aiTaskUrl=aiSettingData?.data?.checkInUrl?:""
            // Missing settings fall back to 0 for both statuses and an empty task URL.
            showAITabStatus.value=aiSettingData?.data?.showEntrance?:0
            showDrTianStatus.value=aiSettingData?.data?.showDrTian?:0
            aiSettingData?.data?.let {
                isShowAINewHint.value=it.isShowNew

            }
            // showDrTianStatus was just set with value, so this check sees the new status. The
            // entry shows only if AI info exists and showDrTian is non-zero; info present with
            // showDrTian 0 gives false.
            if (aiData?.data != null) {
                //show or not
                if(showDrTianStatus.value!=0){
                    isNeedShowAIEntry.postValue(true)
                }
                else{
                    isNeedShowAIEntry.postValue(false)

                }
            } else {
                isNeedShowAIEntry.postValue(false)
            }
            // Set only after all three requests and the AI state updates.
            pushDialog.value = true
        }
    }

    /**
     * Repeats the AI part of getFirstShowDialog with other loaders, without the version handling
     * or pushDialog.
     */
    fun getAIInfo() {
        launchUI {
            val aiData = async { loadAiInfo() }.await()
            val aiSettingData = async { loadAiSettingInfo() }.await()
            aiTaskUrl=aiSettingData?.data?.checkInUrl?:""
            showAITabStatus.value=aiSettingData?.data?.showEntrance?:0
            showDrTianStatus.value=aiSettingData?.data?.showDrTian?:0
            aiSettingData?.data?.let {
                isShowAINewHint.value=it.isShowNew

            }
            if (aiData?.data != null) {
                //show or not
                if(showDrTianStatus.value!=0){
                    isNeedShowAIEntry.postValue(true)
                }
                else{
                    isNeedShowAIEntry.postValue(false)

                }
            } else{
                isNeedShowAIEntry.postValue(false)
            }
        }

    }

    fun getSetting(showLoading: Boolean = false) {
        mainRepository?.run {
            launchResult({
                // The settings result is discarded; showLoading only controls the loading dialog.
                getSetting()
            }, {}, {}, isShowDialog = showLoading)
        }
    }

    fun updateDeviceId(id: String) {
        launchResult({
            mainRepository.updateDeviceId(id)
        }, {}, {})
    }


    fun getCityByLocation(long: String, lat: String) =
        launchResult({
            // Longitude and latitude go as one "long,lat" string, and the reply is only logged.
            mainRepository.getCityByLocation("$long,$lat")
        }, {
            logi { "$long,$lat -> $it" }
        })


    fun getDialogRequestPool(
        isHome: Boolean = false,
        isLive: Boolean = false,
        isEvaluation: Boolean = false,
        isActivity: Boolean = false,
        password: String = ""
    ) {
        // Expected number of dialog sources; getSize decides it from isHome and whether a password
        // is present.
        val size = getSize(
            isHome,
            isLive,
            isEvaluation,
            isActivity,
            password.isNotEmpty()
        )

        logE("Dialog请求池数量", size)
        // Counts finished sources; each completion compares it with size, so pushDialog turns true
        // only on the completion that reaches the count.
        var ref = 0
        if (isLive)
            launchResult({
                mainRepository.getLiveNotice()
            }, {
                ref++
                liveData.value = it
            }, { ref++ }, { pushDialog.value = ref == size })
        if (isEvaluation)
            launchResult({ mainRepository.getHomePop() },
                {
                    ref++
                    evData.value = it
                },
                { ref++ }, { pushDialog.value = ref == size })
        if (isActivity)
            launchResult({
                mainRepository.getAd(
                    isFirst = isTodayOpenAppFirstTime(),
                    flag = "2"
                )
            }, {
                ref++
                if (it != null) dialogAd.value = it
            }, { ref++ }, { pushDialog.value = ref == size })
        if (password.isNotEmpty())
            // Logged-out users skip the password request, but the step still counts as finished.
            if (!User.isLogin()) {
                ref++
                pushDialog.value = ref == size
            } else {
                // The clipboard is cleared only in the logged-in branch, before the request.
                clearClipboardContent()
                launchResult({
                    mainRepository.getPasswordClassroom(password)
                }, {
                    // The classroom is published only while tab 0 is selected; otherwise the
                    // result is dropped.
                    if (selectTab.value == 0) {
                        passwordClassRoom.value = it
                    }
                }, {}, {
                    // Here the count rises in the last callback, not the success one, and false is
                    // passed as the final argument.
                    ref++
                    pushDialog.value = ref == size
                }, false)
            }

    }


    fun pushLive(successLive: (LiveNoticeResponse) -> Unit = {}) =
        launchResult({
            mainRepository.getLiveNotice()
        }, { successLive(it) }, {})



    fun getCalendar(success: (CalendarResponse) -> Unit = {}) =
        launchResult({
            mainRepository.getCalendar()
        }, { success(it) }, {})

    private fun getSize(
        isHome: Boolean = false,
        isLive: Boolean = false,
        isEvaluation: Boolean = true,
        isActivity: Boolean = false,
        isPasswordClassroom: Boolean = false
    ): Int {
        // Only isHome and isPasswordClassroom matter. For example, home with a password gives 3 +
        // 1 = 4, home without one gives 3, and anything else gives 1.
        return if (isHome) 3 + (if (isPasswordClassroom) 1 else 0) else 1
    }

    /**
     * Tab clicks use this to send a page event; the reply is ignored.
     */
    fun updateEvent(body: AiBuriedPointRequestBody) = launchResult(
        { mainRepository.updateAIEvent(body) },
        {},
        {}
    )
}
