/*
 * Resolves this module's layout resources to their binding classes for the data binding runtime. A
 * static table turns a layout resource id into a small internal constant. getDataBinder then reads
 * the root view's tag to choose the large-screen or default binding, and throws if the tag is
 * missing or unknown. getLayoutId runs the other way, from tag to layout id, and
 * collectDependencies names the other modules' mappers.
 */
package com.eldetia.lib_uniapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eldetia.lib_uniapp.databinding.ActCameraCompositionBindingImpl;
import com.eldetia.lib_uniapp.databinding.ActCameraCompositionBindingLargeImpl;
import com.eldetia.lib_uniapp.databinding.ActCustCameraBindingImpl;
import com.eldetia.lib_uniapp.databinding.ActCustCameraBindingLargeImpl;
import com.eldetia.lib_uniapp.databinding.DialogTakeTipBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTCAMERACOMPOSITION = 1;

  private static final int LAYOUT_ACTCUSTCAMERA = 2;

  private static final int LAYOUT_DIALOGTAKETIP = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the internal constants start at 1 and 0
   * means the layout is not one of this module's.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_camera_composition, LAYOUT_ACTCAMERACOMPOSITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_cust_camera, LAYOUT_ACTCUSTCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_take_tip, LAYOUT_DIALOGTAKETIP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Worked case: R.layout.dialog_take_tip maps to 3 and passes this check, and its root tag
    // "layout/dialog_take_tip_0" yields a DialogTakeTipBindingImpl.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTCAMERACOMPOSITION: {
          // The tag names the resource folder the layout was inflated from, so a view from the
          // large folder gets the large binding and one from the default folder gets the plain
          // binding.
          if ("layout-large/act_camera_composition_0".equals(tag)) {
            return new ActCameraCompositionBindingLargeImpl(component, view);
          }
          if ("layout/act_camera_composition_0".equals(tag)) {
            return new ActCameraCompositionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_camera_composition is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTCUSTCAMERA: {
          if ("layout-large/act_cust_camera_0".equals(tag)) {
            return new ActCustCameraBindingLargeImpl(component, view);
          }
          if ("layout/act_cust_camera_0".equals(tag)) {
            return new ActCustCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_cust_camera is invalid. Received: " + tag);
        }
        // dialog_take_tip has only a default variant, so a layout-large tag for it falls through
        // to the exception.
        case  LAYOUT_DIALOGTAKETIP: {
          if ("layout/dialog_take_tip_0".equals(tag)) {
            return new DialogTakeTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_take_tip is invalid. Received: " + tag);
        }
      }
    }
    // A layout id not in the table returns null, leaving the lookup to other mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same no-match value the layout table uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // Each entry is another module's mapper, which the runtime asks about layouts and ids that
    // this one does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.eldetia.common.DataBinderMapperImpl());
    result.add(new com.eldetia.mvvmarch.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class, so the table is filled only when the class is first used, on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "helper");
      sKeys.put(2, "isError");
      sKeys.put(3, "isLoading");
      sKeys.put(4, "isNeedMarginBottom");
      sKeys.put(5, "isNetworkError");
      sKeys.put(6, "isPlayEnd");
      sKeys.put(7, "isPlaying");
      sKeys.put(8, "isPortrait");
      sKeys.put(9, "isSelect");
      sKeys.put(10, "isShowControl");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Both variant tags of each camera layout map to the same layout id, so the reverse lookup
     * loses which variant the tag named; five tags cover three layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout-large/act_camera_composition_0", com.eldetia.lib_uniapp.R.layout.act_camera_composition);
      sKeys.put("layout/act_camera_composition_0", com.eldetia.lib_uniapp.R.layout.act_camera_composition);
      sKeys.put("layout-large/act_cust_camera_0", com.eldetia.lib_uniapp.R.layout.act_cust_camera);
      sKeys.put("layout/act_cust_camera_0", com.eldetia.lib_uniapp.R.layout.act_cust_camera);
      sKeys.put("layout/dialog_take_tip_0", com.eldetia.lib_uniapp.R.layout.dialog_take_tip);
    }
  }
}
