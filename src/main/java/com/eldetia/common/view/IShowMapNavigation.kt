package com.eldetia.common.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.eldetia.common.ext.toast

/**
 * Offers the map apps on the phone (Amap, Baidu, Tencent …) to navigate to a place.
 */
interface IShowMapNavigation {

    /**
     * Opens a chooser of the apps that handle a geo: address for the point; [view] is the view
     * that was tapped (named selectView by some callers).
     */
    fun showMapNavigation(context: Context, latitude: String?, longitude: String?, address: String?, view: View? = null, selectView: View? = view) {
        val uri = Uri.parse("geo:$latitude,$longitude?q=" + Uri.encode("$latitude,$longitude($address)"))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(context.packageManager) == null) {
            toast { "未找到地图应用" }
            return
        }
        context.startActivity(Intent.createChooser(intent, "选择地图"))
    }
}
