/*
 * Screen for opening a typed web address in WebTmpActivity, which receives it as the "web_url"
 * extra. The text field is prefilled with a fixed test address. Tapping the top bar's back control
 * closes the screen. startObserver sets the prefill and both click listeners.
 */
package com.eldetia.study.ui.activity.web

import android.content.Intent
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityH5Binding
import com.eldetia.study.viewmodel.StudyViewModel

class H5TestActivity : BaseActivity<StudyViewModel, ActivityH5Binding>() {

    override val viewModel: StudyViewModel by viewModels()

    override fun layoutId() = R.layout.activity_h5

    override fun startObserver() {
        super.startObserver()

        mBinding.top.black.setOnClickListener {
            finish()
        }

        mBinding.h5Test.setText("http://203.0.113.225:8080/h5#/offline")


        mBinding.start.setOnClickListener {
            // The check reads the field's current text, so clearing the prefilled address gives
            // the toast and launches nothing.
            if (mBinding.h5Test.text.isEmpty()) {
                toast { "请输入链接" }
                return@setOnClickListener
            }
            logE(
                "url",
                mBinding.h5Test.text
            )

            // toString takes the text as it is at the moment of the click, so later edits in this
            // screen don't change the launched page.
            startActivity(
                Intent(
                    this@H5TestActivity,
                    WebTmpActivity::class.java
                ).putExtra("web_url", mBinding.h5Test.text.toString())
            )
        }

    }
}
