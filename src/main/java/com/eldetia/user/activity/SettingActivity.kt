/*
 * Builds the settings screen. initView sends each row's tap to a route, a web page or a Flutter
 * page, and ties three checkboxes to preference flags. Each checkbox is loaded from prefs before
 * its change handler is attached. Login state is held in viewModel.isLogin: it is set when the
 * screen starts and refreshed by the login-success bus event. onResume asks the view model for
 * name-auth and role data only when a user is logged in. Clearing the cache, logging out and
 * uploading logs each open a dialog first, and the work runs in that dialog's callback.
 */
package com.eldetia.user.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.checkChanged
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.openFlutterPage
import com.eldetia.common.ext.toast
import com.eldetia.common.router.RoutePathUser
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.GlideCacheUtil
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivitySettingBinding
import com.eldetia.user.viewmodel.SettingViewModel

/**
 * 设置页
 */
class SettingActivity : BaseActivity<SettingViewModel, ActivitySettingBinding>() {
    override val viewModel: SettingViewModel by viewModels()

    override fun layoutId() = R.layout.activity_setting

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        // This seeds the login state from User. After this, the login-success observer in
        // startObserver keeps it up to date.
        viewModel.isLogin.value = User.isLogin()
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
        mBinding.tvAccountAndSafe.clicks {
            navigation(RoutePathUser.ACTIVITY_ACCOUNT_SAFET)
        }
        mBinding.tvBaby.clicks {
            navigation("/module_user/baby_manage")
        }
        mBinding.tvNotify.clicks {
            navigation(RoutePathUser.ACTIVITY_NOTIFY_SETTING)
        }
        mBinding.tvAddress.clicks {
            navigation(RoutePathUser.ACTIVITY_GET_ADDRESS)
        }
        mBinding.btnLogin.clicksWithThrottle {
            navigation("/module_user/login")
        }
        //点击提示用户是否流量播放
        mBinding.vBtnWifi.clicksWithThrottle {
            // Turning the option off happens at once. Turning it on only happens in the dialog
            // callback, which sets both the checkbox and the preference.
            if (mBinding.cbWifi.isChecked) {
                mBinding.cbWifi.isChecked = false
            } else {
                DialogUtil.showCustomDialog(
                    this, null, getStringFromRes(R.string.data_settings_wifi_play_hint),
                    {
                        mBinding.cbWifi.isChecked = true
                        getPrefs().notWifiEnableAutoPlay = true
                    }
                )
            }
        }
        // The saved value is set before checkChanged is attached, so loading it is not handled as
        // a user change.
        mBinding.cbWifi.isChecked = getPrefs().notWifiEnableAutoPlay
        mBinding.cbWifi.checkChanged {
            getPrefs().notWifiEnableAutoPlay = it
        }
        mBinding.tvAboutUs.clicks {
            navigation(RoutePathUser.ACTIVITY_ABOUT_US)
        }
        // The size is read only once, when the screen is created. After that, only clearCache
        // changes this text.
        mBinding.tvCacheSize.text = GlideCacheUtil.getInstance().getCacheSize(this)
        mBinding.tvCache.clicksWithThrottle {
            clearCache()
        }
        mBinding.btnExitLogin.clicksWithThrottle {
            // This uses User's live state rather than viewModel.isLogin. The same button logs out
            // when signed in and opens the login route when signed out.
            if (User.isLogin()) {
                exitLogin()
            } else {
                navigation("/module_user/login")
            }
        }
        mBinding.tvUpLoadLog.clicksWithThrottle {
            uploadLog()
        }
        mBinding.cbPlayer.isChecked = getPrefs().isCanUseLvpPlayer
        mBinding.cbPlayer.checkChanged {
            getPrefs().isCanUseLvpPlayer = it
            toast { if (it) "点击启动" else "点击取消" }
        }
        mBinding.cbProtect.isChecked = getPrefs().isProtectEye
        mBinding.cbProtect.checkChanged {
            getPrefs().isProtectEye = it
        }
        mBinding.tvSupervision.clicksWithThrottle {
            goWebActivity(getPrefs().supervisionUrl)
        }

        // 点击实名认证
        mBinding.vBgNameAuth.clicksWithThrottle {
            // If the status is null or its url is empty, the tap does nothing. The url comes from
            // nameAuthStatus, which is filled by checkNameAuth in onResume.
            val url = viewModel.nameAuthStatus.value?.url
            if (!url.isNullOrEmpty()) {
                goWebActivity(url)
            }
        }

        // 点击更改角色
        mBinding.tvChangeRole.clicksWithThrottle {
            openFlutterPage("user_role_options_page")
        }
        // 点击更改评论风格
        mBinding.tvChangeCommentStyle.clicksWithThrottle {
            openFlutterPage("custom_comment_page")
        }

    }

    override fun onResume() {
        super.onResume()
        // These requests are sent only for logged-in users. For a signed-out user, nameAuthStatus
        // stays unfilled and the real-name row does nothing.
        if (User.isLogin()) {
            viewModel.checkNameAuth()
            viewModel.getRoleTypeOptions()
        }
    }

    override fun startObserver() {
        super.startObserver()
        // User is read again on every login-success event, so views bound to isLogin update
        // without recreating the activity.
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            viewModel.isLogin.value = User.isLogin()
        }
    }

    private fun clearCache() {
        //清除图片缓存
        DialogUtil.showCustomDialog(
            this, null,
            getStringFromRes(R.string.data_settings_clear_cache_hint),
            {
                GlideCacheUtil.getInstance().clearImageAllCache(this)
                // The text is set straight to "0B" rather than measuring the cache again.
                mBinding.tvCacheSize.text = "0B"
                toast { getStringFromRes(R.string.data_settings_clear_cache_success) }
            }
        )
    }

    private fun exitLogin() {
        // The callback's boolean chooses the path. False opens the baby management route. True
        // calls viewModel.loginOut, clears User, opens login and then finishes this screen.
        DialogUtil.showExitLoginDialog(this) {
            if (!it) {
                navigation("/module_user/baby_manage")
            } else {
                viewModel.loginOut()
                User.exitLogin()
                navigation("/module_user/login")
                finish()
            }
        }
    }

    private fun uploadLog() {
        // The view model's log check runs first. Only inside its callback does the code ask
        // LogUploadManager whether a log exists: if one does, an upload dialog opens, and if not,
        // a toast is shown.
        viewModel.checkClientLog {
            if (LogUploadManager.getInstance().isHaveLog()) {
                DialogUtil.showCustomDialog(
                    this, null,
                    getStringFromRes(R.string.data_upload_log_hint),
                    {
                        viewModel.uploadLog()
                    },
                    confirmStr = getStringFromRes(R.string.btn_upload),
                    cancelStr = getStringFromRes(R.string.btn_no_now)
                )
            } else
                toast { getStringFromRes(R.string.data_not_log_hint) }
        }
    }
}
