/*
 * Binds the nearby-campus screen's views to a NearbyCampusViewModel and to a layout inflated later
 * from a ViewStub. The constructor maps seven views, wraps the stub at slot 6 in a proxy linked
 * back to this binding, and schedules the first bind. On a full invalidation, executeBindings
 * paints a gradient on the header image, sets medium type on the city label and wires the back
 * button. On every pass it also runs any binding the stub has produced. Setting vm only marks bit
 * 0x1, which no step reads; the back click reads vm when it happens.
 */
package com.eldetia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetia.course.BR;
import com.eldetia.course.R;

public class ActivityNearbyCampusBindingImpl extends ActivityNearbyCampusBinding implements com.eldetia.course.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Id-only views take slots 4 to 6, after the tagged views 0 to 3. otherCityLayout at 6
        // must be the ViewStub that the constructor wraps.
        sViewsWithIds.put(R.id.mDropDownMenu, 4);
        sViewsWithIds.put(R.id.rvCampus, 5);
        sViewsWithIds.put(R.id.otherCityLayout, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView gradientView;
    // listeners
    @Nullable
    private final com.eldetia.common.binding.ViewClickConsumer mCallback13;

    public ActivityNearbyCampusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array length covering slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityNearbyCampusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The stub at slot 6 is passed wrapped in a ViewStubProxy, which holds it until inflation.
        // After that, getBinding can return a binding for the inflated layout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.eldetia.common.view.dropdownmenu.DropDownMenu) bindings[4]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6])
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.eldetia.common.view.MediumTextView) bindings[3]
            );
        this.ivBack.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // gradientView is kept only in this class rather than passed to the superclass, so only
        // executeBindings here reaches it.
        this.gradientView = (android.widget.ImageView) bindings[1];
        this.gradientView.setTag(null);
        // Links the proxy to this binding, so that a binding created on inflation belongs to it;
        // executeBindings relies on this to run that binding.
        this.otherCityLayout.setContainingBinding(this);
        this.tvCity.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.eldetia.course.generated.callback.ViewClickConsumer(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, the only bit executeBindings checks, so
                // every styling step is redone.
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
        if (BR.vm == variableId) {
            setVm((com.eldetia.course.viewmodel.NearbyCampusViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.eldetia.course.viewmodel.NearbyCampusViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings, so the rebind restyles nothing. It still
            // flushes the stub's binding, since that step runs on every pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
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
            // Taken and cleared under the lock, so invalidations that arrive mid-bind trigger
            // another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eldetia.course.viewmodel.NearbyCampusViewModel vm = mVm;
        int radius = 0;
        int colorFFC200 = 0;
        int colorFFD700 = 0;
        if ((dirtyFlags & 0x2L) != 0) {
            // read BindingHelper.INSTANCE.getDP_0()
            radius = com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_0();
            // read BindingHelper.INSTANCE.getCOLOR_FFC200()
            colorFFC200 = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFC200();
            // read BindingHelper.INSTANCE.getCOLOR_FFD700()
            colorFFD700 = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFD700();
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivBack, mCallback13);
            // The gradient runs between COLOR_FFD700 and COLOR_FFC200 with the DP_0 radius read
            // above; 180 is passed unchanged as the last argument.
            com.eldetia.common.binding.ViewBindingKt.bindRadiusGradientDrawable(this.gradientView, radius, colorFFD700, colorFFC200, 180);
            com.eldetia.common.binding.TextViewBindingKt.setTextViewTypefaceMedium(this.tvCity, true);
        }
        // Checked on every pass, whatever the flags. Before the stub is inflated, getBinding is
        // null and nothing runs; afterwards, each bind of this screen also flushes the inflated
        // layout's pending bindings.
        if (otherCityLayout.getBinding() != null) {
    executeBindingsOn(otherCityLayout.getBinding());
}
    }

    // callback impls
    @Override
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.eldetia.course.viewmodel.NearbyCampusViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;

        // A click has no effect while vm is unset or null; sourceId is ignored because only
        // callback id 1 exists.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {
            vm.finish();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
