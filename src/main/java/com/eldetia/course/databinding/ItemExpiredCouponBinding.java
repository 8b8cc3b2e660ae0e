/*
 * Declares the typed view handles and the bindable coupon for the expired-coupon item layout, plus
 * static factories that inflate R.layout.item_expired_coupon or bind an already inflated view. The
 * factories delegate to ViewDataBinding.inflateInternal or bind and cast the result to this type.
 * Subclasses fill the view fields through the constructor and implement setCoupon, while getCoupon
 * reads back whatever was last stored.
 */
package com.eldetia.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.eldetia.common.entity.course.OrderCoupon;
import com.eldetia.common.view.DashLineView;
import com.eldetia.common.view.PriceTextView;
import com.eldetia.course.R;

public abstract class ItemExpiredCouponBinding extends ViewDataBinding {
  @NonNull
  public final DashLineView dashLine;

  @NonNull
  public final TextView expiredTv;

  @NonNull
  public final LinearLayout llAMount;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final ShadowLayout shadowLayout;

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

  /**
   * Written by the subclass setter. It stays null until a coupon is set, and getCoupon returns it
   * unchanged.
   */
  @Bindable
  protected OrderCoupon mCoupon;

  /**
   * Receives the views that the subclass located in the inflated layout. _localFieldCount is the
   * number of observable inputs the base class must track.
   */
  protected ItemExpiredCouponBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DashLineView dashLine, TextView expiredTv, LinearLayout llAMount, LinearLayout llBottom,
      LinearLayout llDiscount, ShadowLayout shadowLayout, PriceTextView tvAmount, TextView tvDate,
      TextView tvDesc, TextView tvDiscount, TextView tvExplain, TextView tvLimit,
      TextView tvMaxUseHint, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dashLine = dashLine;
    this.expiredTv = expiredTv;
    this.llAMount = llAMount;
    this.llBottom = llBottom;
    this.llDiscount = llDiscount;
    this.shadowLayout = shadowLayout;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvDiscount = tvDiscount;
    this.tvExplain = tvExplain;
    this.tvLimit = tvLimit;
    this.tvMaxUseHint = tvMaxUseHint;
    this.tvName = tvName;
  }

  /**
   * Implementations store the coupon and schedule a rebind of the views that depend on it.
   */
  public abstract void setCoupon(@Nullable OrderCoupon coupon);

  @Nullable
  public OrderCoupon getCoupon() {
    return mCoupon;
  }

  /**
   * Uses the default binding component. Parent and attachToParent have the same meaning as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ItemExpiredCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemExpiredCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemExpiredCouponBinding>inflateInternal(inflater, R.layout.item_expired_coupon, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not resolved against any
   * container.
   */
  @NonNull
  public static ItemExpiredCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemExpiredCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemExpiredCouponBinding>inflateInternal(inflater, R.layout.item_expired_coupon, null, false, component);
  }

  /**
   * For a view already inflated from item_expired_coupon, for example a recycled item view, using
   * the default component.
   */
  public static ItemExpiredCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemExpiredCouponBinding bind(@NonNull View view, @Nullable Object component) {
    // The explicit layout id lets the base bind locate the binding class for that layout before
    // the cast.
    return (ItemExpiredCouponBinding)bind(component, view, R.layout.item_expired_coupon);
  }
}
