/* Stand-in platforms of ShareSDK (see ShareSDK.kt). */
package cn.sharesdk.wechat.moments

class WechatMoments {
    companion object {
        const val NAME = "WechatMoments"
    }
}
