/* Stand-in for the AliPlayer SDK's player settings (not served here); see AliPlayer.kt. */
package com.aliyun.player.nativeclass

class PlayerConfig {
    @JvmField var mNetworkTimeout = 15000
    @JvmField var mNetworkRetryCount = 2
    @JvmField var mMaxBufferDuration = 50000
}
