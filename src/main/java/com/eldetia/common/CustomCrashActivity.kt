/*
 * The crash screen that the CustomActivityOnCrash library opens after an uncaught exception. It
 * reads the library's config from the launching intent and finishes at once if none is there.
 * Otherwise one button restarts or closes the app, depending on the config, and a second button
 * shows the error details in a dialog, from which they can be copied. The dialog and the copy
 * action each read the details again from the same intent.
 */
package com.eldetia.common

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cat.ereza.customactivityoncrash.CustomActivityOnCrash

import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.databinding.ActivityCustomCrashBinding
import com.eldetia.common.ext.toast

class CustomCrashActivity : BaseActivity<EmptyViewModel, ActivityCustomCrashBinding>() {
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId() = R.layout.activity_custom_crash
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // getConfigFromIntent gives null when the intent lacks the library's crash extras; `let`
        // then finishes and returns early, so no later line sees a null config.
        val config = CustomActivityOnCrash.getConfigFromIntent(intent) ?: let {
            finish()
            return
        }

        //Handle RESTART/CLOSE button
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            // Restart is offered only when the config allows it and also names an activity to
            // restart; in every other case the same button closes the app.
            mBinding.errorActivityRestartButton.setText("重启APP")
            mBinding.errorActivityRestartButton.setOnClickListener {
                CustomActivityOnCrash.restartApplication(this, config);
            }
        } else {
            mBinding.errorActivityRestartButton.setOnClickListener{
                CustomActivityOnCrash.closeApplication(this, config)
            }
        }

        //Handle error details
        if (config.isShowErrorDetails()) {
            mBinding.errorActivityMoreInfoButton.setOnClickListener { v ->
                //We retrieve all the error data and show it
                val dialog: AlertDialog = AlertDialog.Builder(this)
                    .setTitle("错误详情")
                    .setMessage(
                        CustomActivityOnCrash.getAllErrorDetailsFromIntent(
                            this@CustomCrashActivity,
                            intent
                        )
                    )
                    .setPositiveButton(R.string.btn_close, null)
                    .setNeutralButton("复制错误信息") { dialogI, i ->
                        copyErrorToClipboard()
                    }.show()
                // The message view is looked up after show() because the dialog's views only exist
                // from then on; when it is null the text keeps its default size.
                val textView = dialog.findViewById<View>(android.R.id.message) as TextView?
                if (textView != null) {
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.customactivityoncrash_error_activity_error_details_text_size)
                    )
                }
            }
        } else {
            // With details turned off in the config, the details button is removed from the
            // layout.
            mBinding.errorActivityMoreInfoButton.visibility = View.GONE
        }
    }

    /**
     * Copies the same full details text that the dialog shows.
     */
    private fun copyErrorToClipboard() {
        val errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(
            this@CustomCrashActivity,
            intent
        )
        val clipboard = getSystemService(CLIPBOARD_SERVICE)
        // getSystemService returns a nullable Any; the `is` check both rejects null and
        // smart-casts, so when it fails nothing is copied and no toast appears.
        if (clipboard is ClipboardManager) {
            val clip = ClipData.newPlainText(
                getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label),
                errorInformation
            )
            clipboard.setPrimaryClip(clip)
            toast { "复制成功" }
        }
    }

}
