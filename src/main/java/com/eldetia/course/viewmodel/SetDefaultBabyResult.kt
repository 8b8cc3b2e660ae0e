/*
 * Sets the given baby as default through the view model's repo, printing and swallowing any
 * Throwable, so a failure returns null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.user.BabyInfo

suspend fun ChangeBabyViewModel.setDefaultBabyResult(id: String): BaseEntity<BabyInfo>? {
    var result: BaseEntity<BabyInfo>? = null
    try {
        result = repo.setDefaultBaby(BabyDefaultBody(id))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return result
}
