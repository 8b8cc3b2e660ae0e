/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk, com.mob), which no registry serves; sharing goes through
 * the WeChat, QQ and Weibo clients and their services, which are not rebuilt: a share is handed to
 * the platform, which reports it failed, as when the client is missing. The share parameters are
 * kept on the platform for a look, and printed.
 */
package cn.sharesdk.framework

import android.content.Context
import java.util.HashMap

interface PlatformActionListener {
    fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?)
    fun onError(platform: Platform?, action: Int, t: Throwable?)
    fun onCancel(platform: Platform?, action: Int)
}

open class Platform(val name: String) {
    open class ShareParams {
        var title: String? = null
        var text: String? = null
        var url: String? = null
        var imageUrl: String? = null
        var imagePath: String? = null
        var filePath: String? = null
        // a picture, not written out when the parameters are logged as JSON
        @Transient var imageData: android.graphics.Bitmap? = null
        var shareType = 0
        var wxPath: String? = null
        var wxUserName: String? = null
        var wxMiniProgramType = 0

        @JvmName("setImagePathValue") fun setImagePath(path: String?) { imagePath = path }
        @JvmName("setImageUrlValue") fun setImageUrl(url: String?) { imageUrl = url }
        @JvmName("setShareTypeValue") fun setShareType(type: Int) { shareType = type }
        @JvmName("setWxPathValue") fun setWxPath(path: String?) { wxPath = path }
        @JvmName("setWxUserNameValue") fun setWxUserName(name: String?) { wxUserName = name }
        @JvmName("setWxMiniProgramTypeValue") fun setWxMiniProgramType(type: Int) { wxMiniProgramType = type }
    }

    private var listener: PlatformActionListener? = null
    var lastShare: ShareParams? = null
        private set

    fun setPlatformActionListener(listener: PlatformActionListener?) {
        this.listener = listener
    }

    fun share(params: ShareParams) {
        lastShare = params
        println("share to $name (${params.title ?: ""} ${params.url ?: ""} ${params.imageUrl ?: params.imagePath ?: ""}): no client here")
        listener?.onError(this, ACTION_SHARE, IllegalStateException("$name client is not available"))
    }

    companion object {
        const val SHARE_IMAGE = 2
        const val SHARE_WEBPAGE = 4
        const val ACTION_SHARE = 9
    }
}

object ShareSDK {
    private val platforms = mutableMapOf<String, Platform>()

    @JvmStatic
    fun getPlatform(name: String): Platform = platforms.getOrPut(name) { Platform(name) }
}
