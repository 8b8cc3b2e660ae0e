package com.ixtatro.xthk

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.taobao.weex.WXSDKEngine
import io.dcloud.feature.uniapp.bridge.UniJSCallback

/**
 * The start command's `uni:METHOD` / `uni:METHOD={JSON}` step: the mini program's script (which no
 * engine runs here) calls the app's module "NativeModule" as the uni-app runtime does, on a module
 * made for the page in [page] (the open mini program's, else the screen in front). The JSON is the
 * argument, a JSON array the arguments; what the method returns and each answer through its
 * callback are printed.
 */
object UniStep {
    fun call(page: Context, arg: String) {
        val method = arg.substringBefore('=')
        val args = arg.substringAfter('=', "").takeIf { it.isNotEmpty() }?.let { JSON.parse(it) }
            .let { if (it is JSONArray) it.toList() else listOfNotNull(it) }
        WXSDKEngine.callModule(page, "NativeModule", method, args, object : UniJSCallback {
            override fun invoke(data: Any?) = println("the mini program's callback gets: $data")
            override fun invokeAndKeepAlive(data: Any?) = invoke(data)
        })?.let { println("uni:$method returns: $it") }
    }
}
