package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of module "app": each route group and the class that holds its table. ARouter loads a
 * group's table the first time one of its paths is looked up.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("module_course", ARouter$$Group$$module_course.class);
    routes.put("module_user", ARouter$$Group$$module_user.class);
    routes.put("module_study", ARouter$$Group$$module_study.class);
    routes.put("study", ARouter$$Group$$study.class);
    routes.put("video", ARouter$$Group$$video.class);
  }
}
