/*
 * Shows a dialog-style answer card for a small-class question. While it is open, playback is
 * paused through an event bus, and the card sends option picks to the view model. After submission
 * it plays a team result animation. initView copies the question, live flag and team info into
 * view model LiveData. Observers in startObserve redraw the list, set item spacing, run the result
 * sequence and report points. Each tap posts a new option list back into optionList, and that
 * observer refreshes the adapter, so the view model's list is the only source of item state.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.ScaleAnimation
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.adapter.SpaceItemDecoration
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.QuestionOptionList
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassClassCardBinding
import com.eldetia.video.databinding.ItemSmallClassAnswerCardBinding
import com.eldetia.video.viewmodel.SmallClassClassCardViewModel

class SmallClassClassCardFragment: BaseDialogFragment<SmallClassClassCardViewModel, FragmentSmallClassClassCardBinding> (){

    override val viewModel by viewModels<SmallClassClassCardViewModel> { viewModelFactory }
    /**
     * Items are read from optionList each time the list binds, so an empty or null list shows no
     * rows.
     */
    val adapter:BaseAdapter<QuestionOptionList,ItemSmallClassAnswerCardBinding> by lazy {BaseAdapter(
        R.layout.item_small_class_answer_card,
        {
            viewModel.optionList.value ?: emptyList()
        },
        {false},
        {data, viewBinding, position ->
            viewBinding.name = data.value
            viewBinding.isChecked = data.is_select
            // The checkbox is set directly as well as through the binding variable, so a tap
            // toggles it from its current state at once.
            viewBinding.cb.isChecked = data.is_select
            // isJudge is true only for question type 3; a null type counts as false.
            viewBinding.isJudge = viewModel.questionType.value?.let { it == 3 }?:false
            viewBinding.isRight = position == 0
            viewBinding.root.setOnClickListener {
                viewBinding.cb.isChecked = !viewBinding.cb.isChecked
                // Single choice clears the other options; multiple choice (type 2) keeps them
                val list = viewModel.optionList.value!!.map {
                    // For example, in a single choice with A selected, tapping B sets A to false
                    // and gives B the checkbox's new value, true.
                    if(it.value != data.value) {
                        if(viewModel.questionType.value != 2) it.copy(is_select = false) else it
                    }else it.copy(is_select = viewBinding.cb.isChecked)
                }
                // Posting a new list fires the optionList observer, which forces the adapter to
                // redraw every row from it.
                viewModel.optionList.postValue(list.toMutableList()
                                                           )
                val optionList =  list.filter { it.is_select }.map { it.value }
                // The selection list is always updated, but the answer goes out only while
                // clickAble is set.
                if(viewModel.clickAble) {
                    viewModel.answer_submit.postValue(optionList)
                }
            }
        })
    }

    /**
     * Assigned only in the questionType observer, so reading it before a type arrives throws.
     */
    lateinit var divider:SpaceItemDecoration

    /**
     * Must be set before initView runs, which posts it into the view model.
     */
    var question : ReplayEventData? = null

    override fun layoutId() = R.layout.fragment_small_class_class_card

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // Pauses playback while the card is shown; onDismiss sends true to resume it.
        LiveEventBus.get("EVENT_ENABLE_PLAY").post(false)
        viewModel.question.postValue(question)
        // Posts null when the fragment has no arguments.
        viewModel.isLive.postValue(arguments?.getBoolean("KEY_ISLIVE"))
        val myTeam = LessonConstant.smallClassGroup?.myTeam
        viewModel.teamName.postValue(myTeam?.teamName)
        viewModel.teamAvatar.postValue(myTeam?.teamImage)
        mBinding.mRvCard.adapter = adapter
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.optionList.observe(this){
            adapter.forceUpdate()
        }
        viewModel.showEffect.observe(this){
            LiveEventBus.get("EVENT_SHOW_EFFECT").post(it)
        }
        viewModel.questionType.observe(this){
            // Judge questions (type 3) get dp_8 item spacing, all other types dp_16.
            val res = when(it){
                3 -> R.dimen.dp_8
                else->R.dimen.dp_16
            }
            divider = SpaceItemDecoration(
                res,
                0,
                true
                                             )
            mBinding.mRvCard.addItemDecoration(divider)
        }
        viewModel.isSubmit.observe(this){
             // The shorter timer swaps the title for the result page; the longer one converts the
             // team score and plays either the winner or the failure animation.
             if(it){
                 startTimer(1000) {
                     mBinding.llTitleSmallClassPage.visibility = View.GONE
                     mBinding.clSmallClassPage.visibility =View.VISIBLE
                 }
                startTimer(4000) {
                    mBinding.smallClassPage.converterTeamScore()
                    if (viewModel.isWinner){
                        mBinding.smallClassPage.setVisibility(View.VISIBLE)
                        mBinding.smallClassPage.playAnimation()
                    }else{
                        val mLvFailure = mBinding.mLvFailure
                        mLvFailure.setAnimation("lvFailure/data.json");
                        mLvFailure.playAnimation();
                    }
                }
            }
        }
        viewModel.integralNum.observe(this){
            // Only outside live mode: the widening animation runs when the sheet was not already
            // answered, and any non-zero points are broadcast.
            if(viewModel.isLive.value != true) {
                if (viewModel.answerSheet.value?.isAnswered != true) {
                    val mLvIntegralWithoutPk = mBinding.mLvIntegralWithoutPk
                    showAnimator(mLvIntegralWithoutPk)
                }
                    if(it != 0)
                        LiveEventBus.get("EVENT_INTERAL_NUM").post(it)
            }
        }

        // Closing the answer sheet from elsewhere submits the current answer.
        LiveEventBus.get("EVENT_CLOSE_ANSWER_SHEET").observe(this){
            viewModel.submit()
        }
    }

    private fun showAnimator(view: View){
        // Scales X from 0 to 1 and keeps Y at 1, so the view grows to full width over 500 ms.
        val scaleAnim = ScaleAnimation(0.0f,1.0f,1.0f,1.0f)
        scaleAnim.duration = 500
        scaleAnim.repeatCount = 0
        view.startAnimation(scaleAnim)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.let {
            it.setBackgroundDrawableResource(R.color.color_00000000)
            val mDialog = dialog
            if (mDialog != null) {
                // Returning true for the back key consumes it, so back does not close the dialog.
                mDialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
            }
            //点击空白和返回键：否
            dialog?.setCanceledOnTouchOutside(false)
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = LessonConstant.screenHeight
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // A dim amount of 0 leaves the content behind the transparent window undimmed.
            params.dimAmount = 0f
            it.attributes = params
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LiveEventBus.get("EVENT_ENABLE_PLAY").post(true)
    }

    override fun showToast(msg: String) {
       super.showToast(msg)
        // Every toast shown here is also written to the upload log as a submit error.
        LogUploadManager.getInstance().writeEvent("SUBMIT_ANSWER_SHEET_ERROR    ${msg}")
    }

}
