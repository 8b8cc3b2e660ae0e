/*
 * Abstract binding for the act_cust_camera layout, exposing the preview, capture, close and album
 * views plus the tip area (layout, image and text) as public fields. The static inflate and bind
 * overloads all target the same layout id and return whichever subclass the mapper builds from the
 * root tag. The two subclasses fill the tip fields differently: the default one passes takeTipImg
 * as null and the large one passes takeTipTxt as null.
 */
package com.eldetia.lib_uniapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.lib_uniapp.R;

public abstract class ActCustCameraBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView captureButton;

  @NonNull
  public final AppCompatImageView closeImg;

  @NonNull
  public final AppCompatImageView selectedAlbum;

  @NonNull
  public final PreviewView surfaceView;

  /**
   * Set to null by the default-layout binding; only the large variant fills it.
   */
  @NonNull
  public final AppCompatImageView takeTipImg;

  @NonNull
  public final LinearLayout takeTipLayout;

  /**
   * Set to null by the large-layout binding; only the default variant fills it.
   */
  @NonNull
  public final AppCompatTextView takeTipTxt;

  /**
   * Parameters follow field order; subclasses pass the views found in the inflated tree, or null
   * where their layout lacks one.
   */
  protected ActCustCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView captureButton, AppCompatImageView closeImg,
      AppCompatImageView selectedAlbum, PreviewView surfaceView, AppCompatImageView takeTipImg,
      LinearLayout takeTipLayout, AppCompatTextView takeTipTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captureButton = captureButton;
    this.closeImg = closeImg;
    this.selectedAlbum = selectedAlbum;
    this.surfaceView = surfaceView;
    this.takeTipImg = takeTipImg;
    this.takeTipLayout = takeTipLayout;
    this.takeTipTxt = takeTipTxt;
  }

  @NonNull
  public static ActCustCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActCustCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the inflated root is added to parent; either way the binding wraps
    // the layout's root.
    return ViewDataBinding.<ActCustCameraBinding>inflateInternal(inflater, R.layout.act_cust_camera, parent, attachToParent, component);
  }

  @NonNull
  public static ActCustCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActCustCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActCustCameraBinding>inflateInternal(inflater, R.layout.act_cust_camera, null, false, component);
  }

  @NonNull
  public static ActCustCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActCustCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails in the mapper if view's tag is not one of the two act_cust_camera variant keys.
    return (ActCustCameraBinding)bind(component, view, R.layout.act_cust_camera);
  }
}
