/*
 * A full-screen back-camera screen that shows a live preview behind a 3:4 dashed frame and takes
 * one JPEG when the shutter is tapped. The photo is cropped to the frame's on-screen region, and
 * the cropped file's path and size are sent as JSON to UniLib under "takeCompositionResult" before
 * the screen closes. launch checks storage and camera permissions and opens the screen only once
 * every permission is granted. onCreate gets the camera provider asynchronously and binds preview
 * and capture on the main thread. takePhoto writes to a fixed temporary file on a single
 * background executor, and savePicture then runs on that executor to crop, clean up and report.
 */
package com.eldetia.lib_uniapp.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaActionSound
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldetia.common.ext.clickWithTrigger
import com.eldetia.common.ext.commonImgPath
import com.eldetia.common.ext.sdCardAndCameraPermissionHint
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.loge
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.PermissionDialogUtils
import com.eldetia.lib_uniapp.R
import com.eldetia.lib_uniapp.UniLib
import com.eldetia.lib_uniapp.databinding.ActCameraCompositionBinding
import com.eldetia.lib_uniapp.util.Tools
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CompositionCameraActivity : AppCompatActivity() {

    private lateinit var mBinding: ActCameraCompositionBinding
    /**
     * Stays null until bindCameraUseCases runs, and takePhoto returns early while it is null.
     */
    private var mImageCapture: ImageCapture? = null
    /**
     * Single thread that receives the capture callbacks, so savePicture also runs here; it is shut
     * down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Set only when the provider future completes, so onDestroy checks isInitialized in case the
     * screen closes first.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Null until binding succeeds, and autoFocus does nothing while it is null.
     */
    private var mCameraControl: CameraControl? = null
    private lateinit var previewView: PreviewView
    private lateinit var dottedBox: ImageView
    /**
     * Checked with isInitialized in autoFocusCancel because the timer may never have been started.
     */
    private lateinit var mTimerJop: Job

    private lateinit var mediaSound: MediaActionSound


    companion object {
        fun launch(context: Context) {
            // From API 33, READ_MEDIA_IMAGES replaces the two legacy storage permissions.
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
                )
            else
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            if (PermissionUtils.isGranted(*permissions)) {
                context.startActivity(
                    Intent(
                        context, CompositionCameraActivity::class.java
                    )
                )
            } else {
                val title = getStringFromRes(R.string.data_open_permission)
                val content = sdCardAndCameraPermissionHint
                val confirm = getStringFromRes(R.string.btn_permission_open)
                // The lambda runs on confirm and asks for every permission in the set; the result
                // decides whether the screen opens.
                DialogUtil.showCustomDialog(context, title, content, {
                    PermissionUtils.permission(*permissions).callback { isAllGranted, granted, deniedForever, denied ->
                        if (isAllGranted) {

                            // Opens only when every requested permission is granted; a partial
                            // grant does nothing here.
                            context.startActivity(Intent(context, CompositionCameraActivity::class.java))
                        }
                        // This check is independent of the one above, so permanently denied
                        // permissions get a separate camera dialog.
                        if (!deniedForever.isEmpty()) {
                            PermissionDialogUtils.showNeedCameraDialog(context)
                        }

                    }.request()
                }, confirmStr = confirm, gravity = Gravity.START)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActCameraCompositionBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        previewView = mBinding.surfaceView
        dottedBox = mBinding.dashedBorder
        cameraExecutor = Executors.newSingleThreadExecutor()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor because bindToLifecycle and unbindAll must be
        // called on the main thread.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases() // 绑定相机用例
        }, ContextCompat.getMainExecutor(this))

        mBinding.captureButton.clickWithTrigger(5000L) {
            takePhoto()
        }
        mBinding.closeImg.clickWithTrigger(1500L) {
            finish()
        }
        mediaSound = MediaActionSound()

        // The preview follows the device-derived ratio, while the mask is always fixed at 3:4.
        val ratio = Tools.aspectRatio(this)

        Tools.reflectMaskRatio(dottedBox, 3, 4)
        Tools.reflectPreviewRatio(previewView, ratio)
    }

    private fun bindCameraUseCases() {
        val aspectRatio = Tools.aspectRatio(this)

        // The display is null before the view is attached to a window, so rotation falls back to
        // ROTATION_0.
        val rotation = if (null == previewView.display) Surface.ROTATION_0
        else
            previewView.display.rotation
        val preview = Preview.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build()
        preview.setSurfaceProvider(previewView.surfaceProvider)

        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        val imageCapture = ImageCapture.Builder().setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .setFlashMode(ImageCapture.FLASH_MODE_OFF).build()
        mImageCapture = imageCapture
        // Unbinding first lets the binding start from a clean state; a failure is only logged,
        // leaving mCameraControl null.
        try {
            cameraProvider.unbindAll() // 解绑所有用例
            val camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )
            mCameraControl = camera.cameraControl
        } catch (exc: Exception) {
            loge { exc }
        }
    }

    // 拍照
    private fun takePhoto() {
        val imageCapture = mImageCapture ?: return
        // Stops the periodic focus job so no focus request competes with the capture.
        autoFocusCancel()
        // One fixed name is reused, and any previous file is deleted before each capture.
        val fileName = "takePhoto.jpg"
        val photoFile = File(commonImgPath(), fileName)
        FileUtils.createFileByDeleteOldFile(photoFile)
        // 设置输出选项
        val metadata = ImageCapture.Metadata()
        // The shutter sound plays before takePicture, as the capture starts.
        mediaSound.play(MediaActionSound.SHUTTER_CLICK)
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // 拍照并存储到指定文件路径
        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                // A failed capture is only logged and the screen stays open.
                override fun onError(exc: ImageCaptureException) {

                    loge { exc }
                }

                // Runs on cameraExecutor. Unbinding is posted to the UI thread, while cropping
                // continues on this thread.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    ThreadUtils.runOnUiThread {
                        cameraProvider.unbindAll()
                    }
                    savePicture(photoFile.path)
                }
            })
    }

    private fun savePicture(filePath: String) {
        val location = Tools.getViewLocal(dottedBox)

        // The rect holds the frame's on-screen x and y followed by its measured width and height,
        // in the order Tools.saveBitmap receives them.
        val rect = Rect(location[0], location[1], dottedBox.measuredWidth, dottedBox.measuredHeight)
        logi { "left=${rect.left} top=${rect.top} right=${rect.right} bottom=${rect.bottom}" }


        // A millisecond timestamp gives each crop its own name under composition/, so earlier
        // results are not overwritten.
        val fileName = "composition/takePhoto_" + TimeUtils.getNowMills() + ".jpg"
        val savePicFile = File(commonImgPath(), fileName)
        FileUtils.createFileByDeleteOldFile(savePicFile)

        Tools.saveBitmap(this, filePath, savePicFile.path, rect, flip = false)
        // Only the cropped copy is kept; the full-size capture is removed.
        FileUtils.delete(filePath)

        // The size is read after cropping, so it describes the file that is reported.
        val compositionPath = "file://${savePicFile.path}"
        val fileSize = savePicFile.length()
        val temps = TempFiles(compositionPath, fileSize)
        val resultModel = ResultModel(compositionPath, temps)
        // The JSON built from ResultModel is the payload sent to UniLib before the screen closes.
        val resultStr = resultModel.toJson()
        UniLib.instance.send("takeCompositionResult", resultStr)
        finish()
    }

    // 每隔3秒对虚线框中心自动对焦
    private fun autoFocusTimer() {
        // The location is read once before the loop. Each tick therefore uses the frame's starting
        // position with its current size, e.g. location (100,200), width 600, height 800 gives a
        // focus point of (400,600).
        val location = Tools.getViewLocal(dottedBox)
        autoFocusCancel()
        // Runs on Main, waiting 3 s before the first focus and then 3 s between focus requests
        // until cancelled.
        mTimerJop = CoroutineScope(Dispatchers.Main).launch {
            if (!this.isActive) return@launch
            delay(3000L)
            while (true) {
                val cx = (location[0]  + (dottedBox.measuredWidth / 2)).toFloat()
                val cy = (location[1]  + (dottedBox.measuredHeight / 2)).toFloat()
                autoFocus(cx, cy)
                if (!this.isActive) break
                delay(3000L)
            }

        }
    }

    private fun autoFocusCancel() {
        if (this::mTimerJop.isInitialized) mTimerJop.cancel()
    }

    /**
     * Only ACTION_DOWN triggers focus, using raw event coordinates, and the super result is
     * returned so the touch is not consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            autoFocus(event.x, event.y)
        }
        return super.onTouchEvent(event)
    }

    private fun autoFocus(x: Float, y: Float) {
        // The factory maps x and y across a surface the size of the preview view.
        val factory = SurfaceOrientedMeteringPointFactory(previewView.width.toFloat(), previewView.height.toFloat())
        val point = factory.createPoint(x, y)
        val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()
        // Stays null while the camera is unbound, so the listener below is skipped.
        val future = mCameraControl?.startFocusAndMetering(action)

        // Runs on the main thread and only logs whether focus succeeded.
        future?.addListener(Runnable {
            try {
                val result = future.get()
                logd { "聚焦 ${result.isFocusSuccessful}" }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled before the executor and camera are torn down, so no focus request
        // runs after unbinding.
        autoFocusCancel()
        cameraExecutor.shutdown() // 关闭后台线程池
        if (this::cameraProvider.isInitialized) cameraProvider.unbindAll() // 解绑所有用例
        // Frees the sound resources created in onCreate.
        mediaSound.release()
    }

    /**
     * tempFilePaths holds a single path string rather than a list; together with tempFiles it is
     * serialized by toJson.
     */
    inner class ResultModel(val tempFilePaths: String, val tempFiles: TempFiles)
    inner class TempFiles(val path: String, val size: Long)

}
