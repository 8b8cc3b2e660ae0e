/*
 * Declares the typed view holder for the activity_setting layout: one final field per view that
 * has an id, a bindable SettingViewModel slot, and static factories that either inflate the layout
 * or attach to an existing view tree. Each factory ends in ViewDataBinding.inflateInternal or the
 * base bind with R.layout.activity_setting. ActivitySettingBindingImpl then passes the looked-up
 * views to the constructor and implements setViewModel. Callers read the view fields directly and
 * push the model in through setViewModel.
 */
package com.eldetia.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.user.R;
import com.eldetia.user.viewmodel.SettingViewModel;

/**
 * Abstract, so ActivitySettingBindingImpl decides how model values reach the views; this layer
 * only stores references and offers the factories.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnExitLogin;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final CheckBox cbPlayer;

  @NonNull
  public final CheckBox cbProtect;

  @NonNull
  public final CheckBox cbWifi;

  @NonNull
  public final ConstraintLayout clMain;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references in
   * the layout.
   */
  @NonNull
  public final Group group;

  /**
   * Also a Group; its visibility is driven as a unit for all the views it references.
   */
  @NonNull
  public final Group groupNameAuth;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView tvAccountAndSafe;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBaby;

  @NonNull
  public final TextView tvCache;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvChangeCommentStyle;

  @NonNull
  public final TextView tvChangeRole;

  @NonNull
  public final TextView tvNameAuth;

  @NonNull
  public final TextView tvNameAuthStatus;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvProtect;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvSupervision;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpLoadLog;

  @NonNull
  public final TextView tvUseLvpPlayer;

  @NonNull
  public final TextView tvUseLvpPlayerHint;

  @NonNull
  public final TextView tvWIFI;

  @NonNull
  public final View vBg1;

  @NonNull
  public final View vBg2;

  @NonNull
  public final View vBg3;

  @NonNull
  public final View vBg4;

  @NonNull
  public final View vBgNameAuth;

  @NonNull
  public final View vBtnWifi;

  @NonNull
  public final View vDividerAboutUs;

  @NonNull
  public final View vDividerAccountAndSafe;

  @NonNull
  public final View vDividerAddress;

  @NonNull
  public final View vDividerCache;

  @NonNull
  public final View vDividerChangeRole;

  @NonNull
  public final View vDividerCommentStyle;

  @NonNull
  public final View vDividerLog;

  @NonNull
  public final View vDividerNameAuth;

  @NonNull
  public final View vDividerNotify;

  @NonNull
  public final View vDividerPlayer;

  @NonNull
  public final View vDividerProtect;

  @NonNull
  public final View vSupervision;

  @Bindable
  protected SettingViewModel mViewModel;

  /**
   * _localFieldCount sizes the base class's table of observed fields, and
   * ActivitySettingBindingImpl passes 5, one per LiveData it watches. Each view argument is stored
   * as given, so the argument order must match the field each one lands in.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnExitLogin, TextView btnLogin, CheckBox cbPlayer, CheckBox cbProtect,
      CheckBox cbWifi, ConstraintLayout clMain, Group group, Group groupNameAuth, ImageView ivBack,
      RelativeLayout rlTitle, TextView tvAboutUs, TextView tvAccountAndSafe, TextView tvAddress,
      TextView tvBaby, TextView tvCache, TextView tvCacheSize, TextView tvChangeCommentStyle,
      TextView tvChangeRole, TextView tvNameAuth, TextView tvNameAuthStatus, TextView tvNotify,
      TextView tvProtect, TextView tvRole, TextView tvSupervision, TextView tvTitle,
      TextView tvUpLoadLog, TextView tvUseLvpPlayer, TextView tvUseLvpPlayerHint, TextView tvWIFI,
      View vBg1, View vBg2, View vBg3, View vBg4, View vBgNameAuth, View vBtnWifi,
      View vDividerAboutUs, View vDividerAccountAndSafe, View vDividerAddress, View vDividerCache,
      View vDividerChangeRole, View vDividerCommentStyle, View vDividerLog, View vDividerNameAuth,
      View vDividerNotify, View vDividerPlayer, View vDividerProtect, View vSupervision) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExitLogin = btnExitLogin;
    this.btnLogin = btnLogin;
    this.cbPlayer = cbPlayer;
    this.cbProtect = cbProtect;
    this.cbWifi = cbWifi;
    this.clMain = clMain;
    this.group = group;
    this.groupNameAuth = groupNameAuth;
    this.ivBack = ivBack;
    this.rlTitle = rlTitle;
    this.tvAboutUs = tvAboutUs;
    this.tvAccountAndSafe = tvAccountAndSafe;
    this.tvAddress = tvAddress;
    this.tvBaby = tvBaby;
    this.tvCache = tvCache;
    this.tvCacheSize = tvCacheSize;
    this.tvChangeCommentStyle = tvChangeCommentStyle;
    this.tvChangeRole = tvChangeRole;
    this.tvNameAuth = tvNameAuth;
    this.tvNameAuthStatus = tvNameAuthStatus;
    this.tvNotify = tvNotify;
    this.tvProtect = tvProtect;
    this.tvRole = tvRole;
    this.tvSupervision = tvSupervision;
    this.tvTitle = tvTitle;
    this.tvUpLoadLog = tvUpLoadLog;
    this.tvUseLvpPlayer = tvUseLvpPlayer;
    this.tvUseLvpPlayerHint = tvUseLvpPlayerHint;
    this.tvWIFI = tvWIFI;
    this.vBg1 = vBg1;
    this.vBg2 = vBg2;
    this.vBg3 = vBg3;
    this.vBg4 = vBg4;
    this.vBgNameAuth = vBgNameAuth;
    this.vBtnWifi = vBtnWifi;
    this.vDividerAboutUs = vDividerAboutUs;
    this.vDividerAccountAndSafe = vDividerAccountAndSafe;
    this.vDividerAddress = vDividerAddress;
    this.vDividerCache = vDividerCache;
    this.vDividerChangeRole = vDividerChangeRole;
    this.vDividerCommentStyle = vDividerCommentStyle;
    this.vDividerLog = vDividerLog;
    this.vDividerNameAuth = vDividerNameAuth;
    this.vDividerNotify = vDividerNotify;
    this.vDividerPlayer = vDividerPlayer;
    this.vDividerProtect = vDividerProtect;
    this.vSupervision = vSupervision;
  }

  /**
   * ActivitySettingBindingImpl stores the model, marks it dirty and schedules a rebind. With null,
   * every model-derived value falls back to its default (false, 0 or null).
   */
  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  @Nullable
  public SettingViewModel getViewModel() {
    // Null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component. With attachToRoot false the tree is
    // returned unattached, though root can still supply layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload taking an explicit binding component; the fixed
    // R.layout.activity_setting decides which XML is inflated.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent container, so the inflated root gets no layout params from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view is never attached here.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    // Binds an already inflated activity_setting tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base result to this layout's binding type.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
