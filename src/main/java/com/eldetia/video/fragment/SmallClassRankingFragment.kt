/*
 * Shows two ranking lists for a small class, one of teams and one of students, with a radio group
 * that chooses between them. The chosen tab is written into the view model's isShowClassRanking,
 * while the lists read teamRanking and studentRanking from the view model. Each change to one of
 * those lists rebinds its adapter and writes the new list to the upload log. A post of
 * EVENT_REFRESH_SMALL_CLASS_RANKING on the bus asks the view model to fetch the rankings again.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.SmallClassRankingData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassRankingBinding
import com.eldetia.video.databinding.ItemSmallClassRankingBinding
import com.eldetia.video.databinding.ItemSmallClassRankingStudentBinding
import com.eldetia.video.viewmodel.SmallClassRankingViewModel

class SmallClassRankingFragment :
    BaseFragment<SmallClassRankingViewModel, FragmentSmallClassRankingBinding>() {

    override val viewModel: SmallClassRankingViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created lazily on first access in initView; rows come from teamRanking, or an empty list
     * before it has a value.
     */
    val adapter: BaseAdapter<SmallClassRankingData, ItemSmallClassRankingBinding> by lazy {
        BaseAdapter(
            R.layout.item_small_class_ranking,
            bind = { data, binding, _ -> binding.data = data }, key = { it },
            data = { viewModel.teamRanking.value ?: emptyList() }
        )
    }
    val studentAdapter: BaseAdapter<SmallClassRankingData, ItemSmallClassRankingStudentBinding> by lazy {
        BaseAdapter(
            R.layout.item_small_class_ranking_student,
            bind = { data, binding, _ -> binding.data = data },
            key = { it }, data = { viewModel.studentRanking.value ?: emptyList() }
        )
    }

    override fun layoutId(): Int = R.layout.fragment_small_class_ranking

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // The listener is attached before mRbTeam is checked, so checking it runs the listener and
        // sets isShowClassRanking to false from the start.
        mBinding.mRg.setOnCheckedChangeListener(onCheckChangeListener)
        // A missing team id becomes an empty string, so the view model never receives null here.
        viewModel.myTeamId = LessonConstant.myTeamId ?: ""
        mBinding.mRbTeam.isChecked = true
        mBinding.mRvTeamRanking.adapter = adapter
        mBinding.mRvStudentRanking.adapter = studentAdapter
        mBinding.mRvTeamRanking.clearItemAnimation()
        mBinding.mRvStudentRanking.clearItemAnimation()
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when initView attaches
     * it; the class tab sets true, the team tab false, and any other id leaves the value
     * unchanged.
     */
    val onCheckChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            R.id.mRbClass -> {
                viewModel.isShowClassRanking.value = true
            }
            R.id.mRbTeam -> {
                viewModel.isShowClassRanking.value = false
            }
            else -> {}
        }
    }

    /**
     * Builds "name (teamName)" with the name in one colour and the bracketed team in another; for
     * name "ab" and team "cd" the result is "ab (cd)", with the first two characters in
     * color_303133 and " (cd)" in color_909399.
     */
    internal fun initName(name: String, teamName: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(name)
        spannableStringBuilder.setSpan(
            CharacterStyle.wrap(ForegroundColorSpan(getColorFromRes(R.color.color_303133))),
            0,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val subSpanBuilder = SpannableStringBuilder(" ($teamName)")
        subSpanBuilder.setSpan(
            CharacterStyle.wrap(ForegroundColorSpan(getColorFromRes(R.color.color_909399))),
            0,
            subSpanBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Appending keeps each builder's own spans, so each colour stays on its own range.
        spannableStringBuilder.append(subSpanBuilder)
        return spannableStringBuilder
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.teamRanking.observe(this) {
            adapter.forceUpdate()
            // The whole list is logged through its string form every time it changes.
            LogUploadManager.getInstance().writeEvent("teamRanking:${it}")
        }
        viewModel.studentRanking.observe(this) {
            studentAdapter.forceUpdate()
            LogUploadManager.getInstance().writeEvent("studentRanking:${it}")
        }
        // Any post on this event triggers a new fetch; if that updates teamRanking or
        // studentRanking, the observers above rebind the lists.
        LiveEventBus.get<Any>("EVENT_REFRESH_SMALL_CLASS_RANKING").observe(this) {
            viewModel.getSmallClassRanking()
        }
    }
}
