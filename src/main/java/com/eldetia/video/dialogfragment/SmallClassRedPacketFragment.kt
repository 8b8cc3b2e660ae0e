/*
 * Shows a full-screen red packet dialog for the packet set in receiveData. The caller must set
 * receiveData before showing, because initView uses it directly. initView hands the packet to the
 * view model, starts its countdown, picks a display status and wires the open button. Opening the
 * packet dismisses the dialog after three seconds, and a bus event carrying this packet's id
 * closes it on the teacher's behalf. The listener given to getInstance runs on every dismiss and
 * is dropped when the view is destroyed.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallclassRedPacketBinding
import com.eldetia.video.viewmodel.RedPacketViewModel

class SmallClassRedPacketFragment : BaseDialogFragment<RedPacketViewModel, FragmentSmallclassRedPacketBinding>() {

    companion object {
        /**
         * Stores only the dismiss listener; receiveData still has to be set on the returned
         * instance before it is shown.
         */
        fun getInstance(listener: () -> Unit): SmallClassRedPacketFragment {
            return SmallClassRedPacketFragment().also {
                it.dismissListener = listener
            }
        }
    }

    private var dismissListener: (() -> Unit)? = null

    override val viewModel: RedPacketViewModel by viewModels { redPacketViewModelFactory }
    var receiveData: RedPacketData? = null

    override fun layoutId(): Int = R.layout.fragment_smallclass_red_packet

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel

        viewModel.redpacket = receiveData
        viewModel.startCtDown()
        // A toType of 3 gives status 3 whatever the packetType is. Otherwise packetType 1 gives 1
        // and anything else gives 2, including a null packet. For example, toType 2 with
        // packetType 1 gives 1.
        viewModel.redpacketStatus.postValue(
            if (viewModel.redpacket?.toType == 3) {
                3
            } else {
                if (viewModel.redpacket?.packetType == 1) 1 else 2
            }
        )

        // Throttled so rapid taps don't call openRedPacket again and again.
        mBinding.mBtnOpen.clicksWithThrottle {
            viewModel.openRedPacket()
        }

        // Pushes pending binding values to the views now, before redpacketLoadComplete is called.
        mBinding.executePendingBindings()
        viewModel.redpacketLoadComplete()

        // The non-null assertion here makes a missing receiveData fail at this point.
        ScSdkUtil.updateShowRedpacket(receiveData!!.redPacketId)
    }

    override fun startObserve() {
        super.startObserve()

        // Only a true value starts the three-second timer that dismisses the dialog.
        viewModel.isOpen.observe(this) {
            if (it) {
                startTimer(3000L) {
                    dismiss()
                }
            }
        }

        LiveEventBus.get("event_red_packet_end").observe(this) {
            // The event payload is taken as a packet id, and events for other packets are ignored.
            if (it as String == receiveData?.redPacketId) {
                viewModel.closeByTeacher()
            }
        }
    }

    override fun dismiss() {
        // Clears the result animation view before the dialog goes away.
        mBinding.svgaResult.clear()
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            //背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }.also {
                attributes = it
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs before the base class handles the dismiss.
        dismissListener?.invoke()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Drops the caller's lambda so this fragment stops holding it once the view is gone.
        dismissListener = null
        super.onDestroyView()
    }

}
