package com.eldetia.user.activity

import com.eldetia.common.entity.user.ClassModel

/** A tap on a target class's card opens nothing, as on the list of the child's classes. */
object ClassCardInfoCallback : (ClassModel) -> Unit {
    override fun invoke(item: ClassModel) {}
}

/** The follow of the full class [item], at [position] of the target list, is cancelled. */
class FollowCancelCallback(
    private val activity: ChooseTargetClassActivity,
    private val item: ClassModel,
    private val position: Int
) : () -> Unit {
    override fun invoke() = activity.viewModel.cancelFollow(item.followId, position)
}
