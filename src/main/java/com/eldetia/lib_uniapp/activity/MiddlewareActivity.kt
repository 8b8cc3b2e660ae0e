/*
 * Screen with no layout of its own: it opens the Matisse picker as soon as it starts, crops the
 * single chosen image with UCrop, and posts the result as JSON on the cross-process
 * "uniJSCallback" channel. onActivityResult passes the picker result (request code 1) to cropImg,
 * then finishes on a crop result, on cancellation, or on any other request code.
 */
package com.eldetia.lib_uniapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.UriUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.constants.FILE_PROVIDER_VALUE
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toJson
import com.eldetia.lib_uniapp.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

class MiddlewareActivity : AppCompatActivity() {

    companion object{

        /**
         * Only SEL_ALBUM_AND_CROP starts the activity; any other type is ignored.
         */
        fun launch(context:Context,type:Int){
            when(type){
                SEL_ALBUM_AND_CROP ->{
                    val intent = Intent(context,MiddlewareActivity::class.java)
                    intent.putExtra("type",type)
                    context.startActivity(intent)
                }
            }
        }

        const val SEL_ALBUM_AND_CROP = 1
    }

    private var type = SEL_ALBUM_AND_CROP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to SEL_ALBUM_AND_CROP, so a plain launch still opens the
        // picker.
        type = intent.getIntExtra("type",SEL_ALBUM_AND_CROP)
        when(type){
            SEL_ALBUM_AND_CROP ->{
                selAlbum()
            }
        }
    }

    /**
     * Request code 1 must stay equal to the 1 branch in onActivityResult. Only one image can be
     * chosen, and taking a photo is offered through the FILE_PROVIDER_VALUE authority.
     */
    private fun selAlbum(){
        Matisse.from(this)
            .choose(MimeType.ofImage(), false) // 选择 mime 的类型
            .theme(R.style.Matisse_My)
            .countable(true)
            .capture(true) // 是否提供拍照功能
            .captureStrategy(CaptureStrategy(true, FILE_PROVIDER_VALUE,"xthk"))
            .maxSelectable(1) // 图片选择的最多数量
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f) // 缩略图的比例
            .imageEngine(GlideEngine()) // 使用的图片加载引擎
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(1) // 设置作为标记的请求码
    }

    // start App crop Activity
    private fun cropImg(uri: Uri) {
        val options: UCrop.Options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE,
            UCropActivity.ALL)
        //设置框可移动调整
        options.setFreeStyleCropEnabled(true)
        // 设置裁切框字体颜色
        options.setToolbarWidgetColor(Color.WHITE)
        // 设置裁切框背景颜色
        options.setToolbarColor(Color.BLACK)
        options.setStatusBarColor(Color.BLACK)

        // The crop writes to a fresh getTmpFile path. onActivityResult treats this result as a
        // crop only if 69 equals UCrop.REQUEST_CROP; otherwise it reaches the else branch and just
        // finishes.
        UCrop.of(uri,
            Uri.fromFile(getTmpFile(this)))
            .withOptions(options)
            .start(this, 69)
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Finishes even when no output URI came back, unlike CustCameraActivity, which
                // stays open in that case.
                UCrop.REQUEST_CROP ->{
                    val resultUri = UCrop.getOutput(data!!)

                    if (resultUri != null) {
                        val file = UriUtils.uri2File(resultUri)
                        logi { "crop file ${file.path}" }
                        val path = "file://${file.path}"
                        val result = ResultModel(path,
                            TempFiles(path,file.length()))
                        LiveEventBus.get("uniJSCallback").postAcrossProcess(result.toJson())
                    }
                    finish()
                }

                // The first selected URI goes to cropImg, and the activity stays alive to receive
                // the crop result.
                1 ->{
                    if (Matisse.obtainResult(data).isNotEmpty()) {
                        val uri = Matisse.obtainResult(data)[0]
                        logd { uri.path.toString() }
                        cropImg(uri)
                    }
                }
                else ->{
                    finish()
                }
            }
        }else{
            // A cancelled or failed step ends the flow without posting anything.
            finish()
        }
    }
}
