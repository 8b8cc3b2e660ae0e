/*
 * Handles an upload result by keeping the usable network addresses from the response. It passes
 * them to the activity's web script bridge, then starts the activity's timer with 500 and a
 * TimerCallback. The timer starts only after the photos have been handed over.
 */
package com.eldetia.study.ui.activity.web

import android.text.TextUtils
import com.eldetia.common.ext.logE
import com.eldetia.study.extension.FileResponse

class WebTmpUploadCallback(private val activity: WebTmpActivity) : (FileResponse) -> Unit {

    override fun invoke(uploadPictureResultBean: FileResponse) {
        // The work is moved onto the UI thread before it touches the activity's script bridge and
        // timer.
        activity.runOnUiThread {
            logE("收到上传成功图片回调", uploadPictureResultBean.toString())
            val webPhotoUrls = ArrayList<String>()
            for (item in uploadPictureResultBean.picUrls) {
                // skip entries without an address or with the literal "null"
                if (item != null && !TextUtils.isEmpty(item.networkAddress) && item.networkAddress != "null") {
                    webPhotoUrls.add(item.networkAddress)
                }
            }
            // The list is still passed when no entry qualifies, so the page can receive an empty
            // list.
            activity.webJsFunction.addPhotos(webPhotoUrls)
            activity.startTimer(500, TimerCallback(activity))
        }
    }

}
