/*
 * Shows a red-packet dialog whose content comes from a caller-set RedPacketData and whose state
 * lives in a RedPacketViewModel scoped to this fragment. The caller must assign receiveData before
 * the view is created. initView copies it into the ViewModel, derives a display status, wires the
 * open button and reports the shown packet through ScSdkUtil. Opening goes through the ViewModel,
 * and once its isOpen flag turns true the dialog closes itself after three seconds.
 */
package com.eldetia.video.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentRedPacketBinding
import com.eldetia.video.viewmodel.RedPacketViewModel

class RedPacketFragment : BaseDialogFragment<RedPacketViewModel, FragmentRedPacketBinding>(){

    /**
     * Passing the fragment itself as owner keeps the ViewModel in this dialog's own store, and
     * NewInstanceFactory needs a no-argument constructor.
     */
    override val viewModel: RedPacketViewModel by createViewModelLazy(RedPacketViewModel::class, RedPacketViewModelStoreProducer { this }) { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.fragment_red_packet

    /**
     * Must be set before initView runs, because a null value makes the non-null assertion on
     * redPacketId throw.
     */
    var receiveData: RedPacketData? = null


    override fun initView(savedInstanceState: Bundle?) {

        mBinding.viewModel = viewModel
        viewModel.redpacket = receiveData
        // Branches are tried in order, so toType 3 wins over packetType: toType 3 with packetType
        // 1 gives 3, and a null packet or any other pair gives 2. postValue delivers the status
        // asynchronously on the main thread.
        viewModel.redpacketStatus.postValue( when{
            viewModel.redpacket?.toType == 3 -> 3
            viewModel.redpacket?.packetType == 1 -> 1
            else -> 2
        })

        mBinding.mBtnOpen.clicksWithThrottle {
            openRedPacket()
        }

        // Applies the bound ViewModel to the views at once rather than on the next frame, before
        // the ViewModel is told loading is complete.
        mBinding.executePendingBindings()

        viewModel.redpacketLoadComplete()

        ScSdkUtil.updateShowRedpacket(receiveData!!.redPacketId)

    }

    override fun startObserve() {
        super.startObserve()
        viewModel.isOpen.observe(this){
            if(it){
                // Only a true value starts the three-second timer, and false is ignored.
                startTimer(3000L) { dismiss() }
            }
        }
    }

    private fun openRedPacket(){
        viewModel.openRedPacket()
    }



    override fun onStart() {
        super.onStart()
        // Gives the dialog a transparent background and a centred window with a fixed width and
        // height taken from dimension resources.
        dialog?.window?.let{

            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val attrs = it.attributes
            attrs.gravity = Gravity.CENTER
            attrs.width =  getDimensFromRes(R.dimen.dp_317)
            attrs.height =  getDimensFromRes(R.dimen.dp_270)
            it.attributes = attrs
        }
    }
}
