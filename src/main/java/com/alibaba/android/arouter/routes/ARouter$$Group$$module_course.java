/*
 * Fills ARouter's path table with the course module's screens: ARouter$$Root$$app maps the group
 * name "module_course" to this class, and ARouter calls loadInto with its shared map the first
 * time that group's table is needed. Each entry maps a path string to an ACTIVITY RouteMeta naming
 * the screen class to start, the same path again and the group. All thirteen entries pass the same
 * trailing null, -1 and Integer.MIN_VALUE arguments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eldetia.course.activity.NearbyCampusActivity;
import com.eldetia.course.activity.ConfirmOrderActivity;
import com.eldetia.course.activity.CourseDetailActivity;
import com.eldetia.course.activity.CourseOutlineActivity;
import com.eldetia.course.activity.SelectCityActivity;
import com.eldetia.course.activity.TeacherDetailActivity;
import com.eldetia.course.activity.SpecialTrainingActivity;
import com.eldetia.course.activity.StudyPreActivity;
import com.eldetia.course.activity.SubjectActivity;
import com.eldetia.course.activity.ShoppingCartActivity;
import com.eldetia.course.activity.ShippingAddressListActivity;
import com.eldetia.course.activity.PaySucActivity;
import com.eldetia.course.activity.ExpiredCouponsActivity;

import java.util.Map;

/**
 * Route table for group "module_course". Every path starts with "/module_course/" and is registered
 * under group "module_course", so looking up any of these paths loads this class.
 */
public class ARouter$$Group$$module_course implements IRouteGroup {
  /**
   * Only adds keys to atlas and never reads or removes any; Map.put overwrites a key already
   * present, so a path registered by another table too points at whichever table loaded last.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the third argument are the same string, and the fourth argument equals the
    // path's first segment; changing one copy without the others leaves an entry whose key, stored
    // path or group disagree with each other or with ARouter$$Root$$app.
    atlas.put("/module_course/select_city", RouteMeta.build(RouteType.ACTIVITY, SelectCityActivity.class, "/module_course/select_city", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/teacher_detail", RouteMeta.build(RouteType.ACTIVITY, TeacherDetailActivity.class, "/module_course/teacher_detail", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/subject", RouteMeta.build(RouteType.ACTIVITY, SubjectActivity.class, "/module_course/subject", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/study_pre", RouteMeta.build(RouteType.ACTIVITY, StudyPreActivity.class, "/module_course/study_pre", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/special_training", RouteMeta.build(RouteType.ACTIVITY, SpecialTrainingActivity.class, "/module_course/special_training", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/nearby_campus", RouteMeta.build(RouteType.ACTIVITY, NearbyCampusActivity.class, "/module_course/nearby_campus", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/course_outline", RouteMeta.build(RouteType.ACTIVITY, CourseOutlineActivity.class, "/module_course/course_outline", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/course_detail", RouteMeta.build(RouteType.ACTIVITY, CourseDetailActivity.class, "/module_course/course_detail", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/shopping_cart", RouteMeta.build(RouteType.ACTIVITY, ShoppingCartActivity.class, "/module_course/shopping_cart", "module_course", null, -1, Integer.MIN_VALUE));
    // "/module_course/shipping_address_list" here and "/module_user/address_list" in the user
    // table are separate keys that start different screen classes.
    atlas.put("/module_course/shipping_address_list", RouteMeta.build(RouteType.ACTIVITY, ShippingAddressListActivity.class, "/module_course/shipping_address_list", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/confirm_order", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderActivity.class, "/module_course/confirm_order", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/pay_suc", RouteMeta.build(RouteType.ACTIVITY, PaySucActivity.class, "/module_course/pay_suc", "module_course", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_course/expired_coupons", RouteMeta.build(RouteType.ACTIVITY, ExpiredCouponsActivity.class, "/module_course/expired_coupons", "module_course", null, -1, Integer.MIN_VALUE));
  }
}
