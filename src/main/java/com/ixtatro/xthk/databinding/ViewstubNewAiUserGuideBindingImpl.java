/*
 * Concrete binding for the user guide layout that styles its buttons and labels on a full pass and
 * switches which guide panel is visible as the step changes. The constructor fills a fourteen-slot
 * bindings array, clears the binding tags and calls invalidateAll, which sets the full-rebind bit
 * 0x2. setStep stores the value, sets bit 0x1, notifies listeners of the step property and
 * schedules a rebind. executeBindings takes and clears the bits under the lock, reapplies
 * drawables and typeface only on 0x2, and recomputes the four visibilities on either bit, so a
 * full pass also refreshes visibility.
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
import com.eldetia.common.binding.TextViewBindingKt;
import com.eldetia.common.binding.ViewBindingKt;

public class ViewstubNewAiUserGuideBindingImpl extends ViewstubNewAiUserGuideBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the five image views are found by id (slots 9 to 13); slots 0 to 8 come from binding
     * tags, which is why exactly those nine views have their tags cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivItem, 9);
        sViewsWithIds.put(R.id.ivHint1, 10);
        sViewsWithIds.put(R.id.ivItem2, 11);
        sViewsWithIds.put(R.id.ivHint2, 12);
        sViewsWithIds.put(R.id.ivHint3, 13);
    }

    /**
     * Slot 0, the layout's root, kept only so its binding tag can be cleared.
     */
    private final ConstraintLayout rootLayout;
    // 0x1: step changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public ViewstubNewAiUserGuideBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ViewstubNewAiUserGuideBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slot mapping: 1 clGuide1, 2 btnFirst, 3 clGuide2, 4 btnSecond, 5 clGuide3, 6 tvItem, 7
        // btnThird, 8 tvJump, 9 ivItem, 10 ivHint1, 11 ivItem2, 12 ivHint2, 13 ivHint3.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[7], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[5], (ImageView) bindings[10], (ImageView) bindings[12], (ImageView) bindings[13], (ImageView) bindings[9], (ImageView) bindings[11], (TextView) bindings[6], (TextView) bindings[8]);
        btnFirst.setTag(null);
        btnSecond.setTag(null);
        btnThird.setTag(null);
        clGuide1.setTag(null);
        clGuide2.setTag(null);
        clGuide3.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        tvItem.setTag(null);
        tvJump.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping a pending 0x1; nothing is lost because
            // executeBindings tests 0x3 for the step-dependent views, so 0x2 covers them too.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction, since the flags start at -1, until executeBindings zeroes
            // them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // 76 is the id of the "step" variable
        var variableSet = true;
        if (76 == variableId) {
            // The cast throws ClassCastException for a non-Integer value; null is accepted and
            // later treated as step 0.
            this.setStep((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStep(final Integer step) {
        this.mStep = step;
        synchronized (this) {
            // Sets only the step bit, so the next pass skips the drawable and typeface work and
            // updates visibility alone.
            mDirtyFlags |= 0x1L;
        }
        // Lets registered property-change callbacks see the new step before the rebind runs.
        super.notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        // Snapshot and reset together, so a setStep arriving mid-pass sets its bit again for the
        // next pass instead of being cleared.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final var step = mStep;
        var borderColor = 0;
        var strokeWidth = 0;
        var radius = 0;
        var backgroundColor = 0;
        var tvBackground = 0;
        // Style values are read only on a full pass; on a step-only pass they stay 0 and the
        // drawable block that uses them is skipped as well.
        if ((dirtyFlags & 0x2L) != 0L) {
            strokeWidth = BindingHelper.INSTANCE.getSTROKE_1();
            borderColor = BindingHelper.INSTANCE.getCOLOR_FFFFFF();
            backgroundColor = BindingHelper.INSTANCE.getCOLOR_TRANSLATE();
            tvBackground = BindingHelper.INSTANCE.getCOLOR_20FFFFFF();
            radius = BindingHelper.INSTANCE.getDP_MAX();
        }
        var isStep1 = false;
        var isStep2 = false;
        var isStep3 = false;
        var isStep4 = false;
        // Example: step 2 makes isStep3 true and isStep2 false, so clGuide3 gets true and tvJump
        // false; step 3 gives all three panels false while tvJump gets true.
        if ((dirtyFlags & 0x3L) != 0L) {
            // A null step counts as 0
            isStep1 = safeUnbox(safeUnbox(step) == 1);
            isStep2 = safeUnbox(safeUnbox(step) != 2);
            isStep3 = safeUnbox(safeUnbox(step) == 2);
            isStep4 = safeUnbox(safeUnbox(step) == 0);
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            isStep1 = safeUnbox(isStep1);
            isStep2 = safeUnbox(isStep2);
            isStep3 = safeUnbox(isStep3);
            isStep4 = safeUnbox(isStep4);
        }
        if ((dirtyFlags & 0x2L) != 0L) {
            ViewBindingKt.bindRoundStrokeDrawable(this.btnFirst, radius, backgroundColor, borderColor, strokeWidth);
            ViewBindingKt.bindRoundStrokeDrawable(this.btnSecond, radius, backgroundColor, borderColor, strokeWidth);
            ViewBindingKt.bindRoundStrokeDrawable(this.btnThird, radius, backgroundColor, borderColor, strokeWidth);
            // tvItem's drawable uses the same value the buttons receive in their border position;
            // tvJump's uses the separate COLOR_20FFFFFF value.
            TextViewBindingKt.setTextViewTypefaceMedium(this.tvItem, true);
            ViewBindingKt.bindRadiusDrawable(tvItem, radius, borderColor);
            ViewBindingKt.bindRadiusDrawable(tvJump, radius, tvBackground);
        }
        // For steps 0, 1 and 2 exactly one of clGuide1, clGuide2 and clGuide3 receives true;
        // tvJump receives true for every step except 2.
        if ((dirtyFlags & 0x3L) != 0L) {
            ViewBindingKt.setVisible(this.clGuide1, safeUnbox(isStep4));
            ViewBindingKt.setVisible(this.clGuide2, safeUnbox(isStep1));
            ViewBindingKt.setVisible(this.clGuide3, safeUnbox(isStep3));
            ViewBindingKt.setVisible(this.tvJump, safeUnbox(isStep2));
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
