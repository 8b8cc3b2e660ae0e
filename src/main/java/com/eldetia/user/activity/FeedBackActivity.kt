/*
 * A feedback form screen that collects a parent category tag, one or more child tags, a text
 * description and up to four pictures, then submits them through FeedBackViewModel. Parent tags
 * load on start. Tapping one clears the other parent selections and asks the view model for that
 * parent's children. Both tag lists read their items straight from the view model's LiveData, and
 * observers repaint them when that data changes. Pictures come from the camera or a Matisse
 * gallery picker via onActivityResult. Every tag or text change calls setSubmitState, which
 * enables the submit button only when a parent tag, a child tag and some text are all present.
 */
package com.eldetia.user.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.databinding.ItemConnerTagBinding
import com.eldetia.common.entity.user.FeedBackTagData
import com.eldetia.common.entity.user.ImgWithUploadState
import com.eldetia.common.entity.user.UploadState
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.user.R
import com.eldetia.user.adapter.ChoosePicAdapter
import com.eldetia.user.databinding.ActivityFeedBackBinding
import com.eldetia.user.utils.ImageSizeFilter
import com.eldetia.user.view.ChoosePicDialog
import com.eldetia.user.viewmodel.FeedBackViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import com.zhihu.matisse.internal.utils.PathUtils
import java.util.EnumSet
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Uses NewInstanceFactory for the view model, so FeedBackViewModel needs a no-argument
 * constructor.
 */
class FeedBackActivity : BaseActivity<FeedBackViewModel, ActivityFeedBackBinding>() {

    /**
     * The "add picture" cell that sits after the chosen pictures. It is hidden once four pictures
     * are held and shown again when one is deleted.
     */
    private var footerView: View? = null
    /**
     * The currently selected parent tag, or null when none is chosen; setSubmitState and the
     * submit call both read it.
     */
    private var parentTag: FeedBackTagData? = null
    override val viewModel by viewModels<FeedBackViewModel> {
        ViewModelProvider.NewInstanceFactory()
    }

    override fun layoutId() = R.layout.activity_feed_back

    /**
     * Lazy with NONE because it is only touched on the main thread. Items are fetched from
     * viewModel.parentTags on each bind, so the adapter keeps no copy of its own and an empty list
     * shows when the data is still null.
     */
    private val tag1Adapter: BaseAdapter<FeedBackTagData, ItemConnerTagBinding> by lazy(NONE) {
        BaseAdapter(R.layout.item_conner_tag, {
            viewModel.parentTags.value ?: emptyList()
        }, { model: FeedBackTagData ->
            model.id
        }, { model: FeedBackTagData, holder: ItemConnerTagBinding, position: Int ->
            holder.let {
                it.tvContent.text = model.tagContent
                it.tvContent.isSelected = model.isSelected
                // Applies the selected or unselected background right after isSelected is set,
                // since the drawable depends on that flag.
                setTag2ItemBgState(it.tvContent)
                it.root.setOnClickListener { _ ->
                    if (model.isSelected) {
                        model.isSelected = false
                        parentTag = null
                    } else {
                        viewModel.parentTags.value?.forEach { tag -> tag.isSelected = false }
                        model.isSelected = true
                        parentTag = model
                        // Drops child tags gathered for the previous parent before the new
                        // parent's children are requested.
                        childTags.clear()
                        viewModel.getFeedBackChildTags(model.id)
                    }
                    tag1Adapter.notifyDataSetChanged()
                    adapterChange()
                    mBinding.llTag1.isVisible = parentTag != null
                    setTagsVisible()
                    setSubmitState()
                }
            }
        })
    }

    /**
     * Child tags collected at submit time. The click on a parent clears it, and the submit handler
     * appends the currently selected children before their ids are sent.
     */
    private var childTags = arrayListOf<FeedBackTagData>()

    /**
     * child item adapter
     */
    private val tag2Adapter: BaseAdapter<FeedBackTagData, ItemConnerTagBinding> by lazy(NONE) {
        // Works like tag1Adapter but reads viewModel.childTags. Child selection is not exclusive,
        // so several children can be selected at once.
        BaseAdapter(R.layout.item_conner_tag, {
            viewModel.childTags.value ?: emptyList()
        }, { model: FeedBackTagData ->
            model.id
        }, { model: FeedBackTagData, holder: ItemConnerTagBinding, position: Int ->
            holder.let {
                it.tvContent.text = model.tagContent
                it.tvContent.isSelected = model.isSelected
                setTag2ItemBgState(it.tvContent)
                it.root.setOnClickListener { _ ->
                    if (model.isSelected) {
                        model.isSelected = false
                    } else {
                        // Looks the tag up by id in the live list and marks it selected. A tag
                        // already selected is toggled off in the branch above.
                        viewModel.childTags.value?.find { tag -> tag.id == model.id }?.let { tag ->
                            tag.isSelected = true
                        }
                    }
                    adapterChange()
                    setSubmitState()
                }
            }
        })
    }

    /**
     * Picture grid adapter that starts empty. After a delete, the footer is shown again whenever
     * fewer or more than four pictures remain.
     */
    private val choosePicAdapter by lazy(NONE) {
        val adapter = ChoosePicAdapter(arrayListOf())
        adapter.setOnDeleteItemListener {
            footerView?.isVisible = (adapter.data.size != 4)
        }
        return@lazy adapter
    }

    private fun adapterChange() {
        tag2Adapter.notifyDataSetChanged()
    }

    /**
     * Selected tags get a rounded stroke drawable with a 1-unit stroke. Unselected tags get a
     * plain rounded fill.
     */
    private fun setTag2ItemBgState(textView: TextView) {
        if (textView.isSelected) {
            textView.bindRoundStrokeDrawable(R.dimen.dp_16,
                R.color.color_fff9f2, R.color.color_ff8600, 1)
        } else {
            textView.bindRadiusDrawable(R.dimen.dp_12, R.color.color_f8f9fb)
        }
    }

    /**
     * Shows exactly one tag list: the parent list while llTag1 is hidden, and the child list while
     * it is visible.
     */
    private fun setTagsVisible() {
        // switch
        mBinding.tagLayout1.isVisible = !mBinding.llTag1.isVisible
        mBinding.tagLayout2.isVisible = mBinding.llTag1.isVisible
    }

    /**
     * The order matters here. Adapters are attached before the visibility and button state are
     * set, and the parent tags are requested last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        initRecycleView()
        setTagsVisible()
        setSubmitState()
        with(mBinding) {
            // Removing the chosen parent clears its flag, hides llTag1 so setTagsVisible switches
            // back to the parent list, and disables submit.
            ivDeleteTag.clicks {
                parentTag?.isSelected = false
                parentTag = null
                llTag1.isVisible = false
                tag1Adapter.notifyDataSetChanged()
                setTagsVisible()
                setSubmitState()
            }
            etContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Shows the current length over 140. For example, typing "hello" shows
                    // "5/140". The button state is then recomputed, because empty text disables
                    // it.
                    mBinding.tvLength.text =
                        "${s?.length ?: 0}/140"
                    setSubmitState()
                }
            })
            initHint()
        }
        // Requests the top-level tags with argument 0, and the parentTags observer repaints the
        // list when they arrive.
        viewModel.getFeedBackTags(0)
        mBinding.btnSubmit.clicksWithThrottle {

            var sUrls = arrayListOf<String>()
            // Every picture must already report SUCCESS. A single pending or failed upload aborts
            // the submit with a toast, and the uploaded paths are gathered in order.
            choosePicAdapter.data.forEach {
                if (it.state != UploadState.SUCCESS) {
                    // the latest pic is not uploaded completely
                    toast { getStringFromRes(R.string.data_uploading_hint) }
                    return@clicksWithThrottle
                } else {
                    sUrls.add(it.path)
                }
            }
            // The button can be enabled with one character, so this check separately demands at
            // least five characters before submitting.
            if (mBinding.etContent.text.length < 5) {
                toast { getStringFromRes(R.string.data_little_content_hint) }
                return@clicksWithThrottle
            }

            var selectedTags = viewModel.childTags.value?.filter {
                it.isSelected
            } ?: listOf<FeedBackTagData>()
            // Replaces the field's contents, so only the children selected now are sent.
            childTags.clear()
            childTags.addAll(selectedTags)
            // Sends the first argument 1, the parent id (0 when no parent is held), the child ids,
            // the text and the uploaded picture paths.
            viewModel.submit(1, parentTag?.id ?: 0, childTags.map {
                it.id
            }, mBinding.etContent.text.toString(), sUrls)
        }
    }

    private fun setSubmitState() {

        val find = viewModel.childTags.value?.find {
            it.isSelected
        }
        // Enabled only when all three hold. For example, a parent chosen with no child selected
        // leaves the button disabled at alpha 0.2.
        mBinding.btnSubmit.isEnabled = (parentTag != null)
                && (find != null) && mBinding.etContent.text.isNotEmpty()

        // btn state
        mBinding.btnSubmit.alpha = if (mBinding.btnSubmit.isEnabled) {
            1f
        } else {
            0.2f
        }
    }

    override fun startObserver() {
        super.startObserver()
        // The adapters pull from the same LiveData, so the observers only need to trigger a
        // redraw.
        viewModel.parentTags.observe(this) {
            tag1Adapter.notifyDataSetChanged()
        }
        viewModel.childTags.observe(this) {
            tag2Adapter.notifyDataSetChanged()
        }
        // Any emission on submitSuccess shows a toast and closes the screen.
        viewModel.submitSuccess.observe(this) {
            toast { getStringFromRes(R.string.data_submit_success) }
            finish()
        }
    }

    private fun initHint() {
        // The leading space is a placeholder that the ImageSpan below replaces with the edit icon.
        // Span range 0 to 1 covers exactly that space.
        var hint = " ${getStringFromRes(R.string.data_feedback_input_hint)}"
        var spannableString = SpannableString(hint)
        // Bounds must be set to the intrinsic size, or the ImageSpan draws with empty bounds.
        val drawable = getDrawableFromRes(R.mipmap.icon_edit)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannableString.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mBinding.etContent.hint = spannableString
    }

    private fun initRecycleView() {
        with(mBinding) {
            // setup rv1
            tagLayout1.adapter = tag1Adapter
            tagLayout1.layoutManager = FlexboxLayoutManager(this@FeedBackActivity)
            // setup rv2
            tagLayout2.adapter = tag2Adapter
            tagLayout2.layoutManager = FlexboxLayoutManager(this@FeedBackActivity)

            // setup picture adapter
            rvPicture.adapter = choosePicAdapter
            // Inflated with no parent and added as the adapter's footer at index 0 further down.
            footerView = View.inflate(this@FeedBackActivity, R.layout.layout_item_add_pic, null)

            footerView?.clicksWithThrottle {

                var dialog = ChoosePicDialog(
                    this@FeedBackActivity, (object : (Int) -> Unit {
                        override fun invoke(matching: Int) {
                            // The dialog reports 0 to take a photo and 1 to pick from the gallery.
                            // The API 33 and older branches currently lead to the same helpers.
                            when (matching) {
                                0 -> {
                                    // 拍摄
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        takePhotoForImgFor33()
                                    } else {
                                        takePhotoForImg()
                                    }
                                }
                                1 -> {
                                    // 选择照片
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        selectImgFor33()
                                    } else {
                                        selectImg()
                                    }
                                }
                            }
                        }
                    }))
                dialog.show()
            }

            choosePicAdapter.addFooterView(footerView!!, 0)
            // Hands the view model to the adapter as its upload task, so newly added pictures can
            // move from DEFAULT towards SUCCESS.
            choosePicAdapter.setUploadTask(viewModel!!)
            // Four columns, which matches the four-picture limit.
            rvPicture.layoutManager = GridLayoutManager(this@FeedBackActivity, 4)
        }
    }

    /**
     * Created on the first capture and reused afterwards. Its currentPhotoUri is copied into
     * capturePhotoUri, which onActivityResult reads to find the photo just taken.
     */
    private lateinit var mMediaStoreCompat: MediaStoreCompat

    private var capturePhotoUri: Uri? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAPTURE_URI, capturePhotoUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        capturePhotoUri = savedInstanceState.getParcelable(KEY_CAPTURE_URI)
    }

    fun takePhotoForImg() {
        takePhoto()
    }

    fun takePhotoForImgFor33() {
        takePhoto()
    }

    private fun takePhoto() {
        // Sets up MediaStoreCompat only once, using the package name as the capture authority.
        if (!::mMediaStoreCompat.isInitialized) {
            mMediaStoreCompat = MediaStoreCompat(this)
            mMediaStoreCompat.setCaptureStrategy(
                CaptureStrategy(
                    true,
                    application.packageName
                )
            )
        }
        // The camera result returns to onActivityResult under REQUEST_CODE_CAPTURE.
        mMediaStoreCompat.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE)
        capturePhotoUri = mMediaStoreCompat.currentPhotoUri
    }


    fun selectImg() {
        choosePic()
    }

    fun selectImgFor33() {
        choosePic()
    }

    private fun choosePic() {
        // Allows JPEG and PNG only, with files limited to 5 × K × K bytes by ImageSizeFilter. The
        // selection is capped at four minus the pictures already held, so with three chosen the
        // picker allows one more.
        Matisse.from(this)
            .choose(
                EnumSet.of(MimeType.JPEG, MimeType.PNG),
                true
            )
            .showSingleMediaType(true)
            .addFilter(
                ImageSizeFilter(
                    (5 * Filter.K * Filter.K).toLong()
                )
            )
            .capture(true)
            .countable(true)
            .captureStrategy(
                CaptureStrategy(true, application.packageName)
            )
            .maxSelectable(4 - choosePicAdapter.data.size)
            .theme(R.style.Matisse_Dracula)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.87f)
            .forResult(REQUEST_CODE_SELECT)
    }

    /**
     * Both variants send the user to the system permission settings page.
     */
    fun showNeverAskAgain() {
        PermissionPageUtils.jumpPermissionPage()
    }

    fun showNeverAskAgainFor33() {
        PermissionPageUtils.jumpPermissionPage()
    }

    companion object {
        /**
         * The two request codes only need to differ from each other so onActivityResult can tell
         * camera and gallery results apart.
         */
        private const val REQUEST_CODE_CAPTURE = 24
        private const val REQUEST_CODE_SELECT = 20
        private const val KEY_CAPTURE_URI = "capture_photo_uri"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each gallery Uri is turned into a file path and added with DEFAULT state, ready for the
        // upload task.
        if (requestCode == REQUEST_CODE_SELECT && resultCode == RESULT_OK) {
            val list: MutableList<Uri> = Matisse.obtainResult(data)
            val paths = mutableListOf<String>()
            for (result in list) {
                paths.add(PathUtils.getPath(this, result))
            }
            choosePicAdapter.addData(paths.map {
                ImgWithUploadState(it, UploadState.DEFAULT)
            })
        }
        // For the camera, the photo's location comes from the stored capture Uri and not from
        // the result Intent.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            val currentPhotoUri = capturePhotoUri
            val path = PathUtils.getPath(this, currentPhotoUri)
            val paths = arrayListOf(path)
            choosePicAdapter.addData(paths.map {
                ImgWithUploadState(it, UploadState.DEFAULT)
            })
        }
        // Runs after every result, including cancelled ones. It hides the add cell once the grid
        // holds exactly four pictures.
        footerView?.isVisible = (choosePicAdapter.data.size != 4)
    }
}
