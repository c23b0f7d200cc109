/*
 * Binds the views of the run-finish screen's layout into fields of a RunFinishActivity and
 * releases them again. The constructor looks up each view by resource id in the given root view
 * and assigns it to the matching target field. unbind nulls the same fields and drops the target
 * reference, so it works once per binding. Two map views, the map-type checkbox, the location
 * icon, five text views and two plain views are covered.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lormevio.sports.fitness.R;

public class RunFinishActivity_ViewBinding<T extends RunFinishActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RunFinishActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup throws IllegalStateException naming the quoted field when the id is
    // missing from source or the view has another type, so the layout must contain every id listed
    // here.
    target.mScreenshotMapView = Utils.findRequiredViewAsType(source, R.id.mScreenshotMapView, "field 'mScreenshotMapView'", MapView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mMap, "field 'mapView'", MapView.class);
    target.mapTypeCB = Utils.findRequiredViewAsType(source, R.id.mapTypeCB, "field 'mapTypeCB'", CheckBox.class);
    target.locationImageView = Utils.findRequiredViewAsType(source, R.id.locationImageView, "field 'locationImageView'", ImageView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", TextView.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.currentTimeTv, "field 'currentTimeTv'", TextView.class);
    target.kmTimeTv = Utils.findRequiredViewAsType(source, R.id.kmTimeTv, "field 'kmTimeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
    target.caloriesTv = Utils.findRequiredViewAsType(source, R.id.caloriesTv, "field 'caloriesTv'", TextView.class);
    // These two are bound as plain View with no cast, so their layout elements may be of any view
    // type.
    target.gotoLL = Utils.findRequiredView(source, R.id.gotoLL, "field 'gotoLL'");
    target.sendTv = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScreenshotMapView = null;
    target.mapView = null;
    target.mapTypeCB = null;
    target.locationImageView = null;
    target.distanceTv = null;
    target.currentTimeTv = null;
    target.kmTimeTv = null;
    target.durationTv = null;
    target.caloriesTv = null;
    target.gotoLL = null;
    target.sendTv = null;

    this.target = null;
  }
}
