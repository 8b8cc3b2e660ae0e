/*
 * Uploads local files to Alibaba Cloud OSS and returns their public or CDN URLs. Every entry point
 * builds a fresh client from the STS credentials in OssSecret. It then names each object as the
 * secret's path, then the user id (or the current millis when there is none), then "_android_" and
 * a millisecond timestamp. The suspend variants upload files one after another and skip failures.
 * The state variants start async uploads, post progress and results to the main thread, and update
 * the ImgWithUploadState objects in place.
 */
package com.eldetia.common.ext

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.common.OssSecret
import com.eldetia.common.entity.user.ImgWithUploadState
import com.eldetia.common.entity.user.UploadState
import com.eldetia.common.user.User
import java.io.File

/**
 * 上传图片
 * files: 图片文件集合
 * ossSecret: oss配置
 * return oss地址
 * */
suspend fun upLoadImgs(
    files: List<File>,
    ossSecret: OssSecret
): ArrayList<String> {
    val oss = ossSecret.initOSSClient()
    val images = ArrayList<String>()
    // With no logged-in user, the key prefix falls back to the current time in milliseconds.
    val prefix = User.userId?:System.currentTimeMillis()
    // A file that fails is only reported and skipped, so the result can be shorter than files and
    // its positions need not match the input.
    files.forEach { file ->
        val type = file.name.substringAfterLast(".")
        val path = "${ossSecret.path}/${prefix}_android_${System.currentTimeMillis()}.$type"
        try {
            val put = PutObjectRequest(ossSecret.bucket, path, file.path)
            // putObject blocks until this file is stored, so files upload strictly in order.
            oss.putObject(put)
            images.add(oss.getCDNUrl(ossSecret.bucket, path, ossSecret.ossUrl))
        } catch (error: Throwable) {
            error.printStackTrace()
            toast { "图片上传失败" }
        }
    }
    return images
}

/**
 * 上传图片 带状态回调
 * files: 图片文件集合
 * ossSecret: oss配置
 * return 上传任务集合
 * */
fun upLoadImgsWithState(
    files: List<ImgWithUploadState>,
    ossSecret: OssSecret,
    onProgress:(img: ImgWithUploadState) -> Unit,
    onComplete:(img: ImgWithUploadState) -> Unit
): List<OSSAsyncTask<*>> {
    val oss = ossSecret.initOSSClient()
    val task = ArrayList<OSSAsyncTask<*>>()
    val prefix = User.userId?:System.currentTimeMillis()
    val handler = Handler(Looper.getMainLooper())
    files.forEachIndexed { index, file ->
        val type = file.path.substringAfterLast(".")
        // The index suffix keeps keys in one batch distinct even when several requests are built
        // in the same millisecond.
        val path = "${ossSecret.path}/${prefix}_android_${System.currentTimeMillis()}_$index.$type"
        val put = PutObjectRequest(ossSecret.bucket, path, file.path)
        // The SDK reports progress off the main thread, so each update is posted to the main
        // looper before callers see it.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            handler.post{
                upLoadImgsWithStateProgress(file,currentSize,totalSize,onProgress)
            }
        }
        val t = oss.asyncPutObject(put,object: OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                handler.post{
                    file.state = UploadState.SUCCESS
                    // After success, path holds the remote URL instead of the local file path, so
                    // the same object now describes the uploaded image.
                    file.path = oss.getCDNUrl(ossSecret.bucket, path, ossSecret.ossUrl)
                    onComplete(file)
                }
            }
            override fun onFailure(
                request: PutObjectRequest?,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                handler.post{
                    file.state = UploadState.FAIL
                    onComplete(file)
                }
            }
        })
        task.add(t)
    }
    return task
}

private fun upLoadImgsWithStateProgress(
    file: ImgWithUploadState,
    currentSize: Long,
    totalSize: Long,
    onProgress: (img: ImgWithUploadState) -> Unit
) {
    // For example, 512 of 2048 bytes gives 25. If totalSize is 0, the division yields NaN and
    // toInt turns it into 0.
    file.progress = ((currentSize.toDouble() / totalSize) * 100).toInt()
    file.state = UploadState.UPLOADING
    onProgress(file)
}

/**
 * 上传单张图片 带状态回调
 * file: 图片
 * ossSecret: oss配置
 * return 上传任务
 * */
fun upLoadImgWithState(
    file: ImgWithUploadState,
    ossSecret: OssSecret,
    onProgress:((progress: Int) -> Unit)?,
    onComplete:(img: ImgWithUploadState) -> Unit
): OSSAsyncTask<*> {

    val oss = ossSecret.initOSSClient()

    val prefix = User.userId?:System.currentTimeMillis()

    val handler = Handler(Looper.getMainLooper())

    val type = file.path.substringAfterLast(".")
    val path = "${ossSecret.path}/${prefix}_android_${System.currentTimeMillis()}.$type"
    val put = PutObjectRequest(ossSecret.bucket, path, file.path)
    put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
        handler.post{
            val progress = ((currentSize.toDouble() / totalSize) * 100).toInt()
            onProgress?.invoke(progress)
        }
    }
    // The running task is handed back so the caller can keep hold of the upload. Completion
    // arrives later through the main-thread handler.
    return oss.asyncPutObject(put,object: OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                handler.post{
                    file.state = UploadState.SUCCESS
                    file.path = oss.getCDNUrl(ossSecret.bucket, path, ossSecret.ossUrl)
                    onComplete(file)
                }
            }
            override fun onFailure(
                request: PutObjectRequest?,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                handler.post{
                    file.state = UploadState.FAIL
                    onComplete(file)
                }
            }
        })
}
/**
 * 上传文件
 * files: 文件集合
 * ossSecret: oss配置
 * return oss地址
 * */
suspend fun upLoadFiles(
    files: List<File>,
    ossSecret: OssSecret
): ArrayList<String> {
    val oss = ossSecret.initOSSClient()
    val images = ArrayList<String>()
    val prefix = User.userId?:System.currentTimeMillis()
    files.forEach { file ->
        val path = "${ossSecret.path}/${prefix}_android_${System.currentTimeMillis()}_${file.name}"
        try {
            val put = PutObjectRequest(ossSecret.bucket, path, file.path)
            oss.putObject(put)
            images.add(oss.getCDNUrl(ossSecret.bucket, path, ossSecret.ossUrl))
        } catch (error: Throwable) {
            error.printStackTrace()
            logi { "upLoadFiles.上传报错:${Log.getStackTraceString(error)}" }
        }
    }
    return images
}

// 初始化OSS
fun OssSecret.initOSSClient() : OSSClient {
    // STS credentials pair a temporary key with a security token, so these three values must come
    // from the same issuance.
    val provider = OSSStsTokenCredentialProvider(
        credentials.accessKeyId,
        credentials.accessKeySecret,
        credentials.securityToken
    )
    val conf = ClientConfiguration()
    conf.connectionTimeout = 30 * 1000 // 连接超时
    conf.socketTimeout = 30 * 1000 // socket超时
    conf.maxErrorRetry = 6 // 失败后最大重试次数
    // The client is bound to the application context and this secret's endpoint.
    return OSSClient(BaseApp.CONTEXT, endPoint, provider, conf)
}

//创建OSS 上传地址
fun OSSClient.getCDNUrl(bucketName: String, objectName: String, ossUrl: String?): String {
    // The public object URL carries no signature, so it only resolves if the object is readable
    // without one.
    val url = presignPublicObjectURL(bucketName, objectName)
    // 如果没有cdn 则返回不加cdn的地址
    if(ossUrl.isNullOrEmpty()){
        return url
    }
    // 将协议和域名部分替换为cdn地址
    val li = url.split("/")
    if(li.size >= 3) {
        val ld =  li[0].length + 2 + li[2].length + 1
        return url.replaceRange(startIndex = 0, endIndex = ld, ossUrl).toString()
    }
    // A URL with no host part is returned unchanged.
    return url
}
