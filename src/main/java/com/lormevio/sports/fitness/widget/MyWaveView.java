/*
 * Draws two translucent white waves that scroll in opposite directions. The first size change
 * builds nine curve points per wave from the view's height and width, and onDraw turns each set
 * into a closed filled path shifted by its offset. startWave runs a Timer that posts a message
 * every 4 ms to refreshHandler, which advances both offsets on the handler's thread and
 * invalidates the view; stopWave cancels the timer.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyWaveView extends View {
	private Paint frontPaint;
	private Paint backPaint;
	Path frontPath;
	Path backPath;
	
	ArrayList<WavePoint> frontPoints;
	ArrayList<WavePoint> backPoints;
	
	float centerY;
	float waveWidth;
	float waveAmplitude;
	float frontOffset;
	float frontSpeed = 1.2f;
	float backOffset;
	float backSpeed = 0.8f;
	float measuredWidth;
	float measuredHeight;
	
	private Timer refreshTimer;
	private WaveTimerTask refreshTask;
	private long refreshPeriod = 4;
	
	private boolean initialized = false;
	/**
	 * Runs on the Timer's own thread and only posts a message, so offset changes and invalidate
	 * happen on the handler's thread.
	 */
	class WaveTimerTask extends TimerTask {
		Handler handler;
		public WaveTimerTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			refreshHandler.sendMessage(refreshHandler.obtainMessage());
		}
	}
	
	public MyWaveView(Context context) {
		super(context);
		initPaints();
	}

	public MyWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MyWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints(){
		frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		frontPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		frontPaint.setColor(Color.parseColor("#4DFFFFFF"));
		
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backPaint.setColor(Color.parseColor("#4DFFFFFF"));
		
		frontPath = new Path();
		backPath = new Path();
		
		frontPoints = new ArrayList<WavePoint>();
		backPoints = new ArrayList<WavePoint>();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size counts; later size changes keep the old geometry.
		if(!initialized){
			initialized = true;
			measuredHeight = getMeasuredHeight();
			measuredWidth = getMeasuredWidth();
			centerY = measuredHeight / 2.0f;
			waveWidth = measuredWidth * 1.0f;
			// Amplitude equals centerY, so a height of 200 gives centerY 100 and amplitude 100.
			waveAmplitude = centerY / 1.0f;
			System.out.println("lh " + centerY +"wh " + waveAmplitude +"ww " + waveWidth);
			// Points sit waveWidth/4 apart from x 0 to 2 * waveWidth: odd i on the centre line, i
			// = 2 and 6 at centerY - 2A, i = 4 and 8 at centerY + 2A. A quadratic curve reaches
			// only half way to its control point, so with height 200 the crests touch y 0 and the
			// troughs y 200.
			for(int i = 1; i <= 9; i++){
				float pointY = 0;
				if(i % 2 == 1){
					pointY = centerY;
				}else{
					if(i % 4 == 0){
						pointY = centerY + waveAmplitude * 2;
					}else {
						pointY = centerY - waveAmplitude * 2;
					}
				}
				float pointX = waveWidth / 4 * (i-1);
				WavePoint point = new WavePoint(pointX, pointY);
				frontPoints.add(point);
			}
			
			for(WavePoint _point : frontPoints){
				// The same curve moved one waveWidth left, spanning -waveWidth to waveWidth.
				WavePoint point = new WavePoint(_point.pointX - waveWidth, _point.pointY);
				backPoints.add(point);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// start below the left edge
		frontPath.reset();
		// Subtracting frontOffset moves the front wave left; the curve repeats every waveWidth and
		// spans two of them, so offsets from 0 to waveWidth keep the view covered. The points must
		// already exist from onSizeChanged.
		frontPath.moveTo(frontPoints.get(0).pointX - frontOffset, centerY + waveAmplitude * 3);
		frontPath.lineTo(frontPoints.get(0).pointX - frontOffset, centerY);
		for(int i = 0; i < 4; i++){
			// Each pass draws one half period, with point 2i+1 as control and 2i+2 as end, four
			// passes in all.
			frontPath.quadTo(frontPoints.get(2 * i + 1).pointX - frontOffset, frontPoints.get(2 * i + 1).pointY,
					frontPoints.get(2 * i + 2).pointX -frontOffset, frontPoints.get(2 * i + 2).pointY);
		}
		//to bottom
		frontPath.lineTo(frontPoints.get(8).pointX -frontOffset, centerY+ waveAmplitude *3);
		frontPath.close();
		canvas.drawPath(frontPath, frontPaint);

		backPath.reset();
		// Adding backOffset moves the back wave right, from -waveWidth up to the view's right
		// edge.
		backPath.moveTo(backPoints.get(0).pointX + backOffset, centerY + waveAmplitude * 3);
		backPath.lineTo(backPoints.get(0).pointX + backOffset, centerY);
		for(int i = 0; i < 4; i++){
			backPath.quadTo(backPoints.get(2 * i + 1).pointX + backOffset, backPoints.get(2 * i + 1).pointY,
					backPoints.get(2 * i + 2).pointX + backOffset, backPoints.get(2 * i + 2).pointY);
		}
		backPath.lineTo(backPoints.get(8).pointX + backOffset, centerY+ waveAmplitude *3);
		backPath.close();
		canvas.drawPath(backPath, backPaint);
	}

	public void startWave() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		refreshTimer = new Timer();
		refreshTask = new WaveTimerTask(refreshHandler);
		// Restarting cancels any earlier timer first, so one timer feeds the handler.
		refreshTimer.schedule(refreshTask, 0, refreshPeriod);
	}
	
	public void stopWave() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}
	
	Handler refreshHandler = new Handler(){

		@Override
	    public void handleMessage(Message msg) {
			// At 1.2 px per 4 ms tick the front moves about 300 px a second and the back, at 0.8
			// px, about 200, if ticks arrive on time.
			frontOffset+=frontSpeed;
			// Resetting after one period is invisible because the curve repeats every waveWidth.
			if(frontOffset > waveWidth){
				frontOffset = 0;
			}
			backOffset += backSpeed;
			if(backOffset > waveWidth){
				backOffset = 0;
			}
			invalidate();
	    }
	};
	
	class WavePoint{
		private float pointX;
		private float pointY;
		public WavePoint(float pointX, float pointY){
			this.pointX = pointX;
			this.pointY = pointY;
		}
	}
}
