/*
 * Shows a course's study materials in one list, taking the offline path or the live path depending
 * on the business extra. initView copies the intent extras into the view model and sets up the
 * multi-state container. initData then asks the view model for the matching list, and
 * startObserver rebuilds the adapter whenever schoolResponse or liveData emits. Offline rows open
 * a details route. Live rows are opened or shared, first downloading into getFile() when no local
 * copy exists. downLoad drives the shared downloadDialog, which onDestroy dismisses, and the start
 * time stamped in initView yields the stay duration reported on exit.
 */
package com.eldetia.study.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.android.arouter.launcher.ARouter
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.eldetia.common.arouter.getFile
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.SchoolMartialResponseItem
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toast
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.common.utils.download.Status
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityOfflineCourseMaterialsBinding
import com.eldetia.study.databinding.ItemMaterialsBinding
import com.eldetia.study.extension.fileIsExists
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.setMarginsParam
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.ui.adapter.OnlineMaterialsAdapter
import com.eldetia.study.ui.widght.DownloadDialog
import com.eldetia.study.viewmodel.CourseMaterialsViewModel

class OfflineCourseMaterialsActivity :
    BaseActivity<CourseMaterialsViewModel, ActivityOfflineCourseMaterialsBinding>() {

    /**
     * Assigned in initView; because it is lateinit, reading it before then throws.
     */
    private lateinit var multiStates: MultiStateContainer

    override val viewModel: CourseMaterialsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Shared by every download and set to null in onDestroy, so every use goes through a safe
     * call.
     */
    var downloadDialog: DownloadDialog? = null

    override fun layoutId(): Int = R.layout.activity_offline_course_materials

    /**
     * Start time in milliseconds, set when the view is built; onDestroy subtracts it from the
     * current time.
     */
    private var currentTime = 0L

    /**
     * Spacing decoration currently attached to the recycler view, replaced on each list rebuild.
     */
    private var spaceDecoration: SpaceItemDecoration? = null


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        // Tapping the hint hides it and clears the preference, so both observers keep it hidden on
        // later visits.
        mBinding.firstLayout.clicksWithThrottle {
            mBinding.firstLayout.visibility = View.GONE
            prefs.isFirstDownloadMaterial = false
        }

    }

    override fun initData() {
        super.initData()
        // Any business value other than "1" loads the live list; initView stores "1" when the
        // extra is absent.
        if (viewModel.business == "1") {
            viewModel.getCourseMaterials()
        } else {
            viewModel.getLiveCourseMaterials()
        }
    }


    override fun startObserver() {
        super.startObserver()
        viewModel.schoolResponse.observe(this) {
            initRecycleView(it)
            // The hint shows only when all three conditions hold: the first-download preference is
            // still set, the view model allows sharing, and the list is non-empty. For example, an
            // empty list hides it even on a first visit.
            mBinding.firstLayout.visibility =
                if (prefs.isFirstDownloadMaterial && viewModel.showShare && it.isEmpty().not()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // Same visibility rule as above, applied to the live list.
        viewModel.liveData.observe(this) {
            initLiveRecycle(it)
            mBinding.firstLayout.visibility =
                if (prefs.isFirstDownloadMaterial && viewModel.showShare && it.isEmpty().not()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    private fun initView() {
        currentTime = System.currentTimeMillis()
        downloadDialog = DownloadDialog(this)
        downloadDialog?.setCancer { }
        // With no extra, calling toString() on the null result stores the text "null".
        viewModel.courseId = intent?.getStringExtra("course_id").toString()
        viewModel.business = intent.getStringExtra("business") ?: "1"
        mBinding.top.title.text = getString(R.string.hint_course_material)
        mBinding.top.black.clicksWithThrottle { finish() }
        multiStates = mBinding.recyclerview.multiState()
        // Binds the container to viewModel.stateView, with a skeleton over the recycler view and
        // the given text and image for the empty state.
        multiStates.initMultiState(
            this,
            viewModel.stateView,
            isLoadMore = true,
            builder = Skeleton.bind(mBinding.recyclerview).load(R.layout.skeleton_item_data),
            content = "还没有课程资料哦~",
            empImage = R.mipmap.icon_empty,
        )
    }

    /**
     * Creates a new adapter every time schoolResponse emits; the lambda hands the list to the
     * adapter.
     */
    private fun initRecycleView(list: ArrayList<SchoolMartialResponseItem>) {
        mBinding.recyclerview.layoutManager = LinearLayoutManager(this)
        spaceDecoration?.let { mBinding.recyclerview.removeItemDecoration(it) }
        spaceDecoration = SpaceItemDecoration(7, 0)
        mBinding.recyclerview.addItemDecoration(spaceDecoration!!)
        mBinding.recyclerview.adapter = BaseAdapter(
            R.layout.item_materials,
            { list },
            { it.lessonNum },
            bind = { data, binding: ItemMaterialsBinding, position ->
                if (position == 0) {
                    // Only the first row gets an extra top margin of 7.
                    binding.root.setMarginsParam(0f, 7f, 0f, 0f)
                }
                binding.item = data
                binding.noText.setVisibilityGone(data.status != "0")
                binding.image.setVisibilityGone(data.status == "0")
                binding.root.setOnClickListener {
                    // Only rows with status "1" navigate; a tap on any other status does nothing.
                    if (data.status == "1") {
                        val postcard =
                            ARouter.getInstance().build("/study/class/offline/materials/details")
                        val bundle = Bundle()
                        bundle.putString("course_id", data.courseId)
                        bundle.putString("lessonNum", data.lessonNum)
                        bundle.putString("title", data.lessonTitle)
                        logE("数据lessonNum", data.lessonNum)
                        postcard.with(bundle).navigation()
                    }
                }
            }
        )
    }

    /**
     * Both callbacks derive the local path the same way, from the last segment of the URL after
     * splitting on "/". For example, "a/b/c.pdf" becomes getFile() + "/c.pdf". A URL without "/"
     * falls back to name followed by fileName.
     */
    private fun initLiveRecycle(list: ArrayList<Any>) {
        mBinding.recyclerview.layoutManager = LinearLayoutManager(this)
        spaceDecoration?.let { mBinding.recyclerview.removeItemDecoration(it) }
        spaceDecoration = SpaceItemDecoration(0, 1)
        mBinding.recyclerview.addItemDecoration(spaceDecoration!!)
        mBinding.recyclerview.adapter = OnlineMaterialsAdapter(list, {
            val urlName = it.url
            // The display title is name immediately followed by fileName, with no separator.
            val name = "${it.name}${it.fileName}"
            val split = urlName.split("/")
            val fileUrl =
                "${getFile()}/${if (split.size > 1) split[split.size - 1] else "${it.name}${it.fileName}"}"
            logE("本地地址.....", fileUrl)
            // The extension is lowercased first, so "PDF" and "pdf" match alike. Audio and PDF
            // need a local file and download one if it is missing. Images and video open from the
            // remote URL. Any other extension does nothing.
            when (it.fileExt.lowercase()) {
                "mp3" -> {
                    if (fileUrl.fileIsExists().not()) {
                        downLoad(it.url, success = { path -> startMp3(path, name) })
                    } else {
                        startMp3(fileUrl, name)
                    }
                }

                "pdf" -> {
                    if (fileUrl.fileIsExists().not()) {
                        downLoad(it.url, success = { path -> startPdf(path, name) })
                    } else {
                        startPdf(fileUrl, name)
                    }
                }

                "png", "jpg", "jpeg" -> {
                    val bundle = Bundle()
                    // The preview receives the remote URL, never the local path.
                    bundle.putStringArrayList("listUrl", arrayListOf(urlName))
                    bundle.putString("title", name)
                    bundle.putBoolean("is_show_top", true)
                    bundle.putBoolean("KEY_IS_SHOW_IMAGE_NUM", false)
                    "/study/class/photo/preview".navigation(bundle)
                }

                "mp4" -> {
                    val bundle = Bundle()
                    bundle.putString("video_url", it.url)
                    bundle.putString("title", name)
                    "/study/class/video".navigation(bundle)
                }
            }
        }, {
            // The second callback handles sharing, and its download uses a different dialog
            // message.
            val urlName = it.url
            val name = "${it.name}${it.fileName}"
            val split = urlName.split("/")
            val fileUrl =
                "${getFile()}/${if (split.size > 1) split[split.size - 1] else "${it.name}${it.fileName}"}"
            logE("本地地址.....", fileUrl)
            if (fileUrl.fileIsExists().not()) {
                downLoad(it.url, "正在下载") { path -> share(path, name) }
            } else {
                share(fileUrl, name)
            }
        })
    }

    /**
     * Receives either the existing local path or the absolute path reported by downLoad.
     */
    fun startPdf(url: String, name: String) {
        ARouter.getInstance().build("/study/class/pdf").withString("file_url", url)
            .withString("title", name).navigation()
    }

    fun startMp3(url: String, name: String) {
        val bundle = Bundle()
        bundle.putString("audioUrl", url)
        bundle.putString("title", name)
        "/study/class/play/audio".navigation(bundle)
    }

    /**
     * Shares silently to WeChat with the classic theme, passing the title alongside the file or
     * image.
     */
    fun share(filePath: String, title: String) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        oks.setSilent(true)
        oks.setPlatform(Wechat.NAME)
        oks.setTheme(OnekeyShareTheme.CLASSIC)
        // Remote addresses are shared as image URL, local files by path
        if (filePath.startsWith("http") or filePath.startsWith("https")) {
            oks.setImageUrl(filePath)
        } else {
            oks.setFilePath(filePath)
        }
        oks.setTitle(title)
        oks.show(this)
    }

    /**
     * Downloads into getFile() and mirrors each status on the dialog. success receives the file's
     * absolute path and runs only while the activity is not finishing.
     */
    private fun downLoad(url: String, tipMsg: String = "正在打开", success: (String) -> Unit = {}) {
        logE("文件下载地址", url)
        downloadDialog?.show()
        DownloadUtil.downloadFile(url, getFile()) {
            when (it) {
                is Status.Downloading -> {
                    logE(
                        "文件下载进度",
                        "${it.progress.toDouble()},${it.totalSize.toDouble()},${it.progress.toDouble() / it.totalSize.toDouble()}"
                    )
                    // Percent is progress divided by totalSize times 100, truncated; for example,
                    // 512 of 2048 gives 25. A totalSize of 0 gives a non-finite ratio, which
                    // toInt() turns into 0 for NaN or Int.MAX_VALUE for infinity.
                    downloadDialog?.startDownload(
                        (it.progress.toDouble() / it.totalSize.toDouble() * 100).toInt(),
                        tipMsg = tipMsg
                    )
                }

                is Status.Success -> {
                    // When the activity is finishing, the callback is dropped and the dialog stays
                    // until onDestroy dismisses it.
                    if (isFinishing.not()) {
                        downloadDialog?.startDownload(100, tipMsg = tipMsg)
                        downloadDialog?.dismiss()
                        logE("本地的下载地址", it.file?.absolutePath.toString())
                        // If the status carries no file, the path passed on is the text "null".
                        val absolutePath = it.file?.absolutePath.toString()
                        success.invoke(absolutePath)
                    }
                }

                is Status.Pending -> {
                    // Pending resets the bar to 0 while keeping the same message.
                    downloadDialog?.startDownload(0, tipMsg = tipMsg)
                }

                is Status.Faild -> {
                    // Failure only shows a toast and closes the dialog; success is not called.
                    toast { "下载失败" }
                    downloadDialog?.dismiss()
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog before the reference is dropped, since a late download status would
        // otherwise find it still open.
        downloadDialog?.dismiss()
        downloadDialog = null
        // Integer division gives whole seconds; for example, 95,400 ms becomes 95.
        val durationSecond = (System.currentTimeMillis() - currentTime) / 1000
        ScSdkStudyUtils.updateExitClassData(durationSecond.toInt(), "", "通过课程资料按钮进入")
    }
}
