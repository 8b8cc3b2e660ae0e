/* Stand-in for ShareSDK's one-key share sheet (see ShareSDK.kt): it shares on the chosen platform. */
package cn.sharesdk.onekeyshare

import android.content.Context
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK

enum class OnekeyShareTheme { CLASSIC, SKYBLUE }

class OnekeyShare {
    private var platform: String? = null
    private var callback: PlatformActionListener? = null
    private val params = Platform.ShareParams().apply { shareType = Platform.SHARE_WEBPAGE }

    fun setPlatform(platform: String?) { this.platform = platform }
    fun disableSSOWhenAuthorize() {}
    fun setTheme(theme: OnekeyShareTheme) {}
    fun setDialogMode(dialogMode: Boolean) {}
    fun setSilent(silent: Boolean) {}
    fun setTitle(title: String?) { params.title = title }
    /** The same as setTitle, as a property (the SDK's Java setter seen from Kotlin). */
    @set:JvmName("assignTitle")
    var title: String?
        get() = params.title
        set(v) { params.title = v }
    fun setTitleUrl(url: String?) { params.url = url }
    fun setText(text: String?) { params.text = text }
    /** The same as setText, as a property (the SDK's Java setter seen from Kotlin). */
    @set:JvmName("assignText")
    var text: String?
        get() = params.text
        set(v) { params.text = v }
    fun setUrl(url: String?) { params.url = url }
    /** The same as setUrl, as a property (the SDK's Java setter seen from Kotlin). */
    @set:JvmName("assignUrl")
    var url: String?
        get() = params.url
        set(v) { params.url = v }
    fun setImageUrl(url: String?) { params.imageUrl = url }
    fun setImagePath(path: String?) { params.imagePath = path }
    fun setFilePath(path: String?) { params.filePath = path }
    fun setImageData(bitmap: android.graphics.Bitmap?) { params.imageData = bitmap }
    fun setCallback(callback: PlatformActionListener?) { this.callback = callback }

    fun show(context: Context?) {
        val target = ShareSDK.getPlatform(platform ?: "Wechat")
        target.setPlatformActionListener(callback)
        target.share(params)
    }
}
