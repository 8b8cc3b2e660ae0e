/*
 * Collects a lesson evaluation: a star rating for each appraisal column, tag chips tied to the
 * chosen star level, free text and an anonymity flag, then submits them through
 * EvaluationViewModel. initData shows a skeleton and requests the lesson details and public
 * parameters. The response observer binds the lesson and builds the rating list. Each rating
 * change records a ClickEvaluation in clickRequest and rebuilds that row's chips, which write the
 * selected ids into the row's EvaluationRequest. Submit copies those requests into the view model;
 * the finsh observer then broadcasts a refresh and closes the screen.
 */
package com.eldetia.study.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.AppraiseColumn
import com.eldetia.common.entity.study.Choice
import com.eldetia.common.entity.study.ClickEvaluation
import com.eldetia.common.entity.study.EvaluationRequest
import com.eldetia.common.entity.study.PublicParamResponse
import com.eldetia.common.entity.study.StarChoice
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.ItemEvaluationStarBinding
import com.eldetia.study.databinding.ItemFelxBoxBinding
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setScroll
import com.eldetia.study.extension.setTextChanger
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.showDialogs
import com.eldetia.study.helper.GlideApps
import com.eldetia.study.helper.SoftKeyboardUtil
import com.eldetia.study.databinding.ActivityEvaluationBinding
import com.eldetia.study.viewmodel.EvaluationViewModel

/**
 * Describe: 评价界面
 */
class EvaluationActivity : BaseActivity<EvaluationViewModel, ActivityEvaluationBinding>(),
    SoftKeyboardUtil.OnSoftKeyboardChangeListener {

    override fun layoutId(): Int {
        return R.layout.activity_evaluation
    }

    override val viewModel: EvaluationViewModel by viewModels()

    /**
     * Kept so the response observer can hide the skeleton once data arrives; it is null until
     * initData runs.
     */
    private var skeleton: ViewSkeletonScreen? = null
    /**
     * Filled later by the getPublicParam callback, so it can still be null when submit is clicked;
     * it is passed to the analytics call as it is.
     */
    private var publicParam: PublicParamResponse? = null
    private var isAnonymous = true      //是否匿名
    /**
     * Holds one entry per appraisal column the user has rated, matched by column id. Entries are
     * added on the first rating change and are not removed in this class. Its size is compared
     * with the row count to enable submit.
     */
    val clickRequest: ArrayList<ClickEvaluation> = arrayListOf()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initClick()
        initListener()
    }

    override fun startObserver() {
        super.startObserver()
        // Every emission builds a new adapter, but clickRequest is not cleared, so earlier ratings
        // stay counted.
        viewModel.response.observe(this) { dataEntity ->
            mBinding.info = dataEntity.lesson
            mBinding.viewModel = viewModel
            GlideApps.loadImage(mBinding.givePic, dataEntity.lesson.teacher.avatar, 100)
            GlideApps.loadImage(mBinding.teacherPic, dataEntity.lesson.assistant?.avatar, 100)
            setAdapter(dataEntity.appraiseColumn)
            mBinding.title.text = "${dataEntity.lesson.formatTitle}   ${dataEntity.lesson.name}"
            skeleton?.hide()
        }
        // After a successful submit, posts an empty payload on the refresh event key before
        // closing the screen.
        viewModel.finsh.observe(this) {
            LiveEventBus.get("EVENT_EVALUATION_REFRESH").post("")
            finish()
        }
    }

    override fun initData() {
        super.initData()
        skeleton = Skeleton.bind(mBinding.rootLayout)
            .load(R.layout.skeleton_study)
            .shimmer(true)
            .angle(20)
            .duration(1000)
            .show()
        viewModel.getCommentDetails()
        // Stores the public parameters for the submit analytics call.
        viewModel.getPublicParam { publicParam = it }
    }

    private fun initView() {
        // The default title "评价" is compared again on submit to decide the reported status.
        mBinding.top.title.text = intent.getStringExtra("title") ?: "评价"
        //观察键盘高度低度
        SoftKeyboardUtil.observeSoftKeyboard(this, this)
        //处理 Drawable 并将其设置为 hintText
        val hintText = SpannableString(" ${resources.getText(R.string.hint_edit_teacher)}")
        val drawable: Drawable = resources.getDrawable(R.mipmap.icon_edit)
        // Without bounds the drawable has zero size and the ImageSpan would draw nothing.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        hintText.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        mBinding.editView.setHint(hintText)
        mBinding.editView.apply {
            setScroll()
            setTextChanger(mBinding.textNum)
        }
        mBinding.anonymousBox.isChecked = intent.getBooleanExtra("isAnonymous", true)
        // If the extra is missing, toString on null yields the text "null".
        viewModel.lessonId = intent?.getStringExtra("lessonId").toString()//课时id
        viewModel.business = intent.getStringExtra("business") ?: "1"//课程 type
        // The listener is set after the initial isChecked assignment, so the label is only updated
        // by later user toggles.
        mBinding.anonymousBox.setOnCheckedChangeListener { _, isChecked ->
            //是否匿名
            mBinding.anonymousText.text = getStringFromRes(
                if (isChecked)
                    R.string.hint_anonymous_c
                else
                    R.string.hint_anonymous_no
            )
        }
    }

    private fun initClick() {
        mBinding.top.black.setOnClickListener { getBlack() }
        //提交评价
        mBinding.comment.clicksWithThrottle {
            logE("选择的数据", Gson().toJson(clickRequest))
            // requestList is cleared before refilling, so repeated clicks do not pile up
            // duplicates. The same EvaluationRequest objects are shared, not copied.
            val temp: ArrayList<EvaluationRequest> = arrayListOf()
            viewModel.requestList.clear()
            clickRequest.forEach { evaluation ->
                temp.add(evaluation.request)
            }
            viewModel.requestList.addAll(temp)
            viewModel.anonymous = if (mBinding.anonymousBox.isChecked) "1" else "0"
            viewModel.appraiseText = mBinding.editView.text.toString().trim()
            //提交评价
            viewModel.submitEvaluation()
            // The title equals "评价" when no title extra was given or it matched, and this is
            // reported as "未评价".
            val submit = mBinding.top.title.text == "评价"
            val submitStatus = if (submit) "未评价" else "已评价"//提交状态
            // Null if the details response has not arrived yet.
            val lessonTitle = viewModel.response.value?.lesson?.formatTitle
            ScSdkStudyUtils.updateClickSubmitEvaluate(publicParam, submitStatus, lessonTitle)
        }
    }

    /**
     * 设置提交是否可点击
     */
    fun setSubmitStatus() {
        // Does nothing until setAdapter has installed an adapter.
        if (mBinding.recyclerview.adapter != null) {
            val size = mBinding.recyclerview.adapter?.itemCount ?: 0
            // For example, with 3 columns and 2 rated, 2 >= 3 is false and submit stays disabled.
            // Rating the third column gives 3 >= 3, which enables it.
            if (clickRequest.size >= size) {
                mBinding.comment.setBackgroundResource(R.drawable.sp_round26_ffd7000)
                mBinding.comment.setColor(R.color.color_2b2f36)
                mBinding.comment.isEnabled = true
            } else {
                mBinding.comment.setBackgroundResource(R.drawable.sp_round26_50ffd700)
                mBinding.comment.setColor(R.color.color_502b2f36)
                mBinding.comment.isEnabled = false
            }
        }
    }

    /**
     * Toggles the submit button, placeholder and gradient with the keyboard visibility.
     */
    override fun onSoftKeyBoardChange(softKeybardHeight: Int, visible: Boolean) {
        mBinding.comment.setVisibilityGone(visible)
        mBinding.placeholderView.setVisibilityGone(visible)
        mBinding.viewGradient.setVisibilityGone(visible)
    }

    override fun onBackPressed() {
        getBlack()
    }

    private fun getBlack() {
        // Asks for confirmation if any star was rated or text was typed; only the right button
        // finishes.
        if (clickRequest.size > 0 || mBinding.editView.text.isNotEmpty()) {
            showDialogs(
                message = getString(R.string.hint_dialog_comment),
                title = "",
                left = getString(R.string.continue_evaluate),
                right = getString(R.string.give_up),
                autoDismiss = true,
                onRightClick = {
                    finish()
                }
            )
        } else {
            finish()
        }
    }

    private fun setAdapter(data: MutableList<AppraiseColumn>) {
        val adapter: BaseAdapter<AppraiseColumn, ItemEvaluationStarBinding> = BaseAdapter(
            layoutId = R.layout.item_evaluation_star,
            data = { data },
            key = { it.id },
            bind = { item, binding, holder ->
                binding.text1.text = item.name
                val startData = item.starChoice
                binding.qualityBar.onRatingChangeListener = { rating ->
                    val star = rating.toInt().toString()
                    val clickItem = if (icCloneId(item.id)) {
                        getItem(item.id)
                    } else {
                        ClickEvaluation(item.id, EvaluationRequest()).also { clickRequest.add(it) }
                    }
                    //按星级生成标签
                    addAdapterItemLayout(item.starChoice, star, binding.flexBox, clickItem.request)
                    setSubmitStatus()
                }
            }
        )
        with(mBinding.recyclerview) {
            layoutManager = LinearLayoutManager(this@EvaluationActivity)
            addItemDecoration(SpaceItemDecoration(0, 0))
            this.adapter = adapter
        }
    }

    /**
     * Finds the named column's star groups and returns the choices whose numeric star equals
     * start. It returns an empty list when the column or star level is not found. toInt throws on
     * non-numeric strings.
     */
    private fun getFlexBoxItemData(
        data: MutableList<AppraiseColumn>,
        name: String,
        start: String
    ): MutableList<Choice> {
        val flexBoxData = getFlexBoxData(data, name)
        logE("第一级shuju", Gson().toJson(flexBoxData))
        if (flexBoxData.isNotEmpty()) {
            flexBoxData.forEach { item ->
                if (item.star.toInt() == start.toInt()) {
                    return item.choice
                }
            }
        }
        return arrayListOf()
    }

    /**
     * Rebuilds a row's tag chips for one star level. Chips are created only for StarChoice groups
     * whose star string equals start. All chips from one call share a new clickId list, which is
     * assigned to request.choice, so later taps change the request directly. If no group matches,
     * request keeps its previous choice and star.
     */
    fun addAdapterItemLayout(
        list: MutableList<StarChoice>?,
        start: String,
        layout: FlexboxLayout,
        request: EvaluationRequest
    ) {
        layout.removeAllViews()
        // A null list leaves the layout empty and the request untouched.
        if (list.isNull()) return
        //ID 集合
        val clickId = arrayListOf<String>()
        //生成标签ID集合
        list?.forEach { item ->
            if (start == item.star) {
                item.choice.forEach { itemChoice ->
                    val binding: ItemFelxBoxBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(this),
                        R.layout.item_felx_box,
                        null,
                        false
                    )
                    binding.tag.text = itemChoice.name
                    binding.tag.setOnClickListener {
                        // Toggles the chip's selection and switches its colour between orange and
                        // dark.
                        binding.tag.isSelected = !binding.tag.isSelected
                        binding.tag.setColor(
                            if (binding.tag.isSelected)
                                R.color.color_ff8600
                            else
                                R.color.color_2b2f36
                        )
                        if (binding.tag.isSelected) {
                            // Keeps each id only once even if a chip is toggled repeatedly.
                            if (!clickId.contains(itemChoice.id)) {
                                clickId.add(itemChoice.id)
                            }
                        }
                        if (!binding.tag.isSelected) {
                            clickId.remove(itemChoice.id)
                        }
                    }
                    layout.addView(binding.root)
                }
                // Assigned by reference, so the chip listeners above keep updating this request
                // after the call returns.
                request.choice = clickId
                request.star = start
            }
        }
    }

    /**
     * Inflates a chip binding with no parent attached.
     */
    private fun getItemBing(): ItemFelxBoxBinding {
        return DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.item_felx_box,
            null,
            false
        )
    }

    /**
     * Returns the star groups of the first column whose name matches, or an empty list.
     */
    private fun getFlexBoxData(
        data: MutableList<AppraiseColumn>,
        name: String
    ): MutableList<StarChoice> {
        for (item in data) {
            if (item.name == name) {
                return item.starChoice
            }
        }
        return arrayListOf()
    }

    /**
     * Returns the id of the first column whose name matches, or "" when none does.
     */
    private fun getFlexBoxId(
        data: MutableList<AppraiseColumn>,
        name: String
    ): String {
        for (item in data) {
            if (item.name == name) {
                return item.id
            }
        }
        return ""
    }

    /**
     * Linear scan of clickRequest for an entry with this column id.
     */
    fun icCloneId(id: String): Boolean {
        clickRequest.forEach { item ->
            if (item.id == id) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the matching entry. The fallback has a null id and is not added to clickRequest;
     * setAdapter calls this only after icCloneId returns true.
     */
    fun getItem(id: String): ClickEvaluation {
        clickRequest.forEach { item ->
            if (item.id == id) {
                return item
            }
        }
        return ClickEvaluation(null, EvaluationRequest())
    }

    private fun initListener() {

    }
}
