package com.eldetia.common.entity.user

/**
 * A chosen picture with its upload: path is the local file until the upload succeeds, then its
 * url; progress is in percent.
 */
data class ImgWithUploadState(
    var path: String,
    var state: UploadState,
    var progress: Int = 0
)
