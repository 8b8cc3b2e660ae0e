/*
 * Shows the contact options for a course's preparation data: the teacher's WeChat id, an official
 * account and a class teacher QR code. newInstance stores the whole CourseDetailsResponse under
 * the "preparation" key. startObserve reads it back, sets each row's visibility from whether its
 * data is present, and adds throttled click handlers. The id handlers copy the id, show a toast
 * and call StudyUtils.startWeiXin 100 ms later. The QR row opens a save dialog instead.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import android.os.Handler
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.entity.study.Preparation
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentPreparationBinding
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.helper.StudyUtils

class PreparationFragment : BaseFragment<BaseViewModel, FragmentPreparationBinding>() {

    companion object {
        fun newInstance(data: CourseDetailsResponse): PreparationFragment {
            val bundle = Bundle()
            bundle.putSerializable("preparation", data)
            val fragment = PreparationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var preparation: Preparation? = null

    override fun layoutId(): Int = R.layout.fragment_preparation

    /**
     * The store comes from this fragment itself, and NewInstanceFactory builds a plain
     * BaseViewModel through its no-argument constructor the first time it is used.
     */
    override val viewModel: BaseViewModel by createViewModelLazy(
        BaseViewModel::class,
        PreparationFragmentViewModelStoreProvider { this },
        factoryProducer = { ViewModelProvider.NewInstanceFactory() }
    )

    override fun startObserve() {
        super.startObserve()
        // If the arguments or the key are missing, response is null. preparation is then null too,
        // and none of the click handlers below do anything except the toast for an empty account.
        val response = arguments?.getSerializable("preparation") as CourseDetailsResponse?
        preparation = response?.preparation
        mBinding.wxLayout.setVisibilityGone(preparation?.teacher?.wechatId.isNullOrEmpty())
        mBinding.publicLayout.setVisibilityGone(preparation?.officialAccount == null)
        mBinding.wxLayout.clicksWithThrottle {
            preparation?.teacher?.wechatId?.let {
                StudyUtils.copy(it, requireActivity())
                toast { getString(R.string.copy_wechat_success) }
                // The Handler binds to the looper of the click thread, the main thread, so
                // startWeiXin runs there 100 ms after the copy and toast.
                Handler().postDelayed({
                    StudyUtils.startWeiXin(requireContext())
                }, 100)
            }
        }
        mBinding.publicLayout.clicksWithThrottle {
            if (preparation?.officialAccount?.id.isNullOrEmpty()) {
                toast { getStringFromRes(R.string.official_account_empty) }
                return@clicksWithThrottle
            }
            preparation?.officialAccount?.id?.let {
                context?.let { it1 -> StudyUtils.copy(it, it1) }
                toast { getString(R.string.copy_official_account_success) }
                // The click is reported with the full response, and only when an account id
                // exists.
                ScSdkStudyUtils.updateClickFOLLOW(response)
                Handler().postDelayed({
                    StudyUtils.startWeiXin(requireContext())
                }, 100)
            }
        }

        mBinding.wxNewLayout.isVisible = !preparation?.classTeacherQrCode.isNullOrEmpty()
        mBinding.wxNewLayout.clicksWithThrottle {
            // The !! holds because the row is visible only when preparation has a non-empty
            // classTeacherQrCode.
            DialogUtil.showSaveWxDialog(requireContext(), preparation!!.classTeacherQrCode)
        }
    }
}
