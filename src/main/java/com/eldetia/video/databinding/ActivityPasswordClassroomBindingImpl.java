/*
 * Connects a password-entry layout to a PasswordClassroomViewModel through generated data binding.
 * Setters and LiveData observers only set bits in mDirtyFlags and request a rebind;
 * executeBindings later consumes those bits, reads the view model's enableSubmit and password
 * LiveData, and pushes them into the submit button, the clear icon and the EditText. Edits in the
 * EditText flow back through etandroidTextAttrChanged into the password LiveData. Clicks on the
 * submit button and the clear icon reach _internalCallbackAccept, which calls submit() or
 * clearInput(). The constructor must run invalidateAll so that the first pass installs the
 * listeners, which later passes skip.
 */
package com.eldetia.video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.eldetia.video.BR;
import com.eldetia.video.R;

public class ActivityPasswordClassroomBindingImpl extends ActivityPasswordClassroomBinding implements com.eldetia.video.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views listed here carry ids but no bound expressions. The second number is their slot in
        // the bindings array that mapBindings fills and hands to the superclass constructor; for
        // example, R.id.btnReplay lands at slot 6.
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.btnReplay, 6);
        sViewsWithIds.put(R.id.tvHint, 7);
        sViewsWithIds.put(R.id.btnScanner, 8);
        sViewsWithIds.put(R.id.tvInputHint, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // click callbacks
    private final com.eldetia.common.binding.ViewClickConsumer mCallback54;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback53;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ActivityPasswordClassroomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the total view count, slots 0 to 9: the bound views at 0–4 plus the five id-only
        // views registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPasswordClassroomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields, matching local field ids 0 (enableSubmit) and 1
        // (password) as used in updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        this.btnSubmit.setTag(null);
        this.et.setTag(null);
        this.ivClear.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback54 = new com.eldetia.video.generated.callback.ViewClickConsumer(this, 2);
        // The int passed here is the sourceId that _internalCallbackAccept switches on: 2 for the
        // submit button (mCallback54) and 1 for the clear icon (mCallback53).
        mCallback53 = new com.eldetia.video.generated.callback.ViewClickConsumer(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full pass and overwrites the initial -1. The first
                // executeBindings therefore sees only 0x8, yet it still refreshes everything,
                // because 0x8 is part of both the 0xd and 0xe masks.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set by a setter, a LiveData change or invalidateAll means a pass is
            // still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false, so the caller learns the
        // variable is not in this layout. A value of the wrong type fails the cast with a
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.eldetia.video.viewmodel.PasswordClassroomViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.eldetia.video.viewmodel.PasswordClassroomViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is part of both masks 0xd and 0xe, so a new view model rereads enableSubmit and
            // password but leaves the one-time listener setup (0x8) alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument given to updateLiveDataRegistration in
        // executeBindings, so 0 routes to enableSubmit and 1 to password.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnableSubmit((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEnableSubmit(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEnableSubmit, int fieldId) {
        // Only a whole-value notification (BR._all) counts; returning true tells the base class
        // that the binding is now dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed in one locked step, so a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelEnableSubmit = null;
        int viewModelEnableSubmitColor = 0;
        int viewModelEnableSubmitCradius = 0;
        com.eldetia.video.viewmodel.PasswordClassroomViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
        int viewModelEnableSubmitColorColor_50FFD700 = 0;
        java.lang.String viewModelPasswordGetValue = null;
        int viewModelEnableSubmitColorColor_FFD700 = 0;
        boolean viewModelEnableSubmitGetValue = false;

        // Bit map: 0x1 enableSubmit changed, 0x2 password changed, 0x4 view model replaced, 0x8
        // full pass. 0xd (0x1|0x4|0x8) gates everything derived from enableSubmit and 0xe
        // (0x2|0x4|0x8) everything derived from password, so a password change alone (0x2) never
        // touches the button.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {
                    // read viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // read viewModel.enableSubmit
                    viewModelEnableSubmit = null;
                    // read viewModel.enableSubmit.getValue()
                    java.lang.Boolean viewModelEnableSubmitValue = null;


                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModelEnableSubmit = viewModel.getEnableSubmit();
                    }


                    // Registering on every pass moves the observer, under field id 0, to whatever
                    // LiveData the current view model exposes, so its later changes arrive in
                    // onChangeViewModelEnableSubmit.
                    updateLiveDataRegistration(0, viewModelEnableSubmit);


                    if (viewModelEnableSubmit != null) {
                        // read viewModel.enableSubmit.getValue()
                        viewModelEnableSubmitValue = viewModelEnableSubmit.getValue();
                    }


                    // safeUnbox turns a missing view model, a missing LiveData or a null value
                    // into false, so the button stays disabled and the clear icon hidden.
                    viewModelEnableSubmitGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnableSubmitValue);

                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelEnableSubmitGetValue) {
                            // The local bits 0x20 (enabled) and 0x10 (disabled) only choose which
                            // of the two colour getters below runs; they never reach mDirtyFlags.
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // Both branches return getDP_MAX(), so the corner radius is the same whether
                    // or not submit is enabled.
                    viewModelEnableSubmitCradius = (viewModelEnableSubmitGetValue) ? (com.eldetia.libvideo.constants.BindingHelper.INSTANCE.getDP_MAX()) : (com.eldetia.libvideo.constants.BindingHelper.INSTANCE.getDP_MAX());
            }


            if ((dirtyFlags & 0xeL) != 0) {

                    // read viewModel != null
                    boolean viewModelJavaLangObjectNull_1 = false;
                    // read viewModel.Password
                    viewModelPassword = null;


                    viewModelJavaLangObjectNull_1 = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull_1) {


                        viewModelPassword = viewModel.getPassword();
                    }


                    updateLiveDataRegistration(1, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.Password.getValue()
                        viewModelPasswordGetValue = viewModelPassword.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // disabled button color
            viewModelEnableSubmitColorColor_50FFD700 = com.eldetia.libvideo.constants.BindingHelper.INSTANCE.getCOLOR_50FFD700();
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // enabled button color
            viewModelEnableSubmitColorColor_FFD700 = com.eldetia.libvideo.constants.BindingHelper.INSTANCE.getCOLOR_FFD700();
        }
        // For example, enableSubmit true sets 0x20, so only getCOLOR_FFD700() runs and its result
        // is used. False sets 0x10 and uses the getCOLOR_50FFD700() value instead.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModelEnableSubmitGetValue) {
                viewModelEnableSubmitColor = viewModelEnableSubmitColorColor_FFD700;
            } else {
                viewModelEnableSubmitColor = viewModelEnableSubmitColorColor_50FFD700;
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.btnSubmit.setClickable(viewModelEnableSubmitGetValue);
            this.btnSubmit.setEnabled(viewModelEnableSubmitGetValue);
            com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.btnSubmit, viewModelEnableSubmitCradius, viewModelEnableSubmitColor);
            // The clear icon's visibility follows enableSubmit, not the password text.
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.ivClear, viewModelEnableSubmitGetValue);
        }
        // 0x8 comes only from invalidateAll, so the click handlers, medium typeface and text
        // watcher are installed on a full pass, not on every view model or LiveData change.
        if ((dirtyFlags & 0x8L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.btnSubmit, mCallback54);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.btnSubmit, true);
            // The before, on and after text callbacks are null; the InverseBindingListener
            // argument alone makes each edit call etandroidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.et, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etandroidTextAttrChanged);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivClear, mCallback53);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvTitle, true);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // This also runs after typing: a typed character sets password, whose observer sets
            // 0x2 and leads here, writing the value back into et.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.et, viewModelPasswordGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.eldetia.video.viewmodel.PasswordClassroomViewModel viewModel = mViewModel;



        // sourceId is the int each ViewClickConsumer was built with. With no view model set, both
        // clicks do nothing.
        switch(sourceId) {
            case 2: {
                // viewModel.submit()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.submit();
                }
                break;
            }
            case 1: {
                // viewModel.clearInput()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.clearInput();
                }
                break;
            }
        }
    }
    /**
     * Reads et's current text and stores it in viewModel.password. The edit is dropped when the
     * view model or its password LiveData is null.
     */
    private InverseBindingListener etandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.Password.getValue()
            //         is viewModel.Password.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(et);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.Password != null
            boolean viewModelPasswordJavaLangObjectNull = false;
            // viewModel.Password
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            // viewModel
            com.eldetia.video.viewmodel.PasswordClassroomViewModel viewModel = mViewModel;



            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                // viewModel.Password.setValue(((java.lang.String) callbackArg_0))
                viewModelPassword = viewModel.getPassword();
                // viewModel.Password != null
                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) callbackArg0));
                }
            }
        }
    };

}
