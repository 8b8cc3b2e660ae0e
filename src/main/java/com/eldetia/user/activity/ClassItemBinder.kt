/*
 * Binds one class card in the target-class list and wires its choose button. With seats left, the
 * button records a click event and opens the change-class confirm screen. With no seats, it either
 * asks to cancel following or sends a follow request through the activity's view model. Every
 * button path reads activity.originCLass with !!, so it must be set before a click.
 */
package com.eldetia.user.activity

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.eldetia.common.entity.body.ChangeClassBody
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemClassBinding

class ClassItemBinder(private val activity: ChooseTargetClassActivity): (ClassModel, ItemClassBinding, Int) -> Unit{
    override fun invoke(item: ClassModel, binding: ItemClassBinding, position: Int) {
        //班级信息
        binding.classCard.setClassInfo(item,
            courseDetailClick = ClassCardInfoCallback)

        //按钮文案
        binding.classCard.setChooseBtnText(getStringFromRes(R.string.data_transfer_in_class), null) {
            // A missing or non-numeric remainingNumber counts as 1 and takes the transfer path;
            // "0" or a negative value goes to follow handling.
            val number = item.remainingNumber?.toIntOrNull() ?:1
            if(number > 0){
                ScSdkStudyUtils.updateClickTurnClass(activity.originCLass, item)
                ChangeClassesConfirmActivity.launch(activity, item, activity.originCLass!!)
            }else{
                // followStatus 1 opens a confirmation dialog whose confirm runs
                // FollowCancelCallback with this position; any other value builds a follow
                // request.
                if(item.followStatus == 1){
                    //取消关注
                    DialogUtil.showCustomDialog(
                        activity,
                        "确认取消关注？",
                        confirmListener = FollowCancelCallback(activity, item, position),
                        cancelStr = "继续关注",
                        confirmStr = "取消关注"
                    )
                }
                else {
                    // The request pairs the original class's ids and teach-type config with the
                    // target's class and assistant ids; the row position is passed along with it.
                    val changeClassBody = ChangeClassBody(
                        transfer_mode = activity.originCLass!!.teachType.configId,
                        origionalClassId = activity.originCLass!!.id,
                        targetClassId = item.id,
                        originalStudentClassId = activity.originCLass!!.studentClassId,
                        originalStudentCourseId = activity.originCLass!!.studentCourseId,
                        targetAssistantClassId = item.assistantClassId
                    )
                    activity.viewModel.followClass(changeClassBody, position)
                }

            }
        }
        //设置首末位间距
        binding.root.layoutParams = (binding.root.layoutParams as RecyclerView.LayoutParams).apply {
            // Both sides get -4dp. Row 0 gets -12dp on top and the last row (getItemSize() - 1)
            // gets dp_12 at the bottom; a single-item list gets both.
            setMargins(ConvertUtils.dp2px(-4f), if (position == 0) ConvertUtils.dp2px(-12f) else 0, ConvertUtils.dp2px(-4f), if (position == activity.getItemSize() - 1) getDimensFromRes(R.dimen.dp_12) else 0)
        }

        // Runs pending data bindings now instead of waiting for the next frame.
        binding.executePendingBindings()
    }

}
