/*
 * The study push's course-details page: the course the message names opens in the study module's
 * course details, its id trimmed as the student id is (a number of the payload comes as "5002.0").
 */
package com.eldetia.common.push

import android.os.Bundle
import com.eldetia.common.entity.base.StudyParam
import com.eldetia.common.ext.navigation

internal fun openActivityAction(param: StudyParam, navigation: StudyPushNavigation) {
    "/study/class/details".navigation(Bundle().apply {
        putString("course_id", navigation.removeTrim(param.courseId))
        putString("business", param.business?.let(navigation::removeTrim))
    })
}
