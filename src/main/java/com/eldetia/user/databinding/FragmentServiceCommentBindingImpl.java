/*
 * Binds a star-rating screen to a ServiceCommentViewModel. It reads the view model's star
 * LiveData, shows each star selected once the rating reaches its position, and makes the submit
 * text clickable and orange-colored only when the rating is above zero. Changes are tracked as
 * bits in mDirtyFlags: invalidateAll sets 0x4, setViewModel sets 0x2, and a change of the observed
 * star LiveData sets 0x1. executeBindings takes and clears those bits, then reapplies the views.
 * Seven click listeners each carry a source id, and _internalCallbackAccept maps that id back to a
 * view-model call: finish, selectStar(1..5) or submit.
 */
package com.eldetia.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eldetia.user.BR;
import com.eldetia.user.R;

public class FragmentServiceCommentBindingImpl extends FragmentServiceCommentBinding implements com.eldetia.user.generated.callback.ViewClickConsumer.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are found by id and stored at these
        // fixed indexes of the bindings array. The private constructor reads them back as title
        // (8), rb (9) and mDivider (10).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.rb, 9);
        sViewsWithIds.put(R.id.mDivider, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The submit text view from bindings[7]. Its click listener, clickable state and text color
     * are all set in executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    // listeners
    private final com.eldetia.common.binding.ViewClickConsumer mCallback23;
    /**
     * Each listener is created in the constructor with a source id from 1 to 7. That id is what
     * _internalCallbackAccept switches on when the listener fires.
     */
    private final com.eldetia.common.binding.ViewClickConsumer mCallback19;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback24;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback21;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback20;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback22;
    private final com.eldetia.common.binding.ViewClickConsumer mCallback18;

    public FragmentServiceCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 11-slot array, indexes 0 to 10, one slot per tagged or id-listed
        // view in the inflated layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentServiceCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observer slot 0. executeBindings registers the star
        // LiveData in that slot.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tag that mapBindings used to locate this view, once the view has been
        // captured in its field.
        this.ivClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.star1.setTag(null);
        this.star2.setTag(null);
        this.star3.setTag(null);
        this.star4.setTag(null);
        this.star5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 6);
        // Source ids: 1 is ivClose (mCallback18), 2 to 6 are star1 to star5, and 7 is the submit
        // text (mCallback24). mCallback23 above uses id 6, the fifth star.
        mCallback19 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 2);
        mCallback24 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 7);
        mCallback21 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 4);
        mCallback20 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 3);
        mCallback22 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 5);
        mCallback18 = new com.eldetia.user.generated.callback.ViewClickConsumer(this, 1);
        // Schedules the first full bind, so every view is set before the screen first draws.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because bit 0x4 alone falls inside the 0x7 mask
                // that executeBindings checks. It therefore already triggers the star and submit
                // updates as well as the one-time listener setup.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included layouts, so any set dirty bit is the only sign of work still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel belongs to this layout. Any other id returns false and changes
        // nothing. A value of another type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.eldetia.user.viewmodel.ServiceCommentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.eldetia.user.viewmodel.ServiceCommentViewModel ViewModel) {
        // The field is written before the dirty bit is raised, so the rebind that requestRebind
        // schedules reads the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the star LiveData registered by updateLiveDataRegistration(0, ...). No
        // other local field ids exist.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStar((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelStar(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelStar, int fieldId) {
        // A LiveData change is reported with BR._all. Only that case sets bit 0x1 and returns
        // true, and any other field id is ignored.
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
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change that arrives while views
            // are being set raises new bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
        int radius8 = 0;
        int colorFlag4Num1 = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelStar = null;
        int viewModelStarValue = 0;
        boolean viewModelStarBoolean0 = false;
        int submitTextColor = 0;
        android.graphics.drawable.Drawable star1Background = null;
        android.graphics.drawable.Drawable star2Background = null;
        android.graphics.drawable.Drawable star3Background = null;
        android.graphics.drawable.Drawable star4Background = null;
        android.graphics.drawable.Drawable star5Background = null;

            // The background radius and color are read once, on the initial bind only, because
            // they do not depend on the view model.
            if ((dirtyFlags & 0x4L) != 0) {
                radius8 = com.eldetia.common.binding.BindingHelper.INSTANCE.getDP_8();
                colorFlag4Num1 = com.eldetia.common.binding.BindingHelper.INSTANCE.getCOLOR_FFFFFF();
            }
        // This runs when the view model, its star value or the initial bind has changed. A null
        // view model leaves viewModelStar null.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.star
                    viewModelStar = viewModel.getStar();
                }
                // Points observer slot 0 at the current star LiveData, which may be null. A later
                // star change then reaches onChangeViewModelStar and sets bit 0x1.
                updateLiveDataRegistration(0, viewModelStar);

                // read viewModel.star.getValue(), 0 when missing
                viewModelStarValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelStar != null ? viewModelStar.getValue() : null);

                // Thresholds for star positions 1 to 5. For example, a value of 3 makes star1 to
                // star3 selected, leaves star4 and star5 at the default, and enables submit. A
                // value of 0, or a missing value, leaves all five stars at the default.
                boolean viewModelStarAtLeast5 = viewModelStarValue >= 5;
                boolean viewModelStarAtLeast4 = viewModelStarValue >= 4;
                viewModelStarBoolean0 = viewModelStarValue > 0;
                boolean viewModelStarAtLeast3 = viewModelStarValue >= 3;
                boolean viewModelStarAtLeast1 = viewModelStarValue >= 1;
                boolean viewModelStarAtLeast2 = viewModelStarValue >= 2;

            if ((dirtyFlags & 0x7L) != 0) {
                if(viewModelStarAtLeast5) {
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if(viewModelStarAtLeast4) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if(viewModelStarAtLeast3) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if(viewModelStarAtLeast1) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if(viewModelStarAtLeast2) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }

                // a star is shown selected when the rating reaches its position
                star5Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(star5.getContext(), viewModelStarAtLeast5 ? R.drawable.icon_comment_star_selected : R.drawable.icon_comment_star_default);
                star4Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(star4.getContext(), viewModelStarAtLeast4 ? R.drawable.icon_comment_star_selected : R.drawable.icon_comment_star_default);
                star3Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(star3.getContext(), viewModelStarAtLeast3 ? R.drawable.icon_comment_star_selected : R.drawable.icon_comment_star_default);
                star1Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(star1.getContext(), viewModelStarAtLeast1 ? R.drawable.icon_comment_star_selected : R.drawable.icon_comment_star_default);
                star2Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(star2.getContext(), viewModelStarAtLeast2 ? R.drawable.icon_comment_star_selected : R.drawable.icon_comment_star_default);

            if ((dirtyFlags & 0x7L) != 0) {
                if(viewModelStarBoolean0) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read viewModel.star.getValue() > 0 ? @color/color_fb642a : @color/color_999999
                submitTextColor = viewModelStarBoolean0 ? getColorFromResource(mboundView7, R.color.color_fb642a) : getColorFromResource(mboundView7, R.color.color_999999);
        }
        // Listeners are attached only on the initial bind. Each one reads mViewModel when clicked,
        // so replacing the view model later needs no new listeners.
        if ((dirtyFlags & 0x4L) != 0) {
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.ivClose, mCallback18);
            // Gives the root layout a rounded background, using the radius and color read from
            // BindingHelper above.
            com.eldetia.common.binding.ViewBindingKt.bindRadiusDrawable(this.mboundView0, radius8, colorFlag4Num1);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.mboundView7, mCallback24);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.star1, mCallback19);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.star2, mCallback20);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.star3, mCallback21);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.star4, mCallback22);
            com.eldetia.common.binding.ViewBindingKt.setOnClickEvent(this.star5, mCallback23);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Submit accepts clicks only when the rating is above zero. On the initial bind this
            // runs after its click listener is attached in the block above.
            this.mboundView7.setClickable(viewModelStarBoolean0);

            this.mboundView7.setTextColor(submitTextColor);


            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.star1, star1Background);

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.star2, star2Background);

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.star3, star3Background);

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.star4, star4Background);

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.star5, star5Background);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAccept(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mViewModel into a local so that the null check and the call use the
        // same reference. With no view model, the click is ignored.
        switch(sourceId) {
            // Source 6 is star5 (mCallback23).
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::selectStar(5)
                    viewModel.selectStar(5);
                }
                break;
            }
            // Source 2 is star1 (mCallback19).
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::selectStar(1)
                    viewModel.selectStar(1);
                }
                break;
            }
            // Source 7 is the submit text view (mCallback24).
            case 7: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::submit()
                    viewModel.submit();
                }
                break;
            }
            // Source 4 is star3 (mCallback21).
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::selectStar(3)
                    viewModel.selectStar(3);
                }
                break;
            }
            // Source 3 is star2 (mCallback20).
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::selectStar(2)
                    viewModel.selectStar(2);
                }
                break;
            }
            // Source 5 is star4 (mCallback22).
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::selectStar(4)
                    viewModel.selectStar(4);
                }
                break;
            }
            // Source 1 is the close icon, ivClose (mCallback18).
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.eldetia.user.viewmodel.ServiceCommentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // this.viewModel::finish()
                    viewModel.finish();
                }
                break;
            }
        }
    }
    // dirty flag: bit 0 viewModel.star, bit 1 viewModel, bit 2 initial bind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
