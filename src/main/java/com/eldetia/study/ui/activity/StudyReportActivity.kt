/*
 * Shows a swipeable set of report images passed in the launching intent, with a dot indicator, and
 * lets the user share the current image to a social platform or save it locally. initView reads
 * the image URL list, the analytics map and the report type from the intent, then initTag builds
 * the pager and the indicator, and initClick wires the buttons. Every share or save action indexes
 * imageUrlList by the pager's current item. Both paths write a "sharing_channels" entry into
 * reportPsterMap, then pass the map and type to the analytics helper. Saving runs through a
 * download callback that opens and closes the loading dialog.
 */
package com.eldetia.study.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.eldetia.common.arouter.file
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.common.utils.download.Status
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.common.utils.shence.shareType
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityStudyReportBinding
import com.eldetia.study.databinding.LayoutReportImageBinding
import com.eldetia.study.ui.widght.ScaleCircleNavigator
import com.eldetia.study.viewmodel.StudyViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import java.io.File

class StudyReportActivity : BaseActivity<StudyViewModel, ActivityStudyReportBinding>(){
    override val viewModel: StudyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Image URLs, one per pager page; filled in initView and read by the adapter, the indicator
     * and every button handler.
     */
    private  var imageUrlList = arrayListOf<String>()
    /**
     * Analytics properties sent with each share or save; its "sharing_channels" key is overwritten
     * on each action, so the last channel chosen stays in the map.
     */
    private  var reportPsterMap  = hashMapOf<String,Any>()
    //type为1时是成长证书，否则是结课证书
    private   var  type=""

    override fun layoutId(): Int {
        return R.layout.activity_study_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing or wrongly typed extra falls back to an empty list, which gives a pager with
        // no pages and a hidden indicator.
        imageUrlList = (intent?.getSerializableExtra("KEY_DATA") as? ArrayList<String>) ?: arrayListOf()
        reportPsterMap = (intent?.getSerializableExtra("reportPster") as? HashMap<String, Any>) ?: hashMapOf()
        // With no type extra, the report is treated as type "1".
        type=intent?.getStringExtra("KEY_REPORT_TYPE") ?: "1"
        mBinding.top.title.text=  if (type=="1") "成长证书"  else "结课证书"
        // Keeps up to three pages on each side of the current one alive, so neighbouring images
        // stay loaded while swiping.
        mBinding.viewPager.offscreenPageLimit = 3
        initTag()

    }

    override fun startObserver() {
        super.startObserver()
        // The handlers read imageUrlList and the current pager item only when clicked, so they see
        // the list stored in initView.
        initClick()
    }

    private fun initClick() {
        mBinding.top.black.clicksWithThrottle {
            finish()
        }
        mBinding.QQ.clicksWithThrottle {
            // The current pager item picks which URL to share; the four share buttons and the save
            // button all use this same index.
            imageUrlList.getOrNull(mBinding.viewPager.currentItem)?.let { share(QQ.NAME, it, this) }
        }
        mBinding.weixinFriend.clicksWithThrottle {
            imageUrlList.getOrNull(mBinding.viewPager.currentItem)?.let { share(WechatMoments.NAME, it, this) }
        }
        mBinding.weixin.clicksWithThrottle {
            imageUrlList.getOrNull(mBinding.viewPager.currentItem)?.let { share(Wechat.NAME, it, this) }
        }
        mBinding.qqSpace.clicksWithThrottle {
            imageUrlList.getOrNull(mBinding.viewPager.currentItem)?.let {
                share(
                    QZone.NAME,
                    it,
                    this
                )
            }
        }
        mBinding.saveImage.clicksWithThrottle {
            // Records the local-save channel before the analytics call, then starts the download;
            // share() does the same with the platform's channel label.
            val url = imageUrlList.getOrNull(mBinding.viewPager.currentItem) ?: return@clicksWithThrottle
            reportPsterMap["sharing_channels"]="保存本地"
            ScSdkStudyUtils.updateShareReport(reportPsterMap,type)
            downLoadImage(url)
        }

    }

    private fun initTag() {
        val pageAdapter = PreviewAdapter()
        // 关联ViewPager
        mBinding.viewPager.adapter = pageAdapter

        val magicIndicator2 = mBinding.magicIndicator2
        val commonNavigator = ScaleCircleNavigator(this)
        // One dot per image, so the indicator and the adapter both take their count from
        // imageUrlList.size.
        commonNavigator.circleCount = imageUrlList.size
        commonNavigator.normalCircleColor = getColorFromRes(R.color.color_20ff8600)
        commonNavigator.selectedCircleColor = getColorFromRes(R.color.color_ff8600)
        // Tapping a dot jumps the pager to that page; ViewPagerHelper.bind below makes the dots
        // follow swipes.
        commonNavigator.circleClickListener =
            ScaleCircleNavigator.OnCircleClickListener { position ->
                mBinding.viewPager.currentItem = position
            }
        magicIndicator2.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator2, mBinding.viewPager)
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when there are zero
        // or one images.
        mBinding.magicIndicator2.visibility = if (imageUrlList.size <= 1) View.INVISIBLE else View.VISIBLE

    }


    private fun downLoadImage(url: String) {
        DownloadUtil.downloadFile(url, file) {
            when (it) {
                is Status.Downloading -> {  //下载中 progress已下载， totalSize文件总大小
                    // Logs bytes received, total size and their ratio; for example, 512 of 2048
                    // bytes logs 0.25.
                    logE("文件下载进度", "${it.progress.toDouble()},${it.totalSize.toDouble()},${it.progress.toDouble() / it.totalSize}")
                }
                is Status.Success -> { //下载完成
                    val path: File? = it.file
                    logE("本地的下载地址", path?.absolutePath.toString())
                    dismissLoading()
                    // Asks the media scanner to index the saved file so that it shows up in the
                    // gallery.
                    val intent =
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(it.file)
                    sendBroadcast(intent)
                    toast { "保存成功" }
                }
                is Status.Pending -> {  //等待中
                }
                is Status.Started -> {//开始
                    // The loading dialog opened here is closed by either the Success or the Faild
                    // branch.
                    showLoading("保存中")
                }
                is Status.Faild -> {
                    dismissLoading()
                    toast { "保存失败" }
                }
                else -> {
                }
            }
        }
    }

    inner class PreviewAdapter : PagerAdapter() {
        /**
         * Number of pages still to report as POSITION_NONE after a data refresh.
         */
        private var mChildCount = 0

        /**
         * Each page is a freshly inflated layout that is added to the container and returned as
         * the page key, which isViewFromObject compares by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = DataBindingUtil.inflate<LayoutReportImageBinding>(
                LayoutInflater.from(container.context),
                R.layout.layout_report_image, null, false
            )

            // Loads the image as a bitmap so that its pixel size can set the ImageView size before
            // display.
            Glide.with(binding.root.context).asBitmap()
                .load(imageUrlList[position])
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val width: Int = resource.width
                        val height: Int = resource.height//图片高度
                        // Posted to the pager so that its width is measured before the image size
                        // is computed.
                        mBinding.viewPager.post {

                            // The image width is the pager width less a dp_22 margin on each side.
                            val wight = mBinding.viewPager.width -
                                    getDimensFromRes(R.dimen.dp_22) * 2
                            logE("ffffff", mBinding.viewPager.height)

                            // The height keeps the bitmap's aspect ratio: for a 300 px wide slot
                            // and a 1000x2000 bitmap, the ratio 0.5 gives 600 px.
                            val mediumHeight = wight / (width.toDouble() / height)

                            logE(
                                "计算后的宽高", "wight=${wight}" +
                                        ",/=${(width.toDouble() / height)},height=${width},${height},${mediumHeight}" +
                                        ",${ScreenUtils.px2dip(ScreenUtils.getDisplayHeight().toFloat())},${ScreenUtils.px2dip(wight.toFloat())}"
                            )

                            val params: ConstraintLayout.LayoutParams =
                                binding.image.layoutParams as ConstraintLayout.LayoutParams
                            // toInt drops any fractional part of the height.
                            params.height = mediumHeight.toInt()
                            params.width = wight
                            binding.image.layoutParams = params



                            binding.image.setImageBitmap(resource)
                            binding.image.post {
                                logE("图片高度", ScreenUtils.px2dip(binding.image.height.toFloat()))
                            }
                        }
                    }
                })
            container.addView(binding.root)
            return binding.root
        }

        override fun notifyDataSetChanged() {
            // Takes a snapshot of the page count so that each existing page is rebuilt once after
            // the refresh.
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returns POSITION_NONE for as many calls as there were pages, so the pager destroys
            // and re-creates them; after that, the default answer is used.
            if (mChildCount > 0) {
                mChildCount--
                return POSITION_NONE
            }
            return super.getItemPosition(`object`)
        }

        /**
         * Removes the root view that instantiateItem added.
         */
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // 移除页面
            container.removeView(view as View)
        }

        override fun getCount(): Int {
            return imageUrlList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The identity check matches because instantiateItem returns the inflated root itself.
            return view === `object`
        }

    }

    /**
     * Opens the share dialog for one platform with only an image URL, then logs the share to
     * analytics. The analytics call runs right after show, whether or not the user completes the
     * share.
     */
    private fun share(platformToShare: String, url: String, context: Context) {
        val oks = OnekeyShare()
        oks.setPlatform(platformToShare)
        // 关闭sso授权
        oks.disableSSOWhenAuthorize()
        oks.setTheme(OnekeyShareTheme.CLASSIC)
        oks.setDialogMode(true)
        // 关闭sso授权
        oks.disableSSOWhenAuthorize()
        oks.setImageUrl(url)
        oks.show(context)
        // The channel label comes from shareType on the platform name.
        reportPsterMap["sharing_channels"] = platformToShare.shareType()
        ScSdkStudyUtils.updateShareReport(reportPsterMap,type)

    }
}
