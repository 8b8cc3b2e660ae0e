/*
 * Registers the study module's single entry, "/module_study/show_navigation", as a PROVIDER, so
 * ARouter hands back a MapNavigationProvider object for this path rather than starting a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eldetia.study.helper.MapNavigationProvider;

import java.util.Map;

/** Route table of the "module_study" group (the map navigation provider). */
public class ARouter$$Group$$module_study implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_study/show_navigation", RouteMeta.build(RouteType.PROVIDER, MapNavigationProvider.class, "/module_study/show_navigation", "module_study", null, -1, Integer.MIN_VALUE));
  }
}
