/*
 * Default-layout binding for act_cust_camera. The constructor collects seven slots from the view
 * tree, passes them to the base class with takeTipImg as null, and marks bit 0 dirty. The one
 * expression in this variant styles the tip container. When bit 0 is set, executeBindings reads a
 * color and a corner radius from BindingHelper and applies them to takeTipLayout through
 * ViewBindingKt.bindRadiusDrawable.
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

import com.eldetia.common.binding.BindingHelper;
import com.eldetia.common.binding.ViewBindingKt;
import com.eldetia.lib_uniapp.R;

public class ActCustCameraBindingImpl extends ActCustCameraBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is missing from this table because takeTipLayout is reached by its binding tag, not
    // its id, so the id-listed views start at 2.
    sViewsWithIds.put(R.id.surfaceView, 2);
    sViewsWithIds.put(R.id.closeImg, 3);
    sViewsWithIds.put(R.id.takeTipTxt, 4);
    sViewsWithIds.put(R.id.selectedAlbum, 5);
    sViewsWithIds.put(R.id.captureButton, 6);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ActCustCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActCustCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[6]
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[5]
        , (PreviewView) bindings[2]
        , (AppCompatImageView) null
        , (LinearLayout) bindings[1]
        , (AppCompatTextView) bindings[4]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // takeTipLayout carried the tag that put it in slot 1; that tag is cleared like the root's.
    this.takeTipLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    long dirtyFlags = 0;
    // Both stay 0 unless bit 0 is set, and they are used only under that same condition.
    int tipBackgroundColor = 0;
    int tipCornerRadius = 0;
    synchronized(this) {
        // Copying and resetting under the lock means an invalidateAll that arrives during the bind
        // sets a fresh bit for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Trace: right after construction mDirtyFlags is 0x1, so the first pass reads both values and
    // draws the background; a later pass with no invalidateAll sees 0 and leaves the view as it
    // is.
    if ((dirtyFlags & 0x1L) != 0) {
        tipBackgroundColor = BindingHelper.INSTANCE.getCOLOR_50000000();
        tipCornerRadius = BindingHelper.INSTANCE.getDP_10();
    }
    // batch finished
    if ((dirtyFlags & 0x1L) != 0) {
      ViewBindingKt.bindRadiusDrawable(this.takeTipLayout, tipCornerRadius, tipBackgroundColor);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
