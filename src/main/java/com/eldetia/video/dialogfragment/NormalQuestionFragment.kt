/*
 * A side panel shows a list of common help questions and a help link. The link invokes listener
 * and reports the click through ScSdkUtil. onStart turns the dialog window into a transparent,
 * undimmed, full-height panel of fixed width on the end edge. Rows come from a lazily built
 * adapter that reads questions and takes each row's expanded state from statusMap. The panel
 * closes itself when a feedback-success event arrives. The class also holds an image loader that
 * resizes views to the loaded image's aspect ratio and a helper that opens a multi-image preview
 * dialog.
 */
package com.eldetia.video.dialogfragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.setBottomLine
import com.eldetia.common.utils.GlideApp
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.entity.HelpNormalQuestion
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentNormalquestionBinding
import com.eldetia.video.databinding.ItemNormalQuestionWithHelpBinding

class NormalQuestionFragment :
    BaseDialogFragment<EmptyViewModel, FragmentNormalquestionBinding>() {
    var listener: (() -> Unit)? = null
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    var questions: List<HelpNormalQuestion>? = null
    /**
     * Expanded flags keyed by row position; a position missing from the map counts as collapsed.
     */
    val statusMap = hashMapOf<Int, Boolean>()


    companion object {
        fun getInstance(
            datas: List<HelpNormalQuestion>,
            listener: () -> Unit
        ) =
            NormalQuestionFragment().apply {
                questions = datas
                this@apply.listener = listener
            }
    }

    override fun layoutId() = R.layout.fragment_normalquestion

    override fun initView(savedInstanceState: Bundle?) {
        // The adapter is attached only when there is at least one question; otherwise the list
        // stays without an adapter.
        if (!questions.isNullOrEmpty())
            mBinding.rv.adapter = adapter
        mBinding.tvHelp.clicksWithThrottle {
            listener?.invoke()
            ScSdkUtil.updateLiveClickSeekHelpBtn()
        }
        // Reported every time the view is created, separately from the click report above.
        ScSdkUtil.updateLiveViewHelpFeedbackPage()
        mBinding.tvHelp.setBottomLine()
    }

    override fun startObserve() {
        super.startObserve()
        // Observation is tied to this fragment's lifecycle, so a successful feedback submission
        // closes the panel.
        LiveEventBus.get("EVENT_FEEDBACK_SUCCESS")
            .observe(this) { dismiss() }
    }


    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            //设置透明背景
            setBackgroundDrawableResource(R.color.color_00000000)
            setWindowAnimations(R.style.DialogAnimatorRightStyle)
            // Touches outside the narrow panel dismiss the dialog.
            dialog?.setCanceledOnTouchOutside(true)
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val lp: WindowManager.LayoutParams = this.attributes
            // Zero dim leaves the content behind the panel fully visible.
            lp.dimAmount = 0.0f
            lp.width = getDimensFromRes(R.dimen.dp_317)
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Fixed width, full height and end gravity together make the window a drawer along the
            // end edge.
            lp.gravity = Gravity.END
            attributes = lp
        }
    }


    fun showOrHideContent(isShow: Boolean) {
        if (!isShow) {
            // Hiding is deferred through startTimer(100); showing happens at once and reapplies
            // fullScreen.
            startTimer(100) { mBinding.clContent.visibility = View.GONE }
        } else {
            mBinding.clContent.visibility = View.VISIBLE
            fullScreen()
        }
    }


    private fun loadingImage(imageView: ImageView, url: String?) {
        if (imageView.context == null) return
        // The placeholder is set first, so the view is never blank while loading or when url is
        // null.
        imageView.setImageResource(R.drawable.icon_placeholder)
        if (url == null) return
        // FitCenter runs first, then the corners are rounded; DiskCacheStrategy.ALL caches both
        // source and transformed data.
        val options = RequestOptions()
            .transform(
                MultiTransformation(
                    FitCenter(),
                    RoundedCorners(getDimensFromRes(R.dimen.dp_4))
                )
            )
            .diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
        GlideApp.with(imageView)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .apply(options)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (target is DrawableImageViewTarget) {
                        target.view.setBackgroundResource(R.drawable.icon_placeholder)
                    }
                    // Returning false leaves Glide's own failure handling in place after the
                    // placeholder is set as the background.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The width is fixed at dp_277 and the height keeps the aspect ratio with
                    // integer division. For example, an 800×400 image with w = 554 px gives h =
                    // 400 * 554 / 800 = 277.
                    if (isAdded) {
                        val w: Int = getDimensFromRes(R.dimen.dp_277)
                        val h: Int =
                            resource.intrinsicHeight * w / resource.intrinsicWidth
                        val params = imageView.layoutParams
                        params.width = w
                        params.height = h
                        imageView.layoutParams = params
                    }
                    // Returning false lets Glide put the drawable into the view as usual.
                    return false
                }
            })
            .into(imageView)

    }

    private fun showImagePreview(url: String?, imgs: ArrayList<String>?) {
        // Both the url and the list are required; the preview opens at url's index in imgs, and
        // indexOf yields -1 if url is not in the list.
        if (url.isNullOrEmpty() || imgs.isNullOrEmpty()) return
        LookImageDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(
                    "KEY_POSITION",
                    imgs.indexOf(url)
                )
                putStringArrayList("KEY_URL", imgs)
            }
        }.show(this.childFragmentManager, "")
    }

    /**
     * Built on first access in initView. The data lambda rereads questions on each call and falls
     * back to an empty list when it is null.
     */
    val adapter: BaseAdapter<HelpNormalQuestion, ItemNormalQuestionWithHelpBinding> by lazy {
        BaseAdapter(
            R.layout.item_normal_question_with_help,
            { questions ?: emptyList() },
            { },
            { item, binding, position ->
                binding.item = item
                // A row is expanded only when statusMap holds true for its position.
                binding.isExpand = statusMap[position] == true
            }
        )
    }
}
