/*
 * Displays one image, taken from the KEY_URL argument, in the binding's photo view. The fragment
 * asks its host to close by posting EVENT_DISMISS_LOOK_DIALOG when the image is tapped, either on
 * the photo or outside it.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentLookImageDetailChildBinding

class LookImageDetailChildFragment: BaseFragment<EmptyViewModel, FragmentLookImageDetailChildBinding>() {
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    override fun layoutId() = R.layout.fragment_look_image_detail_child


    override fun initView(savedInstanceState: Bundle?) {
        // A missing KEY_URL is handled the same as an empty one, which posts a dismiss event;
        // execution still continues to the load below.
        val url = requireArguments().getString("KEY_URL") ?: ""
        if (url.isEmpty()) {
            LiveEventBus.get("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
        }
        // Only strings starting with "http" go through resizeImgWithW; any other value is loaded
        // unchanged.
        if (url.startsWith("http")) {
            ImageUtil.loadLongImg(resizeImgWithW(url), mBinding.iv)
        } else {
            ImageUtil.loadLongImg(url, mBinding.iv)
        }
        mBinding.iv.setOnPhotoTapListener { _, _, _ ->
            LiveEventBus.get("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
        }
        mBinding.iv.setOnOutsidePhotoTapListener {
            LiveEventBus.get("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
        }
    }
}
