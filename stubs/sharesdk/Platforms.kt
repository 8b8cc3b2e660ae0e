/* Stand-in platforms of ShareSDK (see ShareSDK.kt). */
package cn.sharesdk.tencent.qq

class QQ {
    companion object {
        const val NAME = "QQ"
    }
}
