/*
 * Shows a local PDF, whose path comes from the launching intent, in a paged viewer with a page
 * counter and an optional WeChat share button. Setup runs from startObserver, which reads the
 * extras into fileUrl and canShare before loading the file. The activity itself is the viewer's
 * load, page-change and page-error listener, so the counter is set once on load and then updated
 * on every page change. The share action reuses fileUrl as the shared file's path.
 */
package com.eldetia.study.ui.activity.materials

import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.FileUtils
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityPdfPreviewBinding
import com.eldetia.study.viewmodel.StudyViewModel
import java.io.File

class PdfPreviewActivity :
    BaseActivity<StudyViewModel, ActivityPdfPreviewBinding>(),OnPageChangeListener,OnLoadCompleteListener,OnPageErrorListener{

    private var fileUrl: String = ""
    override val viewModel: StudyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Comes from the KEY_BOOLEAN extra and defaults to false when it is absent; it decides both
     * the share button's visibility and the viewer's bottom margin.
     */
    private var canShare = false
    override fun layoutId(): Int = R.layout.activity_pdf_preview

    override fun startObserver() {
        super.startObserver()
        initView()
    }

    private fun initView() {
        // If the extra is missing, toString on null gives the literal text "null", and that text
        // becomes the file path; the title below behaves the same way.
        fileUrl = intent?.getStringExtra("file_url").toString()
        canShare = intent?.getBooleanExtra("KEY_BOOLEAN",false) ?: false
        mBinding.top.title.text = intent?.getStringExtra("title").toString()
        openFile(File(fileUrl))
        mBinding.top.black.clicksWithThrottle {
            finish()
        }
        mBinding.shareLayout.visibility = if (!canShare) View.GONE else View.VISIBLE
        mBinding.shareLayout.clicksWithThrottle {
            shareToWechat()
        }
        if (canShare){
            // Leave room at the bottom for the share button
            (mBinding.mPdfView.layoutParams as RelativeLayout.LayoutParams).also { it.bottomMargin = getDimensFromRes(R.dimen.dp_72)
                mBinding.mPdfView.layoutParams = it }
        }
    }

    private fun openFile(file: File?) {
        if (file == null) return
        // Opens on the first page with 8 units of spacing between pages, and routes page changes,
        // load completion and page errors back to this activity.
        mBinding.mPdfView.fromFile(file).defaultPage(0).onPageChange(this)
            .enableAnnotationRendering(false)
            .onLoad(this)
            .onPageError(this)
            .spacing(8).load()
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // page is zero-based, so page 0 of 12 reads "1 / 12".
        mBinding.tvPageNum.text = "${page + 1} / $pageCount"
    }

    override fun loadComplete(nbPages: Int) {
        mBinding.tvPageNum.text = "1 / $nbPages"
    }

    override fun onPageError(page: Int, t: Throwable?) {

    }

    /**
     * Targets WeChat only, with the previewed path as the shared file and the file's name as the
     * title.
     */
    private fun shareToWechat() {
        val oks = OnekeyShare()
        oks.setSilent(true)
        oks.setPlatform(Wechat.NAME)
        oks.setTheme(OnekeyShareTheme.CLASSIC)
        oks.disableSSOWhenAuthorize()
        oks.setFilePath(fileUrl)
        oks.setTitle(FileUtils.getFileName(fileUrl))
        oks.show(this)
    }
}
