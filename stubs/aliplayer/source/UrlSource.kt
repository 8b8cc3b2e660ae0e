/* Stand-in for the AliPlayer SDK's URL source (not served here); see AliPlayer.kt. */
package com.aliyun.player.source

class UrlSource {
    var uri: String? = null
}
