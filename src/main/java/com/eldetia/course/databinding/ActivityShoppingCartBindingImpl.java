/*
 * Binds the shopping cart screen's views to a ShoppingCartViewModel and keeps them in step with
 * three of its LiveData<Boolean> values: isDel, isHaveDiscount and noData. Each LiveData is
 * registered under a local slot (0, 1 or 2). When one changes, onFieldChange sets its dirty bit
 * (0x1, 0x2 or 0x4) and a rebind follows; setVm sets 0x8 and invalidateAll sets 0x10.
 * executeBindings reads only the values whose bits are pending, derives which price and bottom
 * views to show, and writes only the views whose inputs changed. The back button click reads vm
 * when it happens and calls finish.
 */
package com.eldetia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetia.course.BR;
import com.eldetia.course.R;

public class ActivityShoppingCartBindingImpl extends ActivityShoppingCartBinding implements com.eldetia.course.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Id-only views take slots 8 to 16, after the tagged views 0 to 7. Each number must match
        // the cast in the private constructor.
        sViewsWithIds.put(R.id.rlTitle, 8);
        sViewsWithIds.put(R.id.tvTitle, 9);
        sViewsWithIds.put(R.id.tvManage, 10);
        sViewsWithIds.put(R.id.mRefresh, 11);
        sViewsWithIds.put(R.id.rvCourse, 12);
        sViewsWithIds.put(R.id.ivCheckAll, 13);
        sViewsWithIds.put(R.id.tvAll, 14);
        sViewsWithIds.put(R.id.groupCheckAll, 15);
        sViewsWithIds.put(R.id.viewSkeleton, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final com.eldetia.common.binding.ViewClickConsumer mCallback14;

    public ActivityShoppingCartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array length covering slots 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityShoppingCartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed field slots, matching cases 0 to 2 in onFieldChange and the
        // slots used by updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (com.eldetia.common.view.SafeSmartRefreshLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.eldetia.common.view.PriceTextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[16]
            );
        this.groupBottom.setTag(null);
        this.ivBack.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCommit.setTag(null);
        this.tvDiscountPrice.setTag(null);
        this.tvTotalPrice.setTag(null);
        this.tvTotalTag.setTag(null);
        this.viewBgBottom.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new com.eldetia.course.generated.callback.ViewClickConsumer(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x10, which lies inside every input mask tested in executeBindings
                // (0x1f, 0x1d, 0x1c and 0x10 itself), so every block runs and every LiveData is
                // read and registered again.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.eldetia.course.viewmodel.ShoppingCartViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.eldetia.course.viewmodel.ShoppingCartViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x8 lies inside masks 0x1f, 0x1d and 0x1c, so a new view model makes every LiveData
            // be read and re-registered. The commit button styling under 0x10 is left as it is.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Any other slot returns
        // false and sets no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsDel((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmIsHaveDiscount((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmNoData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsDel(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsDel, int fieldId) {
        // LiveData changes arrive with BR._all. Only then is 0x1 set, and returning true asks for
        // a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsHaveDiscount(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsHaveDiscount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNoData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelNoData, int fieldId) {
        // Bit 0x4 lies in both 0x1c and 0x1d, so a noData change refreshes both the bottom bar and
        // the total-price views.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copied and cleared under the lock, so LiveData changes that arrive during the pass
            // set bits for the next one.
            mDirtyFlags = 0;
        }
        com.eldetia.course.viewmodel.ShoppingCartViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsDel = null;
        java.lang.Boolean viewModelIsDelValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelNoData = null;
        java.lang.Boolean viewModelNoDataValue = null;
        boolean notDeleting = false;
        boolean haveDiscount = false;
        boolean hasData = false;
        boolean bottomVisible = false;
        int commitRadius = 0;
        int commitColor = 0;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1d is every input bit except 0x2. A discount-only change therefore skips this read
            // and leaves notDeleting false until the 0x40 step below.
            if ((dirtyFlags & 0x1dL) != 0) {
                if (vm != null) {
                    // read vm.isDel()
                    viewModelIsDel = vm.isDel();
                }
                // Registering slot 0 on each read tracks whichever LiveData the current vm
                // returns, so its later changes reach onFieldChange case 0.
                updateLiveDataRegistration(0, viewModelIsDel);
                if (viewModelIsDel != null) {
                    // read vm.isDel().getValue()
                    viewModelIsDelValue = viewModelIsDel.getValue();
                }
                // safeUnbox turns null into false, so with no vm or no value notDeleting is true.
                // The 0x100 and 0x80 bits exist only in the local copy and record the outcome for
                // later steps.
                notDeleting = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsDelValue);
                if (notDeleting) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // Read whenever any input is pending, because discount visibility depends on it in
            // every case.
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsHaveDiscount = null;
            if (vm != null) {
                // read vm.isHaveDiscount()
                viewModelIsHaveDiscount = vm.isHaveDiscount();
            }
            updateLiveDataRegistration(1, viewModelIsHaveDiscount);
            haveDiscount = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsHaveDiscount != null ? viewModelIsHaveDiscount.getValue() : null);
            if (haveDiscount) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            // noData matters for the bottom bar only when 0x4, 0x8 or 0x10 is pending. hasData is
            // its negation, so a null or false noData shows the bar.
            if ((dirtyFlags & 0x1cL) != 0) {
                if (vm != null) {
                    // read vm.getNoData()
                    viewModelNoData = vm.getNoData();
                }
                updateLiveDataRegistration(2, viewModelNoData);
                if (viewModelNoData != null) {
                    // read vm.getNoData().getValue()
                    viewModelNoDataValue = viewModelNoData.getValue();
                }
                hasData = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoDataValue);
                bottomVisible = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(hasData));
            }
        }
        // Fixed styling, read only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {
            // read BindingHelper.INSTANCE.getDP_20()
            commitRadius = com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_20();
            // read BindingHelper.INSTANCE.getCOLOR_FFD700()
            commitColor = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFD700();
        }
        // 0x40 means a discount is present, so isDel is read again to make notDeleting correct
        // even when the first block was skipped. Example: only isHaveDiscount turns true, so dirty
        // is 0x2, the first block is skipped, and this step supplies notDeleting.
        if ((dirtyFlags & 0x40L) != 0) {
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> isDelData = vm != null ? vm.isDel() : viewModelIsDel;
            updateLiveDataRegistration(0, isDelData);
            notDeleting = !androidx.databinding.ViewDataBinding.safeUnbox(isDelData != null ? isDelData.getValue() : viewModelIsDelValue);
            if ((dirtyFlags & 0x1dL) != 0) {
                dirtyFlags |= notDeleting ? 0x100L : 0x80L;
            }
        }
        // discount is only relevant outside of delete mode
        boolean discountAndNotDeleting = false;
        // Example: isDel false and isHaveDiscount true give discountAndNotDeleting true and bit
        // 0x400; with isDel true instead, the result is false and bit 0x200.
        if ((dirtyFlags & 0x1fL) != 0) {
            discountAndNotDeleting = haveDiscount && notDeleting;
            dirtyFlags |= discountAndNotDeleting ? 0x400L : 0x200L;
        }
        // 0x500 is set when notDeleting (0x100) or discountAndNotDeleting (0x400) is true, the
        // only cases where hasData feeds a visible price. Reading noData here covers passes where
        // the 0x1c block did not run, such as a change to isDel alone.
        if ((dirtyFlags & 0x500L) != 0) {
            if (vm != null) {
                viewModelNoData = vm.getNoData();
            }
            updateLiveDataRegistration(2, viewModelNoData);
            hasData = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoData != null ? viewModelNoData.getValue() : viewModelNoDataValue);
        }
        boolean totalPriceVisible = false;
        // The total price and its tag need both notDeleting and hasData, so in delete mode they
        // stay hidden.
        if ((dirtyFlags & 0x1dL) != 0 && notDeleting) {
            totalPriceVisible = hasData;
        }
        boolean discountPriceVisible = false;
        // The discount price needs a discount, notDeleting and hasData. Example: after
        // invalidateAll with isDel false, isHaveDiscount true and noData false, both this and
        // totalPriceVisible are true.
        if ((dirtyFlags & 0x1fL) != 0 && discountAndNotDeleting) {
            discountPriceVisible = hasData;
        }

        // The bottom group and its background depend on noData alone, so they stay visible in
        // delete mode.
        if ((dirtyFlags & 0x1cL) != 0) {
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.groupBottom, bottomVisible);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.viewBgBottom, bottomVisible);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivBack, mCallback14);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvCommit, true);
            com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.tvCommit, commitRadius, commitColor);
        }
        // Written whenever any input is pending, because discountPriceVisible can change with each
        // of them.
        if ((dirtyFlags & 0x1fL) != 0) {
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.tvDiscountPrice, discountPriceVisible);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.tvTotalPrice, totalPriceVisible);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.tvTotalTag, totalPriceVisible);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.eldetia.course.viewmodel.ShoppingCartViewModel viewModel = mVm;

        // A click has no effect while vm is unset or null; sourceId is ignored because only
        // callback id 1 exists.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.finish();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isDel()
        flag 1 (0x2L): vm.isHaveDiscount()
        flag 2 (0x4L): vm.getNoData()
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
        flag 5 (0x20L): vm.isHaveDiscount() false
        flag 6 (0x40L): vm.isHaveDiscount() true
        flag 7 (0x80L): vm.isDel() true
        flag 8 (0x100L): vm.isDel() false
        flag 9 (0x200L): discount shown outside of delete mode false
        flag 10 (0x400L): discount shown outside of delete mode true
    flag mapping end*/
}
