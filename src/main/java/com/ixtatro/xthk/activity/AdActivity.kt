/*
 * Shows the splash ad stored in prefs.ad and always ends by opening the main page through goMain.
 * initView checks the ad's local image path. If the path is empty, the file is missing or it is
 * larger than 1 MiB, the main page opens at once. Otherwise the image is loaded and scaled to the
 * view's width. initData starts a timer of ad.second seconds that opens the main page when it runs
 * out. Tapping the skip button opens the main page. Tapping the ad sends two analytics events and
 * then routes by open_type.
 */
package com.ixtatro.xthk.activity

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.ActivityAdBinding
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import java.io.File

class AdActivity : BaseActivity<EmptyViewModel, ActivityAdBinding>() // 开屏广告
{
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /**
     * The countdown length in seconds. It defaults to 3 and is replaced in initData by ad.second
     * when that value is positive.
     */
    var mCountTimeLength = 3

    override fun layoutId() =
        R.layout.activity_ad

    override fun onCreate(savedInstanceState: Bundle?)
    {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        // Full-screen mode is applied only below Android 10 (API 29). From API 29 on, only the
        // translucent status flag set above applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ScreenUtils.setFullScreen(this)
        }
        super.onCreate(savedInstanceState)

    }

    override fun initView(savedInstanceState: Bundle?)
    {
        super.initView(savedInstanceState)

        var ad = prefs.ad
        var path = ad?.localPath
        // This return comes before any click listener is set and before the image is loaded, so an
        // ad with no local path never shows.
        if (path.isNullOrEmpty()) {
            goMain()
            return
        }
        mBinding.tvJump.clicksWithThrottle {
            goMain()
        }
        mBinding.ivAd.clicksWithThrottle {
            ScXthkUtil.clickHomeAd(ad?.name ?: "", ad?.id ?: "")
            // The analytics label comes from open_type: 1 gives "URL", 2 gives the course label,
            // and any other value, null included, gives the no-jump label.
            ScXthkUtil.clickAd(
                "开屏广告",
                when (ad?.open_type)
                {
                    1 -> "URL"
                    2 -> "跳转课程"
                    else -> "不跳转"
                }, ad?.name ?: "", ad?.id ?: "", null
            )
            // A null open_type becomes -1, which matches no branch. A tap on such an ad, like one
            // on type 0, only sends analytics.
            when (ad?.open_type ?: -1) // 不跳转、跳转链接、课程、跳转小程序
            {
                1 ->
                {
                    goMain()
                    goWebActivity(ad?.open_type_value)
                    finish()
                }
                2 ->
                {
                    goMain()
                    val bundle = Bundle().apply {
                        putString("KEY_COURSE_ID", ad?.open_type_value)
                    }
                    "/module_course/course_detail".navigation(bundle) // 课程详情页面
                    finish()
                }
                3 ->
                {
                    // When the value is null, an empty string is stored. For this type the main
                    // page is the only page opened.
                    BaseApp.miniAppUrl = ad?.open_type_value ?: ""
                    goMain()
                    finish()
                }
            } // 跳转URL：打开网页
            // 跳转课程：APP内部课程详情页面
            // 跳转小程序：记录小程序地址后进入主页
        }
        logi {
            "path:" + path
        }

        // 1024 * 1024 = 1,048,576 bytes. A missing file also goes straight to the main page.
        if (!File(path).exists() || File(path).length() > (1024 * 1024).toLong()) { // 图片大于1M，直接进入主页
            goMain()
            return
        }

        ImageUtil.loadImgFromUri(path, mBinding.ivAd)

        // Posting waits until the view has been laid out, so its width and height are real values
        // rather than 0.
        mBinding.ivAd.post {
            val size = ImageUtils.getSize(path)
            // The scale is the view width divided by the image width. For example, a 1080 px view
            // and a 720 px image give 1.5. That same factor is applied to both axes from the
            // top-left corner, so the aspect ratio is kept, and y is used only in the log line.
            val x = mBinding.ivAd.width.toFloat() / size[0]
            val y = mBinding.ivAd.height.toFloat() / size[1]
            logi {
                "screenWidth:" + mBinding.ivAd.width + " imgWidth:" + size[0].toFloat() + " x:" + x
            }
            logi {
                "ivHeight:" + mBinding.ivAd.height + " imgHeight:" + size[1].toFloat() + " x:" + y
            }
            val imageMatrix = mBinding.ivAd.imageMatrix
            imageMatrix.setScale(x, x, 0f, 0f)
            mBinding.ivAd.imageMatrix = imageMatrix
        }
    }

    override fun initData()
    {
        super.initData()

        // adExpire is -1 when there is no ad or no duration. In that case no timer starts, and the
        // page stays until the user taps skip or the ad.
        var adExpire = prefs.ad?.second ?: -1 // 显示广告时长

        if (adExpire > 0) {
            mCountTimeLength = prefs.ad?.second ?: 3
            // For example, a second value of 5 gives a 5000 ms timer.
            startTimer(mCountTimeLength * 1000L) {
                // The state check stops the timer from navigating after the activity has already
                // been destroyed, for example after a tap on skip.
                if (lifecycle.currentState != Lifecycle.State.DESTROYED) goMain()
            }
        }
    }

    // 跳转主页
    fun goMain()
    {
        "/app/main".navigation()
        // Finishing removes the splash from the back stack once the main page has been requested.
        finish()
    }
}
