/*
 * Large-screen binding for act_cust_camera. Here the tip container and tip image are found by id,
 * and takeTipTxt is passed as null. The layout has no binding expressions, so unlike the default
 * variant executeBindings applies no background to takeTipLayout and only clears the dirty flag.
 */
package com.eldetia.lib_uniapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eldetia.lib_uniapp.R;

public class ActCustCameraBindingLargeImpl extends ActCustCameraBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.surfaceView, 1);
    sViewsWithIds.put(R.id.closeImg, 2);
    // Unlike the default variant, takeTipLayout is listed by id, so every slot from 1 to 6 comes
    // from this table.
    sViewsWithIds.put(R.id.takeTipLayout, 3);
    sViewsWithIds.put(R.id.takeTipImg, 4);
    sViewsWithIds.put(R.id.selectedAlbum, 5);
    sViewsWithIds.put(R.id.captureButton, 6);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ActCustCameraBindingLargeImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActCustCameraBindingLargeImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from parameter order: slot 3 goes to takeTipLayout and slot 4 to
    // takeTipImg.
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[6]
        , (AppCompatImageView) bindings[2]
        , (AppCompatImageView) bindings[5]
        , (PreviewView) bindings[1]
        , (AppCompatImageView) bindings[4]
        , (LinearLayout) bindings[3]
        , (AppCompatTextView) null
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Only the root's tag is cleared, since every child slot comes from the id table.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag; it keeps hasPendingBindings true until the next executeBindings.
        mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There is nothing to apply, so the bind just resets the flag.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
