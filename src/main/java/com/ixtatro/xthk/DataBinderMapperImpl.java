/*
 * Turns inflated layout roots into their generated binding classes for this module's eleven
 * layouts, and translates between binding tags, layout resource ids and bindable-name ids. A
 * layout resource id is first reduced to a small local id through INTERNAL_LAYOUT_ID_LOOKUP, then
 * the root view's tag string picks the concrete binding class, so both tables and the switch must
 * stay in step. Layouts not listed here give null or 0, and collectDependencies supplies the
 * mappers of other modules. The two inner classes hold read-only lookup tables built once in
 * static initialisers.
 */
package com.ixtatro.xthk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixtatro.xthk.databinding.ActivityAdBindingImpl;
import com.ixtatro.xthk.databinding.ActivityAiUpdatingBindingImpl;
import com.ixtatro.xthk.databinding.ActivityGuideBindingImpl;
import com.ixtatro.xthk.databinding.ActivityMainBindingImpl;
import com.ixtatro.xthk.databinding.ActivityPlayVideoBindingImpl;
import com.ixtatro.xthk.databinding.ActivitySplashBindingImpl;
import com.ixtatro.xthk.databinding.ActivityWebBindingImpl;
import com.ixtatro.xthk.databinding.FragmentAiBindingImpl;
import com.ixtatro.xthk.databinding.LayoutPlayVideoPlayerBindingImpl;
import com.ixtatro.xthk.databinding.ViewstubAiWebviewLoadFieldBindingImpl;
import com.ixtatro.xthk.databinding.ViewstubNewAiUserGuideBindingImpl;
import com.ixtatro.xthk.databinding.ViewstubNewAiUserGuideBindingLargeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must mean
   * "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYAD = 1;

  private static final int LAYOUT_ACTIVITYAIUPDATING = 2;

  private static final int LAYOUT_ACTIVITYGUIDE = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYPLAYVIDEO = 5;

  private static final int LAYOUT_ACTIVITYSPLASH = 6;

  private static final int LAYOUT_ACTIVITYWEB = 7;

  private static final int LAYOUT_FRAGMENTAI = 8;

  private static final int LAYOUT_LAYOUTPLAYVIDEOPLAYER = 9;

  private static final int LAYOUT_VIEWSTUBAIWEBVIEWLOADFIELD = 10;

  private static final int LAYOUT_VIEWSTUBNEWAIUSERGUIDE = 11;

  /**
   * Maps R.layout ids to the LAYOUT_ constants; sized 11 for exactly the eleven entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ad, LAYOUT_ACTIVITYAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_updating, LAYOUT_ACTIVITYAIUPDATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_play_video, LAYOUT_ACTIVITYPLAYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ai, LAYOUT_FRAGMENTAI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_play_video_player, LAYOUT_LAYOUTPLAYVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewstub_ai_webview_load_field, LAYOUT_VIEWSTUBAIWEBVIEWLOADFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewstub_new_ai_user_guide, LAYOUT_VIEWSTUBNEWAIUSERGUIDE);
  }

  /**
   * Builds the binding for a single root view: for example R.layout.activity_main gives local id
   * 4, the tag must then equal "layout/activity_main_0", and an ActivityMainBindingImpl is
   * returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any layout id not in the table yields 0 and falls through to the null return, leaving the
    // layout to other mappers.
    if(localizedLayoutId > 0) {
      // The tag comes from the inflated root view, not from the layout id, so a view inflated from
      // another layout file is caught by the comparisons below.
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so it fails with a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAD: {
          // The tag is compared with equals, so a tag that is not a String, or that names another
          // layout, never matches and ends in the IllegalArgumentException below, whose message
          // includes the received tag.
          if ("layout/activity_ad_0".equals(tag)) {
            return new ActivityAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAIUPDATING: {
          if ("layout/activity_ai_updating_0".equals(tag)) {
            return new ActivityAiUpdatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_updating is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYVIDEO: {
          if ("layout/activity_play_video_0".equals(tag)) {
            return new ActivityPlayVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_play_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAI: {
          if ("layout/fragment_ai_0".equals(tag)) {
            return new FragmentAiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPLAYVIDEOPLAYER: {
          if ("layout/layout_play_video_player_0".equals(tag)) {
            return new LayoutPlayVideoPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_play_video_player is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTUBAIWEBVIEWLOADFIELD: {
          if ("layout/viewstub_ai_webview_load_field_0".equals(tag)) {
            return new ViewstubAiWebviewLoadFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewstub_ai_webview_load_field is invalid. Received: " + tag);
        }
        // The only layout with two variants: the same resource id can be inflated from a
        // large-screen or a default file, and the tag's folder prefix decides which binding class
        // is built.
        case  LAYOUT_VIEWSTUBNEWAIUSERGUIDE: {
          // The two tags differ, so the order of these checks does not change the result; a new
          // variant needs its own check here and its own tag in InnerLayoutIdLookup.
          if ("layout-large/viewstub_new_ai_user_guide_0".equals(tag)) {
            return new ViewstubNewAiUserGuideBindingLargeImpl(component, view);
          }
          if ("layout/viewstub_new_ai_user_guide_0".equals(tag)) {
            return new ViewstubNewAiUserGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewstub_new_ai_user_guide is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; every known id either
    // returns a binding or throws.
    return null;
  }

  /**
   * Handles layouts bound from several root views: null or empty input returns null, a known
   * layout whose first view has no tag throws a RuntimeException, and every other path also
   * returns null because no case here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: a tag string such as "layout/activity_ad_0" gives
   * R.layout.activity_ad, while null or an unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map holds Integer values, so the null check must come before unboxing to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a bindable-name id in InnerBrLookup, e.g. 13 gives "enble"; ids outside 0 to 84 are
   * absent and give null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns ten mappers, one per dependent module or library, in a list sized for exactly that
   * count; each call makes new instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.eldetia.common.DataBinderMapperImpl());
    result.add(new com.eldetia.course.DataBinderMapperImpl());
    result.add(new com.eldetia.lib_uniapp.DataBinderMapperImpl());
    result.add(new com.eldetia.libvideo.DataBinderMapperImpl());
    result.add(new com.eldetia.mvvmarch.DataBinderMapperImpl());
    result.add(new com.eldetia.study.DataBinderMapperImpl());
    result.add(new com.eldetia.user.DataBinderMapperImpl());
    result.add(new com.eldetia.video.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static nested holder, so its table is only built when convertBrIdToString first reads it; its
   * entries mirror the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(85);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "avatar");
      sKeys.put(3, "btnClick");
      sKeys.put(4, "campus");
      sKeys.put(5, "changeCityClick");
      sKeys.put(6, "city");
      sKeys.put(7, "classModel");
      sKeys.put(8, "closeClick");
      sKeys.put(9, "coupon");
      sKeys.put(10, "data");
      sKeys.put(11, "enable");
      sKeys.put(12, "enableClick");
      sKeys.put(13, "enble");
      sKeys.put(14, "fragment");
      sKeys.put(15, "grade");
      sKeys.put(16, "helper");
      sKeys.put(17, "info");
      sKeys.put(18, "inputData");
      sKeys.put(19, "integral");
      sKeys.put(20, "isAllCourse");
      sKeys.put(21, "isBigClass");
      sKeys.put(22, "isChecked");
      sKeys.put(23, "isConnect");
      sKeys.put(24, "isCurrent");
      sKeys.put(25, "isCustom");
      sKeys.put(26, "isDeliver");
      sKeys.put(27, "isDisable");
      sKeys.put(28, "isDo");
      sKeys.put(29, "isError");
      sKeys.put(30, "isFirst");
      sKeys.put(31, "isFirstItem");
      sKeys.put(32, "isFromNote");
      sKeys.put(33, "isFromService");
      sKeys.put(34, "isHaveCampus");
      sKeys.put(35, "isHaveNewMessage");
      sKeys.put(36, "isJudge");
      sKeys.put(37, "isLoading");
      sKeys.put(38, "isMessageListOnBottom");
      sKeys.put(39, "isNeedMarginBottom");
      sKeys.put(40, "isNetworkError");
      sKeys.put(41, "isNewSmallClass");
      sKeys.put(42, "isOk");
      sKeys.put(43, "isOpen");
      sKeys.put(44, "isOverLine");
      sKeys.put(45, "isPlayEnd");
      sKeys.put(46, "isPlaying");
      sKeys.put(47, "isPortrait");
      sKeys.put(48, "isRed");
      sKeys.put(49, "isResult");
      sKeys.put(50, "isRight");
      sKeys.put(51, "isSelect");
      sKeys.put(52, "isSelected");
      sKeys.put(53, "isShowBottom");
      sKeys.put(54, "isShowControl");
      sKeys.put(55, "isShowDeleteConfirm");
      sKeys.put(56, "isShowQuarter");
      sKeys.put(57, "isShowStage");
      sKeys.put(58, "isTeacher");
      sKeys.put(59, "isValid");
      sKeys.put(60, "item");
      sKeys.put(61, "label");
      sKeys.put(62, "lookImage");
      sKeys.put(63, "name");
      sKeys.put(64, "num");
      sKeys.put(65, "position");
      sKeys.put(66, "positon");
      sKeys.put(67, "progress");
      sKeys.put(68, "ranking");
      sKeys.put(69, "shopCard");
      sKeys.put(70, "showCampus");
      sKeys.put(71, "showDate");
      sKeys.put(72, "showTime");
      sKeys.put(73, "speed");
      sKeys.put(74, "statisticsName");
      sKeys.put(75, "status");
      sKeys.put(76, "step");
      sKeys.put(77, "studentNum");
      sKeys.put(78, "tag");
      sKeys.put(79, "tagItem");
      sKeys.put(80, "teacher");
      sKeys.put(81, "throwScreenViewModel");
      sKeys.put(82, "type");
      sKeys.put(83, "viewModel");
      sKeys.put(84, "vm");
    }
  }

  /**
   * Also built on first use; both the large and the default tag of viewstub_new_ai_user_guide map
   * to the same resource id, so twelve tags cover eleven layouts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_ad_0", com.ixtatro.xthk.R.layout.activity_ad);
      sKeys.put("layout/activity_ai_updating_0", com.ixtatro.xthk.R.layout.activity_ai_updating);
      sKeys.put("layout/activity_guide_0", com.ixtatro.xthk.R.layout.activity_guide);
      sKeys.put("layout/activity_main_0", com.ixtatro.xthk.R.layout.activity_main);
      sKeys.put("layout/activity_play_video_0", com.ixtatro.xthk.R.layout.activity_play_video);
      sKeys.put("layout/activity_splash_0", com.ixtatro.xthk.R.layout.activity_splash);
      sKeys.put("layout/activity_web_0", com.ixtatro.xthk.R.layout.activity_web);
      sKeys.put("layout/fragment_ai_0", com.ixtatro.xthk.R.layout.fragment_ai);
      sKeys.put("layout/layout_play_video_player_0", com.ixtatro.xthk.R.layout.layout_play_video_player);
      sKeys.put("layout/viewstub_ai_webview_load_field_0", com.ixtatro.xthk.R.layout.viewstub_ai_webview_load_field);
      sKeys.put("layout-large/viewstub_new_ai_user_guide_0", com.ixtatro.xthk.R.layout.viewstub_new_ai_user_guide);
      sKeys.put("layout/viewstub_new_ai_user_guide_0", com.ixtatro.xthk.R.layout.viewstub_new_ai_user_guide);
    }
  }
}
