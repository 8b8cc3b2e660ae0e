/*
 * Registers the five activity routes of the "app" group into the caller's map, keyed by route
 * path. Each entry names the target activity class, repeats the path, uses "app" as the group,
 * passes null for the parameter map, and gives -1 and Integer.MIN_VALUE as its last two values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ixtatro.xthk.activity.AIUpdatingActivity;
import com.ixtatro.xthk.activity.AdActivity;
import com.ixtatro.xthk.activity.MainActivity;
import com.ixtatro.xthk.activity.PlayVideoActivity;
import com.ixtatro.xthk.activity.WebActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key equals the path given to build, so a lookup by path finds the matching RouteMeta. A
    // key that is already in the map is overwritten.
    atlas.put("/app/ad", RouteMeta.build(RouteType.ACTIVITY, AdActivity.class, "/app/ad", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ai/updating", RouteMeta.build(RouteType.ACTIVITY, AIUpdatingActivity.class, "/app/ai/updating", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/playvideo", RouteMeta.build(RouteType.ACTIVITY, PlayVideoActivity.class, "/app/playvideo", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/app/web", "app", null, -1, Integer.MIN_VALUE));
  }
}
