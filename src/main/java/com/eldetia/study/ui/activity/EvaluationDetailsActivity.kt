/*
 * Shows the evaluation details of one lesson. initView copies lessonId and business from the
 * intent into the view model, and initData requests the evaluation while a shimmering skeleton
 * covers the screen. When listDetails delivers a result, it fills the header bindings, the teacher
 * and assistant avatars and the title. It also fills a RecyclerView in which each Apprise row
 * inflates one star-rating block per StarChoices and one tag view per choice string. A post on
 * "EVENT_EVALUATION_REFRESH" requests the data again, and onDestroy reports the time spent on the
 * screen with tracking parameters fetched in initData.
 */
package com.eldetia.study.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.google.android.flexbox.FlexboxLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.Apprise
import com.eldetia.common.entity.study.PublicParamResponse
import com.eldetia.common.entity.study.StarChoices
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityEvaluationDetailsBinding
import com.eldetia.study.databinding.ItemEvDetailsBinding
import com.eldetia.study.databinding.ItemEvaluationBinding
import com.eldetia.study.databinding.ItemFelxBoxBinding
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setMarginsParams
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.toNullInt
import com.eldetia.study.helper.GlideApps
import com.eldetia.study.viewmodel.EvaluationViewModel

/**
* 描述:  评价详情
*
*/
class EvaluationDetailsActivity : BaseActivity<EvaluationViewModel, ActivityEvaluationDetailsBinding>() {
    /**
     * The skeleton overlay is bound in initData and hidden by the listDetails observer, so it
     * stays null until initData runs.
     */
    private var skeleton: ViewSkeletonScreen? = null
    override fun layoutId() = R.layout.activity_evaluation_details

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // These values have to be in the view model before initData calls seeEvaluation. When the
        // business extra is absent, it falls back to "1".
        viewModel.lessonId = intent?.getStringExtra("lessonId").toString()
        viewModel.business = intent.getStringExtra("business") ?: "1"
        mBinding.top.title.text = getString(R.string.ev_tecaher)
        mBinding.recyclerview.layoutManager = LinearLayoutManager(this)

        mBinding.top.black.clicksWithThrottle {
            finish()
        }
        // This marks the start of the stay timer, which onDestroy subtracts to get the seconds
        // spent here.
        currentTime = System.currentTimeMillis()

    }

    override fun initData() {
        super.initData()
        viewModel.seeEvaluation()
        skeleton = Skeleton.bind(mBinding.root).load(R.layout.skeleton_study)
            .shimmer(true)
            .angle(20)
            .duration(1000)
            .show()
        // The tracking parameters arrive asynchronously, so publicParam stays null until this
        // callback fires, and onDestroy passes whatever it holds at that moment.
        viewModel.getPublicParam {
            //拿到埋点公共的参数
            publicParam = it
        }

    }

    override val viewModel: EvaluationViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private var currentTime: Long = 0
    private var publicParam: PublicParamResponse? = null
    private var lessonName: String = ""

    override fun startObserver() {
        super.startObserver()
        // Any post on this key re-runs seeEvaluation, so the header and list are rebuilt from the
        // fresh result.
        LiveEventBus.get<Any>("EVENT_EVALUATION_REFRESH").observe(this) {
            viewModel.seeEvaluation()
        }
        viewModel.listDetails.observe(this) { task ->
            Log.e("数据回调", "dddddddddddddddd")
            mBinding.info = task.lesson
            skeleton?.hide()
            GlideApps.loadImage(mBinding.givePic, task.lesson.teacher.avatar, 100)
            GlideApps.loadImage(mBinding.teacherPic, task.lesson.assistant?.avatar, 100)
            // canApprise is converted with toNullInt, and only values above zero enable the
            // button: for example "1" enables it and "0" clears it. The click handler is attached
            // only when at least one Apprise exists, and it uses the anonymity flag of the last
            // one.
            if (task.canApprise.toNullInt() > 0) {
                //可以追评
                mBinding.top.rightText.text = getString(R.string.additional_evaluation)
                mBinding.top.rightText.isEnabled = true
                if (task.apprise.isNotEmpty()) {
                    initClick(task.apprise[task.apprise.size - 1].isAnonymous)
                }
            } else {
                // onDestroy checks this empty text to choose the title it reports.
                mBinding.top.rightText.text = ""
                mBinding.top.rightText.isEnabled = false
            }
            mBinding.viewModel = viewModel
            lessonName = task.lesson.formatTitle
            //拼接标题
            mBinding.title.text = "${task.lesson.formatTitle}   ${task.lesson.name}"

            if (!task.apprise.isNull()) {
                // Each delivery installs a new adapter, so the list is rebuilt rather than diffed.
                initRecycleView(task.apprise)
            }
        }
    }

    //点击回调
    private fun initClick(isa: String) {
        mBinding.top.rightText.clicksWithThrottle {
            ARouter.getInstance().build("/study/class/evaluation")
                .withString("lessonId", viewModel.lessonId)
                .withString("business", viewModel.business)
                .withString("title", getString(com.eldetia.study.R.string.additional_evaluation))
                .withBoolean("isAnonymous", isa == "1")
                .navigation()
        }
    }


    //数据注入
    private fun initRecycleView(list: List<Apprise>) {
        if (list.isNull()) return

        // The adapter receives the row layout, a supplier for the list, createdAt as the item key
        // and a bind lambda. Row 0 shows the evaluation title, and every later row is labelled as
        // a follow-up with its creation time.
        val adapter = BaseAdapter(
            R.layout.item_evaluation,
            { list },
            { data: Apprise -> data.createdAt },
            { data: Apprise, binding: ItemEvaluationBinding, position: Int ->
                binding.text.text =
                    if (position == 0) data.title else "追加评价 ${data.createdAt}"
                binding.anonymous.setVisibilityGone(data.isAnonymousBoolean)
                // Rows are recycled, so the star blocks from an earlier bind are removed first.
                // Without this step, blocks would pile up on reused rows.
                binding.addEvaluationLayout.removeAllViews()
                data.starChoice?.forEach {
                    addEvLayout(it, binding.addEvaluationLayout)
                }
                binding.evaluation.text = data.appraiseText
                // The text area is shown only when appraiseText is non-empty.
                binding.evView.setVisibility(!TextUtils.isEmpty(data.appraiseText))
            })
        mBinding.recyclerview.adapter = adapter
    }

    //评价等级布局
    private fun addEvLayout(data: StarChoices, layout: LinearLayout) {
        val itemBing = getEvBing()

        itemBing.text1.text = data.name
        itemBing.qualityBar.setStar(data.giveStar.toFloat())
        // Turning off clicks makes the rating bar display-only.
        itemBing.qualityBar.isClickable = false
        //添加对应的标签
        addFlexBoxLayout(itemBing.qualityLabeled, data.choice)
        layout.addView(itemBing.root)
    }

    private fun addFlexBoxLayout(layout: FlexboxLayout, list: List<String>) {

        // The tag views are cleared before the new ones are added, for the same reason as the
        // rating blocks.
        layout.removeAllViews()
        //清除所有的子项
        list.forEach {
            val itemBing = getItemBing()
            itemBing.tag.text = it

            // Each tag gets a top margin of 12, an end margin of 8 and a bottom margin of 20, plus
            // dp_4 horizontal padding on both sides.
            itemBing.tag.setMarginsParams(0f, top = 12f, end = 8f, bottom = 20f)
            itemBing.tag.setPadding(
                getDimensFromRes(R.dimen.dp_4), 0,
                getDimensFromRes(R.dimen.dp_4), 0
            )
            itemBing.tag.setColor(R.color.color_9fa3aa)
            itemBing.tag.setBackgroundResource(R.drawable.sp_round4_f8f9fb_ebedf2)
            layout.addView(itemBing.root)

        }
        logE("添加后的shuju", layout.childCount)
    }

    /**
     * The view is inflated with a null parent and attachToRoot false, so the caller attaches the
     * root itself.
     */
    private fun getItemBing() = DataBindingUtil.inflate<ItemFelxBoxBinding>(
        LayoutInflater.from(this), R.layout.item_felx_box, null, false
    )

    private fun getEvBing() = DataBindingUtil.inflate<ItemEvDetailsBinding>(
        LayoutInflater.from(this), R.layout.item_ev_details, null, false
    )

    override fun onDestroy() {
        super.onDestroy()
        // This is the time in milliseconds since initView. Dividing by 1000 truncates it, so 65400
        // ms is reported as 65 seconds.
        val timeOff = System.currentTimeMillis() - currentTime
        // Empty right text, meaning canApprise was not positive, maps to "已追评". Any other text
        // maps to "已评价".
        val title =
            if (mBinding.top.rightText.text == "") "已追评" else "已评价"
        ScSdkStudyUtils.updateExitEvaluateDetails(
            publicParam, title, (timeOff / 1000).toInt(),
            lessonName
        )
    }
}
