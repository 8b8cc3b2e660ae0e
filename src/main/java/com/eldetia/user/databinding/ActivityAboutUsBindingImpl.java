/*
 * Concrete binding for the about-us screen: it copies the view model's version text and
 * new-version flag into the views, and turns two clicks into view-model calls. Setting the model
 * or any observed LiveData change ORs a bit into mDirtyFlags and requests a rebind;
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. The two LiveData are watched as local fields 0 and 1 and re-registered on
 * each pass, so the observers follow whichever model is current. Clicks on the back icon and the
 * version-update row reach _internalCallbackAccept through ViewClickConsumer objects tagged with
 * ids 1 and 2.
 */
package com.eldetia.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetia.user.BR;
import com.eldetia.user.R;

public class ActivityAboutUsBindingImpl extends ActivityAboutUsBinding implements com.eldetia.user.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views the code reaches only by id; slots 0
     * to 5 belong to the tagged views that carry binding expressions, so the slot numbers here
     * start at 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlTitle, 6);
        sViewsWithIds.put(R.id.ivIcon, 7);
        sViewsWithIds.put(R.id.tvUserAgreement, 8);
        sViewsWithIds.put(R.id.vDividerUserAgreement, 9);
        sViewsWithIds.put(R.id.tvPrivacy, 10);
        sViewsWithIds.put(R.id.vDividerPrivacy, 11);
        sViewsWithIds.put(R.id.tvTraining, 12);
        sViewsWithIds.put(R.id.vDividerTeam, 13);
        sViewsWithIds.put(R.id.tvKid, 14);
        sViewsWithIds.put(R.id.tvInformation, 15);
        sViewsWithIds.put(R.id.tvSharingList, 16);
        sViewsWithIds.put(R.id.vDividerChild, 17);
        sViewsWithIds.put(R.id.tvOperator, 18);
        sViewsWithIds.put(R.id.tvReport, 19);
        sViewsWithIds.put(R.id.tvIcp, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The text view in slot 5 has no field in the parent class; it is the new-version marker whose
     * visibility follows isHaveNewVersion and whose typeface is set once.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    private final com.eldetia.common.binding.ViewClickConsumer mCallback15;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback14;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAboutUsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the size of the bindings array, slots 0 through 20, covering the six tagged views
        // and the fifteen id-only views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityAboutUsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observed local fields, the version and isHaveNewVersion LiveData; each
        // cast picks the slot mapBindings filled for that view, for example tvIcp from slot 20.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[9]
            );
        // Clears the tags used for binding lookup once these views have been mapped.
        this.ivBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvNameAndVersion.setTag(null);
        this.tvTitle.setTag(null);
        this.tvVersionUpdate.setTag(null);
        // Tags the root with this binding so the library can find it from the view later.
        setRootTag(root);
        // listeners
        mCallback15 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 2);
        mCallback14 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 (0x8) means a full refresh: it makes every branch in executeBindings run,
                // including the one-time listener and typeface setup that no other bit triggers.
                mDirtyFlags = 0x8L;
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
            // The cast throws ClassCastException if the value for this id is not an
            // AboutUsViewModel; an unknown id is ignored and reported with false.
            setViewModel((com.eldetia.user.viewmodel.AboutUsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.eldetia.user.viewmodel.AboutUsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 (0x4) falls in both the 0xd and 0xe masks, so a new model refreshes both the
            // version text and the marker and re-registers both LiveData observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the first argument given to updateLiveDataRegistration: 0 for
        // version, 1 for isHaveNewVersion; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsHaveNewVersion((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVersion(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVersion, int fieldId) {
        // Only a whole-value change (BR._all) sets bit 0; returning true tells the base class to
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsHaveNewVersion(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsHaveNewVersion, int fieldId) {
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
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelVersionGetValueDataAppNameXthkViewModelVersionGetValue = null;
        com.eldetia.user.viewmodel.AboutUsViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsHaveNewVersionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelVersion = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsHaveNewVersion = null;
        boolean viewModelIsHaveNewVersionGetValueBoolean = false;

        // 0xf covers all four bits; if none is set, no value is read at all.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is bits 0, 2 and 3: version changed, model replaced, or full refresh. Example:
            // with only isHaveNewVersion changed, dirtyFlags is 0x2, and 0x2 & 0xd is 0, so the
            // version text is left as it is.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.version
                        viewModelVersion = viewModel.getVersion();
                    }
                    // Called even when viewModelVersion is null, so an observer left from a
                    // previous model is dropped rather than kept.
                    updateLiveDataRegistration(0, viewModelVersion);


                    if (viewModelVersion != null) {
                        // read viewModel.version.getValue()
                        viewModelVersionGetValueDataAppNameXthkViewModelVersionGetValue = viewModelVersion.getValue();
                    }


                    // read @string/data_app_name_xthk + viewModel.version.getValue()
                    viewModelVersionGetValueDataAppNameXthkViewModelVersionGetValue = tvNameAndVersion.getResources().getString(R.string.data_app_name_xthk) + viewModelVersionGetValueDataAppNameXthkViewModelVersionGetValue;
            }
            // 0xe is bits 1, 2 and 3, the isHaveNewVersion counterpart of the 0xd test above.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isHaveNewVersion
                        viewModelIsHaveNewVersion = viewModel.isHaveNewVersion();
                    }
                    // Same re-registration as for version, but on local field 1 so onFieldChange
                    // can tell the two LiveData apart.
                    updateLiveDataRegistration(1, viewModelIsHaveNewVersion);


                    // safeUnbox below turns a null value, or a missing model, into false, so the
                    // marker stays hidden until the LiveData holds true.
                    if (viewModelIsHaveNewVersion != null) {
                        // read viewModel.isHaveNewVersion.getValue()
                        viewModelIsHaveNewVersionGetValue = viewModelIsHaveNewVersion.getValue();
                    }


                    // read safeUnbox(viewModel.isHaveNewVersion.getValue())
                    viewModelIsHaveNewVersionGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsHaveNewVersionGetValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on a full refresh: the click listeners and medium typefaces do not depend
            // on the model, so they are set once and survive model changes.
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivBack, mCallback14);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.mboundView5, true);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvTitle, true);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.tvVersionUpdate, mCallback15);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The boolean was computed in the 0xe branch above, so this test must keep the same
            // mask or it could apply a value that was never read.
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView5, viewModelIsHaveNewVersionGetValueBoolean);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The text is the app-name string resource followed directly by the version with no
            // separator; for a version of 2.3.0 it is that name with 2.3.0 appended.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameAndVersion, viewModelVersionGetValueDataAppNameXthkViewModelVersionGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mViewModel into a local before the null check, so a concurrent
        // setViewModel(null) cannot clear it between the check and the call; a click with no model
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.AboutUsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Case 1 is the back icon, wired through mCallback14.
                    viewModel.finish();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.AboutUsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Case 2 is the version-update row, wired through mCallback15.
                    viewModel.checkVersion();
                }
                break;
            }
        }
    }
}
/* flag mapping
        flag 0 (0x1L): viewModel.version
        flag 1 (0x2L): viewModel.isHaveNewVersion
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
