/*
 * Generated view binding for PublishRunActivity: the constructor looks up each view id in the
 * source view and assigns it to the matching field, and unbind sets those fields back to null. The
 * target is kept only so unbind can reach it; a second unbind throws.
 */
package com.lormevio.sports.fitness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

/**
 * The generic T lets the same binding serve subclasses of PublishRunActivity.
 */
public class PublishRunActivity_ViewBinding<T extends PublishRunActivity> implements Unbinder{
	protected T target;

	@UiThread
	public PublishRunActivity_ViewBinding(T target,View source){
		this.target = target;

		// Throws if the id is missing or the view has the wrong type; the field description is
		// used in the error message.
		target.contentEdit = Utils.findRequiredViewAsType(source,R.id.contentEdit,"field 'contentEdit'",EditText.class);
		target.pictrueVG = Utils.findRequiredView(source,R.id.pictrueVG,"field 'pictrueVG'");
		target.pictrueView = Utils.findRequiredViewAsType(source,R.id.pictrueView,"field 'pictrueView'",ImageView.class);
		target.deleteView = Utils.findRequiredViewAsType(source,R.id.deleteView,"field 'deleteView'",ImageView.class);
		target.cameraView = Utils.findRequiredViewAsType(source,R.id.cameraView,"field 'cameraView'",ImageView.class);
		target.mapThumbImageView = Utils.findRequiredViewAsType(source,R.id.mapThumbImageView,"field 'mapThumbImageView'",ImageView.class);
		target.titleTv = Utils.findRequiredViewAsType(source,R.id.titleTv,"field 'titleTv'",TextView.class);
		target.subTitleTv = Utils.findRequiredViewAsType(source,R.id.subTitleTv,"field 'subTitleTv'",TextView.class);
	}

	@CallSuper
	@Override
	public void unbind(){
		T target = this.target;
		if(target == null){
			// Reached when unbind is called again after target was cleared.
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.contentEdit = null;
		target.pictrueVG = null;
		target.pictrueView = null;
		target.deleteView = null;
		target.cameraView = null;
		target.mapThumbImageView = null;
		target.titleTv = null;
		target.subTitleTv = null;
		this.target = null;
	}
}
