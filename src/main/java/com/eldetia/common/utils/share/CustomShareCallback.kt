/*
 * Adapts the ShareSDK listener interface to three optional no-argument lambdas given at
 * construction. Each callback first runs its lambda, if present, and then logs the platform,
 * action and payload. Error and cancel also show a toast, while completion shows none.
 */
package com.eldetia.common.utils.share

import android.util.Log

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast

import java.util.HashMap

class CustomShareCallback constructor(
    val complete: (() -> Unit?)? = null,
    val error: (() -> Unit?)? = null,
    val cancel: (() -> Unit?)? = null
) : PlatformActionListener {
    /**
     * The result map is only logged. It is never passed to the complete lambda.
     */
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        complete?.invoke()
        logi { "CustomShareCallback onComplete:$platform === $action === $data" }
    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        error?.invoke()
        logi { "CustomShareCallback onError:=== $action === ${Log.getStackTraceString(t)}" }
        toast { "分享失败" }
    }

    override fun onCancel(platform: Platform?, action: Int) {
        cancel?.invoke()
        toast { "分享取消" }
        logi { "CustomShareCallback onCancel:$platform === $action" }
    }
}
