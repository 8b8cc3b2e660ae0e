/*
 * Builds a log text showing the photo-on-wall flag, possibly null.
 */
package com.eldetia.video.activity

internal class PhotoOnWallMessage(private val flag: Boolean?) : () -> String {
    override fun invoke(): String {
        return "viewModel.isShowPhotoOnWall:$flag"
    }
}
