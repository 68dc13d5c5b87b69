/*
 * Tests ARbrowserView through ArTestSupport, which starts it in a Robolectric Activity and exposes
 * its parts. The tests check that construction builds every part and starts the sensors, that POI
 * IDs are handed out and freed as documented, and that pause and resume stop the sensors and
 * reload textures. They also check the device report's request against a loopback server. Each
 * test gets a fresh support object, which is stopped afterwards.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ARbrowserViewTest {

	ArTestSupport ar;

	@Before
	public void setUp() {
		ar = new ArTestSupport();
	}

	@After
	public void tearDown() {
		ar.stop();
	}

	// J1
	@Test
	public void startsEveryPart() {
		ARbrowserView view = ar.start(ARbrowserView.POPUP_ORIENTATION_ALL, false, null);
		// The child order that addArViews sets: the GL scene first, then the radar above it.
		assertTrue(view.getChildAt(0) instanceof GLSurfaceArView);
		assertTrue(view.getChildAt(1) instanceof RadarRenderer);
		assertNotNull(ar.renderer());
		assertNotNull(ar.labels());
		assertTrue(shadowOf(ar.sensorManager).hasListener(ar.sensors()));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	// J2
	@Test
	public void managesPois() throws Exception {
		ARbrowserView view = ar.start(0, false, null);
		POI first = new POI(), second = new POI(), third = new POI(), custom = new POI();
		assertEquals(0, view.addPOI(first));
		assertEquals(1, view.addPOI(second));
		// ID 1 already belongs to the second POI.
		assertFalse("a taken ID is refused", view.addPOIwithCustomID(custom, 1));
		assertTrue(view.addPOIwithCustomID(custom, 7));
		assertSame(custom, view.getPOI(7));

		view.removePOI(0);
		// removePOI is queued to the GL thread, so the test polls instead of checking at once.
		waitFor(() -> view.getPOI(0) == null);
		assertSame(second, view.getPOI(1));
		// With 0 freed and 1 and 7 taken, the smallest free ID is 0, and the next add gets 2.
		assertEquals("the smallest free ID comes back", 0, view.addPOI(third));
		assertEquals(2, view.addPOI(new POI()));

		// Reset first, so finding the flag true afterwards shows clearPOIs set it.
		ar.poiManager().setPoiListUpdated(false);
		view.clearPOIs();
		waitFor(() -> ar.poiManager().getPoiListSize() == 0);
		assertTrue("the renderer drops its copy", ar.poiManager().isPoisListUpdated());
		assertNull(view.getPOI(7));
		// Once cleared, IDs start from 0 again.
		assertEquals(0, view.addPOI(new POI()));
	}

	// J19
	@Test
	public void pauseStopsSensorsAndResumeLoadsTexturesAgain() {
		ar.start(0, false, null);
		POI poi = new POI();
		poi.setIconBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ar.view.addPOI(poi);
		// Textures load once the GL surface is ready; the test treats -1 as no texture yet.
		ar.surfaceReady();
		int texture = poi.textureHnadle;
		assertNotEquals(-1, texture);

		ar.view.onPause();
		assertFalse(shadowOf(ar.sensorManager).hasListener(ar.sensors()));
		ar.view.onResume();
		assertTrue(shadowOf(ar.sensorManager).hasListener(ar.sensors()));
		// One frame is enough for the flagged textures to be uploaded again.
		ar.frames(1);
		assertNotEquals("a new texture after resume", texture, poi.textureHnadle);

		// the renderer alone is paused and resumed on the view
		ar.glView().pauseArRenderer();
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, ar.glView().getRenderMode());
		ar.glView().resumeArRenderer();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, ar.glView().getRenderMode());
	}

	// J20
	@Test
	public void deviceReportPostsToTheStatsServer() throws Exception {
		GeneralUtilities report = new GeneralUtilities(ar.activity, "app key", "7");
		// With no active network the report returns false.
		assertFalse("no network", report.confirmDevice());

		// A connected Wi-Fi network, so the report goes ahead.
		shadowOf((ConnectivityManager) ar.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
		String stats = ar.serve("/stats/", new byte[0]);
		// The stats host is swapped for the loopback server, keeping whatever follows /stats/.
		report.url = report.url.replaceFirst("https://[^/]+/stats/", stats);
		assertTrue(report.confirmDevice());
		String request = ar.requests.get(0);
		// The space in "app key" is form-encoded as +.
		assertTrue(request, request.startsWith("POST /stats/api/v1/execution?txt_app_key=app+key&id_product=7"
				+ "&txt_app_name=" + ar.activity.getPackageName() + "&txt_device_id="));
		// The device info joins model, Android version, GMT offset and timestamp with slashes.
		assertTrue(request, request.matches(".*&txt_device_info=model:\\S+/so:Android\\S+/zone:GMT[-+]?\\d+/tstamp:\\d+ .*"));
	}

	/**
	 * Polls every 10 ms for up to 200 rounds, about 2 s, then asserts once more so a timeout fails
	 * on the condition.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}
}
