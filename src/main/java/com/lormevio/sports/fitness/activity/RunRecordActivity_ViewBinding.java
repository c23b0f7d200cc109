/*
 * Binds the run-record screen's views into the matching fields of a RunRecordActivity and clears
 * them again in unbind. Each typed lookup in the constructor throws IllegalStateException naming
 * the quoted field if the id is missing from source or the view has another type. The map view is
 * looked up under R.id.mMap, the id RunRecordActivity declares for mapView.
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
import com.lormevio.sports.fitness.widget.CommonView;

public class RunRecordActivity_ViewBinding<T extends RunRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RunRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCommonView = Utils.findRequiredViewAsType(source, R.id.mCommonView, "field 'mCommonView'", CommonView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mMap, "field 'mapView'", MapView.class);
    target.mapTypeCB = Utils.findRequiredViewAsType(source, R.id.mapTypeCB, "field 'mapTypeCB'", CheckBox.class);
    target.locationImageView = Utils.findRequiredViewAsType(source, R.id.locationImageView, "field 'locationImageView'", ImageView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv, "field 'distanceTv'", TextView.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.currentTimeTv, "field 'currentTimeTv'", TextView.class);
    target.kmTimeTv = Utils.findRequiredViewAsType(source, R.id.kmTimeTv, "field 'kmTimeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
    target.caloriesTv = Utils.findRequiredViewAsType(source, R.id.caloriesTv, "field 'caloriesTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once per binding; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommonView = null;
    target.mapView = null;
    target.mapTypeCB = null;
    target.locationImageView = null;
    target.distanceTv = null;
    target.currentTimeTv = null;
    target.kmTimeTv = null;
    target.durationTv = null;
    target.caloriesTv = null;

    // Dropping the reference releases the activity and marks this binding as used up.
    this.target = null;
  }
}
