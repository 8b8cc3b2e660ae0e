package com.eldetia.study.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.ext.getStringFromRes
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Makes the study lists' StudyViewModel (it takes no arguments).
 */
val studyViewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

/**
 * A study page's button that leads to the course tab was tapped: the tap is reported with the
 * button's text, and the main screen switches to the course tab.
 */
fun Fragment.tigerClick(textRes: Int) {
    SensorsDataAPI.sharedInstance().track("ClickStudyButton", JSONObject().apply {
        put("button_name", getStringFromRes(textRes))
    })
    LiveEventBus.get<Any>("EVENT_SWITCH_HOME").post(0)
}
