/*
 * Holds the views of a layout that has one rounded retry button, and gives that button its
 * background on each full binding pass. The constructor maps five view slots, clears their binding
 * tags and calls invalidateAll, which sets the single dirty bit and schedules a rebind.
 * executeBindings then takes and clears the bits under the lock and, only if the bit was set,
 * applies a radius and color from BindingHelper to btnRetry. No variable or observable field is
 * bound, so in this class only invalidateAll sets the bit again.
 */
package com.ixtatro.xthk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixtatro.xthk.R;
import com.eldetia.common.binding.BindingHelper;
import com.eldetia.common.binding.ViewBindingKt;

public class ViewstubAiWebviewLoadFieldBindingImpl extends ViewstubAiWebviewLoadFieldBinding {

    // Views that have ids but no bindings
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 4 are found by view id; slots 0 and 1 (root and btnRetry) are located by
     * mapBindings through their binding tags, so only those two have tags to clear.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivTop, 2);
        sViewsWithIds.put(R.id.ivField, 3);
        sViewsWithIds.put(R.id.tvField, 4);
    }

    private final ConstraintLayout rootLayout;
    // 0x1: rebind everything
    private long mDirtyFlags = -1L;

    public ViewstubAiWebviewLoadFieldBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewstubAiWebviewLoadFieldBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[3], (ImageView) bindings[2], (TextView) bindings[4]);
        this.btnRetry.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 1 and schedules the first pass, in which btnRetry receives
        // its drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1; executeBindings
            // resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // The layout declares no variables
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        // Reading and zeroing together under the lock means an invalidateAll arriving after this
        // point sets the bit again and is handled by the next pass rather than lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        int radius = 0;
        int backgroundColor = 0;
        // Example: after construction the flags are 1, so both branches run; a later pass with
        // flags 0 leaves btnRetry untouched and the locals unused at 0.
        if ((dirtyFlags & 0x1L) != 0L) {
            backgroundColor = BindingHelper.INSTANCE.getCOLOR_FFD700();
            radius = BindingHelper.INSTANCE.getDP_MAX();
        }
        if ((dirtyFlags & 0x1L) != 0L) {
            ViewBindingKt.bindRadiusDrawable(this.btnRetry, radius, backgroundColor);
        }
    }
}
