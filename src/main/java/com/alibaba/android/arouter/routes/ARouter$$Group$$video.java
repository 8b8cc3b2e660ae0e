/*
 * Registers the classroom screens in ARouter's path table under group "video", which
 * ARouter$$Root$$app maps to this class; loadInto receives ARouter's shared map the first time a
 * "/video/..." path is needed. Each of the eleven puts maps a path to an ACTIVITY RouteMeta
 * holding the screen class, the same path and the group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eldetia.video.activity.BigClassLiveActivity;
import com.eldetia.video.activity.BigClassReplayActivity;
import com.eldetia.video.activity.NewSmallClassLiveActivity;
import com.eldetia.video.activity.NewSmallClassReplayActivity;
import com.eldetia.video.activity.OneToOneLiveActivity;
import com.eldetia.video.activity.PasswordClassRoomReplayListActivity;
import com.eldetia.video.activity.PasswordClassroomActivity;
import com.eldetia.video.activity.RecordActivity;
import com.eldetia.video.activity.SmallClassLiveActivity;
import com.eldetia.video.activity.SmallClassReplayActivity;
import com.eldetia.video.activity.ThrowingScreenActivity;

import java.util.Map;

/** Route table of the "video" group (the classrooms). */
public class ARouter$$Group$$video implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The password classroom and its replay list are separate keys, "/video/password/classroom"
    // and the longer ".../replay", each starting its own class.
    atlas.put("/video/password/classroom", RouteMeta.build(RouteType.ACTIVITY, PasswordClassroomActivity.class, "/video/password/classroom", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/big/class/live", RouteMeta.build(RouteType.ACTIVITY, BigClassLiveActivity.class, "/video/big/class/live", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/password/classroom/replay", RouteMeta.build(RouteType.ACTIVITY, PasswordClassRoomReplayListActivity.class, "/video/password/classroom/replay", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/big/class/replay", RouteMeta.build(RouteType.ACTIVITY, BigClassReplayActivity.class, "/video/big/class/replay", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/record", RouteMeta.build(RouteType.ACTIVITY, RecordActivity.class, "/video/record", "video", null, -1, Integer.MIN_VALUE));
    // Two families of small-class screens sit side by side: the "newsmallclass" live and replay
    // paths start the NewSmallClass classes, and the "small/class" paths start the SmallClass
    // ones; callers pick one by the path they pass.
    atlas.put("/video/newsmallclass/live", RouteMeta.build(RouteType.ACTIVITY, NewSmallClassLiveActivity.class, "/video/newsmallclass/live", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/newsmallclass/replay", RouteMeta.build(RouteType.ACTIVITY, NewSmallClassReplayActivity.class, "/video/newsmallclass/replay", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/small/class/live", RouteMeta.build(RouteType.ACTIVITY, SmallClassLiveActivity.class, "/video/small/class/live", "video", null, -1, Integer.MIN_VALUE));
    // The one-to-one path uses the single segment "onetoone", like "newsmallclass", rather than
    // the slashed style of "small/class".
    atlas.put("/video/onetoone/live", RouteMeta.build(RouteType.ACTIVITY, OneToOneLiveActivity.class, "/video/onetoone/live", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/small/class/replay", RouteMeta.build(RouteType.ACTIVITY, SmallClassReplayActivity.class, "/video/small/class/replay", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/throwing/screen", RouteMeta.build(RouteType.ACTIVITY, ThrowingScreenActivity.class, "/video/throwing/screen", "video", null, -1, Integer.MIN_VALUE));
  }
}
