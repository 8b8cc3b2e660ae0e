/*
 * Builds a dropdown filter popup that shows a three-column grid of selectable items, with a
 * separate item list and selection map for each of three filter types picked by `type` ("1", "2",
 * "3"). Callers load items with setAdapterData, set `type`, then call showView. showView sizes the
 * window to the space below the anchor, points the single SelectAdapter at that type's list and
 * map, and reports opening through dismissCallback(true). Confirm hands the adapter's clickMap to
 * clickCallback and copies it into the type's own map. Each map holds subject_id, course_type and
 * class_form, where "0" means nothing is chosen.
 */
package com.eldetia.study.ui.widght.pw

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.eldetia.common.entity.study.ClassForm
import com.eldetia.common.entity.study.CourseType
import com.eldetia.common.entity.study.ScreenClass
import com.eldetia.common.entity.study.Subject
import com.eldetia.common.ext.logE
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutRecycleBinding
import com.eldetia.study.ui.adapter.SelectAdapter

class SelectPopupWindow : PopupWindow {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, dismissCallback: (Boolean) -> Unit = {}, clickCallback: (map: Map<String, String>?) -> Unit = {}) : super(context) {
        this.context = context
        this.dismissCallback = dismissCallback
        this.clickCallback = clickCallback
        initView()
    }

    /**
     * Starts full width with wrap-content height; on API 24 and up, showAsDropDown replaces the
     * height before each show. The transparent ColorDrawable(0) gives the window a background, and
     * being focusable lets it take input.
     */
    private fun initView() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        logE("实际高徒", height)
        isFocusable = true
        isOutsideTouchable = false
        update()
        setBackgroundDrawable(ColorDrawable(0))
        //解决遮挡输入法
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        itemBinging = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_recycle, null, false)
        this.contentView = itemBinging?.root
        // Only clicks that no child view consumes reach the root, so tapping empty space closes
        // the popup.
        itemBinging?.root?.setOnClickListener {
            this@SelectPopupWindow.dismiss()
        }
        //重置
        itemBinging?.cancel?.setOnClickListener {
            this@SelectPopupWindow.dismiss()
            adapter?.clearMap()
        }
        //确定
        itemBinging?.confirm?.setOnClickListener {
            // The callback sees the adapter's map before selectClickMap copies it; dismiss then
            // reports false.
            clickCallback(adapter?.clickMap)
            selectClickMap()
            this@SelectPopupWindow.dismiss()
        }
    }

    /**
     * 展示窗口
     */
    fun showView(anchor: View, activity: Activity) {
        // Must be stored before showAsDropDown, which reads this activity's decor view to work out
        // the height.
        this.activity = activity
        dismissCallback(true)
        showAsDropDown(anchor)
        // The list is bound after the window is shown; any type other than "1" or "2" gets
        // literacyData.
        setData(if (type == "1") {
            doubleData
        } else if (type == "2") {
            liveData
        } else {
            literacyData
        })
        // Only the three known types reassign the adapter's clickMap; any other value keeps
        // whatever map it already had.
        if (type == "1") {
            logE("SelectPopupWindow", "双师=" + Gson().toJson(doubleMap))
            adapter?.clickMap = doubleMap
        }
        if (type == "2") {
            logE("SelectPopupWindow", "直播=" + Gson().toJson(liveMap))
            adapter?.clickMap = liveMap
        }
        if (type == "3") {
            logE("SelectPopupWindow", "素养=" + Gson().toJson(literacyMap))
            adapter?.clickMap = literacyMap
        }
    }

    /**
     * Every dismissal goes through here, so callers always receive false when the popup closes.
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback(false)
    }

    /**
     * Saves a confirmed selection by copying the three keys into the current type's map and
     * keeping the adapter's current list as that type's data. Does nothing before an adapter
     * exists.
     */
    private fun selectClickMap() {
        adapter ?: return
        if (type == "1") {
            setMapData(doubleMap)
            adapter?.data?.let {
                doubleData = it
            }
        }
        if (type == "2") {
            setMapData(liveMap)
            adapter?.data?.let {
                liveData = it
            }
        }
        if (type == "3") {
            setMapData(literacyMap)
            adapter?.data?.let {
                literacyData = it
            }
        }
    }

    /**
     * Example: a visible frame 1800 high, an anchor bottom at 300 and a status bar of 60 give a
     * height of 1800 − 300 + 60 = 1560. Below API 24 the height stays WRAP_CONTENT. Requires a
     * non-null context, or `!!` throws.
     */
    override fun showAsDropDown(anchor: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val rect1 = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect1)
            val availableHeight = rect1.height() - rect.bottom
            height = availableHeight + ScreenUtils.getStatusBarHeight(context!!)
        }

        super.showAsDropDown(anchor)
    }

    /**
     * 设置数据
     */
    private fun setData(data: ArrayList<Any>) {
        // Reuses the existing adapter. Otherwise it creates the adapter and a 3-span grid, without
        // the span lookup that setAdapterData installs.
        adapter?.let {
            adapter?.data = data
        } ?: let {
            val gridLayoutManager = GridLayoutManager(context, 3)
            adapter = SelectAdapter(data)
            itemBinging?.recyclerview?.layoutManager = gridLayoutManager
            itemBinging?.recyclerview?.adapter = adapter
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 设置数据
     */
    fun setAdapterData(list: ArrayList<Any>, type: String) {
        val gridLayoutManager = GridLayoutManager(context, 3)
        logE("赛选数据源", Gson().toJson(list))
        if (type == "1" && doubleData.size == 0) {
            doubleData = list
        }
        if (type == "2" && liveData.size == 0) {
            liveData = list
        }
        if (type == "3" && literacyData.size == 0) {
            literacyData = list
        }
        adapter?.let {
            adapter?.data = list
        } ?: let {
            adapter = SelectAdapter(list)
            itemBinging?.recyclerview?.layoutManager = gridLayoutManager
            itemBinging?.recyclerview?.adapter = adapter
        }
        adapter?.notifyDataSetChanged()
        adapter?.setListener(object : SelectAdapter.SelectClickListener {
            // Here `type` is the adapter's item type, which shadows the field. Picking a type-"1"
            // item resets course_type and class_form to "0", and picking a type-"2" item resets
            // only class_form. Both then report the item through screenCallback.
            override fun onSelect(type: String, data: Any) {
                when (type) {
                    "1" -> {
                        clearMap("1")
                        screenCallback(ScreenClass(data.toString()))
                    }
                    "2" -> {
                        clearMap("2")
                        screenCallback(ScreenClass("0", data.toString()))
                    }
                    "3" -> {
                    }
                    else -> {
                    }
                }
            }
        })
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // String items take a whole row of three spans; every other item takes one cell.
                return if (adapter?.data?.get(position) is String) {
                    3;
                } else {
                    1;
                }
            }
        });
    }


    /**
     *
     * 比对数据 反选
     */
    fun contrastData(type: String): HashMap<String, Subject> {
        val clickMap = if (type == "1") {
            doubleMap
        } else if (type == "2") {
            liveMap
        } else {
            literacyMap
        }
        val subject_id = clickMap["subject_id"]
        val course_type = clickMap["course_type"]
        val class_form = clickMap["class_form"]
        val clickMapObject = HashMap<String, Subject>()
        val data = if (type == "1") {
            doubleData
        } else if (type == "2") {
            liveData
        } else {
            literacyData
        }
        logE("contrastData", Gson().toJson(data))
        for (i in data) {
            if (i is Subject && subject_id == i.valX) {
                if (subject_id != "0") {
                    clickMapObject["subject_id"] = i
                }
            }
            if (i is CourseType) {
                if (course_type == i.valX) {
                    if (course_type != "0") {
                        clickMapObject["course_type"] = Subject(i.name, i.valX, null)
                    }
                }
            }
            if (i is ClassForm) {
                if (class_form == i.valX) {
                    if (class_form != "0") {
                        clickMapObject["class_form"] = Subject(i.name, i.valX, null)
                    }
                }
            }
        }
        return clickMapObject
    }


    /**
     * 清空对应的map
     */
    private fun clearMap(type: String) {
        // Edits the adapter's current map, which is the type's saved map only when showView
        // assigned it.
        if (type == "1") {
            adapter?.clickMap?.set("course_type", "0")
            adapter?.clickMap?.set("class_form", "0")
        }
        if (type == "2") {
            adapter?.clickMap?.set("class_form", "0")
        }
    }

    /**
     * 清空激活点
     */
    fun clear() {
        mapClear(doubleMap)
        mapClear(liveMap)
        mapClear(literacyMap)
        adapter?.clearClick()
    }

    /**
     * 刷新列表
     */
    fun notifyData() {
        adapter?.notifyDataSetChanged()
    }

    fun getAdapterSize(): Int {
        // Returns 0 before an adapter has been created.
        adapter ?: return 0
        return adapter?.itemCount!!.toInt()
    }

    /**
     * Returns null until an adapter exists.
     */
    fun getAdapterMap(): HashMap<String, String>? {
        return adapter?.clickMap
    }

    /**
     * Keys are set to "0" rather than removed, so lookups always find all three keys.
     */
    private fun mapClear(map: HashMap<String, String>?) {
        if (map == null) return
        map["subject_id"] = "0"
        map["course_type"] = "0"
        map["class_form"] = "0"
    }

    /**
     * Resets only the named type's map; any other value changes nothing.
     */
    fun getHttpMapClear(type: String) {
        if (type == "1") {
            mapClear(doubleMap)
            return
        }
        if (type == "2") {
            mapClear(liveMap)
            return
        }
        if (type == "3") {
            mapClear(literacyMap)
            return
        }

    }

    /**
     * Each call builds a new map, so the three types never share one.
     */
    private fun getMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["subject_id"] = "0"
        map["course_type"] = "0"
        map["class_form"] = "0"
        return map
    }

    private var itemBinging: LayoutRecycleBinding? = null
    private var activity: Activity? = null
    private var dismissCallback: (flag: Boolean) -> Unit = {}
    private var clickCallback: (map: Map<String, String>?) -> Unit = {}
    var screenCallback: (map: ScreenClass) -> Unit = {}
    var doubleData: ArrayList<Any> = ArrayList()
    var liveData: ArrayList<Any> = ArrayList()
    var literacyData: ArrayList<Any> = ArrayList()
    var doubleMap = getMap()
    var liveMap = getMap()
    var literacyMap = getMap()
    var type = "1"
    private var adapter: SelectAdapter? = null

    /**
     * A missing key becomes the string "null", because toString on a null value returns "null".
     */
    private fun setMapData(clickMapObject: HashMap<String, String>) {
        clickMapObject["subject_id"] = adapter?.clickMap?.get("subject_id").toString()
        clickMapObject["course_type"] = adapter?.clickMap?.get("course_type").toString()
        clickMapObject["class_form"] = adapter?.clickMap?.get("class_form").toString()
    }

    /**
     * Set only by the callback constructor, and read by showAsDropDown and the grid layout
     * managers.
     */
    private var context: Context? = null
}
