/*
 * When adding a baby meets an existing baby of the same name, switches to that baby and sends the
 * fields filled on the add screen as its edit.
 */
package com.eldetia.user.activity

import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.user.BabyInfo

/**
 * 添加时遇到同名宝贝：切换到该宝贝，同时提交页面上填写的信息
 */
internal fun BabyInfo?.sameNameBabyAction(activity: AddBabyActivity) {
    // A null receiver does nothing.
    val baby = this ?: return
    activity.viewModel.switchBaby(
        baby.id,
        EditBabyRequest(
            id = baby.id,
            cityId = activity.cityId,
            gender = activity.gender,
            gradeId = activity.gradeId,
            realName = activity.realName,
            preference = activity.preference
        )
    )
}
