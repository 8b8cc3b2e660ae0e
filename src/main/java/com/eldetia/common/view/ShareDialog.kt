/*
 * Shows a bottom sheet of share targets and sends a tap on one of them into a OnekeyShare share,
 * filled from the fields of shareData. Callers set shareData, isShareImage and isPoster before the
 * dialog starts, because onStart and every click handler read them at that moment. In poster mode,
 * onStart makes the sheet full screen and decodes a base64 image into a preview. A picture share
 * then sends a bitmap captured from that preview instead of an image URL. Taps are reported
 * through shareClickCall, and the result through shareCallBlack, which gets the platform name on
 * success and an empty string on error or cancel.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.annotation.StyleRes
import androidx.databinding.DataBindingUtil

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.eldetia.common.R
import com.eldetia.common.databinding.DialogShareBinding
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.shence.shareType
import com.eldetia.common.webjs.ShareData

import java.util.HashMap

/**
 * Both constructors run initView, so the layout and click handlers exist before a caller assigns
 * any property.
 */
class ShareDialog : BottomSheetDialog {


    /**
     * When true, each platform button calls showPicShare with shareData.image instead of sending a
     * link share.
     */
    var isShareImage :Boolean = false
    var shareData: ShareData? = null
    /**
     * Read by onStart to switch to the full-screen preview layout, and by showPicShare to share a
     * captured bitmap.
     */
    var isPoster:Boolean = false
    /**
     * Display width, read once at construction; setWight divides it by 4.5 to size each share
     * button.
     */
    val wight: Int = ScreenUtils.getDisplayWidth()
    /**
     * Receives one label per tap: shareType() of the platform for link shares, the raw platform
     * name for picture shares, and the copy-link label for copying.
     */
    var shareClickCall: (String) -> Unit = {}
    /**
     * Receives the platform name after a completed share, or an empty string after an error or
     * cancel.
     */
    var shareCallBlack: (String) -> Unit = {}
    private var binding: DialogShareBinding? = null

    /**
     * Both constructors build the views.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(@NonNull context: Context, @StyleRes theme: Int) : super(context, theme) {
        initView()
    }

    private fun initView() {
        // Inflated with no parent and not attached, then set as the dialog content on the next
        // line.
        binding = DataBindingUtil.inflate<DialogShareBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_share,
            null,
            false
        )
        binding?.root?.let { setContentView(it) }

        // design_bottom_sheet is the container BottomSheetDialog wraps the content in, so clearing
        // its background lets the layout's own background show.
        val bottomSheet = window?.findViewById<View>(R.id.design_bottom_sheet)
        //去除系统默认弹框背景颜色
        bottomSheet?.setBackgroundResource(android.R.color.transparent)
        // Every share button gets the same computed width, so the row can scroll or fit regardless
        // of the layout's values.
        binding?.run {
            setWight(weibo)
            setWight(weixin)
            setWight(weixinFriend)
            setWight(qqSpace)
            setWight(QQ)
            setWight(copyUrl)
        }

        if(isPoster){
            val behavior = BottomSheetBehavior.from(binding!!.root)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        initClick()
    }


    override fun onStart() {
        super.onStart()
        // Without poster mode and data, the sheet keeps its default size and no preview image is
        // decoded.
        if(isPoster&&shareData!=null){
            val dialog = this
            val bottomSheet: View =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
            //设置展开状态
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Setting the peek height to the sheet's current height means dragging down to the
            // peek state still shows the whole sheet.
            behavior.peekHeight = bottomSheet.height

            // The window fills the screen and is transparent, so only the sheet's own layout is
            // visible, pinned to the bottom.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setGravity(Gravity.BOTTOM)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The preview area is shown and copy-link is hidden in poster mode.
            binding?.shareContent?.visibility = View.VISIBLE
            binding?.copyUrl?.visibility = View.GONE

            // Decoding runs on a single background thread so large base64 strings do not block the
            // UI thread.
            ThreadUtils.executeBySingle(object : ThreadUtils.SimpleTask<Bitmap>() {
                override fun doInBackground(): Bitmap {
                    var imagePath = shareData!!.image
                    // strip the "data:...;base64," prefix of a data URI
                    if (shareData!!.image.startsWith("data:") && shareData!!.image.indexOf("base64,", 0) > 0) {
                        // The payload starts after the first comma, e.g.
                        // "data:image/png;base64,<payload>" becomes "<payload>"; a value without
                        // the data: prefix is decoded as is.
                        imagePath = shareData!!.image.substring(shareData!!.image.indexOf(',', 0) + 1)
                    }
                    val bytes = Base64.decode(imagePath, Base64.DEFAULT)
                    return  BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }

                // Runs after the background decode and hands the bitmap to Glide for display in
                // shareImg.
                override fun onSuccess(result: Bitmap?) {
                    binding?.run{
                        Glide.with(this.shareImg)
                            .load(result)
                            .into(this.shareImg)
                    }
                }
            })

        }
    }



    private fun initClick() {
        binding?.run {
            // Each platform handler follows the same pattern: do nothing without shareData, do a
            // picture share in image mode, otherwise do a link share.
            weixin.clicksWithThrottle {
                if (shareData!=null){
                    if(isShareImage)
                        showPicShare(context,Wechat.NAME, shareData!!.image)
                    else{
                        // The value named title is passed as the image argument: shareData.image
                        // when non-empty, else shareData.imgUrl; e.g. an empty image with imgUrl
                        // set shares imgUrl.
                        val title = if (shareData!!.image.isNullOrEmpty()) shareData!!.imgUrl else shareData!!.image
                        share(Wechat.NAME, shareData!!.title, shareData!!.url, title ,shareData!!.content,context)
                    }
                }

            }
            weixinFriend.clicksWithThrottle {
                if (shareData!=null){
                    if(isShareImage)
                        showPicShare(context,WechatMoments.NAME, shareData!!.image)
                    else{
                        // The same image-or-imgUrl choice as for Wechat, written as two branches.
                        if(shareData!!.image.isNullOrEmpty()){
                            share(WechatMoments.NAME, shareData!!.title, shareData!!.url, shareData!!.imgUrl ,shareData!!.content,context)
                        }else{
                            share(WechatMoments.NAME, shareData!!.title, shareData!!.url, shareData!!.image ,shareData!!.content,context)
                        }
                    }
                }

            }
            qqSpace.clicksWithThrottle {
                if (shareData!=null){
                    if(isShareImage)
                        showPicShare(context,QZone.NAME, shareData!!.image)
                    else{
                        if(shareData!!.image.isNullOrEmpty()){
                            share(QZone.NAME, shareData!!.title, shareData!!.url, shareData!!.imgUrl ,shareData!!.content,context)
                        }else{
                            share(QZone.NAME, shareData!!.title, shareData!!.url, shareData!!.image ,shareData!!.content,context)
                        }
                    }
                }

            }
            QQ.clicksWithThrottle {
                if (shareData!=null){
                    if(isShareImage)
                        showPicShare(context,cn.sharesdk.tencent.qq.QQ.NAME, shareData!!.image)
                    else{
                        if(shareData!!.image.isNullOrEmpty()){
                            share(cn.sharesdk.tencent.qq.QQ.NAME, shareData!!.title, shareData!!.url, shareData!!.imgUrl ,shareData!!.content,context)
                        }else{
                            share(cn.sharesdk.tencent.qq.QQ.NAME, shareData!!.title, shareData!!.url, shareData!!.image ,shareData!!.content,context)
                        }
                    }
                }

            }
            weibo.clicksWithThrottle {
                if (shareData!=null){
                    if(isShareImage)
                        showPicShare(context,SinaWeibo.NAME, shareData!!.image)
                    else{
                        val title = if (shareData!!.image.isNullOrEmpty()) shareData!!.imgUrl else shareData!!.image
                        share(SinaWeibo.NAME, shareData!!.title, shareData!!.url, title ,shareData!!.content,context)
                    }
                }
            }

            copyUrl.clicksWithThrottle {
                if (shareData!=null){
                    // Copy-link does not go through OnekeyShare, so shareCallBlack is not called;
                    // the dialog closes right away.
                    ClipboardUtils.copyText(shareData!!.url)
                   shareClickCall("复制链接")
                    toast { "已复制" }
                    dismiss()
                }
            }

            // Cancel only closes the dialog and reports nothing to either callback.
            btnCancel.clicksWithThrottle {
                dismiss()
            }

        }


    }

    /**
     * 一键分享
     * @param platformToShare  QQ QZone Wechat WechatMoments SinaWeibo
     * @param wechatTitle 标题
     * @param url 分享页面
     * @param imageUrl 图片链接、地址
     * @param content 内容
     * @param context 上下文
     */
    private fun share(platformToShare: String?, wechatTitle: String?, url: String?, imageUrl: String?,content :String?,context: Context) {
        // The click is reported before the share starts, whatever its outcome.
        shareClickCall(platformToShare.shareType())
        val share = OnekeyShare()
        share.setPlatform(platformToShare)
        share.disableSSOWhenAuthorize();
        share.setTheme(OnekeyShareTheme.CLASSIC)
        share.setDialogMode(true);
        share.disableSSOWhenAuthorize();
        share.setTitle(wechatTitle)
        // The same url is used both as the title link and as the shared page link.
        share.setTitleUrl(url)
        share.setImageUrl(imageUrl)
        share.setText(content)
        share.setUrl(url)
        // The result comes back through shareCallback, which closes this dialog in every case.
        share.setCallback(shareCallback);
        share.show(context);
    }

    fun showPicShare(context: Context? ,platformToShare: String?, imagePath: String?) {
        // With no image path nothing is shared or reported, even in poster mode where the image
        // path itself is not used.
        if (imagePath.isNullOrEmpty()) return
        // Unlike share, this passes the raw platform name; a null platform is reported as the text
        // "null".
        shareClickCall(platformToShare.toString())
        val share = OnekeyShare()
        // Silent mode shares without the OnekeyShare edit page.
        share.setSilent(true)
        if (platformToShare != null) share.setPlatform(platformToShare)
        share.setTheme(OnekeyShareTheme.CLASSIC)
        share.disableSSOWhenAuthorize()
        // Poster mode captures the visible preview view as a bitmap, so the preview must already
        // be laid out.
        if(isPoster){
            share.setImageData(ImageUtils.view2Bitmap(binding!!.shareContent))
        }else{
            share.setImageUrl(imagePath);
        }

        share.setCallback(shareCallback)
        share.show(context);
    }

    /**
     * 分享回调监听
     */
    private val shareCallback: PlatformActionListener = object : PlatformActionListener {
        // On success the listener gets the platform name, then the dialog closes.
        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
            shareCallBlack(platform?.name.toString())
            dismiss()
            logE("分享成功", "分享成功" + platform?.name)
            dismiss()
        }

        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
            //分享失败
            t?.printStackTrace()
            toast { "分享失败" }
            // An empty string tells the listener that the share did not complete.
            shareCallBlack("")
            dismiss();

        }

        override fun onCancel(platform: Platform?, action: Int) {
            //分享取消
            toast { "分享取消" }
            // A cancel is reported the same way as an error, with an empty string.
            shareCallBlack("")
            dismiss();
        }
    }

    /**
     * Triggers the Wechat button's handler as if tapped, so its throttle and shareData checks
     * still apply.
     */
    fun weiXinClick() {
        binding?.weixin?.performClick()
    }

    private fun setWight(textView: TextView) {
        // The cast requires each button to sit in a LinearLayout; any other parent would throw
        // ClassCastException.
        val ll = textView.layoutParams as LinearLayout.LayoutParams
        // For example, a 1080-pixel-wide display gives 1080 / 4.5 = 240 pixels per button.
        ll.width = (wight / 4.5).toInt()
        ll.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textView.setLayoutParams(ll)
    }


}
