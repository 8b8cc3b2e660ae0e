/*
 * Connects the account-unregister screen's views to UnRegisterAccountViewModel: it gives the
 * content, hint and title text a medium typeface and wires the back icon to a click callback.
 * Nothing in the model is observed (zero LiveData slots, and onFieldChange always returns false),
 * so executeBindings acts only on the full-refresh bit 0x2 that invalidateAll sets. Clicks reach
 * _internalCallbackAccept through the ViewClickConsumer listener, which reads mViewModel at click
 * time and calls finish on it when one is set.
 */
package com.eldetia.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eldetia.user.BR;
import com.eldetia.user.R;

public class ActivityUnRegisterAccountBindingImpl extends ActivityUnRegisterAccountBinding implements com.eldetia.user.generated.callback.ViewClickConsumer.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only rlTitle and webView are mapped by id. Slots 0 to 4 hold the root and the views whose
    // tags the constructor resets.
    sViewsWithIds.put(R.id.rlTitle, 5);
    sViewsWithIds.put(R.id.webView, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  @NonNull
  private final android.widget.TextView tvContent;
  // listeners
  @Nullable
  private final com.eldetia.common.binding.ViewClickConsumer clickCallback;

  public ActivityUnRegisterAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the array length, slots 0 through 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityUnRegisterAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed slots. Slot 6 is cast to RxRichTextEditor for the webView field.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (com.eldetia.common.view.texteditor.RxRichTextEditor) bindings[6]
        );
    this.ivBack.setTag(null);
    // rootLayout and tvContent come from slots 0 and 3 and are kept only in this class.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvContent = (android.widget.TextView) bindings[3];
    this.tvContent.setTag(null);
    this.tvHint.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // listeners
    clickCallback = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 1);
    // clickCallback is assigned just above this call, so the first executeBindings hands ivBack a
    // non-null listener; source id 1 identifies this click.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x2 is set. setViewModel sets 0x1, which executeBindings never tests, so setting a
        // model changes no view.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((com.eldetia.user.viewmodel.UnRegisterAccountViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.eldetia.user.viewmodel.UnRegisterAccountViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No LiveData or observable fields are registered, so nothing is ever marked dirty from here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }

    com.eldetia.user.viewmodel.UnRegisterAccountViewModel viewModel = mViewModel;

    // Runs only after invalidateAll, attaching the click listener and applying the typefaces.
    if ((dirtyFlags & 0x2L) != 0) {
        com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivBack, clickCallback);
        com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvContent, true);
        com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvHint, true);
        com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvTitle, true);
    }
  }
  // callback impls
  public final void _internalCallbackAccept(int sourceId , android.view.View view) {
    // localize variables for thread safety
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    // viewModel
    com.eldetia.user.viewmodel.UnRegisterAccountViewModel viewModel = mViewModel;



    // Checks the local copy, so the null test and the finish call use the same reference; with no
    // model set, a click does nothing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {


        viewModel.finish();
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
