/*
 * Holds the views of the fragment_select_coupon layout as public final fields, plus a bindable
 * SelectCouponViewModel, and leaves setViewModel to a subclass. Static inflate and bind methods
 * create the binding or attach it to a view through ViewDataBinding. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() instead.
 */
package com.eldetia.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.view.InSvRecyclerView;
import com.eldetia.course.R;
import com.eldetia.course.viewmodel.SelectCouponViewModel;

public abstract class FragmentSelectCouponBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clEmpty;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llDesc;

  @NonNull
  public final InSvRecyclerView rv;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvNoCoupon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUselessCoupon;

  @NonNull
  public final TextView tvUselessCoupon1;

  @Bindable
  protected SelectCouponViewModel mViewModel;

  /**
   * Stores each view handed over by the subclass. _localFieldCount goes to ViewDataBinding as the
   * number of observed fields.
   */
  protected FragmentSelectCouponBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clEmpty, ImageView ivClose, LinearLayout llDesc, InSvRecyclerView rv,
      NestedScrollView sv, TextView tvConfirm, TextView tvNoCoupon, TextView tvTitle,
      TextView tvUselessCoupon, TextView tvUselessCoupon1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clEmpty = clEmpty;
    this.ivClose = ivClose;
    this.llDesc = llDesc;
    this.rv = rv;
    this.sv = sv;
    this.tvConfirm = tvConfirm;
    this.tvNoCoupon = tvNoCoupon;
    this.tvTitle = tvTitle;
    this.tvUselessCoupon = tvUselessCoupon;
    this.tvUselessCoupon1 = tvUselessCoupon1;
  }

  public abstract void setViewModel(@Nullable SelectCouponViewModel viewModel);

  /**
   * Returns mViewModel, so the result reflects only what an implementation of setViewModel stored
   * there, and it is null before that.
   */
  @Nullable
  public SelectCouponViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSelectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_select_coupon, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false to the overload below, so the layout is inflated without
    // attaching it to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_select_coupon, null, false, component);
  }

  /**
   * Attaches to a view already inflated from fragment_select_coupon. The cast in the overload
   * below throws ClassCastException if the binding found for the view is of another type.
   */
  @NonNull
  public static FragmentSelectCouponBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCouponBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelectCouponBinding)bind(component, view, R.layout.fragment_select_coupon);
  }
}
