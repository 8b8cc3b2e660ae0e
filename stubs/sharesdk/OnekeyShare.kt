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
    fun setTitleUrl(url: String?) { params.url = url }
    fun setText(text: String?) { params.text = text }
    fun setUrl(url: String?) { params.url = url }
    fun setImageUrl(url: String?) { params.imageUrl = url }
    fun setImagePath(path: String?) { params.imagePath = path }
    fun setImageData(bitmap: android.graphics.Bitmap?) { params.imageData = bitmap }
    fun setCallback(callback: PlatformActionListener?) { this.callback = callback }

    fun show(context: Context?) {
        val target = ShareSDK.getPlatform(platform ?: "Wechat")
        target.setPlatformActionListener(callback)
        target.share(params)
    }
}
