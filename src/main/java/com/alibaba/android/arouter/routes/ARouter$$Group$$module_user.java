/*
 * Registers the user module's screens in ARouter's path table: ARouter$$Root$$app maps group
 * "module_user" to this class, and ARouter calls loadInto with its shared map when a path of that
 * group is first looked up. Each of the thirty entries maps a path to an ACTIVITY RouteMeta
 * carrying the screen class, the same path and the group name. The puts are independent, so their
 * order matters only for a repeated key, where the later put wins.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eldetia.user.activity.LogisticsActivity;
import com.eldetia.user.activity.RefundFormActivity;
import com.eldetia.user.activity.RefundDetailActivity;
import com.eldetia.user.activity.RefundApplyActivity;
import com.eldetia.user.activity.MyOrderActivity;
import com.eldetia.user.activity.OrderDetailActivity;
import com.eldetia.user.activity.AddBabyActivity;
import com.eldetia.user.activity.BabyManageActivity;
import com.eldetia.user.activity.CompleteBabyInfoActivity;
import com.eldetia.user.activity.InputStringActivity;
import com.eldetia.user.activity.LoginActivity;
import com.eldetia.user.activity.LoginPwActivity;
import com.eldetia.user.activity.PersonalInfoActivity;
import com.eldetia.user.activity.CustomServiceActivity;
import com.eldetia.user.activity.ResetPwActivity;
import com.eldetia.user.activity.VerCodeActivity;

import com.eldetia.user.activity.VerifyAccountActivity;
import com.eldetia.user.activity.ChangePhoneActivity;
import com.eldetia.user.activity.ChangePasswordActivity;
import com.eldetia.user.activity.UnRegisterAccountActivity;
import com.eldetia.user.activity.SettingActivity;
import com.eldetia.user.activity.AboutUsActivity;
import com.eldetia.user.activity.AgreementActivity;
import com.eldetia.user.activity.NormalQuestionActivity;
import com.eldetia.user.activity.QuestionDetailActivity;
import com.eldetia.user.activity.AddressListActivity;
import com.eldetia.user.activity.EditAddressActivity;
import java.util.Map;

/**
 * Route table for group "module_user". Every path starts with "/module_user/" and is registered
 * under group "module_user", so looking up any of these paths loads this class.
 */
public class ARouter$$Group$$module_user implements IRouteGroup {
  /**
   * Entries are grouped here by their "/module_user/" prefix, not by the screen's package: the
   * last entry starts a class from the video package.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry repeats the path as key and as third argument and passes "module_user" as the
    // group; a typo in either copy gives a key callers can find but a RouteMeta whose stored path
    // or group differs from it.
    atlas.put("/module_user/add_baby", RouteMeta.build(RouteType.ACTIVITY, AddBabyActivity.class, "/module_user/add_baby", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/baby_manage", RouteMeta.build(RouteType.ACTIVITY, BabyManageActivity.class, "/module_user/baby_manage", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/complete_baby_info", RouteMeta.build(RouteType.ACTIVITY, CompleteBabyInfoActivity.class, "/module_user/complete_baby_info", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/input_string", RouteMeta.build(RouteType.ACTIVITY, InputStringActivity.class, "/module_user/input_string", "module_user", null, -1, Integer.MIN_VALUE));
    // login and login_pw are two distinct keys leading to two different classes; callers choose
    // the screen by the path string they pass.
    atlas.put("/module_user/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/module_user/login", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/login_pw", RouteMeta.build(RouteType.ACTIVITY, LoginPwActivity.class, "/module_user/login_pw", "module_user", null, -1, Integer.MIN_VALUE));
    // The path segment and the class name differ here (connect_customer_service starts
    // CustomServiceActivity), so searching for the class name will not find the path callers use.
    atlas.put("/module_user/connect_customer_service", RouteMeta.build(RouteType.ACTIVITY, CustomServiceActivity.class, "/module_user/connect_customer_service", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/personal_info", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoActivity.class, "/module_user/personal_info", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/reset_pw", RouteMeta.build(RouteType.ACTIVITY, ResetPwActivity.class, "/module_user/reset_pw", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/ver_code", RouteMeta.build(RouteType.ACTIVITY, VerCodeActivity.class, "/module_user/ver_code", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/verify_account", RouteMeta.build(RouteType.ACTIVITY, VerifyAccountActivity.class, "/module_user/verify_account", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/change_phone", RouteMeta.build(RouteType.ACTIVITY, ChangePhoneActivity.class, "/module_user/change_phone", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/change_password", RouteMeta.build(RouteType.ACTIVITY, ChangePasswordActivity.class, "/module_user/change_password", "module_user", null, -1, Integer.MIN_VALUE));
    // The path is "unregister" while the class is UnRegisterAccountActivity; keys are matched as
    // whole strings, so callers must use this exact spelling.
    atlas.put("/module_user/unregister", RouteMeta.build(RouteType.ACTIVITY, UnRegisterAccountActivity.class, "/module_user/unregister", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/module_user/setting", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/about_us", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/module_user/about_us", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/agreement", RouteMeta.build(RouteType.ACTIVITY, AgreementActivity.class, "/module_user/agreement", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/normal_question", RouteMeta.build(RouteType.ACTIVITY, NormalQuestionActivity.class, "/module_user/normal_question", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/question_detail", RouteMeta.build(RouteType.ACTIVITY, QuestionDetailActivity.class, "/module_user/question_detail", "module_user", null, -1, Integer.MIN_VALUE));
    // order_detail, my_order and the three refund paths are separate keys, so each added order or
    // refund screen needs its own put with its own key.
    atlas.put("/module_user/order_detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/module_user/order_detail", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/my_order", RouteMeta.build(RouteType.ACTIVITY, MyOrderActivity.class, "/module_user/my_order", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/refund_apply", RouteMeta.build(RouteType.ACTIVITY, RefundApplyActivity.class, "/module_user/refund_apply", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/refund_detail", RouteMeta.build(RouteType.ACTIVITY, RefundDetailActivity.class, "/module_user/refund_detail", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/refund_form", RouteMeta.build(RouteType.ACTIVITY, RefundFormActivity.class, "/module_user/refund_form", "module_user", null, -1, Integer.MIN_VALUE));
    // The key "/module_user/express" starts LogisticsActivity; the path, not the class name, is
    // what callers pass to ARouter.
    atlas.put("/module_user/express", RouteMeta.build(RouteType.ACTIVITY, LogisticsActivity.class, "/module_user/express", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/address_list", RouteMeta.build(RouteType.ACTIVITY, AddressListActivity.class, "/module_user/address_list", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/edit_address", RouteMeta.build(RouteType.ACTIVITY, EditAddressActivity.class, "/module_user/edit_address", "module_user", null, -1, Integer.MIN_VALUE));
    // These two entries name their classes fully qualified instead of through an import;
    // change_origin starts ChooseOriginActivity and change_class starts ChooseOriginClassActivity.
    atlas.put("/module_user/change_origin", RouteMeta.build(RouteType.ACTIVITY, com.eldetia.user.activity.ChooseOriginActivity.class, "/module_user/change_origin", "module_user", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_user/change_class", RouteMeta.build(RouteType.ACTIVITY, com.eldetia.user.activity.ChooseOriginClassActivity.class, "/module_user/change_class", "module_user", null, -1, Integer.MIN_VALUE));
    // The scanner screen's class lives in the video package, yet the entry is registered under
    // group "module_user", so it loads with this table and not with the video group's.
    atlas.put("/module_user/scanner", RouteMeta.build(RouteType.ACTIVITY, com.eldetia.video.activity.ScannerActivity.class, "/module_user/scanner", "module_user", null, -1, Integer.MIN_VALUE));
  }
}
