/*
 * Drives the renderer's periodic selection pass, its touch picking, and the sensor paths that turn
 * the scene, through a harness with three POIs. setUp places the POIs after the surface is ready
 * and installs a handler that records every message sent to the app as an (arg1, arg2) pair. Tests
 * then advance frames and read the label, the popup, the recorded messages, or the renderer's
 * private fields by name. turnDevice feeds a rotation vector, so a POI can be brought into or out
 * of range between passes.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The renderer's selection and picking, and the sensors that turn the scene. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

	ArTestSupport ar;
	/**
	 * Each entry is {arg1, arg2} of one message. In the recorded messages, selection puts the POI
	 * ID in arg1 and picking puts it in arg2, with -1 in the other slot.
	 */
	final List<int[]> userMessages = new ArrayList<int[]>();
	POI centre, right;

	@Before
	public void setUp() {
		ar = new ArTestSupport();
		Handler userHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				userMessages.add(new int[] {msg.arg1, msg.arg2});
			}
		};
		ar.start(0, false, userHandler);
		// After placing, index 0 gets a depth of -100, which keeps it out of range, so only centre
		// (index 1) and right can be chosen.
		ar.addPoi("left"); // ID 0, never placed in view
		centre = ar.addPoi("centre", web());
		right = ar.addPoi("right");
		ar.surfaceReady();
		ArTestSupport.place(ar.poiManager().getPoiByIndex(0), 0);
		ar.poiManager().getPoiByIndex(0).poiModelPositionMatrixInSpace[14] = -100; // beyond the far plane
		ArTestSupport.place(centre, 0);
		ArTestSupport.place(right, 10);
	}

	static POIaction web() {
		POIaction action = new POIaction();
		action.setWebAction("http://127.0.0.1/");
		return action;
	}

	/**
	 * Returns the portrait label's title, or null when that label is hidden.
	 */
	private String labelTitle() {
		return ar.labelShown("labelParentPortrait")
				? ((android.widget.TextView) ArTestSupport.get(ar.labels(), "LabelTitlePort")).getText().toString() : null;
	}

	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent. Picking happens in the frames that follow.
		ar.glView().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void turnDevice(float degreesAroundY) {
		// A turn of θ about Y has a rotation-vector Y component of sin(θ/2), for example 1 for
		// 180°.
		float half = (float) Math.sin(Math.toRadians(degreesAroundY / 2));
		ar.sendSensor(Sensor.TYPE_ROTATION_VECTOR, 0, half, 0);
	}

	// J7
	@Test
	public void everyThirteenthFrameTheCentrePoiGetsTheLabel() {
		// The first pass runs on frame 14 and later passes come every 13 frames after it.
		ar.frames(13);
		assertNull("no pass before the 14th frame", labelTitle());
		ar.frames(1);
		assertEquals("centre", labelTitle());
		// 1 is centre's index in the manager's list, and -2 means nothing is in view.
		assertEquals(1, ArTestSupport.get(ar.renderer(), "previousinViewObject")); // drawn selected
		assertTrue(ar.poiManager().isPoiInView());

		turnDevice(180); // nothing in range closes the label
		ar.frames(13);
		assertNull(labelTitle());
		assertFalse(ar.poiManager().isPoiInView());
		assertEquals(-2, ArTestSupport.get(ar.renderer(), "previousinViewObject"));
	}

	// J7, J18: custom selection sends the POI's ID to the app's handler, selection off sends no label
	@Test
	public void customSelectionSendsThePoiIdToTheApp() {
		ar.view.setSelectionProperties(false, true, true, false);
		ar.frames(14);
		// Custom selection sends (centre ID, -1) instead of showing the label.
		assertEquals("the first selection too", 1, userMessages.size());
		assertArrayEquals(new int[] {centre.getPoi_ID(), -1}, userMessages.get(0));
		turnDevice(180);
		ar.frames(13);
		// Turning back makes centre selected anew, which sends a second message.
		turnDevice(0);
		ar.frames(13);
		assertNull(labelTitle());
		assertEquals(2, userMessages.size());
		assertArrayEquals(new int[] {centre.getPoi_ID(), -1}, userMessages.get(1));
	}

	// J9
	@Test
	public void touchNearAPoiCentreOpensItsPopup() {
		// 25 px right of centre stays inside the x range, so centre's popup opens.
		touch(ArTestSupport.WIDTH / 2 + 25, ArTestSupport.HEIGHT / 2);
		ar.frames(14);
		assertTrue(ar.labels().isPopupShowing());
		assertEquals(1, ArTestSupport.get(ar.labels(), "lastPickedPopupIndex"));
	}

	@Test
	public void touchAwayFromThePoiCentreOpensNothing() {
		touch(ArTestSupport.WIDTH / 2 + 40, ArTestSupport.HEIGHT / 2); // x beyond 0.08
		ar.frames(14);
		assertFalse(ar.labels().isPopupShowing());
		touch(ArTestSupport.WIDTH / 2, ArTestSupport.HEIGHT / 2 + 60); // y beyond 0.12
		ar.frames(13);
		assertFalse(ar.labels().isPopupShowing());
		// After the frames run, the flag is back to false.
		assertFalse("the touch was consumed", (Boolean) ArTestSupport.get(ar.renderer(), "isTouchFlag"));
	}

	// J9, J18
	@Test
	public void customPickingSendsThePoiIdToTheApp() {
		ar.view.setSelectionProperties(true, false, false, true);
		touch(ArTestSupport.WIDTH / 2, ArTestSupport.HEIGHT / 2);
		ar.frames(14);
		assertFalse(ar.labels().isPopupShowing());
		// Picking reverses the slots, giving (-1, centre ID).
		assertArrayEquals(new int[] {-1, centre.getPoi_ID()}, userMessages.get(0));
	}

	// J18
	@Test
	public void selectionOffSendsNothing() {
		ar.view.setSelectionProperties(false, false, false, false);
		touch(ArTestSupport.WIDTH / 2, ArTestSupport.HEIGHT / 2);
		// 28 frames cover two selection passes.
		ar.frames(28);
		assertNull(labelTitle());
		assertFalse(ar.labels().isPopupShowing());
		assertTrue(userMessages.isEmpty());
	}

	// J6: phones read the rotation vector, the renderer turns the scene by it every frame
	@Test
	public void phoneRotationVectorTurnsTheScene() {
		turnDevice(30);
		float[] expected = new float[16];
		float half = (float) Math.sin(Math.toRadians(15));
		// The expected matrix comes from the platform, built from the same vector.
		SensorManager.getRotationMatrixFromVector(expected, new float[] {0, half, 0});
		assertArrayEquals(expected, ar.sensors().getCurrentRotationMatrix(), 1e-6f);
		ar.frames(1);
		// One frame is enough for the renderer to copy the sensor matrix.
		assertArrayEquals(expected, (float[]) ArTestSupport.get(ar.renderer(), "RotationMatrix"), 1e-6f);
	}

	// J6: tablets build the matrix from filtered accelerometer and magnetometer readings
	@Test
	public void tabletFiltersAccelerometerAndMagnetometer() {
		ArTestSupport tablet = new ArTestSupport();
		// The true flag selects the tablet path, which listens to the magnetometer instead of the
		// rotation vector.
		tablet.start(0, true, null);
		SensorDataManager sensors = tablet.sensors();
		assertTrue(shadowOf(tablet.sensorManager).hasListener(sensors, tablet.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)));
		assertFalse(shadowOf(tablet.sensorManager).hasListener(sensors, tablet.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)));

		tablet.sendSensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
		float first = sensors.getAccelerometerValueAroundChoosenAxis(2);
		assertEquals("low pass then Kalman: 0.075 * 9.8 * 0.92 / 90.92", 0.075 * 9.8 * 0.92 / 90.92, first, 1e-5);
		for (int i = 0; i < 300; i++) {
			tablet.sendSensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
			tablet.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
		}
		float[] flatFacingNorth = new float[16];
		android.opengl.Matrix.setIdentityM(flatFacingNorth, 0);
		// Gravity along Z with a field of (0, 20, -40) means flat and facing north, so the matrix
		// settles to the identity.
		assertArrayEquals(flatFacingNorth, sensors.getCurrentRotationMatrix(), 1e-3f);
		assertEquals("the filters settle on the reading", 9.8, sensors.getAccelerometerValueAroundChoosenAxis(2), 1e-3);
	}
}
