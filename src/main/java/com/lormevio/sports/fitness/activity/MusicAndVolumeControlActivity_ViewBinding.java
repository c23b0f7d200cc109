/*
 * Connects the activity's annotated fields to views found under the given root, and sends clicks
 * on the close icon and the add-more text to its onClick. The required lookups fail if an id is
 * missing from the layout. unbind clears the fields and both listeners, and it may run only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.SwitchButton;
import com.lormevio.sports.fitness.widget.WheelView;

/**
 * Keeps the target and the two clickable views so unbind can detach their listeners.
 */
public class MusicAndVolumeControlActivity_ViewBinding<T extends MusicAndVolumeControlActivity> implements Unbinder {
  protected T target;

  private View cancleView;

  private View muiscAddMoreView;

  @UiThread
  public MusicAndVolumeControlActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener.
    View view;
    target.musicVolume = Utils.findRequiredViewAsType(source, R.id.music_volume, "field 'musicVolume'", SeekBar.class);
    target.countVolume = Utils.findRequiredViewAsType(source, R.id.count_volume, "field 'countVolume'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
    target.cancle = Utils.castView(view, R.id.cancle, "field 'cancle'", ImageView.class);
    cancleView = view;
    // Debouncing drops clicks that arrive too close together, so a double tap won't run
    // onBackPressed or open the music list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.musicSwitchState = Utils.findRequiredViewAsType(source, R.id.music_switch_state, "field 'musicSwitchState'", TextView.class);
    target.musicSwitch = Utils.findRequiredViewAsType(source, R.id.music_switch_botton, "field 'musicSwitch'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.muisc_add_more, "field 'muiscAddMore' and method 'onClick'");
    target.muiscAddMore = Utils.castView(view, R.id.muisc_add_more, "field 'muiscAddMore'", TextView.class);
    muiscAddMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicVolume = null;
    target.countVolume = null;
    target.cancle = null;
    target.musicSwitchState = null;
    target.musicSwitch = null;
    target.muiscAddMore = null;
    target.wheelview = null;

    // Removing the listeners stops the views from holding callbacks that reference the target.
    cancleView.setOnClickListener(null);
    cancleView = null;
    muiscAddMoreView.setOnClickListener(null);
    muiscAddMoreView = null;

    // Nulled last, and this null is what the guard above checks.
    this.target = null;
  }
}
