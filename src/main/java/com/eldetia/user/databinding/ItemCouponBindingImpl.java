/*
 * Fills in the coupon item binding for a layout with no variables or observed fields. Each bind
 * pass, run at construction and after invalidateAll, applies fixed styling. That styling is a
 * medium typeface on one text view, a rounded background on tvUse, and two left-radius gradient
 * backgrounds built from the same two colors in swapped order. Bit 0x1 of mDirtyFlags is the only
 * flag that drives this work.
 */
package com.eldetia.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eldetia.user.R;

public class ItemCouponBindingImpl extends ItemCouponBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are stored at indexes 5 to 14 of the
        // bindings array. The constructor reads them back at these same indexes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewBgDesc, 5);
        sViewsWithIds.put(R.id.tvAmount, 6);
        sViewsWithIds.put(R.id.llDiscount, 7);
        sViewsWithIds.put(R.id.tvDiscount, 8);
        sViewsWithIds.put(R.id.tvLimit, 9);
        sViewsWithIds.put(R.id.dashLine, 10);
        sViewsWithIds.put(R.id.tvName, 11);
        sViewsWithIds.put(R.id.tvDate, 12);
        sViewsWithIds.put(R.id.tvMaxUseHint, 13);
        sViewsWithIds.put(R.id.tvExplain, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ItemCouponBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 15-slot array, indexes 0 to 14, from the tagged and id-listed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ItemCouponBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means there is nothing to observe, so onFieldChange has no
        // cases.
        super(bindingComponent, root, 0
            , (com.eldetia.common.view.DashLineView) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (com.eldetia.common.view.PriceTextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view, once the view has been
        // captured.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvDesc.setTag(null);
        this.tvUse.setTag(null);
        this.viewBgPrice.setTag(null);
        setRootTag(root);
        // Schedules the only bind work this layout has, which is the fixed styling in
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only dirty bit. Setting it marks the whole styling pass as
                // pending.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a later invalidateAll during
            // binding schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int radius = 0;
        int colorFFD700 = 0;
        int colorFBFBFD = 0;
        int colorFFFFFF = 0;
        int radius16 = 0;

        // Radii and colors are fetched from BindingHelper only when bit 0x1 is set. Otherwise the
        // later block also skips, and these zeros are never applied.
        if ((dirtyFlags & 0x1L) != 0) {
                radius = com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_0();
                colorFFD700 = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFD700();
                colorFBFBFD = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FBFBFD();
                colorFFFFFF = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFFFFF();
                radius16 = com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_16();
        }
        if ((dirtyFlags & 0x1L) != 0) {
        com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.mboundView2, true);
        // tvDesc and viewBgPrice both get left-radius gradients with the same radius. They run
        // between the same two colors in opposite order, with a different last argument.
        com.eldetia.common.binding.ViewBindingKt.bindLeftRadiusGradientDrawable(this.tvDesc, radius, colorFBFBFD, colorFFFFFF, 270);
        // The use button gets a rounded background with radius16 and colorFFD700.
        com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.tvUse, radius16, colorFFD700);
        com.eldetia.common.binding.ViewBindingKt.bindLeftRadiusGradientDrawable(this.viewBgPrice, radius, colorFFFFFF, colorFBFBFD, 0);
        }
    }
    // dirty flag: bit 0 initial bind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
