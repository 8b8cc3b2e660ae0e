/* Stand-in platforms of ShareSDK (see ShareSDK.kt). */
package cn.sharesdk.sina.weibo

class SinaWeibo {
    companion object {
        const val NAME = "SinaWeibo"
    }
}
