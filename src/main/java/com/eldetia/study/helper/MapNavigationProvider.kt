/*
 * An ARouter provider implementing IShowMapNavigation; its init does nothing, so it needs no
 * setup.
 */
package com.eldetia.study.helper

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.eldetia.common.view.IShowMapNavigation

/** 地图导航（/module_study/show_navigation）：班级卡片点校区时给出手机上的地图应用 */
class MapNavigationProvider : IProvider, IShowMapNavigation {
    override fun init(context: Context?) {}
}
