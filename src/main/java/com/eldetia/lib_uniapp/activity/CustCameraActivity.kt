/*
 * Camera screen that takes a photo or picks one image, lets the user crop it with UCrop, and posts
 * the cropped file as JSON on the cross-process "uniJSCallback" LiveEventBus channel before
 * finishing. onCreate reads the launch extras and waits for the CameraX provider, then binds
 * preview and ImageCapture to the back camera. The shutter path and the Matisse album path both
 * end in cropPicture. onActivityResult turns the crop output into a ResultModel. Touches on the
 * activity start tap-to-focus through the CameraControl saved at bind time.
 */
package com.eldetia.lib_uniapp.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaActionSound
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPoint
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.UriUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.constants.FILE_PROVIDER_VALUE
import com.eldetia.common.ext.clickWithTrigger
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.commonImgPath
import com.eldetia.common.ext.loge
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.DialogUtil
import com.eldetia.lib_uniapp.R
import com.eldetia.lib_uniapp.databinding.ActCustCameraBinding
import com.eldetia.lib_uniapp.databinding.DialogTakeTipBinding
import com.eldetia.lib_uniapp.util.Tools
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CustCameraActivity : AppCompatActivity() {

    private lateinit var mBinding: ActCustCameraBinding
    private lateinit var previewView: PreviewView
    private lateinit var mediaSound: MediaActionSound
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Null until the provider listener has run bindCameraUseCases; takePhoto does nothing while it
     * is null.
     */
    private var mImageCapture: ImageCapture? = null

    /**
     * Tip text from the launch intent; an empty value hides the tip layout and blocks
     * showTipDialog.
     */
    private var dialogContent: String = ""
    /**
     * Set only after a successful bind; autoFocus does nothing while it is null.
     */
    private var mCameraControl: CameraControl? = null

    companion object {
        /**
         * Request code for the Matisse album picker, matched in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE = 3

        /**
         * A null dialogContent is read back as an empty string in onCreate, which hides the tip
         * layout.
         */
        fun launch(context: Context, dialogContent: String?, maskTipText: String) {
            Intent(context, CustCameraActivity::class.java).apply {
                putExtra("dialogContent", dialogContent)
                putExtra("maskTipContent",maskTipText)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogContent = intent.getStringExtra("dialogContent") ?: ""
        val maskTipText = intent.getStringExtra("maskTipContent") ?: ""

        mBinding = ActCustCameraBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.takeTipLayout.visibility = if (dialogContent.isNotEmpty()) View.VISIBLE else View.GONE
        // Falls back to a lookup by id when the binding holds no takeTipTxt.
        if (mBinding.takeTipTxt != null) {
            mBinding.takeTipTxt.text = maskTipText
        } else {
            mBinding.root.findViewById<AppCompatTextView>(R.id.takeTipTxt)?.text = maskTipText
        }

        previewView = mBinding.surfaceView
        cameraExecutor = Executors.newSingleThreadExecutor()
        // The provider arrives asynchronously and its listener runs on the main executor, so
        // cameraProvider stays uninitialised until then; onDestroy checks isInitialized for this
        // reason.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // CameraProvider
            cameraProvider = cameraProviderFuture.get()
            // Bind the camera use-cases
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(this))
        mBinding.captureButton.clickWithTrigger(600) {
            takePhoto()
        }

        mBinding.closeImg.clickWithTrigger(600){
            finish()
        }

        mediaSound = MediaActionSound()

        Tools.reflectPreviewRatio(previewView, Tools.aspectRatio(this))

        // Show the tip dialog automatically only the first time for this content
        if (dialogContent.isNotEmpty()) {
            // The content's hashCode keys a stored flag that defaults to true, so each distinct
            // text opens the dialog automatically once. A changed text gets a new key and shows
            // again, while two texts with the same hash share one flag.
            val dialogContentId = dialogContent.hashCode().toString()
            if (SPUtils.getInstance().getBoolean(dialogContentId, true)) {
                showTipDialog()
                SPUtils.getInstance().put(dialogContentId, false)
            }
        }

        // A tap on the tip layout reopens the dialog at any time, not only on the first visit.
        mBinding.takeTipLayout.clicksWithThrottle {
            showTipDialog()
        }

        // Album pick of a single image. capture(true) also offers taking a photo inside the
        // picker, shared through the FILE_PROVIDER_VALUE authority. The result returns with
        // REQUEST_CODE_CHOOSE.
        mBinding.selectedAlbum.clicksWithThrottle {
            Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .theme(R.style.Matisse_My)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, FILE_PROVIDER_VALUE, "camapp"))
                .maxSelectable(1)
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(REQUEST_CODE_CHOOSE)
        }
    }

    /**
     * Returns early on empty content, so no empty dialog can appear. DialogUtil shows the dialog
     * with 305dp converted to pixels.
     */
    private fun showTipDialog() {
        if (dialogContent.isEmpty()) return
        val dialog = Dialog(this, com.eldetia.common.R.style.NormalDialogStyle)
        val dialogLayoutBinding = DialogTakeTipBinding.inflate(LayoutInflater.from(this), null, false)
        dialog.setContentView(dialogLayoutBinding.root)
        dialogLayoutBinding.content.text = dialogContent
        dialogLayoutBinding.btnKnow.clicksWithThrottle { dialog.dismiss() }
        DialogUtil.showDialog(dialog, SizeUtils.dp2px(305f))
    }

    /**
     * Preview and capture use the same aspect ratio and rotation. They are bound to this
     * activity's lifecycle, so CameraX starts and stops them along with it.
     */
    private fun bindCameraUseCases() {
        val screenAspectRatio = Tools.aspectRatio(this)

        // Use the display's current rotation, or 0 when the view isn't attached yet
        val rotation = previewView.display?.rotation ?: Surface.ROTATION_0

        // Preview
        val preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Attach the viewfinder's surface provider to preview use case
        preview.setSurfaceProvider(previewView.surfaceProvider)

        // Select the back camera
        val imageAnalyzer = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        // FLASH_MODE_AUTO lets the camera decide on flash for each shot.
        mImageCapture = ImageCapture.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .build()

        // unbindAll clears any earlier binding before rebinding. A bind failure, for example no
        // back camera, is only logged, which leaves mCameraControl null.
        try {
            // Unbind use cases before rebinding
            cameraProvider.unbindAll()
            // Bind use cases to camera
            val bindToLifecycle = cameraProvider.bindToLifecycle(
                this,
                imageAnalyzer,
                preview,
                mImageCapture!!
            )
            // The bound camera's control is kept for autoFocus.
            mCameraControl = bindToLifecycle.cameraControl
        } catch (e: Exception) {
            loge{e}
        }
    }

    /**
     * Saving runs on cameraExecutor; only after the file is written does the flow move to
     * cropping.
     */
    private fun takePhoto() {
        mImageCapture?.let { imageCapture ->
            // Create output file to hold the image
            val photoFile = File(commonImgPath(),"takePhoto.jpg")
            // Every shot reuses takePhoto.jpg under commonImgPath, and any earlier file there is
            // deleted first.
            FileUtils.createFileByDeleteOldFile(photoFile)
            // Setup image capture metadata
            val metadata = ImageCapture.Metadata()
            // Play the shutter sound
            mediaSound.play(MediaActionSound.SHUTTER_CLICK)
            // Create output options object which contains file + metadata
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                .setMetadata(metadata)
                .build()

            // Setup image capture listener which is triggered after photo has been taken
            imageCapture.takePicture(
                outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                    // Capture failures are only logged, and the camera screen stays as it was.
                    override fun onError(exc: ImageCaptureException) {
                        loge{exc}
                    }

                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        // onImageSaved runs on cameraExecutor's thread, so the hop to the UI
                        // thread is needed before starting the crop activity.
                        ThreadUtils.runOnUiThread{
                            cropPicture(photoFile)
                        }
                    }
                })

        }
    }

    /**
     * Crops into a fresh file from getTmpFile as full-quality JPEG with a movable crop box.
     * start(this) reports back under UCrop.REQUEST_CROP, which onActivityResult matches.
     */
    private fun cropPicture(file: File){
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setFreeStyleCropEnabled(true)
        options.setToolbarWidgetColor(Color.WHITE)
        options.setToolbarColor(Color.BLACK)
        options.setStatusBarColor(Color.BLACK)
        UCrop.of(UriUtils.file2Uri(file), Uri.fromFile(getTmpFile(this)))
            .withOptions(options)
            .start(this)
    }

    /**
     * Results that are not OK, such as backing out of the picker or cropper, are ignored and the
     * camera stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
           when(requestCode){
               REQUEST_CODE_CHOOSE->{
                   // The first list only guards against a null or empty selection; the first
                   // selected URI is then cropped.
                   var obtainResult = Matisse.obtainResult(data)
                   if (!obtainResult.isNullOrEmpty()) {
                       val file = UriUtils.uri2File(Matisse.obtainResult(data)[0])
                       cropPicture(file)
                   }
               }
               UCrop.REQUEST_CROP -> {
                   val output = UCrop.getOutput(data!!)
                   if (output != null) {
                       val uri2File = UriUtils.uri2File(output)
                       logi{"crop file ${uri2File.path}"}
                       val fileUrl = "file://${uri2File.path}"
                       val resultToJson = ResultModel(fileUrl, TempFiles(fileUrl,uri2File.length())).toJson()
                       // postAcrossProcess also reaches observers of "uniJSCallback" in other
                       // processes. The activity finishes only when a crop output exists.
                       LiveEventBus.get("uniJSCallback").postAcrossProcess(resultToJson)
                       finish()
                   }
               }
           }
        }
    }

    /**
     * Any ACTION_DOWN that reaches the activity starts a focus at that point, and the event still
     * goes on to the default handler.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    autoFocus(event.x, event.y)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The tap is mapped against previewView's width and height; for example, (540, 960) on a
     * 1080×1920 preview is the centre. The action is autofocus only and cancels itself after 3
     * seconds.
     */
    private fun autoFocus(x: Float, y: Float) {
        // 聚焦
        val factory = SurfaceOrientedMeteringPointFactory(previewView.width.toFloat(), previewView.height.toFloat())
        // width and height of the preview
        val point: MeteringPoint = factory.createPoint(x, y)
        val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()
        val future = mCameraControl?.startFocusAndMetering(action)
        // The outcome is only logged on the main thread; a failed or cancelled focus shows up as
        // an exception from get().
        future?.addListener({
            try {
                val result = future.get()
                logd{ "聚焦 ${result.isFocusSuccessful}" }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(this@CustCameraActivity))
    }

    /**
     * Stops the capture executor and releases camera bindings only if the provider ever arrived.
     * It also frees the shutter sound.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        if (::cameraProvider.isInitialized) {
            cameraProvider.unbindAll()
        }
        mediaSound.release()
    }
}

/**
 * Builds the crop destination, shared with MiddlewareActivity: a per-day yyyy-MM-dd folder under
 * cacheDir/urop holding a file named by the current epoch milliseconds, for example
 * 1700000000000.jpg. Two calls in the same millisecond return the same path.
 */
fun getTmpFile(context: Context): File {
    val dir = File(context.cacheDir, "urop/" + TimeUtils.millis2String(
            TimeUtils.getNowMills(), TimeUtils.getSafeDateFormat("yyyy-MM-dd")))
    FileUtils.createOrExistsDir(dir)
    return File(dir, TimeUtils.getNowMills().toString() + ".jpg").absoluteFile
}
