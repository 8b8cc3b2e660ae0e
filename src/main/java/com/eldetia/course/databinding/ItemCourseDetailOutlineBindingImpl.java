/*
 * Binds one course-outline lesson row from two inputs, a lesson object and a Boolean that shows or
 * hides the quarter views. Each setter stores its value, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits and updates only the views whose inputs
 * changed. The constructor calls invalidateAll, so the first pass sets every view, including the
 * one-time medium typeface on tvLessonName. mDirtyFlags is read and written under the instance
 * lock, so setters may run while a pass is pending.
 */
package com.eldetia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetia.course.BR;
import com.eldetia.course.R;

public class ItemCourseDetailOutlineBindingImpl extends ItemCourseDetailOutlineBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.widget.TextView mboundView5;

    public ItemCourseDetailOutlineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 6-slot array with the views it finds by their
        // binding tags. sIncludes and sViewsWithIds are null, so no view is found by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCourseDetailOutlineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable inputs are tracked; see onFieldChange.
        // Slots 4, 3 and 1 go to the base class, which holds the public view fields used below.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view, so the view keeps no binding
        // marker.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvLessonName.setTag(null);
        this.tvLessonNum.setTag(null);
        this.tvQuarter.setTag(null);
        // Links this binding to the root view, so a later bind lookup on the same root finds it.
        setRootTag(root);
        // Queues the first full pass. Without this call the views would show only the layout
        // defaults until a setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, since the full-rebind bit 0x4 already covers
                // every per-input bit it replaces.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No child bindings exist, so any set bit is the only reason a rebind can be pending.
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
        if (BR.isShowQuarter == variableId) {
            setIsShowQuarter((java.lang.Boolean) variable);
        }
        else if (BR.data == variableId) {
            setData((com.eldetia.common.entity.course.CourseOutlineLesson) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The steps run in order: store the value, set bit 0x1 under the lock, notify listeners, then
     * schedule executeBindings.
     */
    public void setIsShowQuarter(@Nullable java.lang.Boolean IsShowQuarter) {
        this.mIsShowQuarter = IsShowQuarter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isShowQuarter);
        super.requestRebind();
    }
    public void setData(@Nullable com.eldetia.common.entity.course.CourseOutlineLesson Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A setter that runs during the pass
        // sets a fresh bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean IsShowQuarter = mIsShowQuarter;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowQuarter = false;
        com.eldetia.common.entity.course.CourseOutlineLesson Data = mData;
        java.lang.String dataTimeLabelStr = null;
        java.lang.CharSequence dataShowTitleStr = null;
        java.lang.String dataShowLessonNum = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataIsUpdated = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataIsShowTime = false;
        int colorValueF35500Color0xffadb1b9 = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataIsRecord = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataIsUpdatedAndroidxDatabindingViewDataBindingSafeUnboxDataIsRecord = false;

        // 0x5 is the isShowQuarter bit or the full-rebind bit. For example, after only setData the
        // flags are 0x2, 0x2 & 0x5 is 0, and the quarter views stay as they were.
        if ((dirtyFlags & 0x5L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isShowQuarter)
            androidxDatabindingViewDataBindingSafeUnboxIsShowQuarter = androidx.databinding.ViewDataBinding.safeUnbox(IsShowQuarter);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With null data the strings stay null and the booleans stay false, so the texts
                // are cleared and the time label is hidden.
                if (Data != null) {
                    // read data.isUpdated
                    androidxDatabindingViewDataBindingSafeUnboxDataIsUpdated = Data.isUpdated();
                    // read data.showLessonNum
                    dataShowLessonNum = Data.getShowLessonNum();
                    // read data.timeLabelStr
                    dataTimeLabelStr = Data.getTimeLabelStr();
                    // read data.showTitleStr()
                    dataShowTitleStr = Data.showTitleStr();
                    // read data.isShowTime
                    androidxDatabindingViewDataBindingSafeUnboxDataIsShowTime = Data.isShowTime();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(data.isUpdated)
                androidxDatabindingViewDataBindingSafeUnboxDataIsUpdated = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxDataIsUpdated);

            // Records which branch isUpdated took. Bit 0x10 then lets the block below read
            // isRecord only when isUpdated is true.
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxDataIsUpdated) {
                        dirtyFlags |= 0x10L;
                    }
                else {
                        dirtyFlags |= 0x8L;
                    }
            }
        }

        if ((dirtyFlags & 0x10L) != 0) {



                if (Data != null) {
                    // read data.isRecord
                    androidxDatabindingViewDataBindingSafeUnboxDataIsRecord = Data.isRecord();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(data.isRecord)
                androidxDatabindingViewDataBindingSafeUnboxDataIsRecord = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxDataIsRecord);
        }

        // The time label uses R.color.color_ff8600 only when isUpdated and isRecord are both true,
        // and R.color.color_adb1b9 otherwise. For example, isUpdated true with isRecord false sets
        // 0x20 and picks color_adb1b9.
        if ((dirtyFlags & 0x6L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(data.isUpdated) ? (data.isRecord ? #ff8600 : #adb1b9)
                androidxDatabindingViewDataBindingSafeUnboxDataIsUpdatedAndroidxDatabindingViewDataBindingSafeUnboxDataIsRecord = androidxDatabindingViewDataBindingSafeUnboxDataIsUpdated ? (androidxDatabindingViewDataBindingSafeUnboxDataIsRecord ? true : false) : false;
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxDataIsUpdatedAndroidxDatabindingViewDataBindingSafeUnboxDataIsRecord) {
                        dirtyFlags |= 0x40L;
                    }
                else {
                        dirtyFlags |= 0x20L;
                    }
            }
                colorValueF35500Color0xffadb1b9 = androidxDatabindingViewDataBindingSafeUnboxDataIsUpdatedAndroidxDatabindingViewDataBindingSafeUnboxDataIsRecord ? getColorFromResource(mboundView5, R.color.color_ff8600) : getColorFromResource(mboundView5, R.color.color_adb1b9);
        }
        // Shows or hides the divider view and tvQuarter together from the unboxed flag, which a
        // null Boolean turns into false.
        if ((dirtyFlags & 0x5L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView2, androidxDatabindingViewDataBindingSafeUnboxIsShowQuarter);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.tvQuarter, androidxDatabindingViewDataBindingSafeUnboxIsShowQuarter);
        }
        // Runs on a data change or a full rebind, and applies the text, color and visibility of
        // the time label together with both lesson texts.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, dataTimeLabelStr);
            this.mboundView5.setTextColor(colorValueF35500Color0xffadb1b9);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView5, androidxDatabindingViewDataBindingSafeUnboxDataIsShowTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLessonName, dataShowTitleStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLessonNum, dataShowLessonNum);
        }
        // 0x4 is set only by invalidateAll, so the typeface is applied on the first pass and on
        // later full rebinds, not on each data change.
        if ((dirtyFlags & 0x4L) != 0) {

            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvLessonName, true);
        }
    }
    /**
     * This all-ones start value is replaced with 0x4 when the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isShowQuarter
        flag 1 (0x2L): data
        flag 2 (0x4L): full rebind
        flag 3 (0x8L): data.isUpdated is false
        flag 4 (0x10L): data.isUpdated is true
        flag 5 (0x20L): time label color #adb1b9
        flag 6 (0x40L): time label color #ff8600
    flag mapping end*/
}
