/* Stand-in platforms of ShareSDK (see ShareSDK.kt). */
package cn.sharesdk.wechat.friends

class Wechat {
    companion object {
        const val NAME = "Wechat"
    }
}
