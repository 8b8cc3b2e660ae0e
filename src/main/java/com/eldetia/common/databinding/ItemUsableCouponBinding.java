/*
 * Exposes fourteen views of the item_usable_coupon layout as non-null fields, one of them a
 * PriceTextView, together with static methods that inflate or bind that layout. Each overload
 * without a component argument adds DataBindingUtil's default component and delegates to the
 * deprecated form. That form calls ViewDataBinding with R.layout.item_usable_coupon and returns
 * the matching binding. The layout's root and one unnamed TextView have no field here.
 */
package com.eldetia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.R;
import com.eldetia.common.view.PriceTextView;

public abstract class ItemUsableCouponBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvMaxUseHint;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final PriceTextView tvPrice;

  @NonNull
  public final TextView tvRequirement;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUseDesc;

  @NonNull
  public final View viewBgDesc;

  @NonNull
  public final View viewBgPrice;

  /**
   * Subclasses call this with views already taken from the inflated tree, and each is stored as
   * given, so a field is only as non-null as the view passed in for it.
   */
  protected ItemUsableCouponBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCheckBox, ImageView ivLine, ImageView ivRec, LinearLayout llDiscount,
      TextView tvAmount, TextView tvDesc, TextView tvMaxUseHint, TextView tvName,
      PriceTextView tvPrice, TextView tvRequirement, TextView tvTime, TextView tvUseDesc,
      View viewBgDesc, View viewBgPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheckBox = ivCheckBox;
    this.ivLine = ivLine;
    this.ivRec = ivRec;
    this.llDiscount = llDiscount;
    this.tvAmount = tvAmount;
    this.tvDesc = tvDesc;
    this.tvMaxUseHint = tvMaxUseHint;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRequirement = tvRequirement;
    this.tvTime = tvTime;
    this.tvUseDesc = tvUseDesc;
    this.viewBgDesc = viewBgDesc;
    this.viewBgPrice = viewBgPrice;
  }

  @NonNull
  public static ItemUsableCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters, the usual choice when a list adapter adds the item itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUsableCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemUsableCouponBinding>inflateInternal(inflater, R.layout.item_usable_coupon, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUsableCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUsableCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view gets no parent layout parameters
    // until the caller adds it somewhere.
    return ViewDataBinding.<ItemUsableCouponBinding>inflateInternal(inflater, R.layout.item_usable_coupon, null, false, component);
  }

  public static ItemUsableCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUsableCouponBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of an item_usable_coupon layout and casts the general binding returned
    // for it.
    return (ItemUsableCouponBinding)bind(component, view, R.layout.item_usable_coupon);
  }
}
