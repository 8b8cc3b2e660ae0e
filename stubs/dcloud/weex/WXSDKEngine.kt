/*
 * Stand-in for the weex engine inside the DCloud uni-app runtime (see DCUniMPSDK.kt): it keeps the
 * registered modules and makes the calls a mini program's script makes to them.
 */
package com.taobao.weex

import android.content.Context
import com.alibaba.fastjson.JSON
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import io.dcloud.feature.uniapp.common.UniSDKInstance

object WXSDKEngine {
    val modules = mutableMapOf<String, Class<out UniModule>>()

    @JvmStatic
    fun registerModule(name: String, module: Class<out UniModule>): Boolean {
        modules[name] = module
        return true
    }

    /**
     * A script's call `uni.requireNativePlugin(module).method(args..., callback)` from the page in
     * [context]: the module is made for that page and its @UniJSMethod [method] is given [args]
     * (JSON values: an object as fastjson's JSONObject, JSON text where the method takes a String)
     * and, where it takes one, [callback]. Returns what the method returns.
     */
    @JvmStatic
    fun callModule(context: Context, module: String, method: String, args: List<Any?>, callback: UniJSCallback): Any? {
        val instance = (modules[module] ?: error("no module $module registered")).getDeclaredConstructor().newInstance()
        instance.mUniSDKInstance = UniSDKInstance(context)
        val target = instance.javaClass.methods.firstOrNull { it.name == method && it.isAnnotationPresent(UniJSMethod::class.java) }
            ?: error("$module has no method $method")
        val given = args.iterator()
        val params = target.parameterTypes.map { type ->
            if (type == UniJSCallback::class.java) callback
            else given.takeIf { it.hasNext() }?.next().let { if (type == String::class.java && it != null && it !is String) JSON.toJSONString(it) else it }
        }
        return target.invoke(instance, *params.toTypedArray())
    }
}
