package com.eldetia.common.entity.study

import com.google.gson.annotations.SerializedName

/**
 * A video-on-demand upload granted by the backend: the video's id, the upload's auth and address
 * (both as VOD hands them over), and where the uploaded video plays and its cover.
 */
data class VodResponse(
    @SerializedName("video_id") val videoId: String,
    @SerializedName("upload_auth") val uploadAuth: String,
    @SerializedName("upload_address") val uploadAddress: String,
    @SerializedName("play_url") val playUrl: String = "",
    @SerializedName("cover_url") val coverUrl: String = ""
)

/**
 * A video put straight into OSS: the STS security with the bucket and the server callback, the
 * object's key and the video's id.
 */
data class VideoOss(
    @SerializedName("security") val security: Security,
    @SerializedName("object_key") val objectKey: String,
    @SerializedName("vid") val vid: String
) {
    data class Security(
        @SerializedName("access_key_id") val accessKeyID: String,
        @SerializedName("access_key_secret") val accessKeySecret: String,
        @SerializedName("security_token") val securityToken: String,
        @SerializedName("end_point") val endPoint: String,
        @SerializedName("bucket") val bucket: String,
        @SerializedName("callback") val callback: String
    )

    /** The OSS callback's body: the video's id and key, and the file's suffix (".mp4"). */
    fun getJsonStr(suffix: String): String =
        com.google.gson.Gson().toJson(mapOf("vid" to vid, "object_key" to objectKey, "suffix" to suffix))
}
