/*
 * Connects the main screen layout to a MainViewModel. Four LiveData values from the view model
 * decide which menu icon is highlighted, which of two SVGAImageView views shows, and whether the
 * AI group, hint image and guide image are visible. Three menu areas send clicks back to the view
 * model. Setting the view model or any change to an observed LiveData sets a bit in mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits under the lock,
 * re-reads only the values whose bits are set, and pushes the results into the views; clicks
 * arrive through _internalCallbackAccept, keyed by each callback's source id.
 */
package com.ixtatro.xthk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixtatro.xthk.R;

/**
 * Implements the Listener so each ViewClickConsumer built with this binding routes its click into
 * _internalCallbackAccept together with its source id.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements com.ixtatro.xthk.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression take indexes 12 to 24, after the bound
        // views at 0 to 11, which is why mapBindings sizes the array to 25.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vp, 12);
        sViewsWithIds.put(R.id.line, 13);
        sViewsWithIds.put(R.id.clBottom, 14);
        sViewsWithIds.put(R.id.tvCourse, 15);
        sViewsWithIds.put(R.id.vAIBg, 16);
        sViewsWithIds.put(R.id.llAISvga, 17);
        sViewsWithIds.put(R.id.tvAI, 18);
        sViewsWithIds.put(R.id.tvStudy, 19);
        sViewsWithIds.put(R.id.tvMe, 20);
        sViewsWithIds.put(R.id.ivNew, 21);
        sViewsWithIds.put(R.id.clAiEntry, 22);
        sViewsWithIds.put(R.id.vAIGuidePoint, 23);
        sViewsWithIds.put(R.id.vsGuide, 24);
    }
    // views
    @NonNull
    private final com.opensource.svgaplayer.SVGAImageView mboundView3;
    /**
     * mboundView3 and mboundView4 (indexes 3 and 4) swap with each other: the first is visible
     * only when the selected tab is 1, the second for every other tab value.
     */
    @NonNull
    private final com.opensource.svgaplayer.SVGAImageView mboundView4;
    /**
     * Group at index 5, made visible only when the AI tab status value is non-zero.
     */
    @Nullable
    private final androidx.constraintlayout.widget.Group mboundView5;
    // click callbacks
    @Nullable
    private final com.eldetia.common.binding.ViewClickConsumer mCallback1;
    /**
     * The three callbacks are built once in the constructor with source ids 1, 2 and 3. On a full
     * rebind they are attached to vCourse, vStudy and vMe, and the id picks the view-model method
     * in _internalCallbackAccept.
     */
    @Nullable
    private final com.eldetia.common.binding.ViewClickConsumer mCallback2;
    @Nullable
    private final com.eldetia.common.binding.ViewClickConsumer mCallback3;

    /**
     * mapBindings walks the inflated tree once and collects 25 views, by tag and by id, into the
     * array that the private constructor casts into fields.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, matching the LiveData slots 0 to 3 that
        // executeBindings registers and that onFieldChange switches on.
        super(bindingComponent, root, 4
            , (com.eldetia.common.view.AiEntryView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[12]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[24])
            );
        // The bound views carried tags only so mapBindings could find them; the tags are cleared
        // once the fields hold the views.
        this.clMain.setTag(null);
        this.ivAIGuide.setTag(null);
        this.ivAIHint.setTag(null);
        this.ivCourse.setTag(null);
        this.ivMe.setTag(null);
        this.ivStudy.setTag(null);
        this.mboundView3 = (com.opensource.svgaplayer.SVGAImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.opensource.svgaplayer.SVGAImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.Group) bindings[5];
        this.mboundView5.setTag(null);
        this.vCourse.setTag(null);
        this.vMe.setTag(null);
        this.vStudy.setTag(null);
        // Lets the stub proxy attach its inflated layout's binding to this one, which the end of
        // executeBindings relies on to rebind that inner binding.
        this.vsGuide.setContainingBinding(this);
        setRootTag(root);
        // listeners
        mCallback2 = new com.ixtatro.xthk.generated.callback.ViewClickConsumer(this, 2);
        mCallback1 = new com.ixtatro.xthk.generated.callback.ViewClickConsumer(this, 1);
        mCallback3 = new com.ixtatro.xthk.generated.callback.ViewClickConsumer(this, 3);
        // Starts with only the 0x20 bit, which every base mask in executeBindings includes, so the
        // first pass computes and applies every binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x20 instead of OR-ing it drops other pending bits, which adds nothing
                // because 0x20 is in every mask tested on the incoming flags.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after any setViewModel, observed LiveData change or invalidateAll, until
            // executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 83 is accepted; any other id returns false so the caller can tell that the
        // variable does not belong to this layout.
        boolean variableSet = true;
        // 83 is the id of the viewModel variable
        if (83 == variableId) {
            setViewModel((com.ixtatro.xthk.viewmodel.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.ixtatro.xthk.viewmodel.MainViewModel ViewModel) {
        // Only bit 0x10 is set here. The observers move to the new view model's LiveData during
        // the next executeBindings, through updateLiveDataRegistration.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 AI tab status, 1
        // selected tab, 2 new-AI hint, 3 AI entry guide. Unknown slots return false and trigger no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowAITabStatus((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectTab((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelIsShowAINewHint((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsNeedShowAIEntryGuide((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowAITabStatus(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelShowAITabStatus, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Returning true makes the base class schedule a rebind,
        // while false ignores the event.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectTab(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSelectTab, int fieldId) {
        // Same pattern, setting 0x2 for the selected-tab LiveData.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowAINewHint(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowAINewHint, int fieldId) {
        // Same pattern, setting 0x4 for the new-AI-hint LiveData.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsNeedShowAIEntryGuide(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsNeedShowAIEntryGuide, int fieldId) {
        // Same pattern, setting 0x8 for the AI entry guide LiveData.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset inside one lock, so a change arriving during the pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local so it cannot change partway through the pass. A
        // null view model reads as status 0, tab 0 and false flags, so only the course icon is
        // highlighted and every AI view is hidden.
        com.ixtatro.xthk.viewmodel.MainViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelShowAITabStatus = null;
        java.lang.Integer viewModelShowAITabStatusGetValue = null;
        boolean viewModelShowAITabStatusInt0 = false;
        boolean viewModelSelectTabInt1 = false;
        boolean viewModelSelectTabNotInt1 = false;
        android.graphics.drawable.Drawable viewModelSelectTabInt3IvMeDrawable = null;
        android.graphics.drawable.Drawable viewModelSelectTabInt2IvStudyDrawable = null;
        android.graphics.drawable.Drawable viewModelSelectTabInt0IvCourseDrawable = null;
        boolean viewModelIsNeedShowAIEntryGuideGetValue = false;
        boolean viewModelIsShowAINewHintGetValue = false;
        boolean ivAIGuideVisible = false;
        boolean isVisible = false;
        // Bit map: 0x1 status, 0x2 tab, 0x4 hint, 0x8 guide, 0x10 view model, 0x20 full rebind, so
        // 0x3f covers all of them. Bits from 0x40 to 0x8000 are set only in the local copy, to
        // record which branch each condition took.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x35 is status, hint, view model or full: the status value feeds both the hint image
            // and the AI group.
            if ((dirtyFlags & 0x35L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowAITabStatus()
                    viewModelShowAITabStatus = viewModel.getShowAITabStatus();
                }
                // Observes whichever status LiveData the current view model returns in slot 0, so
                // its later changes come back through onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, viewModelShowAITabStatus);

                if (viewModelShowAITabStatus != null) {
                    // read viewModel.getShowAITabStatus().getValue()
                    viewModelShowAITabStatusGetValue = viewModelShowAITabStatus.getValue();
                }

                // read safeUnbox(viewModel.getShowAITabStatus().getValue()) != 0
                viewModelShowAITabStatusInt0 = androidx.databinding.ViewDataBinding.safeUnbox(androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowAITabStatusGetValue) != 0);
                // safeUnbox turns a null Integer into 0, so a missing value counts as disabled.
                // For example, value 2 gives true and records 0x8000, while null or 0 records
                // 0x4000.
                if((dirtyFlags & 0x35L) != 0) {
                    if(viewModelShowAITabStatusInt0) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            // 0x32 is tab, view model or full; the three icons and the two SVGA views depend only
            // on the selected tab.
            if ((dirtyFlags & 0x32L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSelectTab = null;
                java.lang.Integer viewModelSelectTabGetValue = null;

                if (viewModel != null) {
                    // read viewModel.getSelectTab()
                    viewModelSelectTab = viewModel.getSelectTab();
                }
                // Observes the selected-tab LiveData in slot 1.
                updateLiveDataRegistration(1, viewModelSelectTab);

                if (viewModelSelectTab != null) {
                    // read viewModel.getSelectTab().getValue()
                    viewModelSelectTabGetValue = viewModelSelectTab.getValue();
                }

                // read safeUnbox(viewModel.getSelectTab().getValue())
                int selectTab = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectTabGetValue);
                // A null tab value unboxes to 0, which highlights the course icon. For example,
                // tab 2 makes only the tab 2 test and the not-1 test true, so the study icon is
                // selected and mboundView4 is shown.
                boolean viewModelSelectTabInt3 = androidx.databinding.ViewDataBinding.safeUnbox(selectTab == 3);
                boolean viewModelSelectTabInt2 = androidx.databinding.ViewDataBinding.safeUnbox(selectTab == 2);
                viewModelSelectTabInt1 = androidx.databinding.ViewDataBinding.safeUnbox(selectTab == 1);
                viewModelSelectTabNotInt1 = androidx.databinding.ViewDataBinding.safeUnbox(selectTab != 1);
                boolean viewModelSelectTabInt0 = androidx.databinding.ViewDataBinding.safeUnbox(selectTab == 0);
                if((dirtyFlags & 0x32L) != 0) {
                    // Records the tab 3 result as 0x800 or 0x400; the tab 2 and tab 0 tests below
                    // use 0x80/0x40 and 0x200/0x100 in the same way.
                    if(viewModelSelectTabInt3) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x32L) != 0) {
                    if(viewModelSelectTabInt2) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x32L) != 0) {
                    if(viewModelSelectTabInt0) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                    // selected tab 3 highlights the "me" icon
                    viewModelSelectTabInt3IvMeDrawable = viewModelSelectTabInt3 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivMe.getContext(), R.drawable.ic_icon_menu_me_select) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivMe.getContext(), R.drawable.ic_icon_menu_me_default);
                    // selected tab 2 highlights the study icon
                    viewModelSelectTabInt2IvStudyDrawable = viewModelSelectTabInt2 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivStudy.getContext(), R.drawable.ic_icon_menu_study_select) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivStudy.getContext(), R.drawable.ic_icon_menu_study_default);
                    // selected tab 0 highlights the course icon
                    viewModelSelectTabInt0IvCourseDrawable = viewModelSelectTabInt0 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivCourse.getContext(), R.drawable.ic_icon_menu_course_select) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.ivCourse.getContext(), R.drawable.ic_icon_menu_course_default);
            }
            // 0x39 is guide, status, view model or full: the guide image depends on both the guide
            // and the status, so a status change alone also recomputes it.
            if ((dirtyFlags & 0x39L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsNeedShowAIEntryGuide = null;
                java.lang.Boolean viewModelIsNeedShowAIEntryGuideValue = null;

                if (viewModel != null) {
                    // read viewModel.isNeedShowAIEntryGuide()
                    viewModelIsNeedShowAIEntryGuide = viewModel.isNeedShowAIEntryGuide();
                }
                // Observes the guide LiveData in slot 3.
                updateLiveDataRegistration(3, viewModelIsNeedShowAIEntryGuide);

                if (viewModelIsNeedShowAIEntryGuide != null) {
                    viewModelIsNeedShowAIEntryGuideValue = viewModelIsNeedShowAIEntryGuide.getValue();
                }

                    // read safeUnbox(viewModel.isNeedShowAIEntryGuide().getValue())
                viewModelIsNeedShowAIEntryGuideGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsNeedShowAIEntryGuideValue);
                // A null guide value unboxes to false and records 0x1000; true records 0x2000,
                // which triggers the status read below.
                if((dirtyFlags & 0x39L) != 0) {
                    if(viewModelIsNeedShowAIEntryGuideGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
        }

        // Needed when only the guide changed: the 0x35 block was skipped, so the status must be
        // read here before it can be combined with the guide. For example, flags 0x8 with the
        // guide true become 0x2008; the status is re-read, and no 0x8000 is added because 0x35
        // does not match.
        if ((dirtyFlags & 0x2000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowAITabStatus()
                    viewModelShowAITabStatus = viewModel.getShowAITabStatus();
                }
                updateLiveDataRegistration(0, viewModelShowAITabStatus);

                if (viewModelShowAITabStatus != null) {
                    // read viewModel.getShowAITabStatus().getValue()
                    viewModelShowAITabStatusGetValue = viewModelShowAITabStatus.getValue();
                }

                    // read safeUnbox(viewModel.getShowAITabStatus().getValue()) != 0
                    viewModelShowAITabStatusInt0 = androidx.databinding.ViewDataBinding.safeUnbox(androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowAITabStatusGetValue) != 0);
                if((dirtyFlags & 0x35L) != 0) {
                    if(viewModelShowAITabStatusInt0) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
        }

        // For example, guide true with status 0 gives false, so the guide image stays hidden until
        // the status turns non-zero.
        if ((dirtyFlags & 0x39L) != 0) {
                    // the AI guide shows only when it is needed and the AI tab is enabled
                    ivAIGuideVisible = viewModelIsNeedShowAIEntryGuideGetValue ? viewModelShowAITabStatusInt0 : false;
        }
        // The hint LiveData is read and observed in slot 2 only when the status is non-zero;
        // otherwise the hint image is hidden whatever its value, and the local hint stays false.
        if ((dirtyFlags & 0x8000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowAINewHint = null;
                java.lang.Boolean viewModelIsShowAINewHintValue = null;

                if (viewModel != null) {
                    // read viewModel.isShowAINewHint()
                    viewModelIsShowAINewHint = viewModel.isShowAINewHint();
                }
                updateLiveDataRegistration(2, viewModelIsShowAINewHint);

                if (viewModelIsShowAINewHint != null) {
                    viewModelIsShowAINewHintValue = viewModelIsShowAINewHint.getValue();
                }

                    // read safeUnbox(viewModel.isShowAINewHint().getValue())
                    viewModelIsShowAINewHintGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowAINewHintValue);
        }
        // Uses the 0x35 mask because both the status and the hint feed this result.
        if ((dirtyFlags & 0x35L) != 0) {
                    // the new-AI hint shows only when the AI tab is enabled
                    isVisible = viewModelShowAITabStatusInt0 ? viewModelIsShowAINewHintGetValue : false;
        }
        // Each setter below runs only when a bit of one of its inputs is set, so an unrelated
        // LiveData change leaves the other views untouched.
        if ((dirtyFlags & 0x39L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.setVisible(this.ivAIGuide, ivAIGuideVisible);
        }
        if ((dirtyFlags & 0x35L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.setVisible(this.ivAIHint, isVisible);
        }
        // Only the selected tab's icon gets its select drawable; the other two get default. Tab 1
        // highlights none of the three icons and shows mboundView3 instead.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivCourse, viewModelSelectTabInt0IvCourseDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivMe, viewModelSelectTabInt3IvMeDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivStudy, viewModelSelectTabInt2IvStudyDrawable);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView3, viewModelSelectTabInt1);
            com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView4, viewModelSelectTabNotInt1);
        }
        // 0x31 is status, view model or full: the group follows the status alone, not the hint or
        // the guide.
        if ((dirtyFlags & 0x31L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.setVisible(this.mboundView5, viewModelShowAITabStatusInt0);
        }
        // Click handlers are attached only on a full rebind, because the callback objects never
        // change and read mViewModel at click time.
        if ((dirtyFlags & 0x20L) != 0) {

            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.vCourse, mCallback1);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.vMe, mCallback3);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.vStudy, mCallback2);
        }
        // The stub's own binding exists only after the stub is inflated; until then getBinding is
        // null and nothing is rebound.
        if (vsGuide.getBinding() != null) {
            executeBindingsOn(vsGuide.getBinding());
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAccept(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Source ids match the callbacks: 2 is vStudy, 1 is vCourse, 3 is vMe. Each case reads
            // mViewModel when the click happens and drops the click when it is null.
            case 2: {
                // viewModel
                com.ixtatro.xthk.viewmodel.MainViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickStudy();
                }
                break;
            }
            case 1: {
                // viewModel
                com.ixtatro.xthk.viewmodel.MainViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickCourse();
                }
                break;
            }
            case 3: {
                // viewModel
                com.ixtatro.xthk.viewmodel.MainViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.clickMe();
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
