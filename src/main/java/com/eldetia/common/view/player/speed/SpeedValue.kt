/*
 * Playback rates offered, slowest first; speed is the player's multiplier.
 */
package com.eldetia.common.view.player.speed

/**
 * 播放倍速
 * @property speed 倍速值，交给播放器
 */
enum class SpeedValue(val speed: Float) {
    ZERO_POINT_EIGHT(0.8f),
    ONE(1.0f),
    ONE_POINT_TWO_FIVE(1.25f),
    ONE_HALF(1.5f),
    DOUBLE(2.0f)
}
