/*
 * Declares the binding for the dialog_take_tip layout: two public text views, btnKnow and content,
 * set once through the constructor, plus static factories that either inflate the layout or wrap a
 * view that is already inflated. Each short overload fills in
 * DataBindingUtil.getDefaultComponent() and hands off to the longer overload with the same first
 * arguments. That overload calls the ViewDataBinding inflate or bind helper with
 * R.layout.dialog_take_tip.
 */
package com.eldetia.lib_uniapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.lib_uniapp.R;

public abstract class DialogTakeTipBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnKnow;

  @NonNull
  public final AppCompatTextView content;

  /**
   * Receives the child views already found by the concrete binding; both fields are final, so they
   * point at the same views for the whole life of the binding.
   */
  protected DialogTakeTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnKnow, AppCompatTextView content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnKnow = btnKnow;
    this.content = content;
  }

  @NonNull
  public static DialogTakeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTakeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTakeTipBinding>inflateInternal(inflater, R.layout.dialog_take_tip, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTakeTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTakeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root view comes back unattached and without layout
    // params from any parent.
    return ViewDataBinding.<DialogTakeTipBinding>inflateInternal(inflater, R.layout.dialog_take_tip, null, false, component);
  }

  @NonNull
  public static DialogTakeTipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTakeTipBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding for the given layout id, so the result is
    // cast back to this type.
    return (DialogTakeTipBinding)bind(component, view, R.layout.dialog_take_tip);
  }
}
