/*
 * Loads images into ImageViews through Glide, each loader with its own crop, rounded corners,
 * placeholder and cache setup, and saves images to files and to the system gallery. Most loaders
 * first return early when the view's context is missing or its Activity is destroyed, then build
 * RequestOptions and start the load. Several pass the same options to loadTransform, so the
 * placeholder resource is shaped like the final image. The save path runs from a bitmap, through
 * saveImage writing a JPEG under commonImgPath(), to a MediaStore insert and a media-scanner
 * broadcast. Ad images are saved after a Glide load, and the saved path is posted on LiveEventBus
 * under "EVENT_SAVE_AD_IMG_SUC".
 */
package com.eldetia.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.ext.commonImgPath
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.common.utils.download.Status
import com.eldetia.common.view.LongImageSimpleTarget

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Has no fields, so every function works only on the view, URL or file it is given.
 */
object ImageUtil {


    /**
     * 保存View到图库
     */
    fun saveImage2Gallery(imageView: View): String? {
        // drawingCache is built only while caching is enabled, so caching is switched on just long
        // enough to take the bitmap and off again right after.
        imageView.isDrawingCacheEnabled = true
        //获得缓存bitmap
        val bitmap = Bitmap.createBitmap(imageView.drawingCache)
        imageView.isDrawingCacheEnabled = false
        // A null path means the bitmap was null or the JPEG write threw, and then nothing is sent
        // to the gallery.
        val imagePath = saveImage(bitmap)
        if (imagePath == null) {
            toast { "保存失败" }
            return null
        }
        try {
            // Takes the text after the last '/', so "/a/b/123.jpg" gives "123.jpg"; that name is
            // used as both the title and the description of the media store entry.
            fun getFileName(fileNamePath: String) =
                fileNamePath.split("/").toMutableList().let {
                    it[it.size - 1]
                }

            // A FileNotFoundException from the insert is caught below, so a missing file only
            // produces the failure toast.
            MediaStore.Images.Media.insertImage(
                imageView.context.contentResolver, imagePath,
                getFileName(imagePath!!), getFileName(imagePath!!)
            )
            BaseApp.CONTEXT.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(imagePath))
                )
            )
            toast { "保存成功" }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            toast { "保存失败" }
        }
        // Runs whether or not the insert succeeded, so the saved file's path is returned in both
        // cases.
        imageView.context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$imagePath")
            )
        )
        return imagePath
    }

    /**
     * Downloads through DownloadUtil. Success passes the file to the File overload and forwards
     * its result, Faild reports false, and any other status leaves the callback uncalled. An
     * exception thrown synchronously by downloadFile also reports false.
     */
    fun saveImage2Gallery(url: String, callback: (Boolean) -> Unit) {
        try {
            DownloadUtil.downloadFile(url) { status ->
                if (status is Status.Success) callback.invoke(saveImage2Gallery(status.file))
                if (status is Status.Faild) callback.invoke(false)
            }

        } catch (e: Exception) {
            callback.invoke(false)
            e.printStackTrace()
        }
    }

    /**
     * A null file gives false. Any Throwable from the insert or the broadcast also gives false, so
     * true only means neither call threw.
     */
    fun saveImage2Gallery(file: File?): Boolean {
        if (file == null) return false
        return try {
            MediaStore.Images.Media.insertImage(
                BaseApp.CONTEXT.contentResolver, file.path,
                file.name, file.name
            )
            BaseApp.CONTEXT.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)
                )
            )
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 保存图片到文件中
     */
    fun saveImage(bitmap: Bitmap?, fileName: String = System.currentTimeMillis().toString()): String? {
        // Writes the bitmap as a JPEG at quality 100 and returns its absolute path. With fileName
        // "12345" the file is commonImgPath()/12345.jpg; the default name is the current time in
        // milliseconds. A file that already exists with the same name is overwritten, because
        // FileOutputStream truncates it.
        if (bitmap == null) return null
        try {
            //位图保存所在文件夹
            val fileDir = commonImgPath()
            val file = File(fileDir + File.separator + fileName +
                    ".jpg")

            // FileOutputStream can create a missing file but not its missing parent folders, so
            // mkdirs must run first when the file is new.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            // Any exception in creating, compressing or closing ends in the catch, and the
            // function returns null.
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            return file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * The bitmap size is the drawable's intrinsic size. Drawables without one report -1, and
     * createBitmap throws for sizes that are not positive, so callers must pass a drawable with
     * real dimensions, such as a decoded image. RGB_565 stores 2 bytes per pixel and has no alpha
     * channel, so a 100×50 drawable takes 10000 bytes.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // 取 drawable 的长宽
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // 固定使用 RGB_565 颜色格式
        val config = Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        val bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        val canvas = Canvas(bitmap);
        // Bounds must cover the whole bitmap; otherwise draw uses the drawable's earlier bounds
        // and may fill only part of the canvas.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * A null or empty url shows the default head icon directly and starts no request. Otherwise
     * the image is cropped to a circle, with the same icon as placeholder and error.
     */
    fun loadCircleImg(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_head_default)
            return
        }
        // DiskCacheStrategy.ALL keeps both the downloaded source and the circle-cropped result on
        // disk, so later loads at the same size skip decoding and cropping.
        val option = RequestOptions().circleCrop()
            .error(R.drawable.icon_head_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.icon_head_default)
        GlideApp.with(imageView).load(url).crossfade()
            .apply(option)
            .into(imageView)
    }

    /**
     * Same as loadCircleImg, except the request is bound to the application context, so it is not
     * paused or cleared with the view's Activity or Fragment.
     */
    fun loadCircleImgWithAppContext(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_head_default)
            return
        }
        val option = RequestOptions().circleCrop()
            .error(R.drawable.icon_head_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.icon_head_default)
        GlideApp.with(BaseApp.CONTEXT).load(url).crossfade()
            .apply(option)
            .into(imageView)
    }

    /**
     * Plays the drawable resource gifID. loopCount goes to GifDrawable.setLoopCount, where 0 means
     * the loop count stored in the GIF itself. onAnimaionEnd fires when the animation callback
     * reports that playback has ended.
     */
    fun loadGifImg(imageView: ImageView, gifID: Int, loopCount: Int = 0, onAnimaionEnd: (() -> Unit)? = null) {
        // Glide.with throws for a destroyed Activity, so both guards return before any request is
        // made.
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        GlideApp.with(imageView)
            .load(gifID)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only an animated result is a GifDrawable; a still image skips the loop
                    // setup, and onAnimaionEnd is never invoked.
                    if (resource is GifDrawable) {
                        // 设置播放次数并监听播放结束
                        resource.setLoopCount(loopCount)
                        resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                onAnimaionEnd?.invoke()
                            }
                        })
                    }
                    // Returning false lets Glide still put the resource into the view; returning
                    // true would mean the listener handled the result itself.
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * Loads a URL with a centre crop followed by rounded corners of round pixels, while the
     * placeholder runs through the same transform as a thumbnail.
     */
    fun loadGifImgWithUrl(imageView: ImageView, url: String?, round: Int = getDimensFromRes(R.dimen.dp_8)) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val options = RequestOptions()
            .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(round)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView).load(url)
            .apply(options)
            .thumbnail(loadTransform(imageView.context, R.drawable.icon_placeholder, options!!))
            .listener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide shows the result or the error exactly as
                // if no listener were attached.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            .into(imageView)
    }


    /**
     * The placeholder is loaded as a thumbnail request, not through .placeholder, so it is
     * centre-cropped like the real image and replaced once the main load completes.
     */
    fun loadImg(url: String?, imageView: ImageView, placeholderRes : Int = R.drawable.icon_placeholder) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val option = RequestOptions().centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView).load(url).crossfade()
            .apply(option)
            .thumbnail(loadTransform(imageView.context, placeholderRes, option))
            .into(imageView)
    }

    fun loadHeadImg(url: String?, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_head_default)
            return
        }
        // No disk cache strategy is set here, so Glide's default strategy applies, unlike
        // loadCircleImg.
        val option = RequestOptions().circleCrop()
            .error(R.drawable.icon_head_default)
            .placeholder(R.drawable.icon_head_default)
        GlideApp.with(imageView).load(url).crossfade()
            .apply(option)
            .into(imageView)
    }


    fun loadImgWithFitCenter(url: String?, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_loading)
            return
        }
        // fitCenter scales the image so all of it fits inside the view, leaving empty bands when
        // the aspect ratios differ.
        val option = RequestOptions().fitCenter()
            .error(R.drawable.icon_error)
            .placeholder(R.drawable.icon_loading)
        GlideApp.with(imageView).load(url).crossfade()
            .apply(option)
            .into(imageView)
    }

    fun loadImgWithOutScaleType(url: String?, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_loading)
            return
        }
        // No transform is applied, so the ImageView's own scaleType decides how the image fits.
        val option = RequestOptions().error(R.drawable.icon_error)
            .placeholder(R.drawable.icon_loading)
        GlideApp.with(imageView).load(url).crossfade().apply(option).into(imageView)
    }

    fun loadTransImg(url: String?, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_loading)
            return
        }
        val option = RequestOptions().centerCrop()
            .error(R.drawable.icon_error)
            .placeholder(R.drawable.icon_loading)
        // Unlike most loaders here, there is no crossfade, so the image replaces the placeholder
        // without a fade.
        GlideApp.with(imageView).load(url)
            .apply(option)
            .into(imageView)
    }

    fun loadLongImg(url: String?, imageView: PhotoView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_loading)
            return
        }

        val option = RequestOptions().error(R.drawable.icon_error)
            .placeholder(R.drawable.icon_loading)
        // Decodes as a Bitmap and hands it to LongImageSimpleTarget together with
        // ScreenUtils.screenWidth and ScreenUtils.screenHeight_2.
        GlideApp.with(imageView).asBitmap().load(url)
            .apply(option)
            .into(
                LongImageSimpleTarget(
                    imageView,
                    ScreenUtils.screenWidth,
                    ScreenUtils.screenHeight_2
                )
            )
    }


    fun loadImgFromUri(url: String?, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icon_loading)
            return
        }
        // url is treated as a local file path and turned into a file Uri. SIZE_ORIGINAL makes
        // Glide decode at full resolution instead of the view's size, which uses more memory for
        // large photos.
        GlideApp.with(imageView).load(Uri.fromFile(File(url))).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
    }

    /**
     * 加载圆角图片
     */
    fun loadRoundImg(imageView: ImageView, url: String?, round: Int = getDimensFromRes(R.dimen.dp_8), placeholderRes : Int = R.drawable.icon_placeholder) {
        // The centre crop runs before the rounding, so the corners are cut from the cropped frame;
        // in the reverse order the crop could cut the rounded corners away.
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val options = RequestOptions()
            .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(round)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView).load(url).crossfade().apply(options)
            .thumbnail(loadTransform(imageView.context, placeholderRes, options!!))
            .into(imageView)
    }

    /**
     * Builds a request for a local drawable resource with the caller's options. Used as a
     * thumbnail, it shows the placeholder with the same crop and corners while the main request
     * loads, and Glide replaces it when the main result arrives.
     */
    private fun loadTransform(context: Context, placeholderId: Int, options: RequestOptions): RequestBuilder<Drawable> {
        return Glide.with(context)
            .load(placeholderId)
            .apply(options)
    }


    fun loadRoundImgFitCenter4(url: String?, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        // Only null is checked here, so an empty string still goes to Glide and ends on the error
        // drawable.
        if (url == null) {
            imageView.setImageResource(R.drawable.sp_round_f5f5f5_4dp)
            return
        }
        val option = RequestOptions()
            .transform(
                MultiTransformation(
                    FitCenter(),
                    RoundedCorners(getDimensFromRes(R.dimen.dp_4))
                )
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.sp_round_f5f5f5_4dp)
            .placeholder(R.drawable.sp_round_f5f5f5_4dp)
        // Bound to the application context, so once started the load is not tied to the screen's
        // lifecycle.
        GlideApp.with(BaseApp.CONTEXT).load(url).crossfade().apply(option)
            .into(imageView)
    }

    /**
     * The drawable is set through setImageDrawable in a CustomTarget, so RoundedImageView applies
     * its own rounding. A CustomTarget built without a size asks Glide for the original image
     * size.
     */
    fun loadImgByRoundedImageView(url: String?, iv: RoundedImageView) {
        if (iv.context == null) return
        if ((iv.context as? Activity)?.isDestroyed == true) return
        if (url.isNullOrEmpty()) {
            // Sets a colour resource, so an empty url shows a flat colour fill.
            iv.setImageResource(R.color.color_f7f8fa)
            return
        }
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(iv.context).load(url).crossfade()
            .apply(options)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    iv.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }


    /**
     * The branch depends on the URL suffix and is case-sensitive. A URL ending in "gif" is copied
     * byte for byte to keep the animation, while anything else, including ".GIF", is decoded,
     * drawn into an RGB_565 bitmap and saved as a JPEG. Both branches post the saved path to
     * "EVENT_SAVE_AD_IMG_SUC".
     */
    fun saveAdImg(url: String) {
        if (url.endsWith("gif")) {
            saveGif(url)
        } else {
            val option = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            // Uses the application context, so the save carries on after the screen that started
            // it is gone.
            GlideApp.with(BaseApp.CONTEXT).load(url).apply(option).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    val path = saveImage(drawableToBitmap(resource))
                    // A failed save posts nothing, so listeners learn only about successes.
                    if (!path.isNullOrEmpty()) {
                        LiveEventBus.get<String>("EVENT_SAVE_AD_IMG_SUC").post(path)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }


    /**
     * 根据图片url获取本地Path
     */
    private fun getImagePath(imgUrl: String): String? {
        // futureTarget.get() blocks until Glide has the source file in its disk cache, so this
        // must run off the main thread; saveGif calls it on its own Thread. The returned path
        // points into Glide's cache, so the file is copied out before use.
        var file: File?
        val glideApp = Glide.with(BaseApp.CONTEXT).load(imgUrl)
        val futureTarget = glideApp.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        try {
            file = futureTarget.get()
            return file.absolutePath
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
        return null
    }

    private fun saveGif(imgUrl: String) {
        Thread {
            val imgPath = getImagePath(imgUrl)
            // The copy goes under commonImgPath() with a millisecond timestamp and a ".gif"
            // extension.
            val saveAdImgPath = commonImgPath() + File.separator + System.currentTimeMillis() + ".gif"
            val newPath = copyFile(imgPath, saveAdImgPath)
            logi { "saveGif: $newPath" }
            // A null result from copyFile posts no event.
            if (!newPath.isNullOrEmpty()) {
                LiveEventBus.get<String>("EVENT_SAVE_AD_IMG_SUC").post(newPath!!)
            }
        }.start()
    }


    /**
     * Copies oldPath to newPath in 1444-byte chunks, so a 3000-byte file is read as 1444, 1444 and
     * 112 bytes, and the next read returns -1. Any exception, including one from a null path,
     * leads to a null return.
     */
    fun copyFile(oldPath: String?, newPath: String?): String? {
        try {
            val oldFile = File(oldPath)
            if (!oldFile.exists()) {
                return newPath;
            }
            var byteread = 0
            val inputStream = FileInputStream(oldPath)
            val fileOutputStream = FileOutputStream(newPath)
            val buffer = ByteArray(1444)
            var length: Int;
            // also stores the byte count in length before the comparison, and -1 marks the end of
            // the stream.
            while (inputStream.read(buffer).also { length = it } != -1) {
                byteread += length
                println(byteread)
                fileOutputStream.write(buffer, 0, length)
            }
            inputStream.close()
            fileOutputStream.close()
            return newPath

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * 上部圆角图片
     */
    fun loadImgTopRound(imageView: ImageView, url: String?, round: Int = getDimensFromRes(R.dimen.dp_8), placeholderRes : Int = R.drawable.icon_placeholder) {

        // RoundedCornersTransformation with margin 0 and CornerType.TOP rounds only the top-left
        // and top-right corners, after the centre crop has filled the view.
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val options = RequestOptions()
            .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCornersTransformation(round, 0, RoundedCornersTransformation.CornerType.TOP)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        GlideApp.with(imageView).load(url).crossfade().apply(options)
            .thumbnail(loadTransform(imageView.context, placeholderRes, options!!))
            .into(imageView)
    }

    fun loadImgFromSd(file: File, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val option = RequestOptions().centerCrop()
            .error(R.drawable.icon_loading)
            .placeholder(R.drawable.icon_loading)
        // thumbnail(0.5f) also loads the same file at half the target size, which shows first and
        // is replaced by the full-size result.
        GlideApp.with(imageView).load(Uri.fromFile(file)).thumbnail(0.5f).apply(option)
            .into(imageView)
    }


    fun loadImgFromSdWithRound4(file: File, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val option = RequestOptions().transform(
            MultiTransformation(
                CenterCrop(),
                RoundedCorners(getDimensFromRes(R.dimen.dp_4))
            )
        )
            .error(R.drawable.icon_loading)
            .placeholder(R.drawable.icon_loading)
        GlideApp.with(imageView).load(Uri.fromFile(file)).thumbnail(0.5f)
            .crossfade()
            .apply(option)
            .into(imageView)
    }

    /**
     * Sets no placeholder or error, so the view keeps whatever it showed before until the load
     * completes.
     */
    fun loadImgFromSdWithOutBg(file: File, imageView: ImageView) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        val option = RequestOptions().centerCrop()
        GlideApp.with(imageView).load(Uri.fromFile(file)).thumbnail(0.5f).apply(option)
            .into(imageView)
    }


    /**
     * 加载中的图片
     */
    fun loadingImage(url: String, imageView: ImageView, default_image_bg: Int) {
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        // Uses the view's own request manager, so the load follows the lifecycle of the view's
        // screen; the overload below repeats the guards.
        loadingImage(GlideApp.with(imageView), url, imageView, default_image_bg)
    }

    /**
     * 加载中的图片
     */
    fun loadingImage(manager: RequestManager, url: String?, imageView: ImageView, default_image_bg: Int = 0) {
        // The caller picks the RequestManager and so the lifecycle. default_image_bg is a
        // background shown behind the image rather than a placeholder; 0 selects
        // sp_round_f5f5f5_6dp.
        if (imageView.context == null) return
        if ((imageView.context as? Activity)?.isDestroyed == true) return
        if (url == null) {
            imageView.setImageResource(R.drawable.sp_round_f5f5f5_6dp)
            return
        }
        // The background is set before the request starts, so the grey shape shows for the whole
        // time the load takes.
        imageView.setBackgroundResource(if (default_image_bg == 0) R.drawable.sp_round_f5f5f5_6dp else default_image_bg)
        manager.load(url)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // 加载失败时保留占位背景
                    (target as? ImageViewTarget<*>)?.getView()?.setBackgroundResource(
                        if (default_image_bg == 0) R.drawable.sp_round_f5f5f5_6dp else default_image_bg
                    )
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // 加载成功后去掉占位背景
                    (target as? ImageViewTarget<*>)?.getView()?.background = null
                    return false
                }
            })
            .into(imageView)
    }

}
