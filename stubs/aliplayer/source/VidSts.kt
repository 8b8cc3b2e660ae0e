/* Stand-in for the AliPlayer SDK's VOD (video id with STS credentials) source (not served here); see AliPlayer.kt. */
package com.aliyun.player.source

class VidSts
