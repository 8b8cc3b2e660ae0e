/*
 * Shows a full-screen dialog that previews the back camera, takes a JPEG and shows it for
 * confirmation before the view model uploads it. initView attaches a CameraView and starts
 * Fotoapparat. The shutter saves into the view model's saveFile, and that file is either
 * compressed (over 1 MB) or shown directly in the result image. The view model's LiveData drives
 * the loading spinner, the server-refusal hint and the success callback. Dismissal waits until the
 * fragment is resumed, then stops the camera and tears the views down after a 300 ms timer.
 */
package com.eldetia.video.dialogfragment

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.request.RequestOptions
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.commonImgPath
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.startRotateAnimation
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.GlideApp
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.PhotoOnWall
import com.eldetia.libvideo.ext.initImgFileName
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentPhotoToWallBinding
import com.eldetia.video.viewmodel.PhotoToWallViewModel
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.back
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.view.CameraView
import java.io.File
import top.zibin.luban.Luban

/**
 * 拍摄照片
 */
class PhotoToWallFragment : BaseDialogFragment<PhotoToWallViewModel, FragmentPhotoToWallBinding>() {
    /**
     * Hint shown when the server refuses the photo; kept so dismiss can close it.
     */
    private var hintDialog: Dialog? = null

    companion object {
        /**
         * The listener gets true when finishEvent fires and false on dismissal; it is held only in
         * a field, not in the fragment arguments.
         */
        fun getInstance(listener: (result: Boolean) -> Unit): PhotoToWallFragment {
            val fragment = PhotoToWallFragment()
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * Created in initView, restarted in onResume, stopped in onStop and dismiss, and nulled once
     * the dismissal timer runs.
     */
    private var fotoapparat: Fotoapparat? = null
    private var cameraView: CameraView? = null

    /**
     * 保存数据
     */
    var photoOnWall: PhotoOnWall? = null

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel: PhotoToWallViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.fragment_photo_to_wall

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // photoOnWall must be set before the dialog is shown, because it is copied into the view
        // model only here.
        viewModel.photoOnWall = photoOnWall
        viewModel.dismissed = false
        cameraView = CameraView(requireContext())

        // Index 0 places the preview beneath the other children of flContainer, so the buttons
        // stay on top.
        addLocalPreivew(cameraView)
        // JPEG quality 70, back lens, center-crop scaling; any camera error shows a toast and
        // closes the dialog.
        fotoapparat = Fotoapparat(
            context = requireContext(),
            view = cameraView!!,
            cameraConfiguration = CameraConfiguration(jpegQuality = manualJpegQuality(70)),
            cameraErrorCallback = {
                it.printStackTrace()
                toast { "相机启动失败" }
                dismiss()
            },
            scaleType = ScaleType.CenterCrop,
            lensPosition = back()
        ).apply { start() }

        mBinding.ivTakePhoto.clicksWithThrottle {
            takePhoto()
        }
        mBinding.tvRetry.clicksWithThrottle {
            logi { "${this.javaClass.simpleName}.tvRetry.click" }
            // Retry, cancel and confirm are ignored while an upload is in progress.
            if (viewModel.isUpLoading.value == true) {
                return@clicksWithThrottle
            }
            retry()
        }

        mBinding.tvCancel.clicksWithThrottle {
            logi { "${this.javaClass.simpleName}.tvCancel.click" }
            if (viewModel.isUpLoading.value == true) {
                return@clicksWithThrottle
            }
            dismiss()
        }

        mBinding.ivSure.clicksWithThrottle {
            logi { "${this.javaClass.simpleName}.ivSure.click" }
            if (viewModel.isUpLoading.value == true) {
                return@clicksWithThrottle
            }
            viewModel.uploadImg()
        }
    }

    private fun takePhoto() {
        logi { "${this.javaClass.simpleName}.takePhoto" }
        // takePicture result is null-guarded; isTaking stays true until the image is displayed,
        // and the file name comes from initImgFileName under commonImgPath.
        fotoapparat?.takePicture()?.apply {
            viewModel.isTaking.value = true
            viewModel.saveFile = File(commonImgPath(), initImgFileName() + ".jpg")
            saveToFile(viewModel.saveFile!!).whenAvailable {
                logi { "${this@PhotoToWallFragment.javaClass.simpleName}.saveToFile.done" }
                viewModel.saveFile?.takeIf { it.exists() }?.apply {
                    // The threshold is 1,048,576 bytes: a 1.5 MB photo goes through Luban, while a
                    // 600 KB one is displayed as is. If the file does not exist, neither branch
                    // runs and isTaking stays true.
                    if (length() > 1024 * 1024) {
                        compress()
                    } else {
                        loadImgWithThum()
                    }
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.finishEvent.observe(this) {
            listener?.invoke(true)
        }

        viewModel.isUpLoading.observe(this) {
            logi { "viewModel.isUpLoading:$it" }
            if (it) {
                mBinding.ivLoading.startRotateAnimation()
            } else {
                mBinding.ivLoading.clearAnimation()
            }
        }
        // The hint's right button calls retry, so the user can shoot again.
        viewModel.refusedByServer.observe(this) {
            hintDialog = VideoDialogUtil.showNewSmallClassCommonHintDialog(
                requireContext(),
                getStringFromRes(R.string.data_photo_refused_by_server_hint),
                getStringFromRes(R.string.btn_take_photo_retry),
                okListener = { retry() }
            )
        }
    }

    /**
     * 压缩文件
     */
    private fun compress() {
        logi { "${this.javaClass.simpleName}.compress" }
        // ignoreBy takes kilobytes, so 1024 matches the 1 MB check in takePhoto.
        Luban.with(context)
            .load(viewModel.saveFile!!)
            .ignoreBy(1024)
            .get()
            .map {
                logi { "${this.javaClass.simpleName}.compress:${it.absolutePath}" }
                // With one input the result list holds one file, which replaces saveFile and is
                // shown from its URI.
                viewModel.saveFile = it
                viewModel.isShowResult.value = true
                mBinding.ivResult.setImageURI(Uri.fromFile(viewModel.saveFile))
                viewModel.isTaking.value = false
            }
    }

    private var listener: ((result: Boolean) -> Unit)? = null

    /**
     * Clears the result image to white and hides it; saveFile is nulled so the next shot creates a
     * new file.
     */
    fun retry() {
        logi { "${this.javaClass.simpleName}.retry" }
        mBinding.ivResult.setImageResource(R.color.color_ffffff)
        viewModel.isShowResult.value = false
        viewModel.saveFile?.delete()
        viewModel.saveFile = null
    }

    private var isNeedDismiss = false
    /**
     * When not resumed, only the flag is set, and onResume calls dismiss again. Otherwise the
     * camera stops first, and after 300 ms the preview is removed, the hint closed, the references
     * dropped, false reported and the real dismiss called.
     */
    override fun dismiss() {
        viewModel.dismissed = true
        logi { "dismiss:$isOnResume" }
        if (isOnResume.not()) {
            isNeedDismiss = true
        } else {
            fotoapparat?.stop()
            startTimer(300) {
                mBinding.flContainer.removeView(cameraView)
                hintDialog?.dismiss()
                hintDialog = null
                cameraView = null
                fotoapparat = null
                listener?.invoke(false)
                super.dismiss()
            }
            isNeedDismiss = false
        }
    }

    /**
     * True between onResume and onStop; dismiss uses it to decide whether it may finish now.
     */
    private var isOnResume = false

    override fun onResume() {
        super.onResume()
        isOnResume = true
        logi { "PhotoToWallFragment.onResume:$isNeedDismiss" }
        // A pending dismissal wins; otherwise the preview restarts on every resume.
        if (isNeedDismiss) {
            dismiss()
        } else {
            fotoapparat?.start()
        }
    }

    override fun onStop() {
        super.onStop()
        isOnResume = false
        // The camera is released whenever the fragment is no longer visible.
        fotoapparat?.stop()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0))
            // Returning true for KEYCODE_BACK consumes the back key, so the dialog closes only
            // through its own buttons or dismiss.
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            dialog?.setCanceledOnTouchOutside(false)
            val p = window.attributes      //获取对话框当前的参数值
            p.gravity = Gravity.CENTER

            // Width comes from LessonConstant.screenHeight, and the height fills the window,
            // centred.
            p.width = LessonConstant.screenHeight
            p.height = WindowManager.LayoutParams.MATCH_PARENT

            window.attributes = p     //设置生效
        }
    }

    /**
     * A null view is ignored; -1 is MATCH_PARENT for both dimensions.
     */
    private fun addLocalPreivew(view: View?) {
        view?.let {
            mBinding.flContainer.addView(view, 0, ConstraintLayout.LayoutParams(-1, -1))
        }
    }

    override fun onDestroyView() {
        // Clearing the listener here keeps the caller from being called back after the view is
        // gone.
        listener = null
        super.onDestroyView()
    }

    /**
     * 压缩图片加载
     */
    private fun loadImgWithThum() {
        // Used for files at or under 1 MB; Glide shows a half-size thumbnail first, then the full
        // image scaled centerInside.
        viewModel.isShowResult.value = true
        viewModel.isTaking.value = false
        GlideApp.with(mBinding.ivResult)
            .load(Uri.fromFile(viewModel.saveFile))
            .thumbnail(0.5f)
            .apply(RequestOptions().centerInside())
            .into(mBinding.ivResult)
    }
}
