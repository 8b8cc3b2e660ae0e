/*
 * Binds the course outline screen's views to a CourseOutlineViewModel. The public constructor
 * collects the layout's views into a 15-slot array, hands them to the superclass fields, creates
 * one click callback and schedules the first bind through invalidateAll. executeBindings acts only
 * when bit 0x2 is pending, and only invalidateAll sets that bit. On that pass it gives two
 * containers rounded white backgrounds, sets medium type on two titles and wires the back button.
 * Setting a view model sets bit 0x1, which no binding step reads, so the view model only matters
 * when the back button is clicked.
 */
package com.eldetia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetia.course.BR;
import com.eldetia.course.R;

public class ActivityCourseOutlineBindingImpl extends ActivityCourseOutlineBinding implements com.eldetia.course.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with an id but no binding expression get array slots after the tagged views 0 to
        // 5. Each number must match the index the private constructor casts; for example, rlTitle
        // at 6 becomes the RelativeLayout argument.
        sViewsWithIds.put(R.id.rlTitle, 6);
        sViewsWithIds.put(R.id.mRefresh, 7);
        sViewsWithIds.put(R.id.scrollView, 8);
        sViewsWithIds.put(R.id.tvLessonNums, 9);
        sViewsWithIds.put(R.id.vDivider, 10);
        sViewsWithIds.put(R.id.rvNormalLesson, 11);
        sViewsWithIds.put(R.id.vDividerParentMeeting, 12);
        sViewsWithIds.put(R.id.rvParentMeeting, 13);
        sViewsWithIds.put(R.id.tvOutlineHint, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final com.eldetia.common.binding.ViewClickConsumer mCallback6;

    public ActivityCourseOutlineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array length, one slot for each index 0 to 14 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityCourseOutlineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which is why
        // onFieldChange has no case to handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.eldetia.common.view.SafeSmartRefreshLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[12]
            );
        // Clearing the tags that marked these views for lookup during mapBindings leaves the tag
        // free once mapping is done.
        this.clParentMeeting.setTag(null);
        this.ivBack.setTag(null);
        this.llNormal.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvParentMeetingTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.eldetia.course.generated.callback.ViewClickConsumer(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR drops any pending 0x1 bit. Nothing is lost,
                // because executeBindings ignores 0x1 and redoes all its work under 0x2.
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
        if (BR.viewModel == variableId) {
            setViewModel((com.eldetia.course.viewmodel.CourseOutlineViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.eldetia.course.viewmodel.CourseOutlineViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is recorded, but no step in executeBindings tests it, so the rebind
            // requested below changes no view. The new value takes effect through the click
            // handler, which reads mViewModel at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means an invalidation arriving while
            // views are being updated sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eldetia.course.viewmodel.CourseOutlineViewModel viewModel = mViewModel;
        int radius = 0;
        int backgroundColor = 0;
        if ((dirtyFlags & 0x2L) != 0) {
            // read BindingHelper.INSTANCE.getCOLOR_FFFFFF()
            backgroundColor = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFFFFF();
            // read BindingHelper.INSTANCE.getDP_8()
            radius = com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_8();
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Both cards share the radius and fill colour read just above, so they always get the
            // same shape and colour.
            com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.clParentMeeting, radius, backgroundColor);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivBack, mCallback6);
            com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.llNormal, radius, backgroundColor);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvParentMeetingTitle, true);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvTitle, true);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.eldetia.course.viewmodel.CourseOutlineViewModel viewModel = mViewModel;

        // sourceId is not checked because the only callback is created with id 1. A click before a
        // view model is set, or after it is set to null, does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.finish();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
