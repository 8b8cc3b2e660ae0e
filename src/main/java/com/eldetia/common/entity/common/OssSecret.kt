package com.eldetia.common.entity.common

import com.google.gson.annotations.SerializedName

/**
 * The STS credentials and target of an upload to OSS: the endpoint, the bucket, the folder, and
 * the CDN host that replaces the OSS one in the returned urls (none: keep OSS's).
 */
data class OssSecret(
    @SerializedName("credentials")
    val credentials: Credentials,
    @SerializedName("end_point")
    val endPoint: String,
    @SerializedName("bucket")
    val bucket: String,
    @SerializedName("path")
    val path: String,
    @SerializedName("oss_url")
    val ossUrl: String?
) {
    data class Credentials(
        @SerializedName("access_key_id")
        val accessKeyId: String,
        @SerializedName("access_key_secret")
        val accessKeySecret: String,
        @SerializedName("security_token")
        val securityToken: String
    )
}
