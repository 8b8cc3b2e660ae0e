/*
 * Declares the binding type for the coupon list item layout (R.layout.item_coupon). It exposes
 * that layout's views as public final fields, which the constructor sets once. Its static inflate
 * and bind factories all route to ViewDataBinding's inflateInternal or bind with that layout id.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.eldetia.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.view.DashLineView;
import com.eldetia.common.view.PriceTextView;
import com.eldetia.user.R;

public abstract class ItemCouponBinding extends ViewDataBinding {
  @NonNull
  public final DashLineView dashLine;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final PriceTextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvMaxUseHint;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUse;

  @NonNull
  public final View viewBgDesc;

  @NonNull
  public final View viewBgPrice;

  /**
   * Subclasses pass the views they found in the inflated layout. _localFieldCount is the number of
   * observable slots forwarded to ViewDataBinding.
   */
  protected ItemCouponBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DashLineView dashLine, LinearLayout llDiscount, PriceTextView tvAmount, TextView tvDate,
      TextView tvDesc, TextView tvDiscount, TextView tvExplain, TextView tvLimit,
      TextView tvMaxUseHint, TextView tvName, TextView tvUse, View viewBgDesc, View viewBgPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dashLine = dashLine;
    this.llDiscount = llDiscount;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvDiscount = tvDiscount;
    this.tvExplain = tvExplain;
    this.tvLimit = tvLimit;
    this.tvMaxUseHint = tvMaxUseHint;
    this.tvName = tvName;
    this.tvUse = tvUse;
    this.viewBgDesc = viewBgDesc;
    this.viewBgPrice = viewBgPrice;
  }

  /**
   * With attachToParent true, the inflated root is added to parent. Otherwise parent is used only
   * to build the root's layout params, as LayoutInflater does.
   */
  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemCouponBinding>inflateInternal(inflater, R.layout.item_coupon, parent, attachToParent, component);
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCouponBinding>inflateInternal(inflater, R.layout.item_coupon, null, false, component);
  }

  /**
   * Binds a view that was already inflated from item_coupon.
   */
  public static ItemCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCouponBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from R.layout.item_coupon, the layout id passed to bind.
    return (ItemCouponBinding)bind(component, view, R.layout.item_coupon);
  }
}
