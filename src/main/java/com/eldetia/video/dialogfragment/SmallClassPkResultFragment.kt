/*
 * Shows a bottom dialog with a team ranking list and, beneath it, the student ranking of whichever
 * team was last tapped. Tapping a team row writes that team's students, a title and the selected
 * index into the view model. The observers in startObserve then refresh the matching adapter. The
 * user's team id is copied into the view model in initArgs so rows can mark the user's own team.
 * Each new myTeamName value opens an end-of-PK dialog, and that dialog's callback then opens a
 * points dialog, so the two appear in that order.
 */
package com.eldetia.video.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.SmallClassRankingData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassPkResultBinding
import com.eldetia.video.databinding.ItemSmallClassPkResultClassBinding
import com.eldetia.video.databinding.ItemSmallClassPkResultTeamBinding
import com.eldetia.video.viewmodel.SmallClassPkResultViewModel

class SmallClassPkResultFragment : BaseDialogFragment<SmallClassPkResultViewModel, FragmentSmallClassPkResultBinding>() {

    override val viewModel: SmallClassPkResultViewModel by viewModels { smallClassPkResultViewModelFactory }

    override fun layoutId(): Int = R.layout.fragment_small_class_pk_result

    /**
     * Rows come from teamDatas through the supplier lambda, and the bind lambda recomputes the
     * selected and own-team flags for every row it binds.
     */
    val teamAdapter by lazy {
        BaseAdapter<SmallClassRankingData, ItemSmallClassPkResultTeamBinding>(
            R.layout.item_small_class_pk_result_team,
            { viewModel.teamDatas.value },
            { it },
            { data, binding, position ->
                binding.isSelected = viewModel.selectedPosition.value == position
                // Compares against the id copied in initArgs, so the own-team mark depends on
                // initArgs having run before rows bind.
                binding.isCustom = data.teamId == viewModel.myTeamId.value
                binding.data = data
                // The rank shown comes from the data, while selection uses the adapter index, so
                // the two can differ if the list is not ordered by rank.
                binding.position = data.rankingOfTeam
                binding.root.setOnClickListener {
                    // Uses postValue, so the student list refreshes on a later main-thread pass,
                    // after the synchronous selectedPosition update below.
                    viewModel.showStudentDatas.postValue(data.studentRanking)
                    viewModel.teamTitle.postValue(
                        String.format(
                            getStringFromRes(R.string.data_ranking_with_group_name),
                            data.teamName
                        )
                    )
                    // Setting this fires the selectedPosition observer, which rebinds every team
                    // row so the old highlight clears and the tapped row lights up.
                    viewModel.selectedPosition.value = position
                }
            }
        )
    }

    /**
     * Shows whatever list showStudentDatas currently holds; it changes only through the team-row
     * click or the view model.
     */
    val studentAdapter by lazy {
        BaseAdapter<SmallClassRankingData, ItemSmallClassPkResultClassBinding>(
            R.layout.item_small_class_pk_result_class,
            { viewModel.showStudentDatas.value },
            { it },
            { data, binding, _ ->
                binding.data = data
            }
        )
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        // Runs before initView, so myTeamId is in place before the adapters bind any row.
        viewModel.myTeamId.value = LessonConstant.myTeamId
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // The result is not used here; rows appear once the teamDatas observer forces an adapter
        // update.
        viewModel.getSmallClassRanking()

        mBinding.mRvTeam.clearItemAnimation()
        mBinding.mRvClass.clearItemAnimation()

        mBinding.mRvTeam.adapter = teamAdapter
        mBinding.mRvClass.adapter = studentAdapter
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.teamDatas.observe(this) {
            teamAdapter.forceUpdate()
        }

        viewModel.showStudentDatas.observe(this) {
            studentAdapter.forceUpdate()
        }

        viewModel.myTeamName.observe(this) {
            showRankingDialog()
        }

        viewModel.selectedPosition.observe(this) {
            teamAdapter.forceUpdate()
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            //背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置弹窗位于手机底部
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)

            dialog?.setCanceledOnTouchOutside(false)
            // The window's attributes are changed and then assigned back, so the window applies
            // the new gravity and size.
            attributes.apply {
                gravity = Gravity.BOTTOM
                width = LessonConstant.screenHeight
                height = WindowManager.LayoutParams.MATCH_PARENT
            }.also {
                attributes = it
            }
        }
    }

    /**
     * The points dialog is opened only from the end dialog's callback, so it never shows before
     * the end dialog calls back.
     */
    private fun showRankingDialog() {
        val pkEndFragment = SmallClassPkEndFragment.instance {
            showIntegralDialog()
        }

        // Values are read when the dialog opens, so the team name is the value that triggered the
        // myTeamName observer.
        pkEndFragment.arguments = Bundle().also {
            it.putString("KEY_MY_TEAM", viewModel.myTeamName.value)
            it.putString("KEY_MY_TEAM_AVATAR", viewModel.myTeamAvatar)
            it.putInt("KEY_RANKING", viewModel.myTeamPosition)
        }

        // Both dialogs use childFragmentManager, so they belong to this fragment's child fragment
        // manager.
        pkEndFragment.show(childFragmentManager)
    }

    private fun showIntegralDialog() {
        val integralFragment = PkEndIntegralFragment()

        integralFragment.arguments = Bundle().also {
            it.putString("KEY_INTEGRAL_NUM", viewModel.myTeamIntegral)
        }

        integralFragment.show(childFragmentManager)
    }

}
