/*
 * Declares the data binding for layout viewstub_new_ai_user_guide: thirteen public view references
 * and a bindable Integer step that subclasses turn into view styling and visibility. Callers get
 * an instance through inflate or bind, which hand the layout id to ViewDataBinding, then call
 * setStep to switch what the guide shows. The base class only stores the views and exposes
 * getStep; marking the step dirty and scheduling a rebind is the subclass's setStep.
 */
package com.ixtatro.xthk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtatro.xthk.R;

public abstract class ViewstubNewAiUserGuideBinding extends ViewDataBinding {
    /**
     * Each view reference is final, set once by the constructor from the subclass's bindings array
     * and never reassigned.
     */
    public final TextView btnFirst;
    public final TextView btnSecond;
    public final TextView btnThird;
    public final ConstraintLayout clGuide1;
    public final ConstraintLayout clGuide2;
    public final ConstraintLayout clGuide3;
    public final ImageView ivHint1;
    public final ImageView ivHint2;
    public final ImageView ivHint3;
    public final ImageView ivItem;
    public final ImageView ivItem2;
    public final TextView tvItem;
    public final TextView tvJump;

    /**
     * Written only by the subclass setStep; stays null until a step is set, and getStep returns
     * that null as is.
     */
    @Bindable
    protected Integer mStep;

    /**
     * localFieldCount is the number of observable fields the subclass tracks; both subclasses in
     * this package pass 0.
     */
    protected ViewstubNewAiUserGuideBinding(final Object bindingComponent, final View root, final int localFieldCount, final TextView btnFirst, final TextView btnSecond, final TextView btnThird, final ConstraintLayout clGuide1, final ConstraintLayout clGuide2, final ConstraintLayout clGuide3, final ImageView ivHint1, final ImageView ivHint2, final ImageView ivHint3, final ImageView ivItem, final ImageView ivItem2, final TextView tvItem, final TextView tvJump) {
        super(bindingComponent, root, localFieldCount);
        this.btnFirst = btnFirst;
        this.btnSecond = btnSecond;
        this.btnThird = btnThird;
        this.clGuide1 = clGuide1;
        this.clGuide2 = clGuide2;
        this.clGuide3 = clGuide3;
        this.ivHint1 = ivHint1;
        this.ivHint2 = ivHint2;
        this.ivHint3 = ivHint3;
        this.ivItem = ivItem;
        this.ivItem2 = ivItem2;
        this.tvItem = tvItem;
        this.tvJump = tvJump;
    }

    public abstract void setStep(Integer step);

    public Integer getStep() {
        return mStep;
    }

    /**
     * Uses the default DataBindingComponent registered with DataBindingUtil, which is null when
     * none has been set.
     */
    public static ViewstubNewAiUserGuideBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewstubNewAiUserGuideBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object component) {
        return (ViewstubNewAiUserGuideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.viewstub_new_ai_user_guide, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root view is not attached and gets no parent layout
     * params.
     */
    public static ViewstubNewAiUserGuideBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewstubNewAiUserGuideBinding inflate(final LayoutInflater inflater, final Object component) {
        return (ViewstubNewAiUserGuideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.viewstub_new_ai_user_guide, null, false, component);
    }

    /**
     * The view must have been inflated from viewstub_new_ai_user_guide, since the layout id passed
     * here selects the binding class.
     */
    public static ViewstubNewAiUserGuideBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewstubNewAiUserGuideBinding bind(final View view, final Object component) {
        return (ViewstubNewAiUserGuideBinding) bind(component, view, R.layout.viewstub_new_ai_user_guide);
    }

}
