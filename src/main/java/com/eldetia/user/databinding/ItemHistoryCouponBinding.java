/*
 * Declares the binding type for the history coupon item layout (R.layout.item_history_coupon). It
 * exposes the layout's views, including a constraint Barrier, as public final fields, which the
 * constructor sets once. Its static inflate and bind factories route to ViewDataBinding's
 * inflateInternal or bind with that layout id. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.eldetia.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.view.PriceTextView;
import com.eldetia.user.R;

public abstract class ItemHistoryCouponBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivState;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final Barrier mBarrier;

  @NonNull
  public final PriceTextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvMaxUseHint;

  @NonNull
  public final TextView tvName;

  /**
   * Subclasses pass the views they found in the inflated layout. _localFieldCount is forwarded
   * unchanged to ViewDataBinding.
   */
  protected ItemHistoryCouponBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivState, LinearLayout llDiscount, Barrier mBarrier, PriceTextView tvAmount,
      TextView tvDate, TextView tvDiscount, TextView tvLimit, TextView tvMaxUseHint,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivState = ivState;
    this.llDiscount = llDiscount;
    this.mBarrier = mBarrier;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDiscount = tvDiscount;
    this.tvLimit = tvLimit;
    this.tvMaxUseHint = tvMaxUseHint;
    this.tvName = tvName;
  }

  /**
   * With attachToParent true, the inflated root is added to parent. Otherwise parent supplies only
   * the root's layout params.
   */
  @NonNull
  public static ItemHistoryCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHistoryCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemHistoryCouponBinding>inflateInternal(inflater, R.layout.item_history_coupon, parent, attachToParent, component);
  }

  @NonNull
  public static ItemHistoryCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHistoryCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHistoryCouponBinding>inflateInternal(inflater, R.layout.item_history_coupon, null, false, component);
  }

  /**
   * Binds a view that was already inflated from item_history_coupon.
   */
  public static ItemHistoryCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHistoryCouponBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from R.layout.item_history_coupon, the layout id passed to
    // bind.
    return (ItemHistoryCouponBinding)bind(component, view, R.layout.item_history_coupon);
  }
}
