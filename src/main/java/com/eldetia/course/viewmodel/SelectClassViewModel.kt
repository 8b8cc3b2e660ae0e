/*
 * Drives the class picker. getConditions fetches the class matching params' course, campus, phase,
 * date, time and teacher, then getStatus checks that class. getCourseDetail reloads the course and
 * then, depending on the button type, refreshes the status, adds the class to the cart or
 * publishes it for sign-up. follow toggles following of the course. Load condition before the
 * other calls, because each of them reads its classId.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.constants.ErrorCode
import com.eldetia.common.entity.course.CourseDetail
import com.eldetia.common.entity.course.CourseDetailActBean
import com.eldetia.common.entity.course.CourseDetailCondition
import com.eldetia.common.entity.course.CourseDetailRequestParams
import com.eldetia.common.network.api
import com.eldetia.course.dialogfragment.SelectClassFragment

/**
 * 选班：按 params 取条件与所选班级的状态；加入选课单、立即报名（productNos 为所选班级）与取消关注
 */
class SelectClassViewModel : BaseViewModel() {
    var params = CourseDetailRequestParams()
    val condition = MutableLiveData<CourseDetailCondition>()
    val courseDetail = MutableLiveData<CourseDetail>()
    val courseCheck = MutableLiveData<CourseDetailActBean>()
    val addShopCartResult = MutableLiveData<Boolean>()
    val signUpResult = MutableLiveData<List<String>>()
    val followSuc = MutableLiveData<Boolean>()
    var productNos = listOf<String>()

    fun getConditions(isShowDialog: Boolean = true) {
        launchResult({ params.run { api.getClassCondition(courseId, campusId, phaseId, dateId, timeId, teacherId) } }, {
            condition.value = it
            // The status call is chained here so that it reads the classId just loaded, not the
            // previous one.
            getStatus()
        }, isShowDialog = isShowDialog)
    }

    fun getStatus() {
        launchResult({ api.getClassStatus(condition.value?.classId) }, { courseCheck.value = it }, isShowDialog = false)
    }

    /** Loads the course; then, without a [type], the chosen class's status; for [type], adds the chosen class to the cart (ErrorCode.SHOP_CART_FULL, or SHOP_CART_SAME_CLASS: a class of the same level there) or signs up. */
    fun getCourseDetail(coursePacketId: String, type: Int?, full: () -> Unit = {}, same: () -> Unit = {}) {
        // params.courseId wins; coursePacketId is used only when courseId is null.
        launchResult({ api.getCourseDetail(params.courseId ?: coursePacketId) }, {
            courseDetail.value = it
            val classId = condition.value?.classId
            when (type) {
                // The cart request starts only after the course detail has arrived. The error
                // handler calls full or same for those codes and leaves addShopCartResult unset;
                // any other error publishes false.
                SelectClassFragment.CLICK_BTN_TYPE_ADD_TO_SHOPPING_CART -> launchResult({ api.addCart(classId, params.buy_type_id) },
                    { addShopCartResult.value = true }, { e ->
                        when (e.code) {
                            ErrorCode.SHOP_CART_FULL -> full()
                            ErrorCode.SHOP_CART_SAME_CLASS -> same()
                            else -> addShopCartResult.value = false
                        }
                    })
                null -> getStatus()
                SelectClassFragment.CLICK_BTN_TYPE_BUY -> {
                    // A null classId gives an empty list, so signUpResult can publish no product
                    // at all.
                    productNos = listOfNotNull(classId)
                    signUpResult.value = productNos
                }
            }
        }, isShowDialog = type != null)
    }

    fun follow(follow: Boolean) {
        // followSuc publishes the requested state: true after a follow (sent as 1), false after an
        // unfollow (sent as 0).
        launchResult({ api.followCourse(params.courseId ?: "", if (follow) 1 else 0) }, { followSuc.value = follow })
    }
}
