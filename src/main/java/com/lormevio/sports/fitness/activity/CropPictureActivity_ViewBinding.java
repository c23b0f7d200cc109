/*
 * Binds the crop screen's views into a CropPictureActivity. The text views oneMoreThanOne,
 * threeMoreThanFour, sixteenMoreThanNine and cropCancle and the cropSubmit image all send their
 * clicks to the activity's single onClick. The containers, the PhotoView and the three masks are
 * only stored. The constructor fills the activity's fields and keeps private references to the
 * five clickable views, and unbind nulls both and removes the listeners. Binding happens once on
 * the UI thread before the activity reads these fields, and unbind may run only once.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.photoview.PhotoView;

public class CropPictureActivity_ViewBinding<T extends CropPictureActivity> implements Unbinder {
  protected T target;

  /**
   * Private copies of the clickable views let unbind remove their listeners even though it has
   * already nulled the activity's fields.
   */
  private View viewOneMoreThanOne;

  private View viewThreeMoreThanFour;

  private View viewSixteenMoreThanNine;

  private View viewCropCancle;

  private View viewCropSubmit;

  @UiThread
  public CropPictureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id and puts the description string in its
    // message, so a missing view fails at bind time instead of turning up later as a null.
    view = Utils.findRequiredView(source, R.id.one_more_than_one, "field 'oneMoreThanOne' and method 'onClick'");
    target.oneMoreThanOne = Utils.castView(view, R.id.one_more_than_one, "field 'oneMoreThanOne'", TextView.class);
    viewOneMoreThanOne = view;
    // DebouncingOnClickListener drops further clicks until the main thread's next pass, so a fast
    // double tap calls onClick once. All five views share onClick, which gets the clicked view and
    // can tell them apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_more_than_four, "field 'threeMoreThanFour' and method 'onClick'");
    target.threeMoreThanFour = Utils.castView(view, R.id.three_more_than_four, "field 'threeMoreThanFour'", TextView.class);
    viewThreeMoreThanFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixteen_more_than_nine, "field 'sixteenMoreThanNine' and method 'onClick'");
    target.sixteenMoreThanNine = Utils.castView(view, R.id.sixteen_more_than_nine, "field 'sixteenMoreThanNine'", TextView.class);
    viewSixteenMoreThanNine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_cancle, "field 'cropCancle' and method 'onClick'");
    target.cropCancle = Utils.castView(view, R.id.crop_cancle, "field 'cropCancle'", TextView.class);
    viewCropCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_submit, "field 'cropSubmit' and method 'onClick'");
    // Only submit is cast to ImageView, so a layout that declares it as another type fails in
    // castView here.
    target.cropSubmit = Utils.castView(view, R.id.crop_submit, "field 'cropSubmit'", ImageView.class);
    viewCropSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no listener, so the binding keeps no private reference to them.
    target.cropContainer = Utils.findRequiredViewAsType(source, R.id.crop_container, "field 'cropContainer'", FrameLayout.class);
    target.cropLayout = Utils.findRequiredViewAsType(source, R.id.crop_layout, "field 'cropLayout'", LinearLayout.class);
    target.indicationContainer = Utils.findRequiredViewAsType(source, R.id.indication_container, "field 'indicationContainer'", LinearLayout.class);
    target.submitContainer = Utils.findRequiredViewAsType(source, R.id.submit_container, "field 'submitContainer'", RelativeLayout.class);
    target.touchcontrol = Utils.findRequiredViewAsType(source, R.id.touchcontrol, "field 'touchcontrol'", PhotoView.class);
    target.topMask = Utils.findRequiredView(source, R.id.top_mask, "field 'topMask'");
    target.bottomMask = Utils.findRequiredView(source, R.id.bottom_mask, "field 'bottomMask'");
    target.spaceMask = Utils.findRequiredView(source, R.id.space_mask, "field 'spaceMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oneMoreThanOne = null;
    target.threeMoreThanFour = null;
    target.sixteenMoreThanNine = null;
    target.cropCancle = null;
    target.cropSubmit = null;
    target.cropContainer = null;
    target.cropLayout = null;
    target.indicationContainer = null;
    target.submitContainer = null;
    target.touchcontrol = null;
    target.topMask = null;
    target.bottomMask = null;
    target.spaceMask = null;

    // Each listener captures target, so removing the listeners stops the views from holding on to
    // the activity.
    viewOneMoreThanOne.setOnClickListener(null);
    viewOneMoreThanOne = null;
    viewThreeMoreThanFour.setOnClickListener(null);
    viewThreeMoreThanFour = null;
    viewSixteenMoreThanNine.setOnClickListener(null);
    viewSixteenMoreThanNine = null;
    viewCropCancle.setOnClickListener(null);
    viewCropCancle = null;
    viewCropSubmit.setOnClickListener(null);
    viewCropSubmit = null;

    // Nulling target last makes a second unbind fail the check above and throw.
    this.target = null;
  }
}
