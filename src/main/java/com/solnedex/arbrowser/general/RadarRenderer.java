/*
 * Draws the radar on a transparent SurfaceView stacked above the GL scene: a translucent disc
 * filling the square and one white dot per radar entry. The dots are rotated against the device
 * azimuth, so they keep their compass bearing as the device turns. A SurfaceDrawerThread runs
 * while the surface exists and does the drawing. Entries are copied from the POI manager, under
 * its lock, only when it flags them as updated.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * The radar: a transparent surface on top of the AR scene, drawn by SurfaceDrawerThread. Each POI
 * is a dot at its radar position, and the whole radar is turned by the device azimuth.
 */
class RadarRenderer extends SurfaceView implements SurfaceHolder.Callback {

	private POIManager poiManager;
	private SensorDataManager sensorDataManager;
	private SurfaceDrawerThread drawerThread;
	private ArrayList<RadarPOI> radarPois = new ArrayList<RadarPOI>();
	private Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarRenderer(Context context, POIManager poiManager, SensorDataManager sensorDataManager) {
		super(context);
		this.poiManager = poiManager;
		this.sensorDataManager = sensorDataManager;
		discPaint.setColor(Color.argb(120, 0, 160, 0));
		dotPaint.setColor(Color.WHITE);
		// On top of other surfaces, the GL view included, with a transparent format so only the
		// disc and dots cover the scene.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A new drawer thread for each new surface, since a Java thread that has ended cannot be
		// started again.
		drawerThread = new SurfaceDrawerThread(holder, this);
		drawerThread.setRunning(true);
		drawerThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop, then joins, retrying after interrupts until the thread has ended, so
		// drawing is over before the surface goes away.
		drawerThread.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				drawerThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The view is a square twice the radius wide, so half the width is both the centre and the
		// disc's radius.
		float centre = getWidth() / 2f;
		// CLEAR wipes the last frame's pixels to full transparency; a plain transparent fill would
		// blend with them and leave the old dots showing.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawCircle(centre, centre, centre, discPaint);

		// a fresh copy of the radar entries, taken only when the POI manager has updated them
		synchronized (poiManager) {
			if (poiManager.isRadarUpdated()) {
				radarPois = new ArrayList<RadarPOI>(poiManager.getRadarPoisToDraw());
				poiManager.setRadarUpdated(false);
			}
		}

		canvas.save();
		// Rotates by minus the azimuth around the centre: at azimuth 90 the whole dot pattern
		// turns 90 degrees counter-clockwise.
		canvas.rotate(-(float) sensorDataManager.getOrientationAroundChoosenAxis(0), centre, centre);
		for (RadarPOI radarPoi : radarPois) {
			// Radar Y grows upward and canvas Y grows downward, hence the minus: with centre 50, X
			// 10 and Y 20 the dot lands at (60, 30).
			canvas.drawCircle(centre + radarPoi.X_value, centre - radarPoi.Y_value, 3, dotPaint);
		}
		canvas.restore();
	}
}
