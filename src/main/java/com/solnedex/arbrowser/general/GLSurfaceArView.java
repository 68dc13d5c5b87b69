package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.MotionEvent;

// This class creates the surface (by implementing GLSurfaceView) on which the whole AR scene will be drawn.
class GLSurfaceArView extends GLSurfaceView {
   
	private Context mContext;
	private WakeLock wackelock;
	
	private SensorDataManager sensorDataManager;
	
	private ARRenderer arRenderer;
	
	// Creates the surface.
	public GLSurfaceArView(Context context, SensorDataManager sensorManager,POIManager poiManager,Handler labelLounchHandler,
			Handler popupLounchHandler,Handler userHandler,boolean isTablet) {
		super(context);
		mContext=context;
		sensorDataManager=sensorManager;
		
		// setups OpenGL ES.
		setEGLContextClientVersion(2);
		// The client version and the RGBA8888 config with 16-bit depth must be set before
		// setRenderer, as GLSurfaceView requires.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		// creates the renderer.
		arRenderer = new ARRenderer(context,sensorDataManager,poiManager,labelLounchHandler,popupLounchHandler,userHandler,isTablet);
		setRenderer(arRenderer);
		// The translucent format, the alpha channel and media overlay ordering let the views
		// behind show through where the scene is transparent.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);

		// start sensor reading and bottom label update.
		sensorManager.startSensorReading();
		
		// The screen-dim wake lock keeps the display on while this view exists; it is released in
		// onDetachedFromWindow.
		obtainScreenONlock();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Only the touch-down is forwarded; returning true consumes every event so the rest of the
		// gesture still comes here.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			arRenderer.startTouchScreenEvent(event.getX(),event.getY());
		    }
		return true;
	}
	
	private void obtainScreenONlock() {
	
		PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		wackelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "AR BROWSER");
		if (!wackelock.isHeld()) wackelock.acquire();

	}

	private void releaseScreenONlock() {
		
		if (wackelock.isHeld()) wackelock.release();
	
	}
	
	/**
	 * Sensor reading started in the constructor and the wake lock both end here, so detaching is
	 * this view's cleanup point.
	 */
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// stops sensor reading and bottom label update.
		sensorDataManager.stopSensorReading();		
		releaseScreenONlock();
	}

	// pause AR Renderer: the GL thread draws no more frames until it is resumed.
	protected void pauseArRenderer() {
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	// resume AR Renderer.
	protected void resumeArRenderer() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	
	protected void SetSelectionProperties(boolean isSelection,boolean isPicking,boolean isCustomSelection,boolean isCustomPicking) {
		
		arRenderer.SetSelectionProperties(isSelection,isPicking,isCustomSelection,isCustomPicking);
	}
}
