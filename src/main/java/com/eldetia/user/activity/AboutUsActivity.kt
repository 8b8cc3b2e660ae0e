/*
 * Shows the about-us screen, where each text entry opens an agreement or policy page and the ICP
 * entry opens a fixed web page in an outside viewer. Each entry passes only a page constant, and
 * jumpToAgreementActivity resolves which page that key opens. On data load it asks the view model
 * for version info. When showUpdate fires, the stored versionData is handed to updateApp and the
 * returned dialog is shown.
 */
package com.eldetia.user.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.constants.AGREEMENT_KID
import com.eldetia.common.constants.AGREEMENT_OPERATOR
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.constants.AGREEMENT_TRAINING
import com.eldetia.common.constants.AGREEMENT_USER
import com.eldetia.common.constants.COMPLAINTS_REPORT
import com.eldetia.common.constants.PERSONAL_ACQUISITION
import com.eldetia.common.constants.PERSONAL_SHARE
import com.eldetia.common.ext.clickWithTrigger
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.jumpToAgreementActivity
import com.eldetia.common.ext.updateApp
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityAboutUsBinding
import com.eldetia.user.viewmodel.AboutUsViewModel

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<AboutUsViewModel, ActivityAboutUsBinding>() {

    /**
     * Built through NewInstanceFactory, so AboutUsViewModel needs a public constructor without
     * parameters.
     */
    override val viewModel: AboutUsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Binds the view model into the layout so its data-binding expressions can read it.
        mBinding.viewModel = viewModel
        // Throttled clicks forward only a page key, and jumpToAgreementActivity resolves which
        // page each key opens.
        mBinding.tvUserAgreement.clicksWithThrottle {
            jumpToAgreementActivity(AGREEMENT_USER)
        }
        mBinding.tvPrivacy.clicksWithThrottle {
            jumpToAgreementActivity(AGREEMENT_PRIVACY)
        }
        mBinding.tvTraining.clicksWithThrottle {
            jumpToAgreementActivity(AGREEMENT_TRAINING)
        }
        mBinding.tvKid.clicksWithThrottle {
            jumpToAgreementActivity(AGREEMENT_KID)
        }
        mBinding.tvInformation.clicksWithThrottle {
            jumpToAgreementActivity(PERSONAL_ACQUISITION)
        }
        mBinding.tvSharingList.clicksWithThrottle {
            jumpToAgreementActivity(PERSONAL_SHARE)
        }
        mBinding.tvOperator.clicksWithThrottle {
            jumpToAgreementActivity(AGREEMENT_OPERATOR)
        }
        mBinding.tvReport.clickWithTrigger {
            jumpToAgreementActivity(COMPLAINTS_REPORT)
        }
        mBinding.tvIcp.clicksWithThrottle {
            val url = "https://beian.miit.gov.cn/"
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the view intent start in a task of its own rather than this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()
        // Only starts the version query, and its outcome arrives later through showUpdate and
        // versionData, handled in startObserver.
        viewModel.getVersion()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.showUpdate.observe(this) {
            // Reads versionData at the moment showUpdate emits, so versionData must already hold a
            // value by then, because the !! throws on null.
            updateApp(viewModel.versionData.value!!).show()
        }
    }

}
