/*
 * Gives typed access to the activity_play_video layout, whose one named view is the
 * PlayVideoPlayer exposed as mPlayer. The inflate methods create that layout, and bind wraps a
 * view that is already inflated. Each overload without a component passes DataBindingUtil's
 * default component to its deprecated twin that takes an Object, and that twin does the work
 * through ViewDataBinding.
 */
package com.ixtatro.xthk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtatro.xthk.R;
import com.ixtatro.xthk.view.PlayVideoPlayer;

public abstract class ActivityPlayVideoBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view that the concrete binding found by the id mPlayer.
   */
  @NonNull
  public final PlayVideoPlayer mPlayer;

  /**
   * _localFieldCount is the number of observable slots for the base class; the implementation
   * passes 0 because nothing in this layout is observed.
   */
  protected ActivityPlayVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayVideoPlayer mPlayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mPlayer = mPlayer;
  }

  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityPlayVideoBinding>inflateInternal(inflater, R.layout.activity_play_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() into a
    // view hierarchy itself.
    return ViewDataBinding.<ActivityPlayVideoBinding>inflateInternal(inflater, R.layout.activity_play_video, null, false, component);
  }

  public static ActivityPlayVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityPlayVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view as an activity_play_video root; the base class picks the binding
    // class from the layout id, and the cast narrows it.
    return (ActivityPlayVideoBinding)bind(component, view, R.layout.activity_play_video);
  }
}
