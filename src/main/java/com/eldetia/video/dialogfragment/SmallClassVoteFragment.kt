/*
 * Shows a class vote as a dialog: the options come from voteData, and the user picks one and
 * submits it through SmallClassVoteViewModel. Each LiveData change in the view model triggers
 * forceUpdate on the matching adapter, so both lists re-read their items from the view model on
 * every change. Results come in over the "EVENT_REFRESH_SMALL_CLASS_VOTE" bus event and appear in
 * the second list, with a fixed colour for each option letter. A close event on the bus always
 * dismisses the dialog, and it shows a toast first only when no submission has succeeded.
 */
package com.eldetia.video.dialogfragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.VoteContent
import com.eldetia.libvideo.entity.VoteResultData
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassVoteBinding
import com.eldetia.video.databinding.ItemSmallClassVoteBinding
import com.eldetia.video.databinding.ItemSmallClassVoteSubmitedBinding
import com.eldetia.video.viewmodel.SmallClassVoteViewModel

class SmallClassVoteFragment : BaseDialogFragment<SmallClassVoteViewModel, FragmentSmallClassVoteBinding>() {

    /**
     * Must be set before initView runs, because its content becomes the option list; if it is
     * null, null is posted as the options.
     */
    var voteData: ReplayEventData? = null
    override fun layoutId(): Int = R.layout.fragment_small_class_vote

    override val viewModel: SmallClassVoteViewModel by viewModels()

    /**
     * The item source is a lambda, so every bind reads the current viewModel.options and never a
     * stored copy; rows are keyed by optionId, and a row shows as checked only when its optionId
     * equals selectValue.
     */
    private val adapter: BaseAdapter<VoteContent, ItemSmallClassVoteBinding> by lazy {
        BaseAdapter(
            R.layout.item_small_class_vote,
            { viewModel.options.value },
            { it.optionId },
            { data: VoteContent, binding: ItemSmallClassVoteBinding, index: Int ->
                val curPosition = data.optionId
                binding.isChecked = (curPosition == viewModel.selectValue.value)
                binding.name = data.optionName
                binding.root.setOnClickListener {
                    // clicking the selected option again clears the selection
                    if (viewModel.selectValue.value == curPosition){
                        // -1 means no selection; the selectValue observer then calls forceUpdate,
                        // so every row's checked state is worked out again.
                        viewModel.selectValue.postValue(-1)
                    }else{
                        viewModel.selectValue.postValue(data.optionId)
                    }
                }
            },
        )
    }

    /**
     * Rows are keyed by optionNo, and the label is the letter plus a colon, so "B" shows as "B:".
     */
    private val submitedAdapter: BaseAdapter<VoteResultData, ItemSmallClassVoteSubmitedBinding> by lazy {
        BaseAdapter(
            R.layout.item_small_class_vote_submited,
            { viewModel.results.value },
            { it.optionNo },
            { data: VoteResultData, binding: ItemSmallClassVoteSubmitedBinding, index: Int ->
                binding.data = data
                binding.name = "${data.optionNo}:"
                binding.signList = data.statisticsDatas
                // Letters A to E each have a fixed colour resource, and any other value, including
                // lower case, falls through to color_FD8E5E.
                binding.color = when(data.optionNo){
                    "A" -> ContextCompat.getColor(requireContext(),R.color.color_0087FF)
                    "B" -> ContextCompat.getColor(requireContext(),R.color.color_1FCEE8)
                    "C" -> ContextCompat.getColor(requireContext(),R.color.color_7FA7F5)
                    "D" -> ContextCompat.getColor(requireContext(),R.color.color_B199EF)
                    "E" -> ContextCompat.getColor(requireContext(),R.color.color_F3588F)
                    else -> ContextCompat.getColor(requireContext(),R.color.color_FD8E5E)
                }
                // endColor is the option letter's colour as well, so it matches color whatever
                // order the results arrive in.
                binding.endColor = binding.color
            },
        )
    }

    var onlineStudentNum:Int = 1

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.btnSubmit.clicksWithThrottle {
            addVote()
        }
        // postValue hands the list over on the main thread later, and the options observer then
        // refreshes the adapter.
        viewModel.options.postValue(voteData?.content)
        mBinding.rv.adapter = adapter
        mBinding.rvSubmited.adapter = submitedAdapter
    }

    override fun initArgs(arguments: Bundle?) {
        super.initArgs(arguments)
        // A missing "KEY_VOTE_ID" argument passes null to setTeacherVoteId.
        viewModel.setTeacherVoteId(arguments?.getString("KEY_VOTE_ID"))
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.voteSuccess.observe(this){
            // Any emission from voteSuccess marks the vote as submitted, and the close handler
            // reads this flag.
            viewModel.isSubmit.postValue(true)
        }
        viewModel.selectValue.observe(this){
            adapter.forceUpdate()
        }
        viewModel.options.observe(this){
            adapter.forceUpdate()
        }
        viewModel.results.observe(this){
            submitedAdapter.forceUpdate()
        }
        LiveEventBus.get("EVENT_REFRESH_SMALL_CLASS_VOTE").observe(this){ data ->
            if (data is ReplayEventData){
                // The results are copied into a new ArrayList, so results holds its own list and
                // not data.voteResult itself; payloads that are not ReplayEventData are ignored.
                viewModel.results.postValue(arrayListOf<VoteResultData>().apply { addAll(data.voteResult) })
            }
        }
        LiveEventBus.get("EVENT_CLOSE_SMALL_CLASS_VOTE").observe(this){
            // A null isSubmit counts as not submitted, so the toast still shows.
            if (viewModel.isSubmit.value!=true) {
                toast { "投票已结束" }
            }
            dismiss()
        }
    }

    private fun addVote(){
        LogUploadManager.getInstance().writeEvent("CLICK_SUBMIT_VOTE")
        viewModel.submitVote()
    }

    override fun onStart() {
        super.onStart()
        /*去除背景阴影*/
        val dialog: Dialog? = dialog
        // The window is only adjusted when the dialog and its window both exist; otherwise onStart
        // leaves the defaults.
        if (dialog == null) return
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 获取当前屏幕的密度等信息
        val metric= DisplayMetrics()
        val wm = requireActivity().windowManager
        wm.defaultDisplay.getMetrics(metric)

        getDialog()?.setCanceledOnTouchOutside(false) // 点击dialog以外区域不关闭

        // 设置window属性
        val lp = window.attributes
        // A dim amount of 0 stops the content behind the dialog from darkening, and the centred
        // window wraps its width while filling the height.
        lp.dimAmount = 0.0f
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }
}
