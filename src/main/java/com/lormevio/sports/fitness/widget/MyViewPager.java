/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown inside the pager is logged instead of ending the app.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelrorex.tryfits.common.utils.Logger;

public class MyViewPager extends ViewPager {
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			Logger.error(ex.toString());
		} catch (ArrayIndexOutOfBoundsException ex) {
			Logger.error(ex.toString());
		}
		// After a caught exception the event is reported as not handled.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			return super.dispatchTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			Logger.error(ex.toString());
		} catch (ArrayIndexOutOfBoundsException ex) {
			Logger.error(ex.toString());
		}
		// Same here: false tells the parent the event was not consumed.
		return false;
	}

}
