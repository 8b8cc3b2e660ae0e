/*
 * Shows a full-screen, transparent, undimmed dialog that pages through a list of image URLs, with
 * one child fragment per URL, starting at a given index. getInstance packs the index and the list
 * into the arguments, and initView reads them before it builds the pager. Opening the dialog posts
 * false on EVENT_ENABLE_PLAY and dismissing it posts true, so the two posts bracket the dialog's
 * lifetime. The download action posts the current page's URL to the view model, and the view
 * model's savedUri result is broadcast to the media scanner. Another component can close the
 * dialog through EVENT_DISMISS_LOOK_DIALOG.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.pageSelected
import com.eldetia.common.view.LookImage
import com.eldetia.libvideo.adapter.TabFragmentAdapter
import com.eldetia.libvideo.base.BaseScopeDialogFragment
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityLookImageBinding
import com.eldetia.video.fragment.LookImageDetailChildFragment
import com.eldetia.video.viewmodel.LookImageViewModel

class LookImageDialogFragment : BaseScopeDialogFragment<LookImageViewModel, ActivityLookImageBinding>() ,LookImage{
    override val viewModel: LookImageViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    lateinit var imgs:ArrayList<String>
    /**
     * Stays -1 until initView copies KEY_POSITION from the arguments.
     */
    var position = -1

    override fun layoutId(): Int = R.layout.activity_look_image


    companion object{
        fun getInstance(position:Int,urls:ArrayList<String>) : LookImageDialogFragment{
            return LookImageDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("KEY_POSITION", position)
                    putStringArrayList("KEY_URL",urls)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(R.color.color_00000000)
            dialog!!.setCanceledOnTouchOutside(false)
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.dimAmount = 0f
            window.attributes = params
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        mBinding.lookImage = this
        // Paired with the true post in onDismiss, so the state is restored however the dialog
        // closes.
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)
        if(arguments != null){
            position = requireArguments().getInt("KEY_POSITION")
            imgs = requireArguments().getStringArrayList("KEY_URL") ?: ArrayList()
            logi { "initView:$position ==== $imgs" }
            mBinding.isFromNote = false
        }
        // Each URL gets its own child fragment that holds the URL under KEY_URL, so an empty list
        // gives an empty pager.
        val fragments = imgs.map {
            LookImageDetailChildFragment().apply {
                val bund = Bundle().apply {
                    putString("KEY_URL", it)
                }
                arguments = bund
            }
        }
        mBinding.vp.offscreenPageLimit = 4
        mBinding.vp.adapter = TabFragmentAdapter(childFragmentManager, fragments, emptyList())
        mBinding.vp.currentItem = position
        // The callback index is zero-based, so page 0 of 5 shows "1/5". The label is written only
        // when the page changes, not for the starting page.
        mBinding.vp.pageSelected {
            mBinding.mTvPosition.text = "${it+1}/${imgs.size}"
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Each saved file's Uri is broadcast so that the media scanner indexes it.
        viewModel.savedUri.observe(this) {
            activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,it))
        }
        LiveEventBus.get<Any>("EVENT_DISMISS_LOOK_DIALOG").observe(this) {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true)
        super.onDismiss(dialog)
    }

    override fun downloadImg() {
        // Reading currentItem from an empty list would throw, so the download stops here.
        if(imgs.isEmpty()) return
        viewModel.saveUrl.postValue(imgs[mBinding.vp.currentItem])
        ScSdkUtil.updateDownloadImg()
    }

    override fun back() {
        dismiss()
    }


}
