/* Stand-in parts of UpdateAppUtils (see UpdateAppUtils.kt). */
package extension

import android.view.View

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
