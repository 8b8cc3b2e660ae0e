/*
 * Declares the typed view holder for the activity_about_us layout: one final field per view that
 * has an id, plus the bindable AboutUsViewModel variable. A concrete subclass resolves the views
 * from the layout and passes them to the constructor, which stores them; setViewModel is left
 * abstract so that subclass supplies the dirty-flag and rebind logic. The static inflate and bind
 * methods are the entry points: each inflates or attaches the fixed layout resource and lets the
 * data binding library create the matching subclass, so callers get an instance without
 * constructing this class themselves.
 */
package com.eldetia.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldetia.user.R;
import com.eldetia.user.viewmodel.AboutUsViewModel;

public abstract class ActivityAboutUsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvIcp;

  @NonNull
  public final TextView tvInformation;

  @NonNull
  public final TextView tvKid;

  @NonNull
  public final TextView tvNameAndVersion;

  @NonNull
  public final TextView tvOperator;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvSharingList;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTraining;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvVersionUpdate;

  @NonNull
  public final View vDividerChild;

  @NonNull
  public final View vDividerPrivacy;

  @NonNull
  public final View vDividerTeam;

  @NonNull
  public final View vDividerUserAgreement;

  /**
   * Holds the current view model, set through the subclass's setViewModel and read by getViewModel
   * and the generated bindings; it stays null until a model is set.
   */
  @Bindable
  protected AboutUsViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields it must track for this
   * layout; the view parameters are assigned one-to-one to the same-named final fields, so a
   * subclass must pass them in exactly this parameter order.
   */
  protected ActivityAboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivIcon, RelativeLayout rlTitle, TextView tvIcp,
      TextView tvInformation, TextView tvKid, TextView tvNameAndVersion, TextView tvOperator,
      TextView tvPrivacy, TextView tvReport, TextView tvSharingList, TextView tvTitle,
      TextView tvTraining, TextView tvUserAgreement, TextView tvVersionUpdate, View vDividerChild,
      View vDividerPrivacy, View vDividerTeam, View vDividerUserAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivIcon = ivIcon;
    this.rlTitle = rlTitle;
    this.tvIcp = tvIcp;
    this.tvInformation = tvInformation;
    this.tvKid = tvKid;
    this.tvNameAndVersion = tvNameAndVersion;
    this.tvOperator = tvOperator;
    this.tvPrivacy = tvPrivacy;
    this.tvReport = tvReport;
    this.tvSharingList = tvSharingList;
    this.tvTitle = tvTitle;
    this.tvTraining = tvTraining;
    this.tvUserAgreement = tvUserAgreement;
    this.tvVersionUpdate = tvVersionUpdate;
    this.vDividerChild = vDividerChild;
    this.vDividerPrivacy = vDividerPrivacy;
    this.vDividerTeam = vDividerTeam;
    this.vDividerUserAgreement = vDividerUserAgreement;
  }

  public abstract void setViewModel(@Nullable AboutUsViewModel viewModel);

  @Nullable
  public AboutUsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated layout is added to
   * root, following LayoutInflater's usual rule.
   */
  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and casts the result to this type, so the
    // layout id here must be the one this binding class was built for.
    return ViewDataBinding.<ActivityAboutUsBinding>inflateInternal(inflater, R.layout.activity_about_us, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root view is detached and gets
    // no layout params from a parent.
    return ViewDataBinding.<ActivityAboutUsBinding>inflateInternal(inflater, R.layout.activity_about_us, null, false, component);
  }

  public static ActivityAboutUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutUsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already-inflated view; the view must come from activity_about_us, since the library
    // looks the binding up by that layout id and the result is cast to this type.
    return (ActivityAboutUsBinding)bind(component, view, R.layout.activity_about_us);
  }
}
