/*
 * Connects every @BindView field of PageThirdActivity to its view in the inflated layout, then
 * disconnects them again. The constructor looks up each id under source and writes the view into
 * the target's package-visible fields, which is why those fields cannot be private. unbind clears
 * the same fields and then the target reference, so a second unbind throws instead of running
 * twice.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;

/**
 * The generic bound T lets one binding class serve PageThirdActivity and any of its subclasses.
 */
public class PageThirdActivity_ViewBinding<T extends PageThirdActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  protected T target;

  /**
   * Must be called on the main thread. Each lookup throws IllegalStateException naming the field
   * when the id is absent from source. Typed lookups also throw when the found view is not of the
   * given class.
   */
  @UiThread
  public PageThirdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.indexView01 = Utils.findRequiredViewAsType(source, R.id.indexView01, "field 'indexView01'", TextView.class);
    target.indexView02 = Utils.findRequiredViewAsType(source, R.id.indexView02, "field 'indexView02'", TextView.class);
    // Untyped lookups return a plain View, matching fields declared as View in the activity.
    target.leftImgView = Utils.findRequiredView(source, R.id.leftImgView, "field 'leftImgView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.occupationViewGroup = Utils.findRequiredView(source, R.id.occupationViewGroup, "field 'occupationViewGroup'");
    target.occupationView = Utils.findRequiredViewAsType(source, R.id.occupationView, "field 'occupationView'", TextView.class);
    target.occupationViewArrow = Utils.findRequiredViewAsType(source, R.id.occupationViewArrow, "field 'occupationViewArrow'", ImageView.class);
    target.occupationViewChild = Utils.findRequiredView(source, R.id.occupationViewChild, "field 'occupationViewChild'");
    target.occupationChildLayout = Utils.findRequiredView(source, R.id.occupationChildLayout, "field 'occupationChildLayout'");
    target.sportViewGroup = Utils.findRequiredView(source, R.id.sportViewGroup, "field 'sportViewGroup'");
    target.sportView = Utils.findRequiredViewAsType(source, R.id.sportView, "field 'sportView'", TextView.class);
    target.sportViewArrow = Utils.findRequiredViewAsType(source, R.id.sportViewArrow, "field 'sportViewArrow'", ImageView.class);
    target.sportViewChild = Utils.findRequiredView(source, R.id.sportViewChild, "field 'sportViewChild'");
    target.sportViewChildLayout = Utils.findRequiredView(source, R.id.sportViewChildLayout, "field 'sportViewChildLayout'");
    // The description names the Java field, not the id, so error messages say badViewGroup even
    // though the id is instrument. The check boxes follow the same pattern with habitA to habitD.
    target.badViewGroup = Utils.findRequiredView(source, R.id.instrument, "field 'badViewGroup'");
    target.badView = Utils.findRequiredViewAsType(source, R.id.instrumentView, "field 'badView'", TextView.class);
    target.badViewArrow = Utils.findRequiredViewAsType(source, R.id.instrumentViewArrow, "field 'badViewArrow'", ImageView.class);
    target.badViewChild = Utils.findRequiredView(source, R.id.instrumentViewChild, "field 'badViewChild'");
    target.badViewChildLayout = Utils.findRequiredView(source, R.id.instrumentViewChildLayout, "field 'badViewChildLayout'");
    target.spaceViewGroup = Utils.findRequiredView(source, R.id.spaceViewGroup, "field 'spaceViewGroup'");
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.nextBt = Utils.findRequiredView(source, R.id.nextBt, "field 'nextBt'");
    target.occupationRadioGroup = Utils.findRequiredViewAsType(source, R.id.occupationRadioGroup, "field 'occupationRadioGroup'", RadioGroup.class);
    target.occupationA = Utils.findRequiredViewAsType(source, R.id.occupationA, "field 'occupationA'", RadioButton.class);
    target.occupationB = Utils.findRequiredViewAsType(source, R.id.occupationB, "field 'occupationB'", RadioButton.class);
    target.occupationC = Utils.findRequiredViewAsType(source, R.id.occupationC, "field 'occupationC'", RadioButton.class);
    target.sportRadioGroup = Utils.findRequiredViewAsType(source, R.id.sportRadioGroup, "field 'sportRadioGroup'", RadioGroup.class);
    target.sportA = Utils.findRequiredViewAsType(source, R.id.sportA, "field 'sportA'", RadioButton.class);
    target.sportB = Utils.findRequiredViewAsType(source, R.id.sportB, "field 'sportB'", RadioButton.class);
    target.sportC = Utils.findRequiredViewAsType(source, R.id.sportC, "field 'sportC'", RadioButton.class);
    target.sportD = Utils.findRequiredViewAsType(source, R.id.sportD, "field 'sportD'", RadioButton.class);
    target.sportE = Utils.findRequiredViewAsType(source, R.id.sportE, "field 'sportE'", RadioButton.class);
    target.habitA = Utils.findRequiredViewAsType(source, R.id.instrumentA, "field 'habitA'", CheckBox.class);
    target.habitB = Utils.findRequiredViewAsType(source, R.id.instrumentB, "field 'habitB'", CheckBox.class);
    target.habitC = Utils.findRequiredViewAsType(source, R.id.instrumentC, "field 'habitC'", CheckBox.class);
    target.habitD = Utils.findRequiredViewAsType(source, R.id.instrumentD, "field 'habitD'", CheckBox.class);
    // The lookups are independent of each other, so their order need not follow the field order in
    // the activity.
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimplePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the activity's references to its views. This list matches the
    // constructor's assignments one for one, so a field added there must also be cleared here.
    target.indexView01 = null;
    target.indexView02 = null;
    target.leftImgView = null;
    target.titleTextView = null;
    target.occupationViewGroup = null;
    target.occupationView = null;
    target.occupationViewArrow = null;
    target.occupationViewChild = null;
    target.occupationChildLayout = null;
    target.sportViewGroup = null;
    target.sportView = null;
    target.sportViewArrow = null;
    target.sportViewChild = null;
    target.sportViewChildLayout = null;
    target.badViewGroup = null;
    target.badView = null;
    target.badViewArrow = null;
    target.badViewChild = null;
    target.badViewChildLayout = null;
    target.spaceViewGroup = null;
    target.spaceView = null;
    target.nextBt = null;
    target.occupationRadioGroup = null;
    target.occupationA = null;
    target.occupationB = null;
    target.occupationC = null;
    target.sportRadioGroup = null;
    target.sportA = null;
    target.sportB = null;
    target.sportC = null;
    target.sportD = null;
    target.sportE = null;
    target.habitA = null;
    target.habitB = null;
    target.habitC = null;
    target.habitD = null;
    target.simplePlayerView = null;

    // Cleared last so that the guard above rejects any later call.
    this.target = null;
  }
}
