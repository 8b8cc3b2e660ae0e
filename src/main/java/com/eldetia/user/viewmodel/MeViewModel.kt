/*
 * Loads the data shown on the "me" screen through MeRepository and publishes each result into its
 * own LiveData field for the screen to observe. The service-tile list starts as a fixed set of
 * entries and can be republished with an extra task-centre tile. Some calls also keep side values
 * (urlType, studyReportUrl, taskUrl) that later code or observers read alongside the published
 * data.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.course.CountBean
import com.eldetia.common.entity.user.AssetCountData
import com.eldetia.common.entity.user.ExchangeUrlData
import com.eldetia.common.entity.user.NearbySchool
import com.eldetia.common.entity.user.UnviewedCountData
import com.eldetia.common.entity.user.WaitPayCount
import com.eldetia.common.entity.video.InvitationLiveItem
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.mvvmarch.event.Message
import com.eldetia.user.R
import com.eldetia.user.repository.MeRepository

/**
 * @Description me界面业务ViewModel
 */
class MeViewModel : BaseViewModel() {
    /**
     * Created lazily, so the repository is only built on the first request.
     */
    private val repo: MeRepository by lazy { MeRepository() }
    val babyInfo: MutableLiveData<BabyInfo> by lazy { MutableLiveData() }
    val bannerData = MutableLiveData<List<AdBean>>()
    val nearbySchoolData = MutableLiveData<NearbySchool>()
    val assetCountData = MutableLiveData<AssetCountData>()
    val exchangeUrl = MutableLiveData<ExchangeUrlData>()
    val tools = MutableLiveData<List<MeServiceData>>()
    val unReadReportData = MutableLiveData<UnviewedCountData>()
    val invitationLiveListData = MutableLiveData<List<InvitationLiveItem>>()
    /**
     * Set from the unviewed-count response; once non-empty it lets getUnviewedCount skip the
     * request when a listener is given.
     */
    var studyReportUrl: String = ""
    /**
     * Base list of 13 tiles, each with icon, label and key; checkAITaskEntry copies it instead of
     * mutating it, so repeated calls never stack task-centre tiles.
     */
    private val mServiceData = arrayListOf(
        MeServiceData(R.drawable.icon_exchange_course, "调课", "EXCHANGE"),
        MeServiceData(R.drawable.icon_change_course, "转班", "CHANGE"),
        MeServiceData(R.drawable.icon_convert_course, "兑换课程", "CONVERT"),
        MeServiceData(R.drawable.icon_me_campus, "地点选课", "CAMPUS"),
        MeServiceData(R.drawable.icon_me_study_report, "学情报告", "STUDY_REPORT"),
        MeServiceData(R.drawable.icon_password_classroom, "口令教室", "PASSWORD_CLASSROOM"),
        MeServiceData(R.drawable.icon_me_express, "快递查询", "EXPRESS"),
        MeServiceData(R.drawable.icon_me_address, "地址管理", "ADDRESS"),
        MeServiceData(R.drawable.icon_me_question, "常见问题", "QUESTION"),
        MeServiceData(R.drawable.icon_me_service, "联系客服", "CUSTOMER_SERVICE"),
        MeServiceData(R.drawable.icon_me_feedback, "意见反馈", "FEEDBACK"),
        MeServiceData(R.drawable.icon_me_ai_favorite, "我的收藏", "MYFAVORITE"),
        MeServiceData(R.drawable.icon_me_admission_diagnosis, "启学导航", "ADMISSION_DIAGNOSIS")
    )
    var taskUrl: String = ""
    /**
     * Stays -1 until getExchangeUrl runs; it then holds the type of the latest request, so an
     * exchangeUrl observer can tell which link was wanted.
     */
    var urlType: Int = -1

    val shopCartCountData = MutableLiveData<CountBean>()
    val waitPayCountData = MutableLiveData<WaitPayCount>()

    init {
        // Publishing the base list at construction gives tools a value before any call.
        tools.value = mServiceData
    }

    fun getInfo(
        id: String,
        isShowLoading: Boolean = true
    ) {
        launchGo {
            val entity = repo.getBabyInfo(User.studentId)
            if (entity.isSuccess()) {
                babyInfo.value = entity.data
            } else {
                // Only 401 is forwarded as a message event carrying the code, 501997 is handled
                // like success, and any other code shows the server message as a toast.
                when (entity.code) {
                    401 -> {
                        defUI.msgEvent.postValue(Message(entity.code))
                    }

                    // this status still delivers the baby info
                    501997 -> {
                        babyInfo.value = entity.data
                    }
                    else -> {
                        defUI.toastEvent.postValue(entity.msg)
                    }
                }
            }
        }
    }

    fun getBanner(cityId: String) {
        launchResult({ repo.getBanner(cityId) }, { bannerData.value = it }, { })
    }

    fun getNearBySchool() {
        launchResult({ repo.getNearBySchool() }, { nearbySchoolData.value = it }, isShowDialog = true)
    }

    fun getAssetCount() {
        launchResult({ repo.getAssetCount() }, { assetCountData.value = it })
    }

    /**
     * 获取app教务相关链接
     */
    fun getExchangeUrl(type: Int) {
        // Stored before the request, so it is already set when the result arrives.
        urlType = type
        launchResult({ repo.getSetting() }, {
            // If the result or its url block is null, nothing is posted; each missing link becomes
            // an empty string.
            it?.url?.run {
                exchangeUrl.value = ExchangeUrlData(
                    change_course_url ?: "",
                    diagnosis_url ?: "",
                    this.integral_mall_url ?: ""
                )
            }
        }, isShowDialog = true)
    }

    /**
     * 获取购物车数
     */
    fun getShopCartCount() {
        launchResult({ repo.getShopCartCount() }, { shopCartCountData.value = it })
    }

    /**
     * 获取待支付订单数
     */
    fun getWaitPayCount() {
        launchResult({ repo.getWaitPayCount() }, { waitPayCountData.value = it })
    }

    fun checkAITaskEntry(isShow: Boolean, url: String?) {
        val list: ArrayList<MeServiceData> = ArrayList()
        list.addAll(mServiceData)
        // The tile is added only when both conditions hold: isShow true with url "" publishes the
        // 13 base tiles, while a non-empty url publishes 14 and stores taskUrl.
        if (isShow && !url.isNullOrEmpty()) {
            list.add(
                MeServiceData(
                    R.drawable.icon_mine_ai_task_center,
                    "任务中心",
                    "AI_TASK_CENTER"
                )
            )
            taskUrl = url
        }
        tools.value = list
    }

    fun getUnviewedCount(listener: (() -> Unit)? = null) {
        // Without a listener the count is always fetched again, so a plain call refreshes
        // unReadReportData even when the url is cached.
        if (studyReportUrl.isNotEmpty() && listener != null) {
            listener.invoke()
        } else {
            // The listener runs on both the success and the failure callback, so the caller can
            // continue either way.
            launchResult({ repo.getUnviewedCount() }, {
                unReadReportData.value = it
                studyReportUrl = it.url
                listener?.invoke()
            },
                { listener?.invoke() }
            )
        }
    }

    /**
     * 获取"邀请好友得课程"直播间
     */
    fun getInvitationLiveList() {
        launchResult({ repo.getInvitationLiveList() },
            { response ->
                val data = response.data ?: emptyList()
                invitationLiveListData.value = data
            },
            { defUI.toastEvent.postValue(it.errMsg) },
            isShowDialog = true
        )
    }

}
