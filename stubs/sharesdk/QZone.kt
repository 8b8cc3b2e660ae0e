/* Stand-in platforms of ShareSDK (see ShareSDK.kt). */
package cn.sharesdk.tencent.qzone

class QZone {
    companion object {
        const val NAME = "QZone"
    }
}
