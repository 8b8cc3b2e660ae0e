/*
 * Second concrete binding for the same user guide layout, with the same slot mapping, dirty bits
 * and styling as ViewstubNewAiUserGuideBindingImpl but a different rule for tvJump. setStep stores
 * the step, sets bit 0x1 and schedules a rebind; invalidateAll sets bit 0x2 for a full pass.
 * executeBindings clears the bits under the lock, applies drawables and typeface on 0x2 and
 * recomputes visibility on either bit. Here tvJump receives true only for step 2, together with
 * clGuide3, whereas the other implementation gives it true for every step but 2.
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

public class ViewstubNewAiUserGuideBindingLargeImpl extends ViewstubNewAiUserGuideBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Image views come from ids in slots 9 to 13; the nine tagged views in slots 0 to 8 have their
     * tags cleared in the constructor.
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
     * Slot 0, the root layout, held only so its binding tag can be cleared.
     */
    private final ConstraintLayout rootLayout;
    // 0x1: step changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public ViewstubNewAiUserGuideBindingLargeImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ViewstubNewAiUserGuideBindingLargeImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Same slot order as the other user guide implementation: buttons in 2, 4 and 7, panels in
        // 1, 3 and 5, tvItem in 6, tvJump in 8, images in 9 to 13.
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
            // Overwrites any pending step bit; visibility is still recomputed because
            // executeBindings tests 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1 keeps this true until the first executeBindings.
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
            // Casts without checking the type; a null step is stored and later treated as 0.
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
            // Only the step bit, so the next pass leaves drawables and typeface alone.
            mDirtyFlags |= 0x1L;
        }
        super.notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        // Snapshot and reset together so a setStep arriving mid-pass sets its bit again for the
        // next pass instead of being cleared.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final var step = mStep;
        var backgroundColor = 0;
        var resVG = 0;
        var radius = 0;
        var stepValue = 0;
        var colorCOLOR_20FFFFFF = 0;
        // The locals hold the same BindingHelper values as in the other implementation under other
        // names: stepValue is STROKE_1, backgroundColor COLOR_FFFFFF, resVG COLOR_TRANSLATE.
        if ((dirtyFlags & 0x2L) != 0L) {
            stepValue = BindingHelper.INSTANCE.getSTROKE_1();
            backgroundColor = BindingHelper.INSTANCE.getCOLOR_FFFFFF();
            resVG = BindingHelper.INSTANCE.getCOLOR_TRANSLATE();
            colorCOLOR_20FFFFFF = BindingHelper.INSTANCE.getCOLOR_20FFFFFF();
            radius = BindingHelper.INSTANCE.getDP_MAX();
        }
        var arrow = false;
        var isStep1 = false;
        var isStep2 = false;
        // Example: step 1 sets arrow; step 2 sets isStep2, which drives both clGuide3 and tvJump;
        // null or 0 sets isStep1; step 3 leaves all false, so every panel and tvJump receive
        // false.
        if ((dirtyFlags & 0x3L) != 0L) {
            // A null step counts as 0
            arrow = safeUnbox(safeUnbox(step) == 1);
            isStep2 = safeUnbox(safeUnbox(step) == 2);
            isStep1 = safeUnbox(safeUnbox(step) == 0);
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            arrow = safeUnbox(arrow);
            isStep2 = safeUnbox(isStep2);
            isStep1 = safeUnbox(isStep1);
        }
        if ((dirtyFlags & 0x2L) != 0L) {
            // Argument positions carry the same values the other implementation passes: radius,
            // then resVG in the fill position, then this class's backgroundColor and stepValue.
            ViewBindingKt.bindRoundStrokeDrawable(this.btnFirst, radius, resVG, backgroundColor, stepValue);
            ViewBindingKt.bindRoundStrokeDrawable(this.btnSecond, radius, resVG, backgroundColor, stepValue);
            ViewBindingKt.bindRoundStrokeDrawable(this.btnThird, radius, resVG, backgroundColor, stepValue);
            TextViewBindingKt.setTextViewTypefaceMedium(this.tvItem, true);
            ViewBindingKt.bindRadiusDrawable(tvItem, radius, backgroundColor);
            ViewBindingKt.bindRadiusDrawable(tvJump, radius, colorCOLOR_20FFFFFF);
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            ViewBindingKt.setVisible(this.clGuide1, safeUnbox(isStep1));
            ViewBindingKt.setVisible(this.clGuide2, arrow);
            ViewBindingKt.setVisible(this.clGuide3, safeUnbox(isStep2));
            ViewBindingKt.setVisible(this.tvJump, safeUnbox(isStep2));
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
