/*
 * Builds the coupon item binding from a sixteen-slot view array and applies the one piece of
 * styling the layout needs. Slots 3 to 15 are matched by id in the static table, slot 0 is the
 * root, and slots 1 and 2 come from binding tags. The constructor passes fourteen slots to the
 * superclass, keeps the root and slot 1 as private fields, clears the lookup tags and calls
 * invalidateAll. executeBindings then sets a medium typeface on slot 1 and tvName whenever dirty
 * bit 0 is set.
 */
package com.eldetia.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eldetia.common.R;

public class ItemUsableCouponBindingImpl extends ItemUsableCouponBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here have to match the indexes cast in the constructor: viewBgPrice is read
        // from bindings[3], ivRec from bindings[15], and so on for each entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewBgPrice, 3);
        sViewsWithIds.put(R.id.viewBgDesc, 4);
        sViewsWithIds.put(R.id.tvDesc, 5);
        sViewsWithIds.put(R.id.ivLine, 6);
        sViewsWithIds.put(R.id.tvPrice, 7);
        sViewsWithIds.put(R.id.llDiscount, 8);
        sViewsWithIds.put(R.id.tvAmount, 9);
        sViewsWithIds.put(R.id.tvRequirement, 10);
        sViewsWithIds.put(R.id.tvTime, 11);
        sViewsWithIds.put(R.id.tvMaxUseHint, 12);
        sViewsWithIds.put(R.id.tvUseDesc, 13);
        sViewsWithIds.put(R.id.ivCheckBox, 14);
        sViewsWithIds.put(R.id.ivRec, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * This TextView has no id entry and no public field, so executeBindings is the only code that
     * touches it.
     */
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemUsableCouponBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ItemUsableCouponBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order: ivCheckBox is slot 14, tvName slot 2,
        // tvPrice slot 7 cast to PriceTextView, and the last, viewBgPrice, slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (com.eldetia.common.view.PriceTextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvName.setTag(null);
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
            // Reports pending work while any dirty bit is set, including the all-ones starting
            // value before the first executeBindings clears it.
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
        synchronized(this) {
            // Clearing the flags inside the lock before styling lets a concurrent invalidateAll
            // set bit 0 again and cause a further pass, rather than be dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x1L) != 0) {

                com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.mboundView1, true);

                com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvName, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
