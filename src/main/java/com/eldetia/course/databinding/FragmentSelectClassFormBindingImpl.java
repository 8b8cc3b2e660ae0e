/*
 * Binds the class-form selection screen to a SelectClassFormViewModel. One
 * MutableLiveData<Boolean>, isFirstSelect, chooses between a skip text and a set made of a confirm
 * button, a close image and a bottom spacer. Tapping the close image ends up calling the view
 * model's finish. Changes set bits in mDirtyFlags (0x1 isFirstSelect, 0x2 viewModel, 0x4 full
 * pass), and executeBindings takes and clears them under the object's lock. The drawables, the
 * click handler and the title typeface are applied only on the full pass that invalidateAll
 * starts.
 */
package com.eldetia.course.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eldetia.course.BR;
import com.eldetia.course.R;

public class FragmentSelectClassFormBindingImpl extends FragmentSelectClassFormBinding implements com.eldetia.course.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // rvForm is found by id at index 7. Indices 0 to 6 are the views cast in the constructor,
        // which gives the eight slots passed to mapBindings.
        sViewsWithIds.put(R.id.rvForm, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView4;
    // listeners
    @NonNull
    private final com.eldetia.common.binding.ViewClickConsumer mCallback15;

    public FragmentSelectClassFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSelectClassFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed field, isFirstSelect, which onFieldChange handles as local
        // id 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            );
        this.btnSure.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvSkip.setTag(null);
        this.tvTitle.setTag(null);
        this.vBottomEmpty.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.eldetia.course.generated.callback.ViewClickConsumer(this, 1);
        // mCallback15 already exists at this point, so the full pass can attach it. invalidateAll
        // also replaces the all-ones initial flags with 0x4.
        invalidateAll();
    }

    /**
     * Bit 0x4 lies inside mask 0x7, so it also makes executeBindings reread isFirstSelect and
     * reset all four visibilities.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
     * Only BR.viewModel is accepted, and other ids return false with nothing changed. A non-null
     * value of another type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.eldetia.course.viewmodel.SelectClassFormViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 makes the next pass reread isFirstSelect from the new model and move the observer to
     * it. It does not reapply the full-pass drawables or the click handler.
     */
    public void setViewModel(@Nullable com.eldetia.course.viewmodel.SelectClassFormViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsFirstSelect((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 and returns true only when fieldId is BR._all; any other field id returns
     * false.
     */
    private boolean onChangeViewModelIsFirstSelect(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsFirstSelect, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means bits set during this pass start
        // another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bindingHelperINSTANCEDP_MAX = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsFirstSelect = null;
        com.eldetia.course.viewmodel.SelectClassFormViewModel viewModel = mViewModel;
        int bindingHelperINSTANCECOLOR_FFFFFF = 0;
        com.eldetia.common.binding.BindingHelper BINDING_HELPER = null;
        int bindingHelperINSTANCEDP_8 = 0;
        int bindingHelperINSTANCECOLOR_FFD700 = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsFirstSelectGetValue = false;
        boolean viewModelIsFirstSelectGetValueNot = false;

        if ((dirtyFlags & 0x4L) != 0) {
                BINDING_HELPER = com.eldetia.common.binding.BindingHelper.INSTANCE;
                    bindingHelperINSTANCECOLOR_FFFFFF = BINDING_HELPER.getCOLOR_FFFFFF();
                    bindingHelperINSTANCEDP_8 = BINDING_HELPER.getDP_8();
                    bindingHelperINSTANCEDP_MAX = BINDING_HELPER.getDP_MAX();
                    bindingHelperINSTANCECOLOR_FFD700 = BINDING_HELPER.getCOLOR_FFD700();
        }
        // Example: a null view model or a null value unboxes to false, so the negation is true.
        // btnSure, mboundView4 and vBottomEmpty are then shown and tvSkip is hidden, and a true
        // value flips all four.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isFirstSelect
                    viewModelIsFirstSelect = viewModel.isFirstSelect();
                }
                updateLiveDataRegistration(0, viewModelIsFirstSelect);

                // read viewModel.isFirstSelect.value
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsFirstSelectGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFirstSelect != null ? viewModelIsFirstSelect.getValue() : null);


                // read viewModel.isFirstSelect.value == false
                viewModelIsFirstSelectGetValueNot = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsFirstSelectGetValue) == (false));
        }
        if ((dirtyFlags & 0x7L) != 0) {
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.btnSure, viewModelIsFirstSelectGetValueNot);
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView4, viewModelIsFirstSelectGetValueNot);
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.tvSkip, androidxDatabindingViewDataBindingSafeUnboxViewModelIsFirstSelectGetValue);
                com.eldetia.common.binding.ViewBindingKt.setVisible(this.vBottomEmpty, viewModelIsFirstSelectGetValueNot);
        }
        // Runs only on a full pass. The listener set on mboundView4 is mCallback15, built in the
        // constructor with this binding and source id 1.
        if ((dirtyFlags & 0x4L) != 0) {
                com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.btnSure, bindingHelperINSTANCEDP_MAX, bindingHelperINSTANCECOLOR_FFD700);
                com.eldetia.common.binding.ViewBindingKt.bindTopRadiusDrawable(this.mboundView1, bindingHelperINSTANCEDP_8, bindingHelperINSTANCECOLOR_FFFFFF);
                com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.mboundView4, mCallback15);
                com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvTitle, true);
        }
    }
    // callback impls
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.eldetia.course.viewmodel.SelectClassFormViewModel viewModel = mViewModel;



        // mViewModel is read once into a local, so the null check and the finish call use the same
        // instance. With no view model the click does nothing, and sourceId and the view are never
        // examined.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.finish();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isFirstSelect
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
