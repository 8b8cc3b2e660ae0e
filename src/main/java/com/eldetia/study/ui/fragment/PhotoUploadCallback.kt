/*
 * Takes an upload result and switches to the UI thread. There it dismisses the exercise fragment's
 * loading state and passes the non-empty picture network addresses to its JS bridge.
 */
package com.eldetia.study.ui.fragment

import android.text.TextUtils
import com.eldetia.common.ext.logE
import com.eldetia.study.extension.FileResponse

class PhotoUploadCallback(private val fragment: ExerciseFragment) : (FileResponse) -> Unit {
    override fun invoke(response: FileResponse) {
        // requireActivity throws if the fragment is detached when the callback arrives.
        val activity = fragment.requireActivity()
        activity.runOnUiThread {
            logE("收到上传成功图片回调", "$response")
            fragment.dismissLoading()
            val photos = mutableListOf<String>()
            response.picUrls.forEach {
                it.run {
                    // Null or empty addresses are dropped, so the passed list may be empty.
                    if (!TextUtils.isEmpty(networkAddress)) {
                        photos.add(networkAddress)
                    }
                }
            }
            fragment.webJsFunction.addPhotos(photos)
        }
    }
}
