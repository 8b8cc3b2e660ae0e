/*
 * Keeps the course screen's views in step with a CourseViewModel. Three MutableLiveData<Boolean>
 * values decide which sections are visible: noMoreData, isHaveLiteracyCourseCategory and
 * isGetQualityError. invalidateAll, setViewModel and the onChange handlers record each change as a
 * bit in mDirtyFlags. requestRebind later runs executeBindings, which takes and clears those bits
 * under the object's lock. It reads only the values whose bits are set, observes them with
 * updateLiveDataRegistration under local ids 0 to 2, and sets visibility on the affected views.
 * Drawables from BindingHelper.INSTANCE are applied only on the full pass that bit 0x10 marks.
 */
package com.eldetia.course.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eldetia.course.BR;
import com.eldetia.course.R;

public class FragmentCourseBindingImpl extends FragmentCourseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id fill indices 8 to 23 of the bindings array. Indices 0 to 7 hold the
        // views this class casts directly, which is why mapBindings is given 24 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mRefresh, 8);
        sViewsWithIds.put(R.id.clRoot, 9);
        sViewsWithIds.put(R.id.tvGrade, 10);
        sViewsWithIds.put(R.id.tvCity, 11);
        sViewsWithIds.put(R.id.viewShowProperty, 12);
        sViewsWithIds.put(R.id.ivSearch, 13);
        sViewsWithIds.put(R.id.ivShoppingCart, 14);
        sViewsWithIds.put(R.id.bubble, 15);
        sViewsWithIds.put(R.id.mScrollView, 16);
        sViewsWithIds.put(R.id.rvCourse, 17);
        sViewsWithIds.put(R.id.tvTitle, 18);
        sViewsWithIds.put(R.id.indicator, 19);
        sViewsWithIds.put(R.id.mBottomPoint, 20);
        sViewsWithIds.put(R.id.clStopTop, 21);
        sViewsWithIds.put(R.id.tvTopTitle, 22);
        sViewsWithIds.put(R.id.indicatorTop, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView7;

    public FragmentCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields and matches the three cases in
        // onFieldChange. Each cast relies on the layout holding that view type at that index, and
        // a mismatch throws ClassCastException.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[5]
            , (com.eldetia.common.view.BubbleView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[19]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[23]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.view.View) bindings[20]
            , (com.eldetia.common.view.SafeSmartRefreshLayout) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[12]
            );
        // Each view taken from indices 0 to 7 has the tag that mapBindings used to locate it
        // cleared once it is held in a field.
        this.btnRetry.setTag(null);
        this.clIndicator.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.rvLiteracyCourse.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x10, so the first
        // executeBindings is a full pass.
        invalidateAll();
    }

    /**
     * The flags are assigned rather than ORed. Bit 0x10 lies in every mask executeBindings tests
     * (0x10, 0x1d, 0x1e, 0x1a), so this bit alone rereads every value and resets every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    /**
     * Only BR.viewModel is accepted, and any other id returns false with nothing changed. A
     * non-null value that is not a CourseViewModel throws ClassCastException, while null is passed
     * on and clears the model.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.eldetia.course.viewmodel.CourseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 lies in masks 0x1d, 0x1e and 0x1a. The next pass therefore rereads all three
     * LiveData values from the new model, or from none when it is null, and moves the observers to
     * them.
     */
    public void setViewModel(@Nullable com.eldetia.course.viewmodel.CourseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the id that executeBindings passed to updateLiveDataRegistration: 0 is
     * noMoreData, 1 is isHaveLiteracyCourseCategory and 2 is isGetQualityError. Unknown ids return
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNoMoreData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsHaveLiteracyCourseCategory((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsGetQualityError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 and returns true, asking for a rebind, only when fieldId is BR._all. Any other
     * fieldId returns false and leaves the flags alone. The two handlers below do the same with
     * bits 0x2 and 0x4.
     */
    private boolean onChangeViewModelNoMoreData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelNoMoreData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsHaveLiteracyCourseCategory(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsHaveLiteracyCourseCategory, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsGetQualityError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsGetQualityError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are copied and zeroed under the lock, a change arriving during this
        // pass sets fresh bits and starts another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelNoMoreDataGetValue = false;
        int bindingHelperINSTANCEDP_3 = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsHaveLiteracyCourseCategoryGetValue = false;
        int bindingHelperINSTANCECOLOR_FFD700 = 0;
        int bindingHelperINSTANCECOLOR_FCB909 = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsHaveLiteracyCourseCategory = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsGetQualityErrorGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelNoMoreData = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsGetQualityError = null;
        com.eldetia.common.binding.BindingHelper BINDING_HELPER = null;
        int bindingHelperINSTANCEDP_MAX = 0;
        boolean viewModelIsGetQualityErrorGetValueNot = false;
        boolean haveLiteracyCourseCategoryAndQualityError = false;
        boolean haveLiteracyCourseCategoryAndNoQualityError = false;
        boolean noMoreDataAndNoQualityError = false;
        com.eldetia.course.viewmodel.CourseViewModel viewModel = mViewModel;

        // Only invalidateAll sets bit 0x10. Outside a full pass these values stay 0, and the
        // drawable step at the end is skipped as well.
        if ((dirtyFlags & 0x10L) != 0) {
                BINDING_HELPER = com.eldetia.common.binding.BindingHelper.INSTANCE;
                    bindingHelperINSTANCEDP_3 = BINDING_HELPER.getDP_3();
                    bindingHelperINSTANCECOLOR_FFD700 = BINDING_HELPER.getCOLOR_FFD700();
                    bindingHelperINSTANCECOLOR_FCB909 = BINDING_HELPER.getCOLOR_FCB909();
                    bindingHelperINSTANCEDP_MAX = BINDING_HELPER.getDP_MAX();
        }
        // Mask 0x1d covers noMoreData (0x1), isGetQualityError (0x4), viewModel (0x8) and the full
        // pass (0x10). It is also the mask that guards mboundView6.
        if ((dirtyFlags & 0x1dL) != 0) {

                if (viewModel != null) {
                    // read viewModel.noMoreData
                    viewModelNoMoreData = viewModel.getNoMoreData();
                }
                updateLiveDataRegistration(0, viewModelNoMoreData);
                // safeUnbox turns a missing LiveData or a null value into false.
                androidxDatabindingViewDataBindingSafeUnboxViewModelNoMoreDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoMoreData != null ? viewModelNoMoreData.getValue() : null);
            if((dirtyFlags & 0x1dL) != 0) {
                // Records which branch was taken: 0x400 for true and 0x200 for false. Only 0x400
                // is tested later, to decide whether isGetQualityError has to be read.
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelNoMoreDataGetValue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x1eL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isHaveLiteracyCourseCategory
                    viewModelIsHaveLiteracyCourseCategory = viewModel.isHaveLiteracyCourseCategory();
                }
                updateLiveDataRegistration(1, viewModelIsHaveLiteracyCourseCategory);
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsHaveLiteracyCourseCategoryGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsHaveLiteracyCourseCategory != null ? viewModelIsHaveLiteracyCourseCategory.getValue() : null);
            if((dirtyFlags & 0x1eL) != 0) {
                // True sets 0x40 and 0x100, and false sets 0x20 and 0x80. Only 0x40 and 0x100 are
                // tested later, through mask 0x540.
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsHaveLiteracyCourseCategoryGetValue) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // isGetQualityError is read only when noMoreData or isHaveLiteracyCourseCategory came out
        // true, since every expression that uses it is gated by one of them. Example: with both
        // false, only 0x200, 0x20 and 0x80 are set. This block is skipped, and all three combined
        // results below stay false.
        if ((dirtyFlags & 0x540L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isGetQualityError
                    viewModelIsGetQualityError = viewModel.isGetQualityError();
                }
                updateLiveDataRegistration(2, viewModelIsGetQualityError);
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsGetQualityErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsGetQualityError != null ? viewModelIsGetQualityError.getValue() : null);

            if ((dirtyFlags & 0x440L) != 0) {
                // read !viewModel.isGetQualityError.value
                viewModelIsGetQualityErrorGetValueNot = !androidxDatabindingViewDataBindingSafeUnboxViewModelIsGetQualityErrorGetValue;
            }
        }
        // Each result is false unless the category flag is true; when it is, the results follow
        // the quality error and its negation. Example: category true and quality error false give
        // false then true, so mboundView4 hides and rvLiteracyCourse shows.
        if ((dirtyFlags & 0x1eL) != 0) {
                // read isHaveLiteracyCourseCategory ? isGetQualityError.value : false
                haveLiteracyCourseCategoryAndQualityError = androidxDatabindingViewDataBindingSafeUnboxViewModelIsHaveLiteracyCourseCategoryGetValue ? androidxDatabindingViewDataBindingSafeUnboxViewModelIsGetQualityErrorGetValue : false;
                // read isHaveLiteracyCourseCategory ? !isGetQualityError.value : false
                haveLiteracyCourseCategoryAndNoQualityError = androidxDatabindingViewDataBindingSafeUnboxViewModelIsHaveLiteracyCourseCategoryGetValue ? viewModelIsGetQualityErrorGetValueNot : false;
        }
        // Example: noMoreData true and an isGetQualityError value of null unbox to false, the
        // negation is true, and mboundView6 is shown.
        if ((dirtyFlags & 0x1dL) != 0) {
                // read noMoreData ? !isGetQualityError.value : false
                noMoreDataAndNoQualityError = androidxDatabindingViewDataBindingSafeUnboxViewModelNoMoreDataGetValue ? viewModelIsGetQualityErrorGetValueNot : false;
        }

        if ((dirtyFlags & 0x10L) != 0) {
                com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.btnRetry, bindingHelperINSTANCEDP_MAX, bindingHelperINSTANCECOLOR_FFD700);
                com.eldetia.common.binding.ViewBindingKt.bindRadiusGradientDrawable(this.mboundView2, bindingHelperINSTANCEDP_3, bindingHelperINSTANCECOLOR_FFD700, bindingHelperINSTANCECOLOR_FCB909, 270);
                com.eldetia.common.binding.ViewBindingKt.bindRadiusGradientDrawable(this.mboundView7, bindingHelperINSTANCEDP_3, bindingHelperINSTANCECOLOR_FFD700, bindingHelperINSTANCECOLOR_FCB909, 270);
        }
        // Mask 0x1a leaves out 0x4 because clIndicator depends only on the category flag.
        if ((dirtyFlags & 0x1aL) != 0) {
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.clIndicator, androidxDatabindingViewDataBindingSafeUnboxViewModelIsHaveLiteracyCourseCategoryGetValue);
        }
        // While the category flag is true these two get opposite values, so exactly one is
        // visible; while it is false both are hidden.
        if ((dirtyFlags & 0x1eL) != 0) {
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView4, haveLiteracyCourseCategoryAndQualityError);
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.rvLiteracyCourse, haveLiteracyCourseCategoryAndNoQualityError);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView6, noMoreDataAndNoQualityError);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.noMoreData
        flag 1 (0x2L): viewModel.isHaveLiteracyCourseCategory
        flag 2 (0x4L): viewModel.isGetQualityError
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): isHaveLiteracyCourseCategory is false (rvLiteracyCourse)
        flag 6 (0x40L): isHaveLiteracyCourseCategory is true (rvLiteracyCourse)
        flag 7 (0x80L): isHaveLiteracyCourseCategory is false (mboundView4)
        flag 8 (0x100L): isHaveLiteracyCourseCategory is true (mboundView4)
        flag 9 (0x200L): noMoreData is false (mboundView6)
        flag 10 (0x400L): noMoreData is true (mboundView6)
    flag mapping end*/
}
