/*
 * Gives typed, non-null access to five views of the dialog_confirm_change layout, plus the static
 * entry points that inflate that layout or attach a binding to it. Every inflate and bind overload
 * ends in ViewDataBinding with R.layout.dialog_confirm_change. The object returned is a subclass
 * whose constructor fills the five final view fields.
 */
package com.eldetia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.R;

public abstract class DialogConfirmChangeBinding extends ViewDataBinding {
  @NonNull
  public final Group group;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final LinearLayout tvXTHKZLG;

  /**
   * Only subclasses call this, passing views already found in the inflated tree; _localFieldCount
   * is the number of observable fields they track, which is 0 in DialogConfirmChangeBindingImpl.
   */
  protected DialogConfirmChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group group, TextView tvCancel, TextView tvConfirm, TextView tvHint, LinearLayout tvXTHKZLG) {
    super(_bindingComponent, _root, _localFieldCount);
    this.group = group;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvHint = tvHint;
    this.tvXTHKZLG = tvXTHKZLG;
  }

  @NonNull
  public static DialogConfirmChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's app-wide default component, so binding adapters registered there
    // apply, and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogConfirmChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogConfirmChangeBinding>inflateInternal(inflater, R.layout.dialog_confirm_change, root, attachToRoot, component);
  }

  @NonNull
  public static DialogConfirmChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogConfirmChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the new view is not attached and gets no parent layout
    // parameters until the caller adds it.
    return ViewDataBinding.<DialogConfirmChangeBinding>inflateInternal(inflater, R.layout.dialog_confirm_change, null, false, component);
  }

  public static DialogConfirmChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConfirmChangeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a dialog_confirm_change layout; the cast narrows the general
    // binding type that ViewDataBinding.bind returns.
    return (DialogConfirmChangeBinding)bind(component, view, R.layout.dialog_confirm_change);
  }
}
