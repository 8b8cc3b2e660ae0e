package com.eldetia.common.ext

import android.graphics.drawable.Drawable
import arrow.core.Tuple2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.common.UserProperty
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User

/**
 * While logged in, this overrides User.getConPre() in getCurrentPre until clearTempPre runs.
 */
private var tempPre: UserProperty? = null

fun String?.getGenderStr(): String {
    return when (this) {
        "1" -> getStringFromRes(R.string.btn_man)
        "2" -> getStringFromRes(R.string.btn_women)
        else -> {
            ""
        }
    }
}

fun String?.getGenderImg(): Drawable? {
    return when (this) {
        "1" -> getDrawableFromRes(R.drawable.icon_gender_man)
        "2" -> getDrawableFromRes(R.drawable.icon_gender_women)
        else -> {
            null
        }
    }
}

fun String?.getStudyPreStr(): String {
    return when (this) {
        "1" -> getStringFromRes(R.string.btn_offline_preference)
        "2" -> getStringFromRes(R.string.btn_online_preference)
        "9" -> getStringFromRes(R.string.btn_all_preference)
        else -> {
            ""
        }
    }
}

fun String?.getStudyPreStr2(): String {
    return when (this) {
        "1" -> "线下课"
        "2" -> "线上课"
        "9" -> "都可以"
        else -> {
            ""
        }
    }
}

fun List<Grade>.getFormatGradeList(): ArrayList<Tuple2<String?, Grade?>> {
    val result = arrayListOf<Tuple2<String?, Grade?>>()
    // toSet keeps first-seen order, so groups appear in the order their pid first appears.
    val toSet = map {
        it.pid.orEmpty()
    }.toSet()
    toSet.forEach goToNextPosition@{ positionStr ->
        lazy {
            // first throws if no grade has a stage id equal to the pid. The lazy value is read at
            // once.
            this.first {
                it.stage?.id == positionStr
            }
        }.value.apply {
            // Emits a header (label, null) followed by one (null, grade) row per grade in that
            // stage.
            result += Tuple2(stage?.label, null)
            this@getFormatGradeList.filter {
                it.stage?.id == positionStr
            }.forEach {
                result += Tuple2(null, it)
            }
        }
    }
    return result
}

fun getLocationStr(): String {
    return BaseApp.LONGITUDE + "," + BaseApp.LATITUDE
}

fun getTempPre(): UserProperty? {
    return tempPre
}

fun setTempPre(userProperty: UserProperty?) {
    tempPre = userProperty
}

val preCityId: String get() {
    return getCurrentPre()?.completeCity?.id.orEmpty()
}

val preGradeId: String get() {
    return getCurrentPre()?.completeGrade?.id.orEmpty()
}

val preStudyPreId: String get() {
    return getCurrentPre()?.completePre?.id.orEmpty()
}

fun isUserPreUnComplete(): Boolean {
    logi { "isUserPreUnComplete" }
    //获取当前用户信息的偏好是否不完整
    return User.isLogin() && if (User.getConPre() != null) {
        !User.getConPre()!!.isPreComplete()
    } else {
        true
    }
}

fun isUserBaseInfoUnComplete(): Boolean {
    //如果未登录,则不判断暂时
    return if (User.isLogin()) {
        when {
            //先判断偏好是否未完整
            isUserPreUnComplete() -> {
                true
            }
            // A missing userInfo or default_baby yields null here, which counts as incomplete.
            User.userInfo?.default_baby?.real_name.isNullOrEmpty() -> {
                true
            }

            User.userInfo?.default_baby?.gender.isNullOrEmpty() -> {
                true
            }
            else -> {
                false
            }
        }
    } else {
        false
    }
}

fun getCurrentPre(): UserProperty? {
    // When logged in, tempPre wins over conPre. When logged out, the last saved course property is
    // used.
    return if (User.isLogin()) {
        tempPre ?: User.getConPre()
    } else {
        prefs.lastCourseProperty
    }
}

fun getGradeId(): Int {
    val defaultBaby = User.getDefaultBaby()?.grade_id
    // The baby's grade comes first, then the preference grade, then "0". toInt throws on a
    // non-numeric id.
    val gradeId = defaultBaby ?: getCurrentPre()?.grade?.id ?: "0"
    return gradeId.toInt()
}

fun clearTempPre() {
    LiveEventBus.get("EVENT_CLEAR_USERPROPERTY").postAcrossProcess(true)
    tempPre = null
}


fun isDefault(defaultId: String? = null, info: BabyInfo): Boolean {
    // A null or empty defaultId falls back to the baby's own chosen flag.
    return if (defaultId?.isNotEmpty() == true) {
        info.id == defaultId
    } else {
        info.isChosenBaby()
    }
}

/** The preference the course pages use now (see getCurrentPre). */
val currentPre: UserProperty?
    @JvmName("currentPre") get() = getCurrentPre()
