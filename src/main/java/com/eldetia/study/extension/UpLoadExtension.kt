/*
 * Uploads local files to an OSS bucket with temporary STS credentials, starting one asynchronous
 * put per file and returning the task handles. Progress is reported per file as a percentage.
 * Successful uploads are collected as local path to CDN URL pairs and failures as paths, and the
 * combined result is posted to the main thread once a success or failure makes the totals complete.
 */
package com.eldetia.study.extension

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
import com.google.gson.Gson
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.study.OssData
import com.eldetia.common.ext.getCDNUrl
import com.eldetia.common.user.User
import java.io.File

fun upLoadFile(
    files: List<UpLoadFile>?,
    ossSecret: OssData,
    callback: (ProgressBean) -> Unit = {},
    callbackComplete: (FileResponse) -> Unit
): ArrayList<OSSAsyncTask<*>> {
    Log.e("资源上传中", files.toString())
    val credentialProvider =
        OSSStsTokenCredentialProvider(
            ossSecret.credentials.accessKeyId,
            ossSecret.credentials.accessKeySecret,
            ossSecret.credentials.securityToken
        )
    val conf = ClientConfiguration().apply {
        connectionTimeout = 30 * 1000 // 连接超时
        socketTimeout = 30 * 1000 // socket超时
        maxErrorRetry = 6 // 失败后最大重试次数
    }
    val oss = OSSClient(BaseApp.CONTEXT, ossSecret.endPoint, credentialProvider, conf)
    val urls = arrayListOf<MapFile>()
    val urlsError = arrayListOf<String>()
    // One key per call, so every file in the batch shares it; with storagePath "img/", student 42
    // and time 1000, file a.jpg becomes "img/42_1000_a.jpg".
    val fileKey =
        User.studentId + "_" + System.currentTimeMillis()
    val tasks: ArrayList<OSSAsyncTask<*>> = arrayListOf()
    // A null list throws here, before any upload starts.
    for (file in files!!) {
        val fileN = File(file.files)
        var objectName = ossSecret.storagePath + fileKey + "_" + fileN.name
        try { // 构造上传请求
            Log.e("上传的文件", objectName)
            // Progress is currentSize over totalSize, truncated to an integer: 512 of 1024 bytes
            // gives 50.
            val put = PutObjectRequest(ossSecret.bucket, objectName, file.files)
            // 异步上传时可以设置进度回调
            put.progressCallback =
                OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                    callback(ProgressBean((currentSize / totalSize.toDouble() * 100).toInt(), file.files))
                }
            // The callbacks fire later, after the loop has moved on, which is why completion is
            // posted to the main looper.
            val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                        Log.d("PutObject", "UploadSuccess")
                        Log.d("ETag", result.eTag)
                        Log.d("RequestId", result.requestId)
                        //生成链接
                        val url = oss.getCDNUrl(
                            ossSecret.bucket,
                            objectName, ossSecret.ossUrl
                        )

                        synchronized(urls) {
                        urls.add(MapFile(fileN.absolutePath, url))
                        // This check runs on success and on failure: the result goes out when successes plus
                        // recorded failures reach the file count, e.g. 2 + 1 for three files.
                        if (urls.size + urlsError.size == files.size) {
                            val mainLooper = Looper.getMainLooper()
                            val handler = Handler(mainLooper)
                            // Posting makes callbackComplete run on the main thread.
                            handler.post {
                                callbackComplete(FileResponse(urls, urlsError))
                                Log.e("文件上传结束", Gson().toJson(FileResponse(urls, urlsError)))
                            }
                        }
                        }
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        clientException?.printStackTrace()
                        // A failed file is recorded by absolute path and counts toward the
                        // completion total.
                        synchronized(urls) {
                            urlsError.add(fileN.absolutePath)
                            if (urls.size + urlsError.size == files.size) {
                                Handler(Looper.getMainLooper()).post {
                                    callbackComplete(FileResponse(urls, urlsError))
                                    Log.e("文件上传结束", Gson().toJson(FileResponse(urls, urlsError)))
                                }
                            }
                        }
                        Log.e("ErrorCode", "${serviceException?.errorCode}")
                        Log.e("RequestId", "${serviceException?.requestId}")
                        Log.e("HostId", "${serviceException?.hostId}")
                        Log.e("RawMessage", "${serviceException?.rawMessage}")
                    }
                })


            // Tasks are kept in input order so the caller can cancel them.
            tasks.add(task)

        } catch (e: ClientException) {
            e.printStackTrace()
            urlsError.add(fileN.absolutePath)
            // A synchronous error while building or starting a request throws out of the loop, so
            // later files are not started while tasks already started keep running.
            throw Exception("文件上传失败")
        } catch (e: ServiceException) {
            e.printStackTrace()
            urlsError.add(fileN.absolutePath)
            throw Exception("文件上传失败")
        } catch (e: Exception) {
            urlsError.add(fileN.absolutePath)
            throw Exception("文件上传失败")
        }
    }
    return tasks
}
