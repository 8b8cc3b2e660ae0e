package com.eldetia.common.entity.study

import com.eldetia.common.entity.common.OssSecret
import com.google.gson.annotations.SerializedName

/**
 * The STS answer the study pages' uploads use (UpLoadExtension): the credentials, the endpoint,
 * the bucket, the folder that starts every object's name, and the CDN host (none: keep OSS's).
 */
data class OssData(
    @SerializedName("credentials") val credentials: OssSecret.Credentials,
    @SerializedName("end_point") val endPoint: String,
    @SerializedName("bucket") val bucket: String,
    @SerializedName("path") val storagePath: String,
    @SerializedName("oss_url") val ossUrl: String?
)
