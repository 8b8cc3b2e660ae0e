package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eldetia.study.ui.activity.CourseDetailsActivity;

import java.util.Map;

/** Route table of the "study" group (the learning centre). */
public class ARouter$$Group$$study implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/study/class/details", RouteMeta.build(RouteType.ACTIVITY, CourseDetailsActivity.class, "/study/class/details", "study", null, -1, Integer.MIN_VALUE));
  }
}
