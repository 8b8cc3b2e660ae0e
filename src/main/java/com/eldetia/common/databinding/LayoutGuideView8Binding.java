/*
 * Holds eight views of the layout_guide_view_8 layout, six ImageViews, a ScrollView and a
 * TextView, and offers the inflate and bind factories for that layout. Each factory passes
 * R.layout.layout_guide_view_8 to ViewDataBinding, adding DataBindingUtil's default component when
 * none is given. It returns the binding whose constructor fills these fields.
 */
package com.eldetia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.R;

public abstract class LayoutGuideView8Binding extends ViewDataBinding {
  @NonNull
  public final ImageView bg1;

  @NonNull
  public final ImageView bg2;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView cloud;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView sunImage;

  @NonNull
  public final ImageView sunShine;

  @NonNull
  public final TextView tvGuide;

  /**
   * Takes the views in field-name order and assigns each to its final field; subclasses call it
   * after locating the views in the inflated tree.
   */
  protected LayoutGuideView8Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bg1, ImageView bg2, ImageView bgImage, ImageView cloud, ScrollView scrollView,
      ImageView sunImage, ImageView sunShine, TextView tvGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg1 = bg1;
    this.bg2 = bg2;
    this.bgImage = bgImage;
    this.cloud = cloud;
    this.scrollView = scrollView;
    this.sunImage = sunImage;
    this.sunShine = sunShine;
    this.tvGuide = tvGuide;
  }

  @NonNull
  public static LayoutGuideView8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutGuideView8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root is used only for
    // layout parameters.
    return ViewDataBinding.<LayoutGuideView8Binding>inflateInternal(inflater, R.layout.layout_guide_view_8, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGuideView8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutGuideView8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view has no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<LayoutGuideView8Binding>inflateInternal(inflater, R.layout.layout_guide_view_8, null, false, component);
  }

  public static LayoutGuideView8Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutGuideView8Binding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a layout_guide_view_8 layout; the cast narrows the general
    // binding that ViewDataBinding.bind returns.
    return (LayoutGuideView8Binding)bind(component, view, R.layout.layout_guide_view_8);
  }
}
