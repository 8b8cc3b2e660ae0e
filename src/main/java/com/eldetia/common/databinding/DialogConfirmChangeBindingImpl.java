/*
 * Fills the dialog_confirm_change binding with its views and styles them once per invalidation.
 * The constructor maps the inflated tree into a six-slot array, hands the slots to the superclass,
 * clears the tags used for lookup and calls invalidateAll. invalidateAll sets dirty bit 0 and
 * schedules a rebind, and executeBindings then reads and clears that bit and applies rounded
 * backgrounds and a medium typeface. No variables or observable fields feed it, so invalidateAll
 * is the only method that sets the bit.
 */
package com.eldetia.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.R;

public class DialogConfirmChangeBindingImpl extends DialogConfirmChangeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding tag get fixed slots here, tvXTHKZLG at 4 and group
        // at 5; slots 0 to 3 come from the tags on the root, tvHint, tvCancel and tvConfirm.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvXTHKZLG, 4);
        sViewsWithIds.put(R.id.group, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogConfirmChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogConfirmChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: group is slot 5,
        // tvCancel 2, tvConfirm 3, tvHint 1 and tvXTHKZLG 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCancel.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvHint.setTag(null);
        // Records this binding on the root view under a keyed tag, so that
        // DataBindingUtil.getBinding on the root returns this object.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. An invalidateAll that arrives while
        // styling runs sets the bit again and triggers another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x1L) != 0) {

                com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.mboundView0, com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_12() /* BindingHelper.DP_12 */, com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFFFFF());

                com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvCancel, true);

                com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.tvCancel, com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_20() /* com.eldetia.common.binding.BindingHelper.DP_20 */, com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFD700());

                com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvConfirm, true);

                com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.tvConfirm, com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_20() /* com.eldetia.common.binding.BindingHelper.DP_20 */, com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFD700());

                com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvHint, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
