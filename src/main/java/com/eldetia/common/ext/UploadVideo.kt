/*
 * Uploads a local video file to cloud storage in one of two ways and reports progress, success and
 * failure through caller-supplied lambdas. The first overload drives a VOD upload client with the
 * upload auth and address from VodResponse and supplies them when the upload starts. The second
 * builds an OSS client from STS credentials and puts the file under videoOss.objectKey, attaching
 * a server callback. On success both send 99, then post 100 and the video id to the main looper
 * after 16 ms, and both pass the running client or task to cancelTask straight after starting it.
 */
package com.eldetia.common.ext

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.study.VideoOss
import com.eldetia.common.entity.study.VodResponse

/**
 * Each call builds its own client, so several uploads never share state. Only the final 100 and
 * callbackSuccess are posted to the main looper; the other lambdas run on whatever thread the
 * client calls back on.
 */
fun uploadVideo(
    filePath: String, //视频地址
    vod: VodResponse,
    callbackProgress: (progress: Int) -> Unit = {},
    callbackSuccess: (vid: String) -> Unit = {},
    cancelTask: (VODUploadClientImpl) -> Unit = {},
    error: () -> Unit = {},
) {
    logE("视频地址", filePath)
    val vodUploadClient = VODUploadClientImpl(BaseApp.CONTEXT)
    vodUploadClient.setTranscodeMode(false)//关闭点播转码模式

    val callback: VODUploadCallback = object : VODUploadCallback() {
        override fun onUploadProgress(uploadFileInfo: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
            super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize)
            logE("uploadVideo_onProgress", uploadFileInfo.filePath + ", " + uploadedSize + ", " + totalSize + "," + uploadedSize.toDouble() / totalSize)
            // The fraction is truncated, not rounded: 512 of 1024 gives 50, and 1023 of 1024 gives
            // 99.9, which becomes 99.
            val i = (uploadedSize.toDouble() / totalSize * 100).toInt()
            // A computed 100 is held back here, so the caller sees 100 only after onUploadSucceed.
            if (i <= 99) {
                callbackProgress(i)
            }
        }

        override fun onUploadFailed(uploadFileInfo: UploadFileInfo, code: String, message: String) {
            super.onUploadFailed(uploadFileInfo, code, message)
            toast { "上传失败" }
            error()
            logE("uploadVideo_onfailed", uploadFileInfo.filePath + " " + code + " " + message)
        }


        /**
         * 上传开始
         * @param uploadFileInfo
         */
        override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
            // The callback reads vod and vodUploadClient from the enclosing call, so each started
            // file is given this call's upload auth and address.
            super.onUploadStarted(uploadFileInfo)
            OSSLog.logError("uploadVideoonUploadStarted ------------- ")
            logE("uploadVideoonUpload_Started", "------------------")
            // 设置上传时的参数，STS鉴权
            vodUploadClient.setUploadAuthAndAddress(uploadFileInfo, vod.uploadAuth, vod.uploadAddress)
        }

        /**
         * sts上传鉴权过期
         */
        override fun onUploadTokenExpired() {
            super.onUploadTokenExpired()
            logE("uploadVideoonExpired", "------------------")
            // The uploadAuth held in vod cannot be renewed here, so the upload stops and reports an error.
            vodUploadClient.stop()
            toast { "上传失败" }
            error()
        }

        override fun onUploadRetryResume() {
            super.onUploadRetryResume()
            logE("uploadVideoonUploadRetryResume", "------------------")
        }

        override fun onUploadSucceed(uploadFileInfo: UploadFileInfo) {
            logE("uploadVideoonsucceed", uploadFileInfo.toString())
            super.onUploadSucceed(uploadFileInfo)
            // Sending 99 first makes the bar reach 99 even when the last progress event reported
            // less.
            callbackProgress(99) //做进度条读到99%的处理
            // 100 and the success call go out as a later main-thread message, after the 99 above.
            val mHandler = Handler(Looper.getMainLooper())
            mHandler.postDelayed({
                callbackProgress(100)
                callbackSuccess(vod.videoId)
            }, 16)
        }
    }

    // The callback is registered before the file is added and the upload started.
    vodUploadClient.init(callback)

    //视频点播上传参数设置类
    val vodInfo = VodInfo()
    vodInfo.setTitle("视频地址")//设置视频标题
    vodInfo.setDesc("视频地址")
    vodInfo.setCateId(19) //设置视频分类ID
    vodUploadClient.addFile(filePath, vodInfo)
    vodUploadClient.start()

    // The client is handed over only after start, so the caller's reference is already to a
    // running upload that it can stop.
    cancelTask(vodUploadClient)
}

/**
 * The file goes up as a single asynchronous put, using the bucket, endpoint and STS token from
 * videoOss.security.
 */
fun uploadVideo(
    filePath: String, //视频地址
    videoOss: VideoOss,
    callbackProgress: (progress: Int) -> Unit = {},
    callbackSuccess: (vid: String) -> Unit = {},
    cancelTask: (OSSAsyncTask<*>) -> Unit = {},
    error: () -> Unit = {},
) {
    val credentialProvider = OSSStsTokenCredentialProvider(videoOss.security.accessKeyID, videoOss.security.accessKeySecret, videoOss.security.securityToken)

    val conf = ClientConfiguration()
    conf.setConnectionTimeout(30000) // 连接超时
    conf.setSocketTimeout(30000) // socket超时
    // Both timeouts are 30000 ms, and the client retries a failed request up to 6 times before
    // onFailure runs.
    conf.setMaxErrorRetry(6) // 失败后最大重试次数

    val oss = OSSClient(BaseApp.CONTEXT, videoOss.security.endPoint, credentialProvider, conf)

    // The suffix keeps its dot, so "clip.mp4" gives ".mp4"; a path with no dot gives an empty
    // suffix.
    val suffix = filePath.run {
        val lastIndexOf = lastIndexOf(".")
        if (lastIndexOf != -1) {
            substring(lastIndexOf)
        } else {
            ""
        }
    }
    // These OSS callback parameters make the service send callbackBody, as JSON, to callbackUrl
    // after the object is stored.
    val hashMap = HashMap<String, String>()
    hashMap["callbackUrl"] = videoOss.security.callback
    hashMap["callbackHost"] = ""
    hashMap["callbackBodyType"] = "application/json"
    hashMap["callbackBody"] = videoOss.getJsonStr(suffix)
    logi { "$hashMap" }
    // Only exceptions thrown while building the request or starting the task land here; failures
    // during the upload arrive in onFailure.
    try {
        // 构造上传请求。
        val put = PutObjectRequest(videoOss.security.bucket, videoOss.objectKey, filePath)
        put.callbackParam = hashMap
        // 异步上传时可以设置进度回调。
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            val progress = ((currentSize.toDouble() / totalSize) * 100).toInt()
            if (progress <= 99) {
                callbackProgress(progress)
            }
        }
        // asyncPutObject returns the task at once, and the outcome is delivered later to this
        // callback.
        val oSSAsyncTask = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                callbackProgress(99) //做进度条读到99%的处理

                val mHandler = Handler(Looper.getMainLooper())
                mHandler.postDelayed({
                    callbackProgress(100)
                    logi { " 上传成功 ： $result" }
                    callbackSuccess(videoOss.vid)
                }, 16)
            }

            // 请求异常。
            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                loge { "客户端异常 ： $clientException" }
                loge { "服务器异常：$serviceException" }
                error()
            }
        })

        // The caller can use this task to cancel the put still in flight.
        cancelTask(oSSAsyncTask)
    } catch (e: Throwable) {
        e.printStackTrace()
        toast { "上传文件不存在" }
        error()
    }
}
