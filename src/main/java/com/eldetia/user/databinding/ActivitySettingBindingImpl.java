/*
 * Connects the settings screen to SettingViewModel. On each rebind it reads the model's LiveData
 * values, shows or hides the login button, the logged-in groups, the name-auth status and the
 * teacher group, and fills the role text. Five LiveData slots are observed; when one emits,
 * onFieldChange sets that slot's bit in mDirtyFlags, while setViewModel and invalidateAll set the
 * higher bits 0x20 and 0x40. executeBindings snapshots and clears the bits under a lock, then
 * refreshes only the views whose inputs are in the snapshot. It registers each LiveData again as
 * it goes, so a new model's data replaces the old.
 */
package com.eldetia.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.eldetia.common.binding.BindingHelper;
import com.eldetia.common.binding.TextViewBindingKt;
import com.eldetia.common.binding.ViewBindingKt;
import com.eldetia.common.entity.user.NameAuth;
import com.eldetia.user.BR;
import com.eldetia.user.R;

/**
 * Adds the private teacherGroup view, for which the base class has no field.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts, so mapBindings has no includes to resolve.
    sIncludes = null;
    // Maps view ids to their slots in the bindings array. Slots 0 to 7 are absent: they hold the
    // root and the seven views whose tags the constructor resets.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rlTitle, 8);
    sViewsWithIds.put(R.id.ivBack, 9);
    sViewsWithIds.put(R.id.vBgNameAuth, 10);
    sViewsWithIds.put(R.id.tvNameAuth, 11);
    sViewsWithIds.put(R.id.vDividerNameAuth, 12);
    sViewsWithIds.put(R.id.vBg1, 13);
    sViewsWithIds.put(R.id.tvAccountAndSafe, 14);
    sViewsWithIds.put(R.id.vDividerAccountAndSafe, 15);
    sViewsWithIds.put(R.id.tvBaby, 16);
    sViewsWithIds.put(R.id.vBg2, 17);
    sViewsWithIds.put(R.id.tvNotify, 18);
    sViewsWithIds.put(R.id.vDividerNotify, 19);
    sViewsWithIds.put(R.id.tvAddress, 20);
    sViewsWithIds.put(R.id.vDividerAddress, 21);
    sViewsWithIds.put(R.id.vBg3, 22);
    sViewsWithIds.put(R.id.tvProtect, 23);
    sViewsWithIds.put(R.id.cbProtect, 24);
    sViewsWithIds.put(R.id.vDividerProtect, 25);
    sViewsWithIds.put(R.id.tvChangeRole, 26);
    sViewsWithIds.put(R.id.vDividerChangeRole, 27);
    sViewsWithIds.put(R.id.tvChangeCommentStyle, 28);
    sViewsWithIds.put(R.id.vDividerCommentStyle, 29);
    sViewsWithIds.put(R.id.tvSupervision, 30);
    sViewsWithIds.put(R.id.vSupervision, 31);
    sViewsWithIds.put(R.id.tvUseLvpPlayer, 32);
    sViewsWithIds.put(R.id.tvUseLvpPlayerHint, 33);
    sViewsWithIds.put(R.id.vDividerPlayer, 34);
    sViewsWithIds.put(R.id.cbPlayer, 35);
    sViewsWithIds.put(R.id.tvWIFI, 36);
    sViewsWithIds.put(R.id.cbWifi, 37);
    sViewsWithIds.put(R.id.vBtnWifi, 38);
    sViewsWithIds.put(R.id.vBg4, 39);
    sViewsWithIds.put(R.id.tvCache, 40);
    sViewsWithIds.put(R.id.tvCacheSize, 41);
    sViewsWithIds.put(R.id.vDividerCache, 42);
    sViewsWithIds.put(R.id.tvUpLoadLog, 43);
    sViewsWithIds.put(R.id.vDividerLog, 44);
    sViewsWithIds.put(R.id.tvAboutUs, 45);
    sViewsWithIds.put(R.id.vDividerAboutUs, 46);
    sViewsWithIds.put(R.id.btnExitLogin, 47);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.Group teacherGroup;

  public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 48 is the array length, slots 0 through 47, the highest being btnExitLogin at 47.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
  }
  private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 is the number of observed LiveData slots, numbered 0 to 4 in onFieldChange. Each cast
    // reads a fixed index, so the order must stay in step with the base constructor's parameters;
    // for example index 47 becomes btnExitLogin and index 6 becomes btnLogin.
    super(bindingComponent, root, 5
        , (android.widget.TextView) bindings[47]
        , (android.widget.TextView) bindings[6]
        , (android.widget.CheckBox) bindings[35]
        , (android.widget.CheckBox) bindings[24]
        , (android.widget.CheckBox) bindings[37]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.Group) bindings[7]
        , (androidx.constraintlayout.widget.Group) bindings[3]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[40]
        , (android.widget.TextView) bindings[41]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[43]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[33]
        , (android.widget.TextView) bindings[36]
        , (android.view.View) bindings[13]
        , (android.view.View) bindings[17]
        , (android.view.View) bindings[22]
        , (android.view.View) bindings[39]
        , (android.view.View) bindings[10]
        , (android.view.View) bindings[38]
        , (android.view.View) bindings[46]
        , (android.view.View) bindings[15]
        , (android.view.View) bindings[21]
        , (android.view.View) bindings[42]
        , (android.view.View) bindings[27]
        , (android.view.View) bindings[29]
        , (android.view.View) bindings[44]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[19]
        , (android.view.View) bindings[34]
        , (android.view.View) bindings[25]
        , (android.view.View) bindings[31]
        );
    // These are the views in slots 0 to 7, each of which has its tag reset to null after lookup.
    this.btnLogin.setTag(null);
    this.clMain.setTag(null);
    this.group.setTag(null);
    this.groupNameAuth.setTag(null);
    // Slot 5 is not passed to the base constructor, so it is read here.
    this.teacherGroup = (androidx.constraintlayout.widget.Group) bindings[5];
    this.teacherGroup.setTag(null);
    this.tvNameAuthStatus.setTag(null);
    this.tvRole.setTag(null);
    this.tvTitle.setTag(null);
    // Stores this binding on the root so a later bind on the same view can find it.
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, which also replaces the all-ones starting value. 0x40 is the
        // full-refresh bit, and every mask tested in executeBindings includes it (0x62, 0x64,
        // 0x65, 0x68, 0x70, 0x7f), so this one bit reaches every branch.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including the 0x40 from the constructor, counts as pending until
        // executeBindings clears the field.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.viewModel is accepted; any other id stores nothing and returns false.
    if (BR.viewModel == variableId) {
      // A variable of another type throws ClassCastException here.
      setViewModel((com.eldetia.user.viewmodel.SettingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.eldetia.user.viewmodel.SettingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x20 is the model bit, and every branch mask that reads the model includes it, so
        // swapping models rereads and re-registers all five LiveData.
        mDirtyFlags |= 0x20L;
    }
    // Notifies listeners of the binding itself, then schedules executeBindings rather than running
    // it immediately.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number given to updateLiveDataRegistration, and each slot maps to
    // one bit: 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8 and 4 to 0x10. A true result asks the base
    // class for a rebind.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModelIsTeacher((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        case 1 :
            return onChangeViewModelNameAuthStatus((androidx.lifecycle.MutableLiveData<com.eldetia.common.entity.user.NameAuth>) object, fieldId);
        case 2 :
            return onChangeViewModelIsLogin((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        case 3 :
            return onChangeViewModelRoleName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        case 4 :
            return onChangeViewModelIsLogin1((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    // Unknown slots are ignored.
    return false;
  }
  private boolean onChangeViewModelIsTeacher(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsTeacher, int fieldId) {
    // Only the BR._all field id marks isTeacher dirty; any other id returns false.
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelNameAuthStatus(androidx.lifecycle.MutableLiveData<com.eldetia.common.entity.user.NameAuth> ViewModelNameAuthStatus, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Slot 2 feeds groupNameAuth and, together with isTeacher, teacherGroup.
   */
  private boolean onChangeViewModelIsLogin(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLogin, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x8 refreshes only tvRole.
   */
  private boolean onChangeViewModelRoleName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRoleName, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Slot 4 reads the same getter, isLogin(), as slot 2 but drives btnLogin and group instead.
   */
  private boolean onChangeViewModelIsLogin1(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLogin1, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The bits are snapshotted and cleared under the lock, so a change arriving during this pass
    // sets fresh bits and triggers another pass rather than being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // These defaults are what views get when the model or a LiveData is null: false, a status of
    // 0, and null text.
    boolean viewModelIsTeacher = false;
    boolean viewModelNameAuthStatusGetStatus2 = false;
    boolean viewModelIsLogin = false;
    int viewModelNameAuthStatusGetStatus = 0;
    boolean viewModelIsLogin1 = false;
    boolean viewModelIsLogin1Not = false;
    int bindingHelperColorFFD700 = 0;
    int bindingHelperDpMax = 0;
    com.eldetia.user.viewmodel.SettingViewModel viewModel = mViewModel;
    NameAuth viewModelNameAuthStatusValue = null;
    java.lang.String viewModelRoleNameValue = null;
    MutableLiveData<NameAuth> viewModelNameAuthStatus = null;
    boolean viewModelIsLoginViewModelIsTeacher = false;
    MutableLiveData<java.lang.String> viewModelRoleName = null;
    MutableLiveData<java.lang.Boolean> viewModelIsTeacherLiveData = null;
    MutableLiveData<java.lang.Boolean> viewModelIsLoginLiveData = null;
    MutableLiveData<java.lang.Boolean> viewModelIsLogin1LiveData = null;

    // Full refresh only: fetches the fixed size and color used for btnLogin's rounded background.
    if ((dirtyFlags & 0x40L) != 0) {
            bindingHelperColorFFD700 = BindingHelper.INSTANCE.getCOLOR_FFD700();
            bindingHelperDpMax = BindingHelper.INSTANCE.getDP_MAX();
    }
    // 0x7f covers bits 0x1 through 0x40, so any model or LiveData change enters this block.
    if ((dirtyFlags & 0x7fL) != 0) {
            // 0x62 = full refresh, model change, or nameAuthStatus change.
            if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.nameAuthStatus
                            viewModelNameAuthStatus = viewModel.getNameAuthStatus();
                    }
                    // Registering even a null LiveData replaces slot 1's previous observer, so a
                    // replaced model stops driving tvNameAuthStatus.
                    updateLiveDataRegistration(1, viewModelNameAuthStatus);

                    if (viewModelNameAuthStatus != null) {
                            // read viewModel.nameAuthStatus.value
                            viewModelNameAuthStatusValue = viewModelNameAuthStatus.getValue();
                    }

                    // Without a value, status stays 0, and the comparison below yields false.
                    if (viewModelNameAuthStatusValue != null) {
                        // read viewModel.nameAuthStatus.value.status
                        viewModelNameAuthStatusGetStatus = viewModelNameAuthStatusValue.getStatus();
                    }

                    // read viewModel.nameAuthStatus.value.status == 1
                    viewModelNameAuthStatusGetStatus2 = (viewModelNameAuthStatusGetStatus) == (1);
            }
            // 0x65 = full refresh, model change, isLogin change, or isTeacher change; isTeacher
            // belongs here because teacherGroup needs both values.
            if ((dirtyFlags & 0x65L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.isLogin
                            viewModelIsLoginLiveData = viewModel.isLogin();
                    }
                    updateLiveDataRegistration(2, viewModelIsLoginLiveData);

                    // read safeUnbox(viewModel.isLogin.getValue())
                    viewModelIsLogin = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoginLiveData != null ? viewModelIsLoginLiveData.getValue() : null);
                // The inner test repeats the outer mask and always holds here. The result is
                // recorded only in the local copy: 0x100 when logged in, 0x80 when not, and only
                // 0x100 is tested later.
                if((dirtyFlags & 0x65L) != 0) {
                    if(viewModelIsLogin) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            // 0x68 = full refresh, model change, or roleName change.
            if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.roleName
                            viewModelRoleName = viewModel.getRoleName();
                    }
                    updateLiveDataRegistration(3, viewModelRoleName);

                    if (viewModelRoleName != null) {
                            // read viewModel.roleName.value
                            viewModelRoleNameValue = viewModelRoleName.getValue();
                    }
            }
            // 0x70 = full refresh, model change, or a slot 4 change; the negated value drives
            // btnLogin.
            if ((dirtyFlags & 0x70L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.isLogin
                            viewModelIsLogin1LiveData = viewModel.isLogin();
                    }
                    updateLiveDataRegistration(4, viewModelIsLogin1LiveData);

                    // read safeUnbox(viewModel.isLogin.getValue())
                    viewModelIsLogin1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLogin1LiveData != null ? viewModelIsLogin1LiveData.getValue() : null);

                    viewModelIsLogin1Not = !viewModelIsLogin1;
            }
    }
    // the teacher flag is only read once the user is known to be logged in
    if ((dirtyFlags & 0x100L) != 0) {
            if (viewModel != null) {
                    // read viewModel.isTeacher
                    viewModelIsTeacherLiveData = viewModel.isTeacher();
            }
            // Slot 0 is registered only on this path.
            updateLiveDataRegistration(0, viewModelIsTeacherLiveData);

            // read safeUnbox(viewModel.isTeacher.getValue())
            viewModelIsTeacher = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsTeacherLiveData != null ? viewModelIsTeacherLiveData.getValue() : null);
    }

    // Combines the two flags as isLogin and isTeacher. For example, isLogin true with isTeacher
    // true gives true; isLogin false gives false, because isTeacher was never read and kept its
    // default.
    if ((dirtyFlags & 0x65L) != 0) {
            if(viewModelIsLogin) {
                viewModelIsLoginViewModelIsTeacher = viewModelIsTeacher;
            }
            else {
                viewModelIsLoginViewModelIsTeacher = false;
            }
    }
    // Fixed styling, applied only on full refresh: medium typeface on btnLogin and tvTitle, plus a
    // rounded background built from DP_MAX and COLOR_FFD700.
    if ((dirtyFlags & 0x40L) != 0) {
        TextViewBindingKt.setTextViewTypefaceMedium(this.btnLogin, true);
        ViewBindingKt.bindRadiusDrawable(this.btnLogin, bindingHelperDpMax, bindingHelperColorFFD700);
        TextViewBindingKt.setTextViewTypefaceMedium(this.tvTitle, true);
    }
    if ((dirtyFlags & 0x70L) != 0) {
        // btnLogin and group receive opposite values derived from slot 4.
        ViewBindingKt.setVisible(this.btnLogin, viewModelIsLogin1Not);
        ViewBindingKt.setVisible(this.group, viewModelIsLogin1);
    }
    if ((dirtyFlags & 0x64L) != 0) {
        // Tests 0x64 rather than 0x65 because groupNameAuth depends on isLogin alone, not on
        // isTeacher.
        ViewBindingKt.setVisible(this.groupNameAuth, viewModelIsLogin);
    }
    if ((dirtyFlags & 0x65L) != 0) {
        ViewBindingKt.setVisible(this.teacherGroup, viewModelIsLoginViewModelIsTeacher);
    }
    if ((dirtyFlags & 0x62L) != 0) {
        // Receives true only when the name-auth status equals 1.
        ViewBindingKt.setVisible(this.tvNameAuthStatus, viewModelNameAuthStatusGetStatus2);
    }
    if ((dirtyFlags & 0x68L) != 0) {
        // Null when the model, the LiveData or its value is missing.
        TextViewBindingAdapter.setText(this.tvRole, viewModelRoleNameValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
