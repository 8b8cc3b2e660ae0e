/*
 * Fills the expired-coupon item from a single OrderCoupon. Bit 0x1 marks a new coupon and bit 0x2
 * marks a full rebind. Coupon texts and the description visibility update when either bit is set.
 * The rounded and gradient backgrounds, built from BindingHelper sizes and colors, and the medium
 * typeface are applied only on a full rebind. The constructor calls invalidateAll, so the first
 * pass applies both groups.
 */
package com.eldetia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetia.common.binding.BindingHelper;
import com.eldetia.course.BR;
import com.eldetia.course.R;

public class ItemExpiredCouponBindingImpl extends ItemExpiredCouponBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to array slots 9–15 so that mapBindings can find these views by id. Slots
        // 0–8 are the views found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llBottom, 9);
        sViewsWithIds.put(R.id.shadowLayout, 10);
        sViewsWithIds.put(R.id.tvAmount, 11);
        sViewsWithIds.put(R.id.llDiscount, 12);
        sViewsWithIds.put(R.id.dashLine, 13);
        sViewsWithIds.put(R.id.tvMaxUseHint, 14);
        sViewsWithIds.put(R.id.tvExplain, 15);
    }
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemExpiredCouponBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size, covering tagged slots 0–8 and id-mapped slots 9–15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ItemExpiredCouponBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor. For example, slot 13 is dashLine, slot
        // 2 is expiredTv and slot 7 is tvName.
        super(bindingComponent, root, 0
            , (com.eldetia.common.view.DashLineView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (com.lihang.ShadowLayout) bindings[10]
            , (com.eldetia.common.view.PriceTextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            );
        // Only views found by tag get their tag cleared. The id-mapped views in slots 9–15 never
        // carried one.
        this.expiredTv.setTag(null);
        this.llAMount.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvDate.setTag(null);
        this.tvDesc.setTag(null);
        this.tvDiscount.setTag(null);
        this.tvLimit.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Queues the first full pass, so both the coupon texts and the static backgrounds are
        // applied before any coupon is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, since a full rebind already covers the coupon
                // bit.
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
        // The only variable this layout declares. Any other id returns false.
        if (BR.coupon == variableId) {
            setCoupon((com.eldetia.common.entity.course.OrderCoupon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The steps run in order: store, set bit 0x1 under the lock, notify listeners, then schedule
     * executeBindings.
     */
    public void setCoupon(@Nullable com.eldetia.common.entity.course.OrderCoupon Coupon) {
        this.mCoupon = Coupon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.coupon);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a coupon set during the pass
        // lands in the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eldetia.common.entity.course.OrderCoupon Coupon = mCoupon;
        int comXthkCommonBindingBindingHelperINSTANCEGetDP_8 = 0;
        java.lang.String couponValidEndDesc = null;
        int comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_90FFF2E5 = 0;
        int comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FBFBFD = 0;
        int comXthkCommonBindingBindingHelperINSTANCEGetDP_12 = 0;
        java.lang.String couponLimitString = null;
        int comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FFFFFF = 0;
        java.lang.String couponDesc = null;
        java.lang.String couponReason = null;
        java.lang.String couponTitle = null;
        java.lang.String couponPercentage = null;
        boolean couponIsShowDesc = false;

        // BindingHelper sizes and colors are read only on a full rebind, because only the
        // background block at the end uses them.
        if ((dirtyFlags & 0x2L) != 0) {
                // read BindingHelper.INSTANCE.getDP_8()
                comXthkCommonBindingBindingHelperINSTANCEGetDP_8 = BindingHelper.INSTANCE.getDP_8();
                comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FBFBFD = BindingHelper.INSTANCE.getCOLOR_FBFBFD();
                comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FFFFFF = BindingHelper.INSTANCE.getCOLOR_FFFFFF();
                comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_90FFF2E5 = BindingHelper.INSTANCE.getCOLOR_90FFF2E5();
                // read BindingHelper.INSTANCE.getDP_12()
                comXthkCommonBindingBindingHelperINSTANCEGetDP_12 = BindingHelper.INSTANCE.getDP_12();
        }
        if ((dirtyFlags & 0x3L) != 0) {



                // A null coupon leaves every string null and couponIsShowDesc false. The texts are
                // then cleared and tvDesc is hidden.
                if (Coupon != null) {
                    // read coupon.isShowDesc
                    couponIsShowDesc = Coupon.isShowDesc();
                    // read coupon.valid_end_desc
                    couponValidEndDesc = Coupon.getValid_end_desc();
                    // read coupon.limitString
                    couponLimitString = Coupon.getLimitString();
                    // read coupon.reason
                    couponReason = Coupon.getReason();
                    // read coupon.title
                    couponTitle = Coupon.getTitle();
                    // read coupon.percentage
                    couponPercentage = Coupon.getPercentage();
                    // read coupon.desc
                    couponDesc = Coupon.getDesc();
                }
        }
        // For example, setCoupon after the first pass leaves the flags at 0x1. 0x1 & 0x3 is
        // nonzero, so the texts refresh, while 0x1 & 0x2 is 0, so the backgrounds are skipped.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expiredTv, couponReason);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, couponValidEndDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, couponDesc);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.tvDesc, couponIsShowDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiscount, couponPercentage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLimit, couponLimitString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, couponTitle);
        }
        // Runs on a full rebind only, setting the drawables and the typeface that do not depend on
        // the coupon.
        if ((dirtyFlags & 0x2L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.bindBottomRadiusDrawable(this.expiredTv, comXthkCommonBindingBindingHelperINSTANCEGetDP_12, comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_90FFF2E5);
            com.eldetia.common.binding.ViewBindingKt.bindLeftRadiusGradientDrawable(this.llAMount, comXthkCommonBindingBindingHelperINSTANCEGetDP_8, comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FFFFFF, comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FBFBFD, 0);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.mboundView5, true);
            com.eldetia.common.binding.ViewBindingKt.bindBottomRadiusGradientDrawable(this.tvDesc, 0, comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FBFBFD, comXthkCommonBindingBindingHelperINSTANCEGetCOLOR_FFFFFF, 270);
        }
    }
    /**
     * This all-ones start value is replaced with 0x2 when the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): coupon
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
