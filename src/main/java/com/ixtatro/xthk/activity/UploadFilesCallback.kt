/*
 * Uploads the picked files through the activity's view model. When the upload succeeds, it sends
 * the returned picture URLs to the page as an addPhotos message, then dismisses the loading
 * indicator after a timer. Entries that are null, empty or the literal text "null" are dropped, so
 * the page receives only usable addresses.
 */
package com.ixtatro.xthk.activity

import android.text.TextUtils

import com.google.gson.Gson
import com.eldetia.common.ext.logE
import com.eldetia.common.webjs.H5Data
import com.eldetia.common.webjs.H5Request
import com.eldetia.study.extension.UpLoadFile

internal class UploadFilesCallback(private val activity: WebActivity) : (ArrayList<UpLoadFile>) -> Unit {
    override fun invoke(list: ArrayList<UpLoadFile>) {
        activity.webTmpViewModel.upLoadFlie(
            list,
            {
                // runOnUiThread keeps the page call and the loading dismissal on the main thread,
                // whatever thread the success callback runs on.
                activity.runOnUiThread {
                    logE("收到上传成功图片回调", it.toString())
                    val picList = arrayListOf<String>()
                    it.picUrls.forEach { item ->
                        if (item != null
                            && !TextUtils.isEmpty(item.networkAddress)
                            && item.networkAddress != "null"
                        ) {
                            picList.add(item.networkAddress)
                        }
                    }
                    val body = H5Data("addPhotos", H5Request(urls = picList))
                    val str = Gson().toJson(body)
                    activity.callH5(str)
                    // The loading indicator goes away only after the 500 timer set here, which
                    // starts once the photos have been sent to the page.
                    activity.startTimer(500) {
                        activity.dismissLoading()
                    }
                }
            },
            false
        )
    }
}
