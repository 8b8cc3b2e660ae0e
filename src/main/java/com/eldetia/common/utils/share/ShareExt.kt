/*
 * Starts third-party shares through ShareSDK, and each share gets a CustomShareCallback whose
 * completion forwards to the caller's optional success lambda. shareOther either opens the
 * OnekeyShare dialog for a link share or, for the "image" type, hands off to shareImage.
 * shareImage decodes a base64 PNG, saves it to a file and shares that file directly on a
 * background coroutine. shareWXMiniProgram checks that WeChat is installed, then shares mini
 * program parameters through the WeChat platform without a dialog.
 */
package com.eldetia.common.utils.share

import android.graphics.BitmapFactory
import android.util.Base64

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.blankj.utilcode.util.AppUtils
import com.mob.MobSDK
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toJson
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.ImageUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description: 第三方分享
 */
fun shareOther(
    platForm: String = QQ.NAME,
    title: String,
    url: String,
    imageUrl: String,
    content: String,
    success: (() -> Unit?)? = null,
    type: String = "",
    base64: String = ""
) {
    logi { "shareOther:$type" }
    // For "image", only base64, platForm and success are used. Title, url and content are ignored.
    if (type == "image") {
        shareImage(base64, platForm, success)
        return
    }
    // Link shares use url both as the title link and as the target URL. The dialog is shown with
    // the context stored by MobSDK.
    val share = OnekeyShare()
    share.setPlatform(platForm)
    share.disableSSOWhenAuthorize()
    share.setTheme(OnekeyShareTheme.CLASSIC)
    share.setDialogMode(true)
    share.disableSSOWhenAuthorize()
    share.setTitle(title)
    share.setTitleUrl(url)
    share.setImageUrl(imageUrl)
    share.setText(content)
    share.setUrl(url)
    share.setCallback(CustomShareCallback(complete = {
        success?.invoke()
    }))
    share.show(MobSDK.getContext())
}

private fun shareImage(
    base64: String,
    platForm: String = QQ.NAME,
    success: (() -> Unit?)? = null
) {
    logi { "shareImage" }
    // Decoding, saving and sharing run on the IO dispatcher. A thrown failure, such as malformed
    // base64, is only printed, so neither success nor an error toast follows.
    GlobalScope.launch(Dispatchers.IO) {
        try {
            val bytes = Base64.decode(
                base64.replace("data:image/png;base64,", ""),
                Base64.DEFAULT
            )
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val fileUrl = ImageUtil.saveImage(bitmap)
            val plat2: Platform = ShareSDK.getPlatform(platForm)
            val sp2: cn.sharesdk.framework.Platform.ShareParams = Platform.ShareParams()
            // The saved file's path is set as both the local image path and the image URL.
            sp2.setImagePath(fileUrl)
            sp2.setImageUrl(fileUrl)
            sp2.setShareType(Platform.SHARE_IMAGE)
            logi { "shareImage:${sp2.toJson()}" }
            plat2.setPlatformActionListener(CustomShareCallback(complete = {
                success?.invoke()
            }))
            plat2.share(sp2)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}

/**
 * 微信小程序分享
 */
fun shareWXMiniProgram(
    webpageUrl: String,
    description: String,
    userName: String,
    path: String,
    miniprogramType: Int = 0,
    imageUrl: String,//链接图
    title: String,
    success: (() -> Unit?)? = null
) {
    // The package check runs before any SDK call, so without WeChat only a toast is shown and
    // success never fires.
    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
        toast { "手机未安装“微信”，请先安装" }
        return
    }
    val plat: Platform = ShareSDK.getPlatform(Wechat.NAME)
    val sharePara = Platform.ShareParams()
    sharePara.apply {
        this.title = title
        text = description
        url = webpageUrl
        this.imageUrl = imageUrl
        setWxMiniProgramType(miniprogramType)
        setWxPath(path)
        setWxUserName(userName)
        // WeChat mini program share type
        shareType = 11
    }
    logi { "shareWXMiniProgram:${sharePara.toJson()}" }
    plat.setPlatformActionListener(CustomShareCallback(complete = {
        success?.invoke()
    }))
    plat.share(sharePara)
}
