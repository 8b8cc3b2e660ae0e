/*
 * Shows a bottom-sheet dialog of share targets that posts the chosen target's label on
 * LiveEventBus and then hands the data in shareData to ShareSDK's OnekeyShare, or copies its url
 * to the clipboard. The layout is inflated and the click handlers are wired once at construction.
 * On phones, the margins of the share row are recomputed at that point. Callers set shareData and
 * shareCallBlack before a click happens, and each click reads them afresh. A successful share runs
 * the callback and closes the dialog.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.R
import com.eldetia.common.databinding.DialogShareCourseBinding
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.toast
import java.util.HashMap

class ShareCourseDialog(context: Context) : BottomSheetDialog(context) {
    /**
     * Set once in initView; every later access goes through it.
     */
    private var binding: DialogShareCourseBinding? = null
    /**
     * Set from DeviceUtils.isTablet() during construction; only the phone path rewrites the row's
     * margins.
     */
    var isPad = false
    var shareData: ShareCourseData? = null
    /**
     * Runs only from the share success callback, just before the toast and the dismiss.
     */
    var shareCallBlack: () -> Unit = {}

    init {
        initView()
    }

    private fun initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_share_course, null, false)
        binding?.root?.let { setContentView(it) }
        initClick()
        isPad = DeviceUtils.isTablet()
        if (!isPad) {
            // Spread every third child of the share row evenly across the screen width
            val margin = ((ScreenUtils.getScreenWidth() - getDimensFromRes(R.dimen.dp_44) * 4.5) / 9).toInt()
            // Visits children 0, 3, 6, 9, 12 and 15. The first gets one margin so the row starts
            // inset, and each later one gets a double gap.
            for (i in 0..16 step 3) {
                val layoutParams: ConstraintLayout.LayoutParams?=binding?.clShare?.getChildAt(i)?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams?.marginStart = if (i == 0) margin else margin * 2
                // Assigning the params back makes the view lay itself out again with the new
                // margin.
                binding!!.clShare.getChildAt(i).layoutParams = layoutParams
            }
        }
    }

    private fun initClick() {
        binding?.apply {
            weixinView.clicksWithThrottle {  //微信好友
                // The label is posted before shareData is checked, so observers hear about every
                // click even when nothing is shared.
                LiveEventBus.get("EVENT_SHARE_COURSE").post("微信好友")
                // If shareData is null the click does nothing beyond the event post.
                shareData?.let { it1 -> share(Wechat.NAME, it1.title, it1.content, it1.url, it1.imgUrl, context) }
            }
            weixinFriendView.clicksWithThrottle {  //朋友圈
                LiveEventBus.get("EVENT_SHARE_COURSE").post("朋友圈")
                shareData?.let { it1 -> share(WechatMoments.NAME, it1.title, it1.content, it1.url, it1.imgUrl, context) }
            }
            qqSpaceView.clicksWithThrottle {  //QQ
                LiveEventBus.get("EVENT_SHARE_COURSE").post("QQ")
                shareData?.let { it1 -> share(QQ.NAME, it1.title, it1.content, it1.url, it1.imgUrl, context) }
            }
            QQView.clicksWithThrottle {  //QQ空间
                LiveEventBus.get("EVENT_SHARE_COURSE").post("QQ空间")
                shareData?.let { it1 -> share(QQ.NAME, it1.title, it1.content, it1.url, it1.imgUrl, context) }
            }
            weiboView.clicksWithThrottle {  //微博
                LiveEventBus.get("EVENT_SHARE_COURSE").post("微博")
                shareData?.let { it1 -> share(SinaWeibo.NAME, it1.title, it1.title, it1.url, it1.imgUrl, context) }
            }
            copyUrlView.clicksWithThrottle {  //复制链接
                LiveEventBus.get("EVENT_SHARE_COURSE").post("复制链接")
                shareData?.let {
                    // Only the url is copied; the title and content are not.
                    ClipboardUtils.copyText(it.url)
                    toast { "复制成功" }
                }
            }

            btnCancel.clicksWithThrottle {
                dismiss()
            }
        }
    }

    /**
     * 分享
     * wechatTitle 分享标题
     * content 分享内容
     * url 分享地址
     */

    private fun share(
        platformToShare: String,
        wechatTitle: String?,
        content: String?,
        url: String?,
        imageUrl: String?,
        context: Context,
    ) {
        // Builds a fresh OnekeyShare for one platform on every click, so nothing carries over
        // between shares.
        val oks = OnekeyShare()
        oks.setPlatform(platformToShare)
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        // 设置分享内容
        oks.setTheme(OnekeyShareTheme.CLASSIC)
        oks.setDialogMode(true)
        oks.disableSSOWhenAuthorize()
        oks.title = wechatTitle
        oks.setTitleUrl(url)
        oks.setImageUrl(imageUrl)
        // With null or empty content, text is left unset rather than set to an empty string.
        if (!content.isNullOrEmpty())
            oks.text = content
        oks.url = url
        // Only a completed share runs shareCallBlack and closes the dialog; an error or a cancel
        // just toasts and leaves it open for another try.
        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                shareCallBlack.invoke()
                toast { "分享成功" }
                dismiss()
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                throwable?.printStackTrace()
                toast { "分享失败" }
            }

            override fun onCancel(platform: Platform?, i: Int) {
                toast { "取消分享" }
            }
        })
        oks.show(context)
    }

    override fun onStart() {
        super.onStart()
        // The bottom sheet's container exists once super.onStart() has run; clearing its
        // background lets the layout's own background show.
        val parent = delegate.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        parent?.setBackgroundColor(Color.parseColor("#00000000"))
    }
}
