/*
 * Builds a log text holding the reward integral assets in their string form.
 */
package com.eldetia.video.activity

import com.eldetia.libvideo.entity.AssetsData

internal class RewardIntegralMessage(private val assets: AssetsData) : () -> String {
    override fun invoke(): String {
        return "wsViewModel.rewardIntegral:$assets"
    }

}
