/*
 * Abstract binding for the act_camera_composition layout, exposing its preview view and three
 * image views as public fields. The static inflate and bind methods all reach the same layout id.
 * The runtime then builds the default or the large-screen subclass depending on which resource
 * variant was inflated, so callers only see this base type.
 */
package com.eldetia.lib_uniapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.lib_uniapp.R;

public abstract class ActCameraCompositionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView captureButton;

  @NonNull
  public final AppCompatImageView closeImg;

  @NonNull
  public final AppCompatImageView dashedBorder;

  @NonNull
  public final PreviewView surfaceView;

  /**
   * Subclasses pass the four views already found in the inflated tree; _localFieldCount is the
   * number of observable fields the binding watches.
   */
  protected ActCameraCompositionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView captureButton, AppCompatImageView closeImg, AppCompatImageView dashedBorder,
      PreviewView surfaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captureButton = captureButton;
    this.closeImg = closeImg;
    this.dashedBorder = dashedBorder;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public static ActCameraCompositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Overloads without a component fall back to DataBindingUtil's default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActCameraCompositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActCameraCompositionBinding>inflateInternal(inflater, R.layout.act_camera_composition, parent, attachToParent, component);
  }

  @NonNull
  public static ActCameraCompositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActCameraCompositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from a container.
    return ViewDataBinding.<ActCameraCompositionBinding>inflateInternal(inflater, R.layout.act_camera_composition, null, false, component);
  }

  @NonNull
  public static ActCameraCompositionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActCameraCompositionBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated act_camera_composition whose tag the mapper recognises;
    // any other tag throws there.
    return (ActCameraCompositionBinding)bind(component, view, R.layout.act_camera_composition);
  }
}
