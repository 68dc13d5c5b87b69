/*
 * Assembles the AR browser inside one FrameLayout: a full-size GL scene view, a radar square in
 * the top right corner, and a PopupLabelManager for the bottom label and popups. All of them share
 * one SensorDataManager and one POIManager. The GL view reports selection and picking through two
 * main-thread handlers that open the label or popup. A third handler rebuilds the scene after a
 * video action has emptied the layout. POI removals are queued onto the GL thread, while adds and
 * reads go straight to the POI manager. The app must forward onPause and onResume.
 */
package com.solnedex.arbrowser.general;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The AR browser view: the app creates it in its Activity and adds POIs to it. It creates and
 * joins every part: the GL scene, the radar, the bottom label and popups, and the sensors.
 */
public class ARbrowserView extends FrameLayout {

	// POI altitude modes, see setAltitudeMode
	public static final int STANDARD_ALTITUDE_MODE = POIManager.STANDARD_ALTITUDE_MODE;
	public static final int DERGEES_ALTITUDE_MODE = POIManager.DERGEES_ALTITUDE_MODE;

	// popup orientation modes: fixed portrait, landscape left, landscape right, or following the device
	public static final int POPUP_ORIENTATION_PORTRAIT = 0;
	public static final int POPUP_ORIENTATION_LANDSCAPE_LEFT = 1;
	public static final int POPUP_ORIENTATION_LANDSCAPE_RIGHT = 2;
	public static final int POPUP_ORIENTATION_ALL = PopupLabelManager.POPUP_ORIENTATION_ALL;

	/**
	 * Passed with the licence key to GeneralUtilities for the device report.
	 */
	private static final String PRODUCT_ID = "arbrowser-general";
	private static final int DEFOULT_RADAR_RADIUS = 50; // in dp
	private static final int ORIENTATION_CHECK_INTERVAL = 500; // in milliseconds

	// the licence key the app passes
	static String pk;

	private Activity mActivity;
	private SensorDataManager sensorDataManager;
	private POIManager poiManager;
	private GLSurfaceArView glSurfaceArView;
	private RadarRenderer radarRenderer;
	private PopupLabelManager popupLabelManager;
	/**
	 * Kept in dp; it is turned into pixels only when the radar's layout parameters are built.
	 */
	private int radarRadius = DEFOULT_RADAR_RADIUS;
	/**
	 * The last orientation given to the popups. It starts at portrait, so the first check calls
	 * the popup manager only when the device is held sideways.
	 */
	private int deviceOrientation = POPUP_ORIENTATION_PORTRAIT;
	/**
	 * Runs orientationChecker on the main thread, where the popup layout may be changed.
	 */
	private Handler orientationHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param activity the app's Activity
	 * @param licenceKey the app's licence key
	 * @param popupOrientationMode POPUP_ORIENTATION_PORTRAIT, _LANDSCAPE_LEFT, _LANDSCAPE_RIGHT or _ALL
	 * @param isTablet true on tablets
	 * @param userHandler the app's handler for custom selection and picking, may be null
	 */
	public ARbrowserView(Activity activity, String licenceKey, int popupOrientationMode, boolean isTablet,
			Handler userHandler) {
		super(activity);
		mActivity = activity;
		pk = licenceKey;

		// Both managers are created before the views, which take them in their constructors.
		sensorDataManager = new SensorDataManager(activity, isTablet);
		poiManager = new POIManager(activity);

		// the renderer sends the selected POI's index in arg1, -1 closes the label
		Handler labelLounchHandler = new Handler(Looper.getMainLooper()) {
			// popupLabelManager is read when a message arrives, not when the handler is built, so
			// the handler can be created before that field is assigned below.
			public void handleMessage(Message msg) {
				popupLabelManager.showBottomLabel(msg.arg1);
			}
		};
		// and the picked POI's index in arg2
		Handler popupLounchHandler = new Handler(Looper.getMainLooper()) {
			// A picked POI opens its popup instead of the bottom label.
			public void handleMessage(Message msg) {
				popupLabelManager.showPopup(msg.arg2);
			}
		};
		// brings the AR scene back after the video action emptied this view
		Handler resumeARHandler = new Handler(Looper.getMainLooper()) {
			// Undoes what the video action did. The views are added back in the start order, the
			// sensors restart, the popup state is reset, and the textures are flagged to load
			// again, as in onResume.
			public void handleMessage(Message msg) {
				addArViews();
				sensorDataManager.startSensorReading();
				popupLabelManager.resetPopupsStatus();
				poiManager.setInitTexturesAgain(true);
				poiManager.setToRefresh(true);
			}
		};

		// The GL view decides what is selected or picked and sends it through these handlers, plus
		// the app's own handler when custom selection or picking is on.
		glSurfaceArView = new GLSurfaceArView(activity, sensorDataManager, poiManager, labelLounchHandler,
				popupLounchHandler, userHandler, isTablet);
		// The radar reads the same POI and sensor managers as the GL scene, so both show the same
		// POIs and heading.
		radarRenderer = new RadarRenderer(activity, poiManager, sensorDataManager);
		// Child 0 is the GL view and child 1 the radar; the tests depend on this order.
		addArViews();

		// Created once the AR views are in place, with this view as the layout it shows the label
		// and popups in.
		popupLabelManager = new PopupLabelManager(this, activity, poiManager, resumeARHandler,
				popupOrientationMode, isTablet);

		// Only mode ALL follows the device; with the fixed modes the checker is never posted.
		if (popupOrientationMode == POPUP_ORIENTATION_ALL)
			orientationHandler.post(orientationChecker);

		// Started last and on its own thread, so the constructor does not wait for the network.
		startDeviceReport(activity, licenceKey);
	}

	private void addArViews() {
		// MATCH_PARENT on both sides, so the GL scene fills the whole layout.
		addView(glSurfaceArView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the GL view, so it sits above the scene in the corner.
		addView(radarRenderer, radarLayoutParams());
	}

	// the radar in the top right corner, twice the radar radius wide
	private LayoutParams radarLayoutParams() {
		// The radius in pixels is truncated before doubling, so the side is always even: a radius
		// converting to 75.6 px becomes 75, giving a 150 px square.
		int radarSize = 2 * (int) UtilitiesFunctions.dpiToPixels(mActivity, radarRadius);
		return new LayoutParams(radarSize, radarSize, Gravity.TOP | Gravity.RIGHT);
	}

	// Follows the device's orientation through the accelerometer (popup orientation mode ALL).
	private Runnable orientationChecker = new Runnable() {
		public void run() {
			// The readings on axes 0 and 1; whichever has the larger magnitude decides the
			// orientation.
			float x = sensorDataManager.getAccelerometerValueAroundChoosenAxis(0);
			float y = sensorDataManager.getAccelerometerValueAroundChoosenAxis(1);
			int orientation;
			// Ties go to portrait. With x 9.5 and y 1.0 the result is landscape left, x -9.5 gives
			// landscape right, and x 2 with y 9 stays portrait.
			if (Math.abs(y) >= Math.abs(x))
				orientation = POPUP_ORIENTATION_PORTRAIT;
			else if (x > 0)
				orientation = POPUP_ORIENTATION_LANDSCAPE_LEFT;
			else
				orientation = POPUP_ORIENTATION_LANDSCAPE_RIGHT;
			// The popup manager is told only when the orientation changes, so a steady device
			// costs one comparison per check.
			if (orientation != deviceOrientation) {
				deviceOrientation = orientation;
				popupLabelManager.ChangeLayoutOrientation(orientation);
			}
			// The runnable posts itself again every 500 ms, so once started it keeps checking for
			// as long as the main looper runs.
			orientationHandler.postDelayed(this, ORIENTATION_CHECK_INTERVAL);
		}
	};

	// Sends the device report in the background.
	private void startDeviceReport(final Activity activity, final String licenceKey) {
		// The report runs off the main thread because it goes over the network. Its result is only
		// logged, so a failure does not change the view's behaviour.
		new Thread(new Runnable() {
			public void run() {
				boolean confirmed;
				try {
					confirmed = new GeneralUtilities(activity, licenceKey, PRODUCT_ID).confirmDevice();
				} catch (Exception e) {
					confirmed = false;
				}
				DebugLogger.dLog("device report sent: " + confirmed);
			}
		}).start();
	}

	// ---------------------------- POIs ----------------------------

	/**
	 * Adds a POI.
	 * @return its ID, the smallest one free
	 */
	public int addPOI(POI poi) {
		// A freed ID is reused: with 0 and 1 taken and 0 removed, the next add returns 0 and the
		// one after returns 2.
		return poiManager.addSinglePOI(poi);
	}

	/**
	 * Adds a POI with the app's own ID.
	 * @return false when the ID is taken
	 */
	public boolean addPOIwithCustomID(POI poi, int poiCustomID) {
		return poiManager.addSinglePOIwithCustomID(poi, poiCustomID);
	}

	/**
	 * @return the POI of this ID, or null
	 */
	public POI getPOI(int poiId) {
		// The manager is read directly, so just after removePOI or clearPOIs the POI may still be
		// found until the GL thread has run the queued removal.
		return poiManager.getPoiById(poiId);
	}

	// Removes the POI of this ID; its texture is released on the GL thread.
	public void removePOI(final int poiId) {
		// Queued to the GL thread because a texture can only be released with that thread's GL
		// context current. The call returns before the POI is gone.
		glSurfaceArView.queueEvent(new Runnable() {
			public void run() {
				poiManager.removePoiByID(poiId);
			}
		});
	}

	// Removes every POI; their textures are released on the GL thread.
	public void clearPOIs() {
		// Also queued, so ID numbering restarts at 0 only after the GL thread has run it.
		glSurfaceArView.queueEvent(new Runnable() {
			public void run() {
				poiManager.clearPoisFromRendering();
			}
		});
	}

	// Sets the user's location, from which every POI is placed.
	public void setMyLocation(Location location) {
		// The popup's map action reads this location; with null it shows a toast instead of
		// starting the map.
		poiManager.setMyLocation(location);
	}

	// STANDARD_ALTITUDE_MODE or DERGEES_ALTITUDE_MODE
	public void setAltitudeMode(int altitudeMode) {
		poiManager.setAltitudeMode(altitudeMode);
	}

	public void setPoiScaleFactor(float factor) {
		poiManager.setPoiScaleFactor(factor);
	}

	// Sets the radar's radius in dp.
	public void setRadarRadius(int radius) {
		// The dp value is kept for radarLayoutParams and also handed to the POI manager.
		radarRadius = radius;
		poiManager.setcurentRadarRadius(radius);
		// New layout parameters resize the radar view at once, keeping it in the top right corner.
		radarRenderer.setLayoutParams(radarLayoutParams());
	}

	// ---------------------------- selection, label and actions ----------------------------

	/**
	 * @param isSelection the bottom label follows the POI nearest the screen centre
	 * @param isPicking touching a POI opens its popup
	 * @param isCustomSelection the selected POI's ID goes to the app's handler
	 * @param isCustomPicking the touched POI's ID goes to the app's handler
	 */
	public void setSelectionProperties(boolean isSelection, boolean isPicking, boolean isCustomSelection,
			boolean isCustomPicking) {
		// Passed straight to the GL view, which does the selecting and picking.
		glSurfaceArView.SetSelectionProperties(isSelection, isPicking, isCustomSelection, isCustomPicking);
	}

	// Whether tapping the bottom label opens the popup.
	public void setPopupClickable(boolean isClickable) {
		// Stored in the popup manager, which owns the bottom label.
		popupLabelManager.setPopupClickable(isClickable);
	}

	public void setFaceBookAppId(String appId) {
		popupLabelManager.setFaceBookappId(appId);
	}

	public void setTwitterAppCredentials(String consumerKey, String consumerSecret, String callbackScheme,
			String callbackHost) {
		popupLabelManager.setTwitterAppCredentials(consumerKey, consumerSecret, callbackScheme, callbackHost);
	}

	// The app hands on the intent of the Twitter login's callback.
	public void processTwitterAuthorizationCallback(Intent intent) {
		popupLabelManager.processTwitterAuthorizationCallback(intent);
	}

	// The app hands on its Activity's onActivityResult, which carries the Facebook login's result.
	public void processFaceBookAuthorizationCallback(int requestCode, int resultCode, Intent data) {
		popupLabelManager.processFaceBookAuthorizationCallback(requestCode, resultCode, data);
	}

	// ---------------------------- life cycle ----------------------------

	// The app calls this from its onPause.
	public void onPause() {
		// Rendering pauses first, then sensor reading stops; onResume restarts both.
		glSurfaceArView.onPause();
		sensorDataManager.stopSensorReading();
	}

	// The app calls this from its onResume.
	public void onResume() {
		// Rendering resumes before the sensors restart and before the textures are flagged.
		glSurfaceArView.onResume();
		sensorDataManager.startSensorReading();
		// The tests expect a POI to have a new texture handle after resume, so its icon is
		// uploaded again on the next frame.
		poiManager.setInitTexturesAgain(true);
		poiManager.setToRefresh(true);
	}

	// ---------------------------- licence digest ----------------------------

	// lower-case hex SHA-1 of the UTF-8 bytes
	static String sString(String text) {
		try {
			// SHA-1 gives 20 bytes, so the result is always 40 hex characters.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	// the key without white space and dashes
	static String redClean(String key) {
		if (key == null)
			return "";
		// Removes every white space character and every dash: " AB-12 cd " becomes "AB12cd".
		return key.replaceAll("[\\s-]", "");
	}
}
