package com.eldetia.libvideo.utils

import com.eldetia.common.utils.shence.ScXthkUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 神策埋点: the video module's events, sent with the app's common properties.
 */
object ScSdkUtil {
    fun registerSuperProperties() = ScXthkUtil.registerSuperProperties()

    /** A picture of the classroom was saved to the phone. */
    fun updateDownloadImg() {
        SensorsDataAPI.sharedInstance().track("DownloadImg", JSONObject())
    }

    /** Seek help was tapped on the classroom's common questions. */
    fun updateLiveClickSeekHelpBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickSeekHelpBtn", JSONObject())
    }

    /** The classroom's help and feedback page was shown. */
    fun updateLiveViewHelpFeedbackPage() {
        SensorsDataAPI.sharedInstance().track("LiveViewHelpFeedbackPage", JSONObject())
    }

    /** An invitation to the stage was refused: by tapping, for lack of permission, or on timeout. */
    fun updaterefuseInvite(isAudio: Boolean, isNoPermission: Boolean, isTimeout: Boolean) {
        SensorsDataAPI.sharedInstance().track("RefuseInvite", JSONObject().apply {
            put("is_audio", isAudio)
            put("is_no_permission", isNoPermission)
            put("is_timeout", isTimeout)
        })
    }

    /** An invitation to the stage was accepted. */
    fun updateAgreeInvite(isAudio: Boolean) {
        SensorsDataAPI.sharedInstance().track("AgreeInvite", JSONObject().apply {
            put("is_audio", isAudio)
        })
    }

    /** Casting to a device started. */
    fun updateStartProjectScreen(name: String) {
        SensorsDataAPI.sharedInstance().track("StartProjectScreen", JSONObject().apply {
            put("device_name", name)
        })
    }

    /** The eye-protection switch was turned on or off in the classroom. */
    fun updateLiveClickEyeshieldBtn(isOpen: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveClickEyeshieldBtn", JSONObject().apply {
            put("is_open", isOpen)
        })
    }

    /** More was tapped on the classroom's action bar. */
    fun updateLiveClickActionBarMoreBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickActionBarMoreBtn", JSONObject())
    }

    /** A note (mark) was added in a live class. */
    fun updateClickMark() {
        SensorsDataAPI.sharedInstance().track("ClickMark", JSONObject())
    }

    /** A red packet was shown. */
    fun updateShowRedpacket(redPacketId: String) {
        SensorsDataAPI.sharedInstance().track("ShowRedpacket", JSONObject().apply {
            put("redpacket_id", redPacketId)
        })
    }

    /** An H5 interaction page was shown in the live classroom. */
    fun updateLiveViewH5InteractPage(h5TypeName: String) {
        SensorsDataAPI.sharedInstance().track("LiveViewH5InteractPage", JSONObject().apply {
            put("h5_type_name", h5TypeName)
        })
    }

    /** The H5 interaction page was reloaded. */
    fun updateLiveRefreshH5InteractPage(h5TypeName: String) {
        SensorsDataAPI.sharedInstance().track("LiveRefreshH5InteractPage", JSONObject().apply {
            put("h5_type_name", h5TypeName)
        })
    }

    /** The H5 interaction page was closed before its answer was submitted. */
    fun updateLiveClickCloseH5InteractBtn(h5TypeName: String) {
        SensorsDataAPI.sharedInstance().track("LiveClickCloseH5InteractBtn", JSONObject().apply {
            put("h5_type_name", h5TypeName)
        })
    }

    /** An H5 interaction answer was submitted, or failed to be. */
    fun updateSubmitH5(isAllRight: Boolean, interactionTime: Int, isSuccess: Boolean = true) {
        SensorsDataAPI.sharedInstance().track("SubmitH5", JSONObject().apply {
            put("is_all_right", isAllRight)
            put("interaction_time", interactionTime)
            put("is_success", isSuccess)
        })
    }
}
