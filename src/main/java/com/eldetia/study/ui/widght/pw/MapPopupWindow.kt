/*
 * Offers a bottom sheet of navigation choices that pass a stored destination to external map apps
 * through URI intents. setAddress should be called before showing, because latitude and longitude
 * default to "0" and the address to an empty string. initView shows or hides choices depending on
 * whether their package is installed, and each choice launches its intent and then closes the
 * sheet. If its app is missing, the first choice opens a web page instead. showView dims the host
 * to half opacity and dismiss restores it.
 */
package com.eldetia.study.ui.widght.pw

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.AppUtils
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.utils.BDToGPS
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutMapPuBinding
import com.eldetia.study.extension.setBackgroundAlpha
import com.eldetia.study.helper.StudyUtils
import java.net.URISyntaxException

class MapPopupWindow(
    private var context: Context?,
    private var dismissCallback: (Boolean) -> Unit = {}
) : PopupWindow(context) {

    private var latitude = "0"
    private var longtitude = "0"
    private var address = ""

    init {
        initView()
    }

    private fun initView() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = false
        update()
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val itemBinging = DataBindingUtil.inflate<LayoutMapPuBinding>(
            LayoutInflater.from(context),
            R.layout.layout_map_pu,
            null,
            false
        )
        this.contentView = itemBinging.root
        // A choice whose package is not installed becomes GONE. view1 follows the same package
        // check as baiduView, and view2 copies tenxView's visibility.
        itemBinging.tenxView.visibility =
            if (StudyUtils.isApplicationAvailable(context!!, "com.tencent.map")) View.VISIBLE else
                View.GONE
        itemBinging.view1.visibility =
            if (StudyUtils.isApplicationAvailable(context!!, "com.baidu.BaiduMap")) View.VISIBLE else
                View.GONE
        itemBinging.baiduView.visibility =
            if (StudyUtils.isApplicationAvailable(context!!, "com.baidu.BaiduMap")) View.VISIBLE else
                View.GONE
        itemBinging.view2.visibility = itemBinging.tenxView.visibility
        // This choice is always visible. When its package is missing, a VIEW intent with an https
        // URL is sent instead, so any app that handles web links can open it.
        itemBinging.gaodeView.setOnClickListener {
            if (StudyUtils.isApplicationAvailable(context!!, "com.autonavi.minimap")) {
                startGaoDe(latitude, longtitude, address)
            } else {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val url = Uri.parse("https://www.amap.com/")
                intent.data = url
                context?.startActivity(intent)
            }
            dismiss()
        }
        itemBinging.baiduView.clicksWithThrottle {
            startBaiduMap()
            dismiss()
        }
        itemBinging.tenxView.clicksWithThrottle {
            startTencentMap()
            dismiss()
        }
        itemBinging.cancel.setOnClickListener {
            dismiss()
        }
    }

    private fun startGaoDe(lat: String, lon: String, address: String) {
        try { //启动高德
            // Intent.getIntent parses the string and can throw the URISyntaxException caught
            // below. The address is URI-encoded so that characters like & or spaces cannot break
            // the query (for example "A&B" becomes "A%26B"), while lat and lon are inserted as
            // given.
            val intent: Intent = Intent.getIntent(
                "amapuri://route/plan/?sourceApplication=" + getStringFromRes(R.string.app_name)
                        + "&dname=" + Uri.encode(address) //dname - 目的地的名称
                        + "&dlat=" + lat //dlat - 纬度
                        + "&dlon=" + lon //dlon - 经度
                        + "&dev=0"
            )
            context!!.startActivity(intent)
        } catch (e: URISyntaxException) {
            Log.e("goError", e.message ?: "")
        }
    }

    private fun startBaiduMap() {
        try {
            //编写Intent,稍后启动百度地图
            val intent = Intent()
            val doubles = BDToGPS.gcj2BD09(latitude.toDouble(), longtitude.toDouble())//通过经度纬度获取
            intent.data = Uri.parse(
                "baidumap://map/direction?" +
                        "region=" + doubles[0] + "," + doubles[1] +
                        "&destination=" + Uri.encode(address) +
                        "&coord_type=bd09ll" +
                        "&mode=driving" +
                        "&src=" + AppUtils.getAppPackageName()
            )
            context!!.startActivity(intent) //启动完成百度地图
        } catch (e: URISyntaxException) {
            Log.e("goError", e.message ?: "")
        }
    }

    private fun startTencentMap() {
        // Builds the query with the destination as "latitude,longitude" in tocoord. For example,
        // 39.9 and 116.4 give "...type=drive&tocoord=39.9,116.4&to=" followed by the encoded
        // address.
        val buffer = StringBuffer("qqmap://map/routeplan?type=drive")
        buffer.append("&tocoord=")
        buffer.append(latitude)
        buffer.append(",")
        buffer.append(longtitude)
        buffer.append("&to=${Uri.encode(address)}")
        val intent = Intent("android.intent.action.VIEW", Uri.parse(buffer.toString()))
        context!!.startActivity(intent)
    }

    // These strings are used unchanged by startGaoDe and startTencentMap, and are parsed to Double
    // by startBaiduMap.
    fun setAddress(latitude: String, longtitude: String, address: String) {
        this.latitude = latitude
        this.longtitude = longtitude
        this.address = address
    }

    fun showView(view: View) {
        setBackgroundAlpha(this, 0.5f, context!!)
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    // Every choice and the cancel button close through here, so the background alpha returns to 1
    // after each launch.
    override fun dismiss() {
        super.dismiss()
        setBackgroundAlpha(this, 1f, context!!)
    }

    private val pi: Double = 52.35987755982988
}
