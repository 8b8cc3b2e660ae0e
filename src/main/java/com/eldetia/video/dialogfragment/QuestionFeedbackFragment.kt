/*
 * A full-height dialog, pinned to the end edge, for sending question feedback: the user picks one
 * category from a wrapping chip list, attaches images and types a phone number. Both adapters read
 * their data from the view model's LiveData, and the observers in startObserve rebind them
 * whenever that data changes. Adding a photo shows a hint first, then runs the
 * PermissionsDispatcher check for the current API level, then opens Matisse. Matisse's result
 * opens a MatisseFragment, whose callback sends the picked images to viewModel.upLoadImgs.
 * Dismissing hides the keyboard and fires the listener.
 */
package com.eldetia.video.dialogfragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import arrow.core.Tuple3
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.isHaveSdcardPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.textChanges
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.base.BaseInputDialogFragment
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.QuestionFeedback
import com.eldetia.libvideo.ext.UpLoadImgState
import com.eldetia.user.utils.ImageSizeFilter
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.selectimage.MatisseFragment
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentQuestionFeedbackBinding
import com.eldetia.video.databinding.ItemQuestionFeedbackBinding
import com.eldetia.video.databinding.ItemQuestionFeedbackImgBinding
import com.eldetia.video.viewmodel.QuestionFeedbackViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions
import java.util.EnumSet

@RuntimePermissions
class QuestionFeedbackFragment : BaseInputDialogFragment<QuestionFeedbackViewModel,FragmentQuestionFeedbackBinding>() {
    /**
     * NewInstanceFactory builds the view model by reflection, so QuestionFeedbackViewModel needs a
     * public no-argument constructor.
     */
    override val viewModel by viewModels<QuestionFeedbackViewModel> { ViewModelProvider.NewInstanceFactory() }
    override fun layoutId(): Int = R.layout.fragment_question_feedback
    /**
     * Called from onDismiss after the keyboard is hidden, and set to null in onDestroyView.
     */
    var listener: (() -> Unit)? = null
    /**
     * Written by the global layout listener in initView; it decides whether a tap on vEmpty hides
     * the keyboard or dismisses the dialog.
     */
    private var isShowInput = false
    /**
     * Kept so that onActivityResult can pass results on to this child dialog while it is added.
     */
    private var selectImgDialog: MatisseFragment? = null

    /**
     * A row shows as selected when its id equals the first element of selectedId; the list is read
     * again from questionList on each bind.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val adapter: BaseAdapter<QuestionFeedback, ItemQuestionFeedbackBinding> = BaseAdapter(
        R.layout.item_question_feedback,
        { viewModel.questionList.value ?: arrayListOf() },
        { },
        bind = { data, binding, position ->
            binding.data = data
            binding.isSelected = data.id == viewModel.selectedId.value?.a
            binding.vBtn.clicksWithThrottle {
                // Runs before the new selection is stored, so refreshItem still sees the previous
                // Tuple3 and also redraws the row that was selected before.
                refreshItem(position)
                // The third element is the row position, which refreshItem uses later to redraw
                // this row without searching the list.
                viewModel.selectedId.value = Tuple3(data.id, true, position)
            }
        }
    )
    /**
     * Shows the images in selectedImgs, falling back to an empty list while the value is null.
     */
    private val imgAdapter by lazy {
        BaseAdapter<UpLoadImgState, ItemQuestionFeedbackImgBinding>(
            R.layout.item_question_feedback_img,
            { viewModel.selectedImgs.value ?: arrayListOf() },
            { },
            { data, binding, _ ->
                binding.data = data
            }
        )
    }

    companion object {
        /**
         * Returns a new fragment with the dismissal callback already set.
         */
        fun getInstance(listener: () -> Unit) =
            QuestionFeedbackFragment().apply {
                this.listener = listener
            }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        mBinding.rvQuestions.apply {
            adapter = this@QuestionFeedbackFragment.adapter

            // Wrap with row direction lays the category chips left to right and moves them to a
            // new line when a row is full.
            layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = FlexDirection.ROW
            }
            clearItemAnimation()
        }
        //图片列表
        mBinding.rvImg.apply {
            adapter = imgAdapter
            clearItemAnimation()
        }
        //添加照片
        mBinding.clAddPhoto.clicksWithThrottle {
            // With storage access already granted the picker opens at once; otherwise the hint
            // dialog comes first and its callback asks for the permission.
            if (isHaveSdcardPermission()) {
                toSelectPhoto()
            } else {
                VideoDialogUtil.showFeedbackPermissionHint(requireContext()) {
                    // On API 33 and above READ_MEDIA_IMAGES is requested; below that the external
                    // storage pair is requested. Both *WithPermissionCheck functions are generated
                    // from the @NeedsPermission methods.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        selectPhotoFor33WithPermissionCheck()
                    } else {
                        selectPhotoWithPermissionCheck()
                    }
                }
            }
            ScSdkUtil.updateLiveClickSelectPictureBtn()
        }
        //返回
        mBinding.btnBack.clicksWithThrottle {
            dismiss()
            ScSdkUtil.updateLiveClickProblemFeedbackReturnBtn()
        }
        mBinding.root.clicksWithThrottle { hideInput() }
        mBinding.etPhone.textChanges { }
        // When the "KEY_BOOLEAN" argument is true, ivBack and btnBack are shown. Otherwise ivBack
        // is GONE, while btnBack becomes INVISIBLE and still takes up its space.
        mBinding.ivBack.visibility =
            if (arguments?.getBoolean("KEY_BOOLEAN") == true) View.VISIBLE else View.GONE
        mBinding.btnBack.visibility =
            if (arguments?.getBoolean("KEY_BOOLEAN") == true) View.VISIBLE else View.INVISIBLE
        mBinding.vEmpty.clicksWithThrottle {
            logi { "vEmpty click" }

            // While the keyboard is up, a tap only hides it; otherwise the dialog closes only when
            // ivBack is hidden.
            if (isShowInput) {
                hideInput()
            } else {
                if (mBinding.ivBack.visibility != View.VISIBLE) {
                    dismiss()
                }
            }
        }
        // A single Rect is reused by every layout callback.
        val rect = Rect()
        mBinding.vEmpty.viewTreeObserver.addOnGlobalLayoutListener {
            mBinding.vEmpty.getGlobalVisibleRect(rect)
            //根据空白区域底部位置判断输入法是否弹出
            isShowInput =
                ScreenUtils.screenWidth - rect.bottom > getDimensFromRes(R.dimen.dp_50)
            logi { "addOnGlobalLayoutListener:${rect.top}   ${rect.bottom}   ${rect.left}   ${rect.right}  " }
        }
        ScSdkUtil.updateLiveViewProblemFeedbackPage(
            arguments?.getBoolean("KEY_BOOLEAN") ?: false
        )
    }

    override fun startObserve() {
        super.startObserve()

        // The adapters pull their data from LiveData, so a full rebind is needed for changes to
        // show.
        viewModel.questionList.observe(this) {
            adapter.forceUpdate()
        }
        viewModel.selectedImgs.observe(this) {
            imgAdapter.forceUpdate()
        }
    }

    /**
     * Redraws the clicked row and the previously selected one. If no position was stored (c is
     * -1), the list is searched for LessonConstant.questionFeedBackSelectId instead.
     */
    internal fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
        viewModel.selectedId.value?.let {
            if (it.c != -1) {
                adapter.notifyItemChanged(viewModel.selectedId.value!!.c)
            } else {
                //没有记录位置时，按已选ID在列表中查找
                var pos = 0
                viewModel.questionList.value?.let { list ->
                    pos = -1
                    for ((index, item) in list.withIndex()) {
                        if (item.id == LessonConstant.questionFeedBackSelectId) {
                            pos = index; break
                        }
                    }
                }
                // At this point pos is 0 when questionList is null and -1 when no item matches.
                adapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * The keyboard is hidden before the listener runs, and super closes the dialog last.
     */
    override fun onDismiss(dialog: DialogInterface) {
        hideInput()
        listener?.invoke()
        super.onDismiss(dialog)
    }

    override fun setWindowGravity(): Int = GravityCompat.END

    override fun setWindowHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * 相册
     */
    @NeedsPermission(value = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE])
    fun selectPhoto() {
        toSelectPhoto()
    }

    /**
     * 相册
     */
    @NeedsPermission(value = [Manifest.permission.READ_MEDIA_IMAGES])
    fun selectPhotoFor33() {
        toSelectPhoto()
    }

    /**
     * Checks isAdded and !isDetached first, so Matisse.from(this) and requireActivity are never
     * reached on a detached fragment.
     */
    private fun toSelectPhoto() {
        if (isAdded && !isDetached) {
            Matisse.from(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), true)
                .theme(R.style.Matisse_Dracula)
                .showSingleMediaType(true)
                .addFilter(ImageSizeFilter(20971520))//筛选出多余20m的照片
                .capture(false)//是否显示拍照
                .countable(true)//是否显示顺序数字
                .showPreview(false)//是否显示预览
                .spanCount(5) // 设置每行显示图片个数
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        requireActivity().application.packageName
                    )
                )
                .maxSelectable((4 - (viewModel.selectedImgs.value ?: arrayListOf()).size))
                .theme(R.style.Matisse_Dracula)
                .thumbnailScale(0.87f)
                .forResultWithListener {
                    // The MatisseFragment's callback passes its result to upLoadImgs, which
                    // updates selectedImgs and, through the observer, the image list.
                    selectImgDialog = MatisseFragment.getInstance { viewModel.upLoadImgs(it) }
                    selectImgDialog?.show(childFragmentManager)
                }
            ScSdkUtil.updateLiveViewSelectPicturePage()
        }
    }

    /**
     * After "never ask again" the user is sent to the settings page, because no system prompt can
     * be shown anymore.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun jumpToSettings() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @OnNeverAskAgain(Manifest.permission.READ_MEDIA_IMAGES)
    fun jumpToSettingsFor33() {
        PermissionPageUtils.jumpPermissionPage()
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }
    /**
     * Results reach the child picker dialog only while it is attached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (selectImgDialog != null && selectImgDialog!!.isAdded) {
            selectImgDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls the PermissionsDispatcher-generated overload, which sends the result to the
        // matching @NeedsPermission or @OnNeverAskAgain method.
        onRequestPermissionsResult(requestCode, grantResults)
    }
    /**
     * Outside touches do not cancel the dialog; taps on the blank area are handled by the vEmpty
     * listener instead.
     */
    override fun enableCanceledOnTouchOutside(): Boolean = false
}
