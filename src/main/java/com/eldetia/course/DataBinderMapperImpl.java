/*
 * Resolves Android data-binding requests for the layouts listed here. It turns a layout resource
 * id plus an inflated root view into the matching ViewDataBinding subclass, turns a root view's
 * tag string back into a layout resource id, and turns binding property ids into names.
 * getDataBinder maps the R.layout id through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to
 * 95, picks one of two switch methods from that number, and the chosen case checks the view's tag
 * before constructing the binding. The three lookup tables are static and filled in static
 * initializers, so all instances share them and no call order is required. collectDependencies
 * supplies five mappers from other packages alongside this one.
 */
package com.eldetia.course;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eldetia.course.databinding.ActivityAllCourseBindingImpl;
import com.eldetia.course.databinding.ActivityCampusDetailBindingImpl;
import com.eldetia.course.databinding.ActivityConfirmOrderBindingImpl;
import com.eldetia.course.databinding.ActivityCourseDetailBindingImpl;
import com.eldetia.course.databinding.ActivityCourseOutlineBindingImpl;
import com.eldetia.course.databinding.ActivityExpiredCouponsBindingImpl;
import com.eldetia.course.databinding.ActivityNearbyCampusBindingImpl;
import com.eldetia.course.databinding.ActivityPaySucBindingImpl;
import com.eldetia.course.databinding.ActivitySearchBindingImpl;
import com.eldetia.course.databinding.ActivitySearchResultBindingImpl;
import com.eldetia.course.databinding.ActivitySelectCityBindingImpl;
import com.eldetia.course.databinding.ActivitySelectSchoolBindingImpl;
import com.eldetia.course.databinding.ActivityShippingAddressListBindingImpl;
import com.eldetia.course.databinding.ActivityShoppingCartBindingImpl;
import com.eldetia.course.databinding.ActivitySpecialTrainingBindingImpl;
import com.eldetia.course.databinding.ActivityStudyPreBindingImpl;
import com.eldetia.course.databinding.ActivitySubjectBindingImpl;
import com.eldetia.course.databinding.ActivityTeacherDetailBindingImpl;
import com.eldetia.course.databinding.FragmentCampursCourseBindingImpl;
import com.eldetia.course.databinding.FragmentChangeBabyBindingImpl;
import com.eldetia.course.databinding.FragmentCourseBindingImpl;
import com.eldetia.course.databinding.FragmentCourseDetailServiceIntroductionBindingImpl;
import com.eldetia.course.databinding.FragmentSelectClassBindingImpl;
import com.eldetia.course.databinding.FragmentSelectClassFormBindingImpl;
import com.eldetia.course.databinding.FragmentSelectCouponBindingImpl;
import com.eldetia.course.databinding.FragmentStagePayIntroducitonBindingImpl;
import com.eldetia.course.databinding.FragmentStudyPreBindingImpl;
import com.eldetia.course.databinding.FragmentSubjectCourseBindingImpl;
import com.eldetia.course.databinding.FragmentTeacherBindingImpl;
import com.eldetia.course.databinding.FragmentTeacherListBindingImpl;
import com.eldetia.course.databinding.IncludeOrtherCityBindingImpl;
import com.eldetia.course.databinding.ItemAlphabetBindingImpl;
import com.eldetia.course.databinding.ItemAlphabetTagBindingImpl;
import com.eldetia.course.databinding.ItemBabyBindingImpl;
import com.eldetia.course.databinding.ItemCategoryTabBindingImpl;
import com.eldetia.course.databinding.ItemCityBindingImpl;
import com.eldetia.course.databinding.ItemClassGroupTitleBindingImpl;
import com.eldetia.course.databinding.ItemClearDisableBindingImpl;
import com.eldetia.course.databinding.ItemConfirmOrderCouponBindingImpl;
import com.eldetia.course.databinding.ItemConfirmOrderCourseBindingImpl;
import com.eldetia.course.databinding.ItemConfirmOrderDiscountDetailBindingImpl;
import com.eldetia.course.databinding.ItemCourseBottomBindingImpl;
import com.eldetia.course.databinding.ItemCourseDetailActivityBindingImpl;
import com.eldetia.course.databinding.ItemCourseDetailOutlineBindingImpl;
import com.eldetia.course.databinding.ItemCourseDetailOutlineParentMeetingBindingImpl;
import com.eldetia.course.databinding.ItemCourseDetailSelectCourseFormBindingImpl;
import com.eldetia.course.databinding.ItemCourseDetailServiceIntroductionBindingImpl;
import com.eldetia.course.databinding.ItemCourseDetailTeacherBindingImpl;
import com.eldetia.course.databinding.ItemCourseGroupTitleBindingImpl;
import com.eldetia.course.databinding.ItemCourseSmallTitleBindingImpl;
import com.eldetia.course.databinding.ItemCourseTeachTypeBindingImpl;
import com.eldetia.course.databinding.ItemExpiredCouponBindingImpl;
import com.eldetia.course.databinding.ItemFeatureBindingImpl;
import com.eldetia.course.databinding.ItemGoStudyBannerBindingImpl;
import com.eldetia.course.databinding.ItemHeaderNearbyAddressBindingImpl;
import com.eldetia.course.databinding.ItemHomeBannerBindingImpl;
import com.eldetia.course.databinding.ItemIntroduceVideoBindingImpl;
import com.eldetia.course.databinding.ItemJudgeBindingImpl;
import com.eldetia.course.databinding.ItemKingKongBindingImpl;
import com.eldetia.course.databinding.ItemMainKingKongBindingImpl;
import com.eldetia.course.databinding.ItemMenuCampusBindingImpl;
import com.eldetia.course.databinding.ItemMenuNearCityBindingImpl;
import com.eldetia.course.databinding.ItemMenuTypeTitleBindingImpl;
import com.eldetia.course.databinding.ItemMoreCourseBindingImpl;
import com.eldetia.course.databinding.ItemNearbyCampusBindingImpl;
import com.eldetia.course.databinding.ItemNearbyCampusInfoBindingImpl;
import com.eldetia.course.databinding.ItemPromoteCourseBindingImpl;
import com.eldetia.course.databinding.ItemPublicCourseBindingImpl;
import com.eldetia.course.databinding.ItemQualityCourseBindingImpl;
import com.eldetia.course.databinding.ItemSecondKingKongBindingImpl;
import com.eldetia.course.databinding.ItemSecondKingKongListBindingImpl;
import com.eldetia.course.databinding.ItemSelectClassActionBindingImpl;
import com.eldetia.course.databinding.ItemSelectClassDateBindingImpl;
import com.eldetia.course.databinding.ItemSelectClassRecommendSchoolBindingImpl;
import com.eldetia.course.databinding.ItemSelectClassSelectTeacherBindingImpl;
import com.eldetia.course.databinding.ItemSelectClassSelectTypeBindingImpl;
import com.eldetia.course.databinding.ItemSelectOrderAddressBindingImpl;
import com.eldetia.course.databinding.ItemShippingAddressListBindingImpl;
import com.eldetia.course.databinding.ItemShoppingCartCourseBindingImpl;
import com.eldetia.course.databinding.ItemSpecialCourseBindingImpl;
import com.eldetia.course.databinding.ItemStagePayIntroductionBindingImpl;
import com.eldetia.course.databinding.ItemSystemClassBindingImpl;
import com.eldetia.course.databinding.ItemSystemCourseBindingImpl;
import com.eldetia.course.databinding.ItemTeachTypeBindingImpl;
import com.eldetia.course.databinding.ItemTeacherDetailTagBindingImpl;
import com.eldetia.course.databinding.ItemTeacherWechatBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailActBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailBottomBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailClassBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailClassIntroductionBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailCourseInfoBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailFormBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailOutlineBindingImpl;
import com.eldetia.course.databinding.LayoutCourseDetailTeacherBindingImpl;
import com.eldetia.course.databinding.MenuNearbyCampusBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper with no instance fields. Separate instances behave the same, and each method reads only
 * the static tables and its own arguments.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as "not found". A layout numbered 0 could never be reached.
   */
  private static final int LAYOUT_ACTIVITYALLCOURSE = 1;

  private static final int LAYOUT_ACTIVITYCAMPUSDETAIL = 2;

  private static final int LAYOUT_ACTIVITYCONFIRMORDER = 3;

  private static final int LAYOUT_ACTIVITYCOURSEDETAIL = 4;

  private static final int LAYOUT_ACTIVITYCOURSEOUTLINE = 5;

  private static final int LAYOUT_ACTIVITYEXPIREDCOUPONS = 6;

  private static final int LAYOUT_ACTIVITYNEARBYCAMPUS = 7;

  private static final int LAYOUT_ACTIVITYPAYSUC = 8;

  private static final int LAYOUT_ACTIVITYSEARCH = 9;

  private static final int LAYOUT_ACTIVITYSEARCHRESULT = 10;

  private static final int LAYOUT_ACTIVITYSELECTCITY = 11;

  private static final int LAYOUT_ACTIVITYSELECTSCHOOL = 12;

  private static final int LAYOUT_ACTIVITYSHIPPINGADDRESSLIST = 13;

  private static final int LAYOUT_ACTIVITYSHOPPINGCART = 14;

  private static final int LAYOUT_ACTIVITYSPECIALTRAINING = 15;

  private static final int LAYOUT_ACTIVITYSTUDYPRE = 16;

  private static final int LAYOUT_ACTIVITYSUBJECT = 17;

  private static final int LAYOUT_ACTIVITYTEACHERDETAIL = 18;

  /**
   * The fragment layouts take 19 through 30. Each constant is used as a switch case label, so
   * every value must stay unique across all 95 constants or the switch methods would not compile.
   */
  private static final int LAYOUT_FRAGMENTCAMPURSCOURSE = 19;

  private static final int LAYOUT_FRAGMENTCHANGEBABY = 20;

  private static final int LAYOUT_FRAGMENTCOURSE = 21;

  private static final int LAYOUT_FRAGMENTCOURSEDETAILSERVICEINTRODUCTION = 22;

  private static final int LAYOUT_FRAGMENTSELECTCLASS = 23;

  private static final int LAYOUT_FRAGMENTSELECTCLASSFORM = 24;

  private static final int LAYOUT_FRAGMENTSELECTCOUPON = 25;

  private static final int LAYOUT_FRAGMENTSTAGEPAYINTRODUCITON = 26;

  private static final int LAYOUT_FRAGMENTSTUDYPRE = 27;

  private static final int LAYOUT_FRAGMENTSUBJECTCOURSE = 28;

  private static final int LAYOUT_FRAGMENTTEACHER = 29;

  private static final int LAYOUT_FRAGMENTTEACHERLIST = 30;

  /**
   * 31 is the only include_ layout. It sits in the first chunk because (31 - 1) / 50 = 0.
   */
  private static final int LAYOUT_INCLUDEORTHERCITY = 31;

  /**
   * The item_ layouts run from 32 to 86 and cross the chunk boundary at 50, so their cases are
   * split between internalGetViewDataBinding0 and internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ITEMALPHABET = 32;

  private static final int LAYOUT_ITEMALPHABETTAG = 33;

  private static final int LAYOUT_ITEMBABY = 34;

  private static final int LAYOUT_ITEMCATEGORYTAB = 35;

  private static final int LAYOUT_ITEMCITY = 36;

  private static final int LAYOUT_ITEMCLASSGROUPTITLE = 37;

  private static final int LAYOUT_ITEMCLEARDISABLE = 38;

  private static final int LAYOUT_ITEMCONFIRMORDERCOUPON = 39;

  private static final int LAYOUT_ITEMCONFIRMORDERCOURSE = 40;

  private static final int LAYOUT_ITEMCONFIRMORDERDISCOUNTDETAIL = 41;

  private static final int LAYOUT_ITEMCOURSEBOTTOM = 42;

  private static final int LAYOUT_ITEMCOURSEDETAILACTIVITY = 43;

  private static final int LAYOUT_ITEMCOURSEDETAILOUTLINE = 44;

  private static final int LAYOUT_ITEMCOURSEDETAILOUTLINEPARENTMEETING = 45;

  private static final int LAYOUT_ITEMCOURSEDETAILSELECTCOURSEFORM = 46;

  private static final int LAYOUT_ITEMCOURSEDETAILSERVICEINTRODUCTION = 47;

  private static final int LAYOUT_ITEMCOURSEDETAILTEACHER = 48;

  private static final int LAYOUT_ITEMCOURSEGROUPTITLE = 49;

  /**
   * 50 is the last number handled by internalGetViewDataBinding0, because integer division gives
   * (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_ITEMCOURSESMALLTITLE = 50;

  /**
   * 51 opens the second chunk: (51 - 1) / 50 = 1, so this layout is served by
   * internalGetViewDataBinding1. If it were renumbered to 50 while its case stayed there, the
   * dispatcher would call internalGetViewDataBinding0, find no case, and return null.
   */
  private static final int LAYOUT_ITEMCOURSETEACHTYPE = 51;

  private static final int LAYOUT_ITEMEXPIREDCOUPON = 52;

  private static final int LAYOUT_ITEMFEATURE = 53;

  private static final int LAYOUT_ITEMGOSTUDYBANNER = 54;

  private static final int LAYOUT_ITEMHEADERNEARBYADDRESS = 55;

  private static final int LAYOUT_ITEMHOMEBANNER = 56;

  private static final int LAYOUT_ITEMINTRODUCEVIDEO = 57;

  private static final int LAYOUT_ITEMJUDGE = 58;

  /**
   * item_king_kong (59), item_main_king_kong (60), item_second_king_kong (70) and
   * item_second_king_kong_list (71) are four distinct numbers with four distinct tags, despite the
   * shared wording.
   */
  private static final int LAYOUT_ITEMKINGKONG = 59;

  private static final int LAYOUT_ITEMMAINKINGKONG = 60;

  private static final int LAYOUT_ITEMMENUCAMPUS = 61;

  private static final int LAYOUT_ITEMMENUNEARCITY = 62;

  private static final int LAYOUT_ITEMMENUTYPETITLE = 63;

  private static final int LAYOUT_ITEMMORECOURSE = 64;

  private static final int LAYOUT_ITEMNEARBYCAMPUS = 65;

  private static final int LAYOUT_ITEMNEARBYCAMPUSINFO = 66;

  private static final int LAYOUT_ITEMPROMOTECOURSE = 67;

  private static final int LAYOUT_ITEMPUBLICCOURSE = 68;

  private static final int LAYOUT_ITEMQUALITYCOURSE = 69;

  private static final int LAYOUT_ITEMSECONDKINGKONG = 70;

  private static final int LAYOUT_ITEMSECONDKINGKONGLIST = 71;

  private static final int LAYOUT_ITEMSELECTCLASSACTION = 72;

  private static final int LAYOUT_ITEMSELECTCLASSDATE = 73;

  private static final int LAYOUT_ITEMSELECTCLASSRECOMMENDSCHOOL = 74;

  private static final int LAYOUT_ITEMSELECTCLASSSELECTTEACHER = 75;

  private static final int LAYOUT_ITEMSELECTCLASSSELECTTYPE = 76;

  private static final int LAYOUT_ITEMSELECTORDERADDRESS = 77;

  private static final int LAYOUT_ITEMSHIPPINGADDRESSLIST = 78;

  private static final int LAYOUT_ITEMSHOPPINGCARTCOURSE = 79;

  private static final int LAYOUT_ITEMSPECIALCOURSE = 80;

  private static final int LAYOUT_ITEMSTAGEPAYINTRODUCTION = 81;

  private static final int LAYOUT_ITEMSYSTEMCLASS = 82;

  private static final int LAYOUT_ITEMSYSTEMCOURSE = 83;

  /**
   * The values are not in declaration order here. item_teacher_detail_tag gets 85, and
   * item_teach_type, declared two lines below, gets 84. That matches the order of the put calls
   * and of the cases in internalGetViewDataBinding1, where item_teach_type comes first. For
   * lookup, only uniqueness and the 1 to 50 and 51 to 95 ranges matter.
   */
  private static final int LAYOUT_ITEMTEACHERDETAILTAG = 85;

  private static final int LAYOUT_ITEMTEACHERWECHAT = 86;

  /**
   * 84 sits between item_system_course (83) and item_teacher_detail_tag (85). Being above 50, it
   * falls in the second chunk: (84 - 1) / 50 = 1.
   */
  private static final int LAYOUT_ITEMTEACHTYPE = 84;

  /**
   * The layout_course_detail group takes 87 through 94, all in the second chunk: (87 - 1) / 50 and
   * (94 - 1) / 50 both equal 1.
   */
  private static final int LAYOUT_LAYOUTCOURSEDETAILACT = 87;

  private static final int LAYOUT_LAYOUTCOURSEDETAILBOTTOM = 88;

  private static final int LAYOUT_LAYOUTCOURSEDETAILCLASS = 89;

  private static final int LAYOUT_LAYOUTCOURSEDETAILCLASSINTRODUCTION = 90;

  private static final int LAYOUT_LAYOUTCOURSEDETAILCOURSEINFO = 91;

  private static final int LAYOUT_LAYOUTCOURSEDETAILFORM = 92;

  private static final int LAYOUT_LAYOUTCOURSEDETAILOUTLINE = 93;

  private static final int LAYOUT_LAYOUTCOURSEDETAILTEACHER = 94;

  /**
   * 95 is the highest local number and matches the capacity given to INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup.sKeys. With 95 as the maximum, methodIndex in getDataBinder can only be 0
   * or 1.
   */
  private static final int LAYOUT_MENUNEARBYCAMPUS = 95;

  /**
   * Maps an R.layout resource id to the local number above. SparseIntArray keeps its keys sorted
   * and finds them by binary search. The initial capacity of 95 equals the number of puts in the
   * static block, so filling it does not grow the backing arrays.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(95);

  static {
    // Each layout is put once. A layout that had a binding class but no entry here would look up
    // as 0, and getDataBinder would return null for it instead of building or rejecting the
    // binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_all_course, LAYOUT_ACTIVITYALLCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_campus_detail, LAYOUT_ACTIVITYCAMPUSDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirm_order, LAYOUT_ACTIVITYCONFIRMORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_detail, LAYOUT_ACTIVITYCOURSEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_outline, LAYOUT_ACTIVITYCOURSEOUTLINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_expired_coupons, LAYOUT_ACTIVITYEXPIREDCOUPONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nearby_campus, LAYOUT_ACTIVITYNEARBYCAMPUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_suc, LAYOUT_ACTIVITYPAYSUC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_result, LAYOUT_ACTIVITYSEARCHRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_city, LAYOUT_ACTIVITYSELECTCITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_school, LAYOUT_ACTIVITYSELECTSCHOOL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shipping_address_list, LAYOUT_ACTIVITYSHIPPINGADDRESSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shopping_cart, LAYOUT_ACTIVITYSHOPPINGCART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_special_training, LAYOUT_ACTIVITYSPECIALTRAINING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_study_pre, LAYOUT_ACTIVITYSTUDYPRE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subject, LAYOUT_ACTIVITYSUBJECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_teacher_detail, LAYOUT_ACTIVITYTEACHERDETAIL);
        // Fragment entries map to 19 through 30, all below 51, so their bindings come from
        // internalGetViewDataBinding0.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_campurs_course, LAYOUT_FRAGMENTCAMPURSCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_baby, LAYOUT_FRAGMENTCHANGEBABY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course, LAYOUT_FRAGMENTCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_detail_service_introduction, LAYOUT_FRAGMENTCOURSEDETAILSERVICEINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_class, LAYOUT_FRAGMENTSELECTCLASS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_class_form, LAYOUT_FRAGMENTSELECTCLASSFORM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_coupon, LAYOUT_FRAGMENTSELECTCOUPON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_stage_pay_introduciton, LAYOUT_FRAGMENTSTAGEPAYINTRODUCITON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_study_pre, LAYOUT_FRAGMENTSTUDYPRE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_course, LAYOUT_FRAGMENTSUBJECTCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_teacher, LAYOUT_FRAGMENTTEACHER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_teacher_list, LAYOUT_FRAGMENTTEACHERLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_orther_city, LAYOUT_INCLUDEORTHERCITY);
        // First item_ entry, 32. Items keep the sequence going without a gap after
        // include_orther_city at 31.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_alphabet, LAYOUT_ITEMALPHABET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_alphabet_tag, LAYOUT_ITEMALPHABETTAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_baby, LAYOUT_ITEMBABY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_tab, LAYOUT_ITEMCATEGORYTAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_city, LAYOUT_ITEMCITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_group_title, LAYOUT_ITEMCLASSGROUPTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_clear_disable, LAYOUT_ITEMCLEARDISABLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_confirm_order_coupon, LAYOUT_ITEMCONFIRMORDERCOUPON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_confirm_order_course, LAYOUT_ITEMCONFIRMORDERCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_confirm_order_discount_detail, LAYOUT_ITEMCONFIRMORDERDISCOUNTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_bottom, LAYOUT_ITEMCOURSEBOTTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_detail_activity, LAYOUT_ITEMCOURSEDETAILACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_detail_outline, LAYOUT_ITEMCOURSEDETAILOUTLINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_detail_outline_parent_meeting, LAYOUT_ITEMCOURSEDETAILOUTLINEPARENTMEETING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_detail_select_course_form, LAYOUT_ITEMCOURSEDETAILSELECTCOURSEFORM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_detail_service_introduction, LAYOUT_ITEMCOURSEDETAILSERVICEINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_detail_teacher, LAYOUT_ITEMCOURSEDETAILTEACHER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_group_title, LAYOUT_ITEMCOURSEGROUPTITLE);
        // item_course_small_title maps to 50, the last entry routed to
        // internalGetViewDataBinding0.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_small_title, LAYOUT_ITEMCOURSESMALLTITLE);
        // item_course_teach_type maps to 51, the first entry routed to
        // internalGetViewDataBinding1.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_teach_type, LAYOUT_ITEMCOURSETEACHTYPE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_expired_coupon, LAYOUT_ITEMEXPIREDCOUPON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feature, LAYOUT_ITEMFEATURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_go_study_banner, LAYOUT_ITEMGOSTUDYBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_nearby_address, LAYOUT_ITEMHEADERNEARBYADDRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_banner, LAYOUT_ITEMHOMEBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_introduce_video, LAYOUT_ITEMINTRODUCEVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_judge, LAYOUT_ITEMJUDGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_king_kong, LAYOUT_ITEMKINGKONG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_main_king_kong, LAYOUT_ITEMMAINKINGKONG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_menu_campus, LAYOUT_ITEMMENUCAMPUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_menu_near_city, LAYOUT_ITEMMENUNEARCITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_menu_type_title, LAYOUT_ITEMMENUTYPETITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_course, LAYOUT_ITEMMORECOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nearby_campus, LAYOUT_ITEMNEARBYCAMPUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nearby_campus_info, LAYOUT_ITEMNEARBYCAMPUSINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_promote_course, LAYOUT_ITEMPROMOTECOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_public_course, LAYOUT_ITEMPUBLICCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_quality_course, LAYOUT_ITEMQUALITYCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_second_king_kong, LAYOUT_ITEMSECONDKINGKONG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_second_king_kong_list, LAYOUT_ITEMSECONDKINGKONGLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_class_action, LAYOUT_ITEMSELECTCLASSACTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_class_date, LAYOUT_ITEMSELECTCLASSDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_class_recommend_school, LAYOUT_ITEMSELECTCLASSRECOMMENDSCHOOL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_class_select_teacher, LAYOUT_ITEMSELECTCLASSSELECTTEACHER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_class_select_type, LAYOUT_ITEMSELECTCLASSSELECTTYPE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_order_address, LAYOUT_ITEMSELECTORDERADDRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shipping_address_list, LAYOUT_ITEMSHIPPINGADDRESSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shopping_cart_course, LAYOUT_ITEMSHOPPINGCARTCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_special_course, LAYOUT_ITEMSPECIALCOURSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_stage_pay_introduction, LAYOUT_ITEMSTAGEPAYINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_system_class, LAYOUT_ITEMSYSTEMCLASS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_system_course, LAYOUT_ITEMSYSTEMCOURSE);
        // This put pairs item_teach_type with 84, before the teacher entries at 85 and 86. The
        // order of puts does not change lookups, since SparseIntArray sorts by key.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teach_type, LAYOUT_ITEMTEACHTYPE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher_detail_tag, LAYOUT_ITEMTEACHERDETAILTAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher_wechat, LAYOUT_ITEMTEACHERWECHAT);
        // The layout_course_detail entries map the eight course-detail section layouts to 87
        // through 94.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_act, LAYOUT_LAYOUTCOURSEDETAILACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_bottom, LAYOUT_LAYOUTCOURSEDETAILBOTTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_class, LAYOUT_LAYOUTCOURSEDETAILCLASS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_class_introduction, LAYOUT_LAYOUTCOURSEDETAILCLASSINTRODUCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_course_info, LAYOUT_LAYOUTCOURSEDETAILCOURSEINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_form, LAYOUT_LAYOUTCOURSEDETAILFORM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_outline, LAYOUT_LAYOUTCOURSEDETAILOUTLINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_course_detail_teacher, LAYOUT_LAYOUTCOURSEDETAILTEACHER);
        // Last entry, 95. The table now holds exactly 95 keys, matching its capacity.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_nearby_campus, LAYOUT_MENUNEARBYCAMPUS);
  }

  /**
   * Builds the binding for a layout with a single inflated root view. An unknown layoutId looks up
   * as 0 and the method returns null. A known one needs a non-null tag on the view, or a
   * RuntimeException is thrown before any switch runs. Otherwise the local number and tag go to
   * the chunk method, which returns the binding or throws IllegalArgumentException when the tag
   * string does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from this table, such as one owned by another module, gets the
    // SparseIntArray default of 0, and control skips to the null at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be listed, so views of unlisted layouts
      // are never inspected.
      final Object tag = view.getTag();
      // A missing tag is reported here with RuntimeException, separately from the
      // IllegalArgumentException the chunk methods raise for a tag that is present but wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layout ids are split into chunks of 50, one lookup method per chunk.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked example: local number 58 (item_judge) gives (58 - 1) / 50 = 1 and goes to
      // internalGetViewDataBinding1. Local number 18 (activity_teacher_detail) gives 17 / 50 = 0.
      // The table holds only 1 to 95, so no other index occurs here; an index with no case would
      // leave the switch and reach the null below.
      switch(methodIndex) {
        case 0: {
          // Local numbers 1 to 50 land here.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Local numbers 51 to 95 land here.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP. Every listed number has a
    // case in its chunk method, and that case either returns a binding or throws.
    return null;
  }

  /**
   * Overload for a root made of several views. It returns null for a null or empty array and for
   * an unknown layout. For a known layout it only checks that the first view carries a tag,
   * throwing RuntimeException if not. Every path that does not throw returns null, so no layout
   * here is resolved through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same rule as the single-view overload: 0 means the layout is not listed.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read. The length check above guarantees this index exists.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse direction: turns the tag string on an inflated root view back into its R.layout id. A
   * null tag returns 0 without touching the map. An unknown tag also returns 0, because the map
   * yields null and the ternary below maps that to 0. Example: "layout/item_city_0" yields
   * R.layout.item_city.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that nested class and fills its
    // map, so the 95 string entries are built only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null test. Unboxing a missing entry directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a binding property id, or null for any id outside 0 to 28, since
   * SparseArray.get yields null for a missing key. Example: 27 returns "viewModel" and 28 returns
   * "vm".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first use initializes InnerBrLookup and its 29 entries. Later calls only do the binary
    // search.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a new ArrayList holding a new instance of each of five mappers from other
   * packages. The capacity of 5 matches the five adds, so the list never grows. Each caller gets
   * its own list, so changing it does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    // The AndroidX base adapters mapper is added first, and the list keeps the order of these
    // adds.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.eldetia.common.DataBinderMapperImpl());
    result.add(new com.eldetia.lib_uniapp.DataBinderMapperImpl());
    result.add(new com.eldetia.mvvmarch.DataBinderMapperImpl());
    return result;
  }

  /**
   * Serves local numbers 51 to 95. Each case compares the view's tag with the one string recorded
   * for that layout and constructs the binding on a match. Any other tag, including a non-String
   * object, fails equals and raises IllegalArgumentException, whose message appends the received
   * tag through string concatenation. A number with no case here returns null at the end.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
          // Case 51, the first in this method. getDataBinder sends it here because (51 - 1) / 50 =
          // 1.
          case LAYOUT_ITEMCOURSETEACHTYPE: {
            // The string literal is the receiver of equals, so the comparison works whatever type
            // the tag object has. getDataBinder has already rejected a null tag before calling
            // this method.
            if ("layout/item_course_teach_type_0".equals(tag)) {
              return new ItemCourseTeachTypeBindingImpl(component, view);
            }
            // Throwing here instead of returning null makes a view whose tag belongs to another
            // layout fail at bind time, with both the expected layout name and the received tag in
            // the message.
            throw new IllegalArgumentException("The tag for item_course_teach_type is invalid. Received: " + tag);
          }
          // Case 52: (52 - 1) / 50 = 1.
          case LAYOUT_ITEMEXPIREDCOUPON: {
            if ("layout/item_expired_coupon_0".equals(tag)) {
              return new ItemExpiredCouponBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_expired_coupon is invalid. Received: " + tag);
          }
          // Case 53: the tag must be exactly "layout/item_feature_0", letter for letter; no prefix
          // or case-insensitive matching is done.
          case LAYOUT_ITEMFEATURE: {
            if ("layout/item_feature_0".equals(tag)) {
              return new ItemFeatureBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_feature is invalid. Received: " + tag);
          }
          // Case 54: (54 - 1) / 50 = 1, still the second chunk.
          case LAYOUT_ITEMGOSTUDYBANNER: {
            if ("layout/item_go_study_banner_0".equals(tag)) {
              return new ItemGoStudyBannerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_go_study_banner is invalid. Received: " + tag);
          }
          // Case 55: like every case in this switch, a match returns at once, so control never
          // falls through into the next case.
          case LAYOUT_ITEMHEADERNEARBYADDRESS: {
            if ("layout/item_header_nearby_address_0".equals(tag)) {
              return new ItemHeaderNearbyAddressBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_header_nearby_address is invalid. Received: " + tag);
          }
          // Case 56: item_home_banner and item_go_study_banner (54) are separate cases with
          // separate tags; a view tagged for one fails the other's check.
          case LAYOUT_ITEMHOMEBANNER: {
            if ("layout/item_home_banner_0".equals(tag)) {
              return new ItemHomeBannerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_home_banner is invalid. Received: " + tag);
          }
          // Case 57: (57 - 1) / 50 = 1.
          case LAYOUT_ITEMINTRODUCEVIDEO: {
            if ("layout/item_introduce_video_0".equals(tag)) {
              return new ItemIntroduceVideoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_introduce_video is invalid. Received: " + tag);
          }
          // Case 58, the example traced in getDataBinder: 57 / 50 = 1 leads here.
          case LAYOUT_ITEMJUDGE: {
            if ("layout/item_judge_0".equals(tag)) {
              return new ItemJudgeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_judge is invalid. Received: " + tag);
          }
          // Case 59: the tag "layout/item_main_king_kong_0" contains "king_kong" but is not equal
          // to "layout/item_king_kong_0", so it is rejected here with IllegalArgumentException.
          case LAYOUT_ITEMKINGKONG: {
            if ("layout/item_king_kong_0".equals(tag)) {
              return new ItemKingKongBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_king_kong is invalid. Received: " + tag);
          }
          // Case 60: only the exact tag of item_main_king_kong is accepted; the tags of cases 59,
          // 70 and 71 are not.
          case LAYOUT_ITEMMAINKINGKONG: {
            if ("layout/item_main_king_kong_0".equals(tag)) {
              return new ItemMainKingKongBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_main_king_kong is invalid. Received: " + tag);
          }
          // Case 61: (61 - 1) / 50 = 1.
          case LAYOUT_ITEMMENUCAMPUS: {
            if ("layout/item_menu_campus_0".equals(tag)) {
              return new ItemMenuCampusBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_menu_campus is invalid. Received: " + tag);
          }
          // Case 62: the layout name item_menu_near_city is used as written in both the tag
          // literal and the error message.
          case LAYOUT_ITEMMENUNEARCITY: {
            if ("layout/item_menu_near_city_0".equals(tag)) {
              return new ItemMenuNearCityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_menu_near_city is invalid. Received: " + tag);
          }
          // Case 63: the item_menu_ cases are 61, 62 and 63, each with its own tag.
          case LAYOUT_ITEMMENUTYPETITLE: {
            if ("layout/item_menu_type_title_0".equals(tag)) {
              return new ItemMenuTypeTitleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_menu_type_title is invalid. Received: " + tag);
          }
          // Case 64: (64 - 1) / 50 = 1.
          case LAYOUT_ITEMMORECOURSE: {
            if ("layout/item_more_course_0".equals(tag)) {
              return new ItemMoreCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_more_course is invalid. Received: " + tag);
          }
          // Case 65: whole-string equality keeps this case apart from case 66, so a view tagged
          // "layout/item_nearby_campus_info_0" passed with this layout's id throws rather than
          // being accepted by prefix.
          case LAYOUT_ITEMNEARBYCAMPUS: {
            if ("layout/item_nearby_campus_0".equals(tag)) {
              return new ItemNearbyCampusBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_nearby_campus is invalid. Received: " + tag);
          }
          // Case 66: the tag carries the extra _info part that case 65's tag lacks.
          case LAYOUT_ITEMNEARBYCAMPUSINFO: {
            if ("layout/item_nearby_campus_info_0".equals(tag)) {
              return new ItemNearbyCampusInfoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_nearby_campus_info is invalid. Received: " + tag);
          }
          // Case 67: (67 - 1) / 50 = 1.
          case LAYOUT_ITEMPROMOTECOURSE: {
            if ("layout/item_promote_course_0".equals(tag)) {
              return new ItemPromoteCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_promote_course is invalid. Received: " + tag);
          }
          // Case 68: the only accepted tag is "layout/item_public_course_0".
          case LAYOUT_ITEMPUBLICCOURSE: {
            if ("layout/item_public_course_0".equals(tag)) {
              return new ItemPublicCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_public_course is invalid. Received: " + tag);
          }
          // Case 69: (69 - 1) / 50 = 1.
          case LAYOUT_ITEMQUALITYCOURSE: {
            if ("layout/item_quality_course_0".equals(tag)) {
              return new ItemQualityCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_quality_course is invalid. Received: " + tag);
          }
          // Case 70: the tag of item_second_king_kong_list (case 71) starts with this tag's layout
          // name but is a different string, so it does not match here.
          case LAYOUT_ITEMSECONDKINGKONG: {
            if ("layout/item_second_king_kong_0".equals(tag)) {
              return new ItemSecondKingKongBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_second_king_kong is invalid. Received: " + tag);
          }
          // Case 71: the list variant has its own binding class and its own tag.
          case LAYOUT_ITEMSECONDKINGKONGLIST: {
            if ("layout/item_second_king_kong_list_0".equals(tag)) {
              return new ItemSecondKingKongListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_second_king_kong_list is invalid. Received: " + tag);
          }
          // Case 72 starts the item_select_class_ group, which runs through 76. Each member has a
          // distinct tag, so a tag from one member is rejected by the others.
          case LAYOUT_ITEMSELECTCLASSACTION: {
            if ("layout/item_select_class_action_0".equals(tag)) {
              return new ItemSelectClassActionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_select_class_action is invalid. Received: " + tag);
          }
          // Case 73: (73 - 1) / 50 = 1.
          case LAYOUT_ITEMSELECTCLASSDATE: {
            if ("layout/item_select_class_date_0".equals(tag)) {
              return new ItemSelectClassDateBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_select_class_date is invalid. Received: " + tag);
          }
          // Case 74: the tag literal repeats the full layout name
          // item_select_class_recommend_school.
          case LAYOUT_ITEMSELECTCLASSRECOMMENDSCHOOL: {
            if ("layout/item_select_class_recommend_school_0".equals(tag)) {
              return new ItemSelectClassRecommendSchoolBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_select_class_recommend_school is invalid. Received: " + tag);
          }
          // Case 75: (75 - 1) / 50 = 1.
          case LAYOUT_ITEMSELECTCLASSSELECTTEACHER: {
            if ("layout/item_select_class_select_teacher_0".equals(tag)) {
              return new ItemSelectClassSelectTeacherBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_select_class_select_teacher is invalid. Received: " + tag);
          }
          // Case 76, the last of the item_select_class_ group.
          case LAYOUT_ITEMSELECTCLASSSELECTTYPE: {
            if ("layout/item_select_class_select_type_0".equals(tag)) {
              return new ItemSelectClassSelectTypeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_select_class_select_type is invalid. Received: " + tag);
          }
          // Case 77: (77 - 1) / 50 = 1.
          case LAYOUT_ITEMSELECTORDERADDRESS: {
            if ("layout/item_select_order_address_0".equals(tag)) {
              return new ItemSelectOrderAddressBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_select_order_address is invalid. Received: " + tag);
          }
          // Case 78: this item layout's tag differs from activity_shipping_address_list (case 13)
          // by its prefix, and that activity case lives in the other method.
          case LAYOUT_ITEMSHIPPINGADDRESSLIST: {
            if ("layout/item_shipping_address_list_0".equals(tag)) {
              return new ItemShippingAddressListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_shipping_address_list is invalid. Received: " + tag);
          }
          // Case 79: (79 - 1) / 50 = 1.
          case LAYOUT_ITEMSHOPPINGCARTCOURSE: {
            if ("layout/item_shopping_cart_course_0".equals(tag)) {
              return new ItemShoppingCartCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_shopping_cart_course is invalid. Received: " + tag);
          }
          // Case 80: the only accepted tag is "layout/item_special_course_0".
          case LAYOUT_ITEMSPECIALCOURSE: {
            if ("layout/item_special_course_0".equals(tag)) {
              return new ItemSpecialCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_special_course is invalid. Received: " + tag);
          }
          // Case 81: item_stage_pay_introduction is spelled differently from
          // fragment_stage_pay_introduciton (case 26), and each literal must match its own
          // layout's tag exactly.
          case LAYOUT_ITEMSTAGEPAYINTRODUCTION: {
            if ("layout/item_stage_pay_introduction_0".equals(tag)) {
              return new ItemStagePayIntroductionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_stage_pay_introduction is invalid. Received: " + tag);
          }
          // Case 82: (82 - 1) / 50 = 1.
          case LAYOUT_ITEMSYSTEMCLASS: {
            if ("layout/item_system_class_0".equals(tag)) {
              return new ItemSystemClassBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_system_class is invalid. Received: " + tag);
          }
          // Case 83: item_system_course and item_system_class (82) are separate cases with
          // separate binding classes.
          case LAYOUT_ITEMSYSTEMCOURSE: {
            if ("layout/item_system_course_0".equals(tag)) {
              return new ItemSystemCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_system_course is invalid. Received: " + tag);
          }
          // Case 84, item_teach_type. Its constant is declared out of order above, but the order
          // of cases here makes no difference, since a Java switch selects by value.
          case LAYOUT_ITEMTEACHTYPE: {
            if ("layout/item_teach_type_0".equals(tag)) {
              return new ItemTeachTypeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_teach_type is invalid. Received: " + tag);
          }
          // Case 85: (85 - 1) / 50 = 1.
          case LAYOUT_ITEMTEACHERDETAILTAG: {
            if ("layout/item_teacher_detail_tag_0".equals(tag)) {
              return new ItemTeacherDetailTagBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_teacher_detail_tag is invalid. Received: " + tag);
          }
          // Case 86, the last item_ case.
          case LAYOUT_ITEMTEACHERWECHAT: {
            if ("layout/item_teacher_wechat_0".equals(tag)) {
              return new ItemTeacherWechatBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_teacher_wechat is invalid. Received: " + tag);
          }
          // Case 87 begins the layout_course_detail group. (87 - 1) / 50 = 1, as for every member
          // through 94.
          case LAYOUT_LAYOUTCOURSEDETAILACT: {
            if ("layout/layout_course_detail_act_0".equals(tag)) {
              return new LayoutCourseDetailActBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_act is invalid. Received: " + tag);
          }
          // Case 88: the tag literal starts with "layout/layout_", because the layout's own name
          // begins with layout_.
          case LAYOUT_LAYOUTCOURSEDETAILBOTTOM: {
            if ("layout/layout_course_detail_bottom_0".equals(tag)) {
              return new LayoutCourseDetailBottomBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_bottom is invalid. Received: " + tag);
          }
          // Case 89: the tag of case 90 extends this one with _introduction and does not match
          // here.
          case LAYOUT_LAYOUTCOURSEDETAILCLASS: {
            if ("layout/layout_course_detail_class_0".equals(tag)) {
              return new LayoutCourseDetailClassBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_class is invalid. Received: " + tag);
          }
          // Case 90: this tag must match in full, including the _introduction part.
          case LAYOUT_LAYOUTCOURSEDETAILCLASSINTRODUCTION: {
            if ("layout/layout_course_detail_class_introduction_0".equals(tag)) {
              return new LayoutCourseDetailClassIntroductionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_class_introduction is invalid. Received: " + tag);
          }
          // Case 91: (91 - 1) / 50 = 1.
          case LAYOUT_LAYOUTCOURSEDETAILCOURSEINFO: {
            if ("layout/layout_course_detail_course_info_0".equals(tag)) {
              return new LayoutCourseDetailCourseInfoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_course_info is invalid. Received: " + tag);
          }
          // Case 92: layout_course_detail_form and item_course_detail_select_course_form (46) are
          // different layouts in different methods.
          case LAYOUT_LAYOUTCOURSEDETAILFORM: {
            if ("layout/layout_course_detail_form_0".equals(tag)) {
              return new LayoutCourseDetailFormBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_form is invalid. Received: " + tag);
          }
          // Case 93: (93 - 1) / 50 = 1.
          case LAYOUT_LAYOUTCOURSEDETAILOUTLINE: {
            if ("layout/layout_course_detail_outline_0".equals(tag)) {
              return new LayoutCourseDetailOutlineBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_outline is invalid. Received: " + tag);
          }
          // Case 94, the last of the layout_course_detail group.
          case LAYOUT_LAYOUTCOURSEDETAILTEACHER: {
            if ("layout/layout_course_detail_teacher_0".equals(tag)) {
              return new LayoutCourseDetailTeacherBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_course_detail_teacher is invalid. Received: " + tag);
          }
          // Case 95, the highest number: (95 - 1) / 50 = 1 still lands here. Numbers up to 100
          // would also compute index 1. Number 101 would compute 2, which getDataBinder has no
          // case for, so it would return null.
          case LAYOUT_MENUNEARBYCAMPUS: {
            if ("layout/menu_nearby_campus_0".equals(tag)) {
              return new MenuNearbyCampusBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for menu_nearby_campus is invalid. Received: " + tag);
          }
    }
    // Reached only when called with a number outside 51 to 95. getDataBinder sends exactly that
    // range here, so its calls never reach this line.
    return null;
  }

  /**
   * Serves local numbers 1 to 50, with the same rule per case as internalGetViewDataBinding1:
   * construct on an exact tag match, otherwise throw IllegalArgumentException. A number outside
   * this range falls through to null.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
          // Case 1, the lowest number: (1 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYALLCOURSE: {
            if ("layout/activity_all_course_0".equals(tag)) {
              return new ActivityAllCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_all_course is invalid. Received: " + tag);
          }
          // Case 2: 1 / 50 = 0.
          case LAYOUT_ACTIVITYCAMPUSDETAIL: {
            if ("layout/activity_campus_detail_0".equals(tag)) {
              return new ActivityCampusDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_campus_detail is invalid. Received: " + tag);
          }
          // Case 3: the only accepted tag is "layout/activity_confirm_order_0". The confirm-order
          // item layouts (39 to 41) have tags of their own.
          case LAYOUT_ACTIVITYCONFIRMORDER: {
            if ("layout/activity_confirm_order_0".equals(tag)) {
              return new ActivityConfirmOrderBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_confirm_order is invalid. Received: " + tag);
          }
          // Case 4: a view tagged for fragment_course_detail_service_introduction or any
          // layout_course_detail_ layout fails this check, since only the whole string
          // "layout/activity_course_detail_0" matches.
          case LAYOUT_ACTIVITYCOURSEDETAIL: {
            if ("layout/activity_course_detail_0".equals(tag)) {
              return new ActivityCourseDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_course_detail is invalid. Received: " + tag);
          }
          // Case 5: (5 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYCOURSEOUTLINE: {
            if ("layout/activity_course_outline_0".equals(tag)) {
              return new ActivityCourseOutlineBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_course_outline is invalid. Received: " + tag);
          }
          // Case 6: activity_expired_coupons (plural) and item_expired_coupon (case 52, singular)
          // have different tags, and their cases are in different methods.
          case LAYOUT_ACTIVITYEXPIREDCOUPONS: {
            if ("layout/activity_expired_coupons_0".equals(tag)) {
              return new ActivityExpiredCouponsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_expired_coupons is invalid. Received: " + tag);
          }
          // Case 7: the tag differs from item_nearby_campus (65) and menu_nearby_campus (95) by
          // its prefix.
          case LAYOUT_ACTIVITYNEARBYCAMPUS: {
            if ("layout/activity_nearby_campus_0".equals(tag)) {
              return new ActivityNearbyCampusBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_nearby_campus is invalid. Received: " + tag);
          }
          // Case 8: (8 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYPAYSUC: {
            if ("layout/activity_pay_suc_0".equals(tag)) {
              return new ActivityPaySucBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_pay_suc is invalid. Received: " + tag);
          }
          // Case 9: matching uses whole-string equality. A view tagged
          // "layout/activity_search_result_0" but passed with the activity_search layout id throws
          // here instead of being accepted by prefix.
          case LAYOUT_ACTIVITYSEARCH: {
            if ("layout/activity_search_0".equals(tag)) {
              return new ActivitySearchBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
          }
          // Case 10: the result screen's tag carries the _result part that case 9's tag lacks.
          case LAYOUT_ACTIVITYSEARCHRESULT: {
            if ("layout/activity_search_result_0".equals(tag)) {
              return new ActivitySearchResultBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_search_result is invalid. Received: " + tag);
          }
          // Case 11: (11 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYSELECTCITY: {
            if ("layout/activity_select_city_0".equals(tag)) {
              return new ActivitySelectCityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_select_city is invalid. Received: " + tag);
          }
          // Case 12: the only accepted tag is "layout/activity_select_school_0".
          case LAYOUT_ACTIVITYSELECTSCHOOL: {
            if ("layout/activity_select_school_0".equals(tag)) {
              return new ActivitySelectSchoolBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_select_school is invalid. Received: " + tag);
          }
          // Case 13: (13 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYSHIPPINGADDRESSLIST: {
            if ("layout/activity_shipping_address_list_0".equals(tag)) {
              return new ActivityShippingAddressListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_shipping_address_list is invalid. Received: " + tag);
          }
          // Case 14: activity_shopping_cart and item_shopping_cart_course (79) are separate
          // layouts with separate binding classes.
          case LAYOUT_ACTIVITYSHOPPINGCART: {
            if ("layout/activity_shopping_cart_0".equals(tag)) {
              return new ActivityShoppingCartBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_shopping_cart is invalid. Received: " + tag);
          }
          // Case 15: (15 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYSPECIALTRAINING: {
            if ("layout/activity_special_training_0".equals(tag)) {
              return new ActivitySpecialTrainingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_special_training is invalid. Received: " + tag);
          }
          // Case 16: activity_study_pre and fragment_study_pre (27) share a stem but not a tag.
          case LAYOUT_ACTIVITYSTUDYPRE: {
            if ("layout/activity_study_pre_0".equals(tag)) {
              return new ActivityStudyPreBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_study_pre is invalid. Received: " + tag);
          }
          // Case 17: (17 - 1) / 50 = 0.
          case LAYOUT_ACTIVITYSUBJECT: {
            if ("layout/activity_subject_0".equals(tag)) {
              return new ActivitySubjectBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_subject is invalid. Received: " + tag);
          }
          // Case 18, the example traced in getDataBinder, and the last activity_ case.
          case LAYOUT_ACTIVITYTEACHERDETAIL: {
            if ("layout/activity_teacher_detail_0".equals(tag)) {
              return new ActivityTeacherDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_teacher_detail is invalid. Received: " + tag);
          }
          // Case 19, the first fragment_ case. The name fragment_campurs_course is used as written
          // in the tag literal, the message and the binding class, and the literal must equal the
          // view's tag exactly.
          case LAYOUT_FRAGMENTCAMPURSCOURSE: {
            if ("layout/fragment_campurs_course_0".equals(tag)) {
              return new FragmentCampursCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_campurs_course is invalid. Received: " + tag);
          }
          // Case 20: (20 - 1) / 50 = 0.
          case LAYOUT_FRAGMENTCHANGEBABY: {
            if ("layout/fragment_change_baby_0".equals(tag)) {
              return new FragmentChangeBabyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_change_baby is invalid. Received: " + tag);
          }
          // Case 21: the tag "layout/fragment_course_detail_service_introduction_0" begins with
          // this case's layout name but is a different string and is rejected here.
          case LAYOUT_FRAGMENTCOURSE: {
            if ("layout/fragment_course_0".equals(tag)) {
              return new FragmentCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_course is invalid. Received: " + tag);
          }
          // Case 22: item_course_detail_service_introduction (47) is a separate layout with its
          // own case further down this method.
          case LAYOUT_FRAGMENTCOURSEDETAILSERVICEINTRODUCTION: {
            if ("layout/fragment_course_detail_service_introduction_0".equals(tag)) {
              return new FragmentCourseDetailServiceIntroductionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_course_detail_service_introduction is invalid. Received: " + tag);
          }
          // Case 23: the tag of fragment_select_class_form (24) extends this one and does not
          // match here.
          case LAYOUT_FRAGMENTSELECTCLASS: {
            if ("layout/fragment_select_class_0".equals(tag)) {
              return new FragmentSelectClassBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_select_class is invalid. Received: " + tag);
          }
          // Case 24: (24 - 1) / 50 = 0.
          case LAYOUT_FRAGMENTSELECTCLASSFORM: {
            if ("layout/fragment_select_class_form_0".equals(tag)) {
              return new FragmentSelectClassFormBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_select_class_form is invalid. Received: " + tag);
          }
          // Case 25: the only accepted tag is "layout/fragment_select_coupon_0".
          case LAYOUT_FRAGMENTSELECTCOUPON: {
            if ("layout/fragment_select_coupon_0".equals(tag)) {
              return new FragmentSelectCouponBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_select_coupon is invalid. Received: " + tag);
          }
          // Case 26: the spelling introduciton appears the same way in the tag literal, the
          // message and the binding class name.
          case LAYOUT_FRAGMENTSTAGEPAYINTRODUCITON: {
            if ("layout/fragment_stage_pay_introduciton_0".equals(tag)) {
              return new FragmentStagePayIntroducitonBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_stage_pay_introduciton is invalid. Received: " + tag);
          }
          // Case 27: (27 - 1) / 50 = 0.
          case LAYOUT_FRAGMENTSTUDYPRE: {
            if ("layout/fragment_study_pre_0".equals(tag)) {
              return new FragmentStudyPreBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_study_pre is invalid. Received: " + tag);
          }
          // Case 28: the only accepted tag is "layout/fragment_subject_course_0".
          case LAYOUT_FRAGMENTSUBJECTCOURSE: {
            if ("layout/fragment_subject_course_0".equals(tag)) {
              return new FragmentSubjectCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_subject_course is invalid. Received: " + tag);
          }
          // Case 29: the tag of fragment_teacher_list (30) extends this one and does not match
          // here.
          case LAYOUT_FRAGMENTTEACHER: {
            if ("layout/fragment_teacher_0".equals(tag)) {
              return new FragmentTeacherBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_teacher is invalid. Received: " + tag);
          }
          // Case 30, the last fragment_ case.
          case LAYOUT_FRAGMENTTEACHERLIST: {
            if ("layout/fragment_teacher_list_0".equals(tag)) {
              return new FragmentTeacherListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_teacher_list is invalid. Received: " + tag);
          }
          // Case 31, the only include_ layout. It gets the same tag check as every other case.
          case LAYOUT_INCLUDEORTHERCITY: {
            if ("layout/include_orther_city_0".equals(tag)) {
              return new IncludeOrtherCityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for include_orther_city is invalid. Received: " + tag);
          }
          // Case 32: "layout/item_alphabet_tag_0" is not equal to this tag, so a view of the tag
          // variant is rejected here.
          case LAYOUT_ITEMALPHABET: {
            if ("layout/item_alphabet_0".equals(tag)) {
              return new ItemAlphabetBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_alphabet is invalid. Received: " + tag);
          }
          // Case 33: (33 - 1) / 50 = 0.
          case LAYOUT_ITEMALPHABETTAG: {
            if ("layout/item_alphabet_tag_0".equals(tag)) {
              return new ItemAlphabetTagBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_alphabet_tag is invalid. Received: " + tag);
          }
          // Case 34: the only accepted tag is "layout/item_baby_0".
          case LAYOUT_ITEMBABY: {
            if ("layout/item_baby_0".equals(tag)) {
              return new ItemBabyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_baby is invalid. Received: " + tag);
          }
          // Case 35: (35 - 1) / 50 = 0.
          case LAYOUT_ITEMCATEGORYTAB: {
            if ("layout/item_category_tab_0".equals(tag)) {
              return new ItemCategoryTabBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_category_tab is invalid. Received: " + tag);
          }
          // Case 36: this is the tag that getLayoutId maps back to R.layout.item_city, the same
          // string in both directions.
          case LAYOUT_ITEMCITY: {
            if ("layout/item_city_0".equals(tag)) {
              return new ItemCityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_city is invalid. Received: " + tag);
          }
          // Case 37: item_class_group_title and item_course_group_title (49) are different layouts
          // with different tags.
          case LAYOUT_ITEMCLASSGROUPTITLE: {
            if ("layout/item_class_group_title_0".equals(tag)) {
              return new ItemClassGroupTitleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_class_group_title is invalid. Received: " + tag);
          }
          // Case 38: (38 - 1) / 50 = 0.
          case LAYOUT_ITEMCLEARDISABLE: {
            if ("layout/item_clear_disable_0".equals(tag)) {
              return new ItemClearDisableBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_clear_disable is invalid. Received: " + tag);
          }
          // Case 39 opens the item_confirm_order_ group of three, 39 to 41. Each has its own tag
          // and binding class.
          case LAYOUT_ITEMCONFIRMORDERCOUPON: {
            if ("layout/item_confirm_order_coupon_0".equals(tag)) {
              return new ItemConfirmOrderCouponBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_confirm_order_coupon is invalid. Received: " + tag);
          }
          // Case 40: (40 - 1) / 50 = 0.
          case LAYOUT_ITEMCONFIRMORDERCOURSE: {
            if ("layout/item_confirm_order_course_0".equals(tag)) {
              return new ItemConfirmOrderCourseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_confirm_order_course is invalid. Received: " + tag);
          }
          // Case 41, the last of the confirm-order items.
          case LAYOUT_ITEMCONFIRMORDERDISCOUNTDETAIL: {
            if ("layout/item_confirm_order_discount_detail_0".equals(tag)) {
              return new ItemConfirmOrderDiscountDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_confirm_order_discount_detail is invalid. Received: " + tag);
          }
          // Case 42: (42 - 1) / 50 = 0.
          case LAYOUT_ITEMCOURSEBOTTOM: {
            if ("layout/item_course_bottom_0".equals(tag)) {
              return new ItemCourseBottomBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_bottom is invalid. Received: " + tag);
          }
          // Case 43 starts the item_course_detail_ group, 43 to 48. None of them shares a tag with
          // a layout_course_detail_ layout in the other method.
          case LAYOUT_ITEMCOURSEDETAILACTIVITY: {
            if ("layout/item_course_detail_activity_0".equals(tag)) {
              return new ItemCourseDetailActivityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_detail_activity is invalid. Received: " + tag);
          }
          // Case 44: the tag of item_course_detail_outline_parent_meeting (45) extends this one
          // and is rejected here.
          case LAYOUT_ITEMCOURSEDETAILOUTLINE: {
            if ("layout/item_course_detail_outline_0".equals(tag)) {
              return new ItemCourseDetailOutlineBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_detail_outline is invalid. Received: " + tag);
          }
          // Case 45: this tag must match in full, including the _parent_meeting part.
          case LAYOUT_ITEMCOURSEDETAILOUTLINEPARENTMEETING: {
            if ("layout/item_course_detail_outline_parent_meeting_0".equals(tag)) {
              return new ItemCourseDetailOutlineParentMeetingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_detail_outline_parent_meeting is invalid. Received: " + tag);
          }
          // Case 46: (46 - 1) / 50 = 0.
          case LAYOUT_ITEMCOURSEDETAILSELECTCOURSEFORM: {
            if ("layout/item_course_detail_select_course_form_0".equals(tag)) {
              return new ItemCourseDetailSelectCourseFormBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_detail_select_course_form is invalid. Received: " + tag);
          }
          // Case 47: the item counterpart of the fragment layout at case 22, with a different tag.
          case LAYOUT_ITEMCOURSEDETAILSERVICEINTRODUCTION: {
            if ("layout/item_course_detail_service_introduction_0".equals(tag)) {
              return new ItemCourseDetailServiceIntroductionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_detail_service_introduction is invalid. Received: " + tag);
          }
          // Case 48: (48 - 1) / 50 = 0.
          case LAYOUT_ITEMCOURSEDETAILTEACHER: {
            if ("layout/item_course_detail_teacher_0".equals(tag)) {
              return new ItemCourseDetailTeacherBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_detail_teacher is invalid. Received: " + tag);
          }
          // Case 49: the second to last case of this chunk.
          case LAYOUT_ITEMCOURSEGROUPTITLE: {
            if ("layout/item_course_group_title_0".equals(tag)) {
              return new ItemCourseGroupTitleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_group_title is invalid. Received: " + tag);
          }
          // Case 50, the last in this method. item_course_teach_type at 51 is handled by
          // internalGetViewDataBinding1.
          case LAYOUT_ITEMCOURSESMALLTITLE: {
            if ("layout/item_course_small_title_0".equals(tag)) {
              return new ItemCourseSmallTitleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_course_small_title is invalid. Received: " + tag);
          }
    }
    // Reached only for numbers outside 1 to 50, which getDataBinder never sends here.
    return null;
  }

  /**
   * Maps binding property ids 0 to 28 to their names for convertBrIdToString. As a nested class,
   * it is initialized on first access to sKeys rather than together with the outer class. The
   * capacity of 29 equals the number of entries, so the array does not grow.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(29);

    static {
      // Id 0 holds "_all". The remaining ids follow the names in ascending character-code order,
      // with '_' sorting before lowercase letters.
      sKeys.put(0, "_all");
      sKeys.put(1, "campus");
      sKeys.put(2, "changeCityClick");
      sKeys.put(3, "city");
      sKeys.put(4, "closeClick");
      sKeys.put(5, "coupon");
      sKeys.put(6, "data");
      sKeys.put(7, "helper");
      // Ids 8 to 21 all begin with "is" and form one run because of that ordering. Uppercase
      // letters sort before lowercase, which is why "isPlayEnd" (15) comes before "isPlaying"
      // (16).
      sKeys.put(8, "isAllCourse");
      sKeys.put(9, "isDisable");
      sKeys.put(10, "isError");
      sKeys.put(11, "isHaveCampus");
      sKeys.put(12, "isLoading");
      sKeys.put(13, "isNeedMarginBottom");
      sKeys.put(14, "isNetworkError");
      sKeys.put(15, "isPlayEnd");
      sKeys.put(16, "isPlaying");
      sKeys.put(17, "isPortrait");
      sKeys.put(18, "isSelect");
      sKeys.put(19, "isSelected");
      sKeys.put(20, "isShowControl");
      sKeys.put(21, "isShowQuarter");
      // From 22 on, the names return to lowercase starts: name, position and the show entries.
      sKeys.put(22, "name");
      sKeys.put(23, "position");
      sKeys.put(24, "showCampus");
      sKeys.put(25, "showDate");
      sKeys.put(26, "showTime");
      // "viewModel" (27) and "vm" (28) are separate ids, and a lookup of one never returns the
      // other's name.
      sKeys.put(27, "viewModel");
      sKeys.put(28, "vm");
    }
  }

  /**
   * Maps each root-view tag string to its R.layout id for getLayoutId. It holds the same 95 tags
   * that the switch methods test, so a layout present in INTERNAL_LAYOUT_ID_LOOKUP but missing
   * here would resolve to 0 by tag. HashMap rounds the capacity of 95 up to a table of 128 with a
   * threshold of 96 at the default load factor, so the 95 puts fit without a resize.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(95);

    static {
      // Keys are added in the same order as the local numbering, though order has no effect on
      // HashMap lookups.
      sKeys.put("layout/activity_all_course_0", R.layout.activity_all_course);
      sKeys.put("layout/activity_campus_detail_0", R.layout.activity_campus_detail);
      sKeys.put("layout/activity_confirm_order_0", R.layout.activity_confirm_order);
      sKeys.put("layout/activity_course_detail_0", R.layout.activity_course_detail);
      sKeys.put("layout/activity_course_outline_0", R.layout.activity_course_outline);
      sKeys.put("layout/activity_expired_coupons_0", R.layout.activity_expired_coupons);
      sKeys.put("layout/activity_nearby_campus_0", R.layout.activity_nearby_campus);
      sKeys.put("layout/activity_pay_suc_0", R.layout.activity_pay_suc);
      sKeys.put("layout/activity_search_0", R.layout.activity_search);
      sKeys.put("layout/activity_search_result_0", R.layout.activity_search_result);
      sKeys.put("layout/activity_select_city_0", R.layout.activity_select_city);
      sKeys.put("layout/activity_select_school_0", R.layout.activity_select_school);
      sKeys.put("layout/activity_shipping_address_list_0", R.layout.activity_shipping_address_list);
      sKeys.put("layout/activity_shopping_cart_0", R.layout.activity_shopping_cart);
      sKeys.put("layout/activity_special_training_0", R.layout.activity_special_training);
      sKeys.put("layout/activity_study_pre_0", R.layout.activity_study_pre);
      sKeys.put("layout/activity_subject_0", R.layout.activity_subject);
      sKeys.put("layout/activity_teacher_detail_0", R.layout.activity_teacher_detail);
      // The fragment tags follow. Each value is the same R.layout id that
      // INTERNAL_LAYOUT_ID_LOOKUP uses as a key, so a tag round-trips to the number that selects
      // its case.
      sKeys.put("layout/fragment_campurs_course_0", R.layout.fragment_campurs_course);
      sKeys.put("layout/fragment_change_baby_0", R.layout.fragment_change_baby);
      sKeys.put("layout/fragment_course_0", R.layout.fragment_course);
      sKeys.put("layout/fragment_course_detail_service_introduction_0", R.layout.fragment_course_detail_service_introduction);
      sKeys.put("layout/fragment_select_class_0", R.layout.fragment_select_class);
      sKeys.put("layout/fragment_select_class_form_0", R.layout.fragment_select_class_form);
      sKeys.put("layout/fragment_select_coupon_0", R.layout.fragment_select_coupon);
      sKeys.put("layout/fragment_stage_pay_introduciton_0", R.layout.fragment_stage_pay_introduciton);
      sKeys.put("layout/fragment_study_pre_0", R.layout.fragment_study_pre);
      sKeys.put("layout/fragment_subject_course_0", R.layout.fragment_subject_course);
      sKeys.put("layout/fragment_teacher_0", R.layout.fragment_teacher);
      sKeys.put("layout/fragment_teacher_list_0", R.layout.fragment_teacher_list);
      sKeys.put("layout/include_orther_city_0", R.layout.include_orther_city);
      sKeys.put("layout/item_alphabet_0", R.layout.item_alphabet);
      sKeys.put("layout/item_alphabet_tag_0", R.layout.item_alphabet_tag);
      sKeys.put("layout/item_baby_0", R.layout.item_baby);
      sKeys.put("layout/item_category_tab_0", R.layout.item_category_tab);
      sKeys.put("layout/item_city_0", R.layout.item_city);
      sKeys.put("layout/item_class_group_title_0", R.layout.item_class_group_title);
      sKeys.put("layout/item_clear_disable_0", R.layout.item_clear_disable);
      sKeys.put("layout/item_confirm_order_coupon_0", R.layout.item_confirm_order_coupon);
      sKeys.put("layout/item_confirm_order_course_0", R.layout.item_confirm_order_course);
      sKeys.put("layout/item_confirm_order_discount_detail_0", R.layout.item_confirm_order_discount_detail);
      sKeys.put("layout/item_course_bottom_0", R.layout.item_course_bottom);
      sKeys.put("layout/item_course_detail_activity_0", R.layout.item_course_detail_activity);
      sKeys.put("layout/item_course_detail_outline_0", R.layout.item_course_detail_outline);
      sKeys.put("layout/item_course_detail_outline_parent_meeting_0", R.layout.item_course_detail_outline_parent_meeting);
      sKeys.put("layout/item_course_detail_select_course_form_0", R.layout.item_course_detail_select_course_form);
      sKeys.put("layout/item_course_detail_service_introduction_0", R.layout.item_course_detail_service_introduction);
      sKeys.put("layout/item_course_detail_teacher_0", R.layout.item_course_detail_teacher);
      sKeys.put("layout/item_course_group_title_0", R.layout.item_course_group_title);
      sKeys.put("layout/item_course_small_title_0", R.layout.item_course_small_title);
      // From here the tags belong to layouts numbered 51 and above, though this map stores only
      // resource ids, not those numbers.
      sKeys.put("layout/item_course_teach_type_0", R.layout.item_course_teach_type);
      sKeys.put("layout/item_expired_coupon_0", R.layout.item_expired_coupon);
      sKeys.put("layout/item_feature_0", R.layout.item_feature);
      sKeys.put("layout/item_go_study_banner_0", R.layout.item_go_study_banner);
      sKeys.put("layout/item_header_nearby_address_0", R.layout.item_header_nearby_address);
      sKeys.put("layout/item_home_banner_0", R.layout.item_home_banner);
      sKeys.put("layout/item_introduce_video_0", R.layout.item_introduce_video);
      sKeys.put("layout/item_judge_0", R.layout.item_judge);
      sKeys.put("layout/item_king_kong_0", R.layout.item_king_kong);
      sKeys.put("layout/item_main_king_kong_0", R.layout.item_main_king_kong);
      sKeys.put("layout/item_menu_campus_0", R.layout.item_menu_campus);
      sKeys.put("layout/item_menu_near_city_0", R.layout.item_menu_near_city);
      sKeys.put("layout/item_menu_type_title_0", R.layout.item_menu_type_title);
      sKeys.put("layout/item_more_course_0", R.layout.item_more_course);
      sKeys.put("layout/item_nearby_campus_0", R.layout.item_nearby_campus);
      sKeys.put("layout/item_nearby_campus_info_0", R.layout.item_nearby_campus_info);
      sKeys.put("layout/item_promote_course_0", R.layout.item_promote_course);
      sKeys.put("layout/item_public_course_0", R.layout.item_public_course);
      sKeys.put("layout/item_quality_course_0", R.layout.item_quality_course);
      sKeys.put("layout/item_second_king_kong_0", R.layout.item_second_king_kong);
      sKeys.put("layout/item_second_king_kong_list_0", R.layout.item_second_king_kong_list);
      sKeys.put("layout/item_select_class_action_0", R.layout.item_select_class_action);
      sKeys.put("layout/item_select_class_date_0", R.layout.item_select_class_date);
      sKeys.put("layout/item_select_class_recommend_school_0", R.layout.item_select_class_recommend_school);
      sKeys.put("layout/item_select_class_select_teacher_0", R.layout.item_select_class_select_teacher);
      sKeys.put("layout/item_select_class_select_type_0", R.layout.item_select_class_select_type);
      sKeys.put("layout/item_select_order_address_0", R.layout.item_select_order_address);
      sKeys.put("layout/item_shipping_address_list_0", R.layout.item_shipping_address_list);
      sKeys.put("layout/item_shopping_cart_course_0", R.layout.item_shopping_cart_course);
      sKeys.put("layout/item_special_course_0", R.layout.item_special_course);
      sKeys.put("layout/item_stage_pay_introduction_0", R.layout.item_stage_pay_introduction);
      sKeys.put("layout/item_system_class_0", R.layout.item_system_class);
      sKeys.put("layout/item_system_course_0", R.layout.item_system_course);
      // item_teach_type precedes the two teacher tags here too, matching the order of the put
      // calls in the first static block.
      sKeys.put("layout/item_teach_type_0", R.layout.item_teach_type);
      sKeys.put("layout/item_teacher_detail_tag_0", R.layout.item_teacher_detail_tag);
      sKeys.put("layout/item_teacher_wechat_0", R.layout.item_teacher_wechat);
      // The layout_course_detail_ tags start with "layout/layout_" because the layout names
      // themselves begin with layout_.
      sKeys.put("layout/layout_course_detail_act_0", R.layout.layout_course_detail_act);
      sKeys.put("layout/layout_course_detail_bottom_0", R.layout.layout_course_detail_bottom);
      sKeys.put("layout/layout_course_detail_class_0", R.layout.layout_course_detail_class);
      sKeys.put("layout/layout_course_detail_class_introduction_0", R.layout.layout_course_detail_class_introduction);
      sKeys.put("layout/layout_course_detail_course_info_0", R.layout.layout_course_detail_course_info);
      sKeys.put("layout/layout_course_detail_form_0", R.layout.layout_course_detail_form);
      sKeys.put("layout/layout_course_detail_outline_0", R.layout.layout_course_detail_outline);
      sKeys.put("layout/layout_course_detail_teacher_0", R.layout.layout_course_detail_teacher);
      // The 95th entry, which fills the map to its stated capacity.
      sKeys.put("layout/menu_nearby_campus_0", R.layout.menu_nearby_campus);
    }
  }
}
