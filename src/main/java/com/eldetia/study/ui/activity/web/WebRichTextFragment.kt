/*
 * Shows an HTML fragment in a WebView and can export it as a PDF. newInstance packs the HTML,
 * share flag, file name and title into the arguments. initView reads them and builds a cache path,
 * and lazyLoadData configures the WebView and loads the page. After each page load, injected
 * scripts stretch images and send image taps to JsObject, which opens a photo preview. The export
 * button opens the PDF at the cache path if one exists, otherwise it writes one from the WebView
 * through H52PdfTask.
 */
package com.eldetia.study.ui.activity.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.FileUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.arouter.getFile
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.utils.DialogUtil
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentRichTextBinding
import com.eldetia.study.helper.H52PdfTask
import io.dcloud.common.util.Md5Utils

/*
* 类描述：富文本
*/
class WebRichTextFragment : BaseFragment<BaseViewModel, FragmentRichTextBinding>() {

    /**
     * Raw body HTML from the arguments. It is wrapped by setString before loading and also feeds
     * the file name and MD5 in mFilePath.
     */
    private var html = ""
    /**
     * When true, the export bar is shown after load and the scroll view gets a bottom margin to
     * make room for it.
     */
    private var canShare: Boolean = false
    /**
     * Cache path for the exported PDF, set in initView and shared by the export click and savePdf.
     */
    var mFilePath: String = ""
    var mTitle: String = ""

    override val viewModel: BaseViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }


    companion object {
        /**
         * @param fileName 文件名称，用于加载pdf的时候下载文件，和保存操作的文件，不传则按照获取字符串的hashcode
         * @param title 标题
         */
        fun newInstance(data: String, canShare: Boolean = false, fileName: String? = null, title: String? = null): WebRichTextFragment {
            val fragment = WebRichTextFragment()
            val args = Bundle()
            args.putString("fileName", fileName)
            // The HTML is stored with putSerializable but read back with getString, which works
            // because the stored value is a String.
            args.putSerializable("html", data)
            args.putBoolean("canShare", canShare)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_rich_text
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        html = arguments?.getString("html", "").toString()
        canShare = arguments?.getBoolean("canShare", false) ?: false
        mTitle = arguments?.getString("title", "") ?: ""
        // Bundle.getString returns the default when the stored value is null, so a null fileName
        // from newInstance still falls back to the HTML hash code.
        val fileName =
            arguments?.getString("fileName", html.hashCode().toString())
                ?: html.hashCode().toString()

        // The MD5 of the HTML is part of the name, so the same file name with different content
        // gets a separate PDF. For example, fileName "a" becomes getFile()/a_<md5 of html>.pdf.
        mFilePath = getFile() + "/" + fileName + "_" + Md5Utils.md5(html) + ".pdf"

        mBinding.webToPdfText.clicksWithThrottle {
            // Once a file exists at the path, later clicks open it in the PDF viewer instead of
            // generating it again.
            if (FileUtils.isFileExists(mFilePath)) {
                ARouter.getInstance()
                    .build("/study/class/pdf")
                    .withString("file_url", mFilePath)
                    .withBoolean("KEY_BOOLEAN", true)
                    .withString("title", mTitle)
                    .navigation()
            } else {
                savePdf()
            }
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()

        // The WebView is set up and loaded here rather than in initView, so the page loads only
        // when the base fragment runs its lazy load.
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        if (canShare) {
            // The 72dp margin keeps content from sitting under webToPdfLayout, which becomes
            // visible in onPageFinished.
            mBinding.scrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = getDimensFromRes(R.dimen.dp_72)
            }
        }
        mBinding.webView.settings.javaScriptEnabled = true
        mBinding.webView.settings.setSupportZoom(false)
        mBinding.webView.settings.useWideViewPort = false
        // Colour 0 is fully transparent ARGB, so the fragment's own background shows through the
        // page.
        mBinding.webView.setBackgroundColor(0)
        mBinding.webView.settings.textZoom = 100
        mBinding.webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // The name "imagelistener" must match the window.imagelistener object used in the
        // addLocalJs script.
        mBinding.webView.addJavascriptInterface(JsObject(), "imagelistener")
        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The export bar's visibility is set only after the page finishes, so it never
                // appears before the content.
                mBinding.webToPdfLayout.visibility = if (canShare) View.VISIBLE else View.GONE

                // The title is posted on every page finish while the preference reads true,
                // because nothing here clears it.
                if (getPrefs().isFirstTurnPdf && canShare) LiveEventBus.get<String>("EVENT_FIRST_PDF")
                    .post(mTitle)
                // Both scripts need the img elements already in the DOM, which is why they run
                // after page load.
                addLocalJs()
                imgReset()
            }
        }
        // With empty HTML nothing is loaded, so onPageFinished never fires and the export bar's
        // visibility is left unchanged.
        if (html.isNotEmpty()) {
            mBinding.webView.loadDataWithBaseURL(
                null,
                setString(html),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    /**
     * 保存pdf文件
     */
    fun savePdf() {

        // The dialog can't be cancelled by the user and is dismissed in both callbacks, so it
        // closes on success and on failure.
        val dialog1 = DialogUtil.showLoadingCancelDialog(
            requireContext(),
            cancelable = false
        ) {}

        H52PdfTask.getInstance().webViewToPdf(
            mBinding.webView, mFilePath,
            object : H52PdfTask.OnWriteListener {
                override fun onSuccess() {
                    dialog1.dismiss()
                }

                override fun onFail() {
                    dialog1.dismiss()
                }
            }
        )
    }

    /**
     * 给图片添加点击事件
     */
    fun addLocalJs() {
        val addJs =
            "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var array=new Array();for(var i=0;i<objs.length;i++) {array.push(objs[i].src); objs[i].onclick=function()  {   window.imagelistener.openImage(this.src,i,array);  } }})()"
        if (!TextUtils.isEmpty(addJs)) {
            mBinding.webView.loadUrl(addJs)
        }
    }

    /**
     * 设置图片全部充满屏幕
     */
    private fun imgReset() {
        // Gives every image full width and automatic height, keeping its aspect ratio at the
        // column width.
        val addJs =
            "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%';" +
                    "img.style.width = '100%'; img.style.height = 'auto';  }})()"
        mBinding.webView.loadUrl(addJs)
    }

    /**
     * Wraps the body in an XHTML page with a UTF-8 meta tag, a device-width viewport with user
     * scaling off, break-word wrapping and a zero body margin. These settings match textZoom 100
     * and the disabled zoom.
     */
    private fun setString(halls: String): String {
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n " +
                "       \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "    <title>title</title>\n" +
                "<style>body{word-wrap:break-word;}</style>" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/>\n" +
                "</head>\n" +
                " \n" +
                "<body style=\"margin: 0; padding: 0\" >\n" +
                halls +
                "\n" +
                "</body>\n" +
                "</html>"

    }

    class JsObject {

        /**
         * @param jsonData  点击的图片地址
         * @param position 位置
         * @param list 所有的图片集合
         */
        @JavascriptInterface
        fun openImage(jsonData: String, position: Int, list: Array<String>) {
            logE("点击的图片", jsonData)
            val bundle = Bundle()
            val arrayListOf = arrayListOf<String>().also {
                it.addAll(list)
            }
            // The position is recomputed as the index of the clicked URL in the list. With list
            // [a, b, c], clicking b gives 1. With duplicate URLs the first match wins, and a URL
            // missing from the list gives -1.
            bundle.putInt("position", arrayListOf.indexOf(jsonData))
            bundle.putStringArrayList("listUrl", arrayListOf)
            // The preview screen receives the list of all image URLs under "listUrl" and the
            // computed index under "position".
            navigation("/study/class/photo/preview", bundle)
        }
    }
}
