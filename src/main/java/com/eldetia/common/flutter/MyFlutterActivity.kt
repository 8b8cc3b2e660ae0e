/*
 * A Flutter Boost container activity that rewrites successful activity results before Flutter
 * receives them. Image Uris returned by the Matisse picker are converted into file paths and
 * passed on under the pathList extra.
 */
package com.eldetia.common.flutter

import android.content.Intent

import com.blankj.utilcode.util.UriUtils
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.eldetia.common.ext.logd
import com.zhihu.matisse.Matisse

class MyFlutterActivity : FlutterBoostActivity() {

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every RESULT_OK result goes through this conversion. If any step throws, for example
        // when the result did not come from the picker, the original data is forwarded unchanged.
        if (resultCode == RESULT_OK) {
            try {
                val list = Matisse.obtainResult(data)
                logd {
                    "list = ${list.size}"
                }
                // 将选中图片的 Uri 转为文件路径，交给 Flutter 页面
                val pathList = arrayListOf<String>()
                list.forEach {
                    val uri2File = UriUtils.uri2File(it)
                    val path = uri2File.path
                    pathList += path
                }
                val newIntent = Intent()
                newIntent.putExtra("pathList", pathList)
                super.onActivityResult(requestCode, resultCode, newIntent)
            } catch (e: Throwable) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
