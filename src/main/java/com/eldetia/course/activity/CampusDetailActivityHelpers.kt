package com.eldetia.course.activity

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import arrow.core.Tuple2
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.course.CampusChooseCourseData
import com.eldetia.common.entity.course.NearCampus
import com.eldetia.common.ext.navigation
import com.eldetia.common.utils.DialogUtil

/*
 * The campus page's helpers: its view model factory, the phone action, the copy toast, the grade
 * rows of the grade dialog, the cart and the pager of its subject pages.
 */

internal val viewModelFactoryProvider get() = factory()

/** A tap on the phone offers to call the campus. */
internal fun phoneCallAction(campus: NearCampus, context: Context): () -> Unit = {
    DialogUtil.showCallPhoneDialog(context, campus.phone.orEmpty())
}

internal const val copySuccessToast = "复制成功"

/** The grade dialog shows the grade rows as they came (group titles and grades). */
internal val gradeLabelMapper: (Tuple2<String?, Grade?>) -> Tuple2<String?, Grade?> = { it }

internal fun startShoppingCarActivity() = "/module_course/shopping_cart".navigation()

/** One page per subject: the activity's fragments, titled with the subjects. */
internal fun campusPagerAdapter(data: List<CampusChooseCourseData>, activity: CampusDetailActivity, fm: FragmentManager) =
    object : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = activity.fragments.size
        override fun getItem(position: Int): Fragment = activity.fragments[position]
        override fun getPageTitle(position: Int) = data[position].label
    }
