/*
 * Checks how the POI manager turns POIs into textures, places them in 3D space, tilts them by
 * altitude or by their own degree angle, and lays them out on the radar. Each test gets a fresh
 * harness from setUp, adds POIs to its view, and then invokes the manager's private placing and
 * radar steps by name. Most tests set a POI's distance and X/Y directly through the poi helper,
 * since the licence check refuses the key and would leave them at 0. The last test shows that
 * refusal. tearDown stops the harness after every test.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class POIManagerTest {

	ArTestSupport ar;
	POIManager poiManager;

	@Before
	public void setUp() {
		ar = new ArTestSupport();
		ar.start(0, false, null);
		poiManager = ar.poiManager();
	}

	@After
	public void tearDown() {
		ar.stop();
	}

	// J3
	@Test
	public void iconsBecomeTexturesFromResourceBitmapAndUrl() throws Exception {
		POI fromResource = new POI();
		fromResource.setIconRes(android.R.drawable.ic_menu_camera);
		POIlabel label = new POIlabel();
		label.setLabelLogoResource(android.R.drawable.ic_menu_compass);
		fromResource.setPoiLabelProperty(label);
		POI fromBitmap = new POI();
		fromBitmap.setIconBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		POI fromUrl = new POI();
		// The harness serves the bytes at a local path, so the icon is fetched and decoded like
		// any remote image.
		fromUrl.setIconFromUrl(ar.serve("/icon.png", ArTestSupport.png(8, Color.RED)));
		POI broken = new POI();
		broken.setIconFromUrl(ar.serve("/broken.png", "not an image".getBytes()));
		for (POI poi : new POI[] {fromResource, fromBitmap, fromUrl, broken})
			ar.view.addPOI(poi);

		// Textures are made only once the surface is ready, so the handles are read after this
		// call. A handle of -1 marks a POI with no texture.
		ar.surfaceReady();

		assertNotEquals(-1, fromResource.textureHnadle);
		assertNotNull(fromResource.getIconBitmap());
		assertNotNull("the label's logo", label.getLabellogoBitmap());
		assertNotEquals(-1, fromBitmap.textureHnadle);
		assertNotEquals(-1, fromUrl.textureHnadle);
		assertEquals(Color.RED, fromUrl.getIconBitmap().getPixel(1, 1));
		assertEquals("an icon that does not decode gets no texture", -1, broken.textureHnadle);
	}

	// J4: behind the licence check the test gives the POIs their distance and X/Y
	@Test
	public void placesPoisInDepthAndTiltsThemByAltitude() {
		// Against my altitude of 100 m the differences are 200, -100 and 0 m. The largest of these
		// is 200.
		POI near = poi(0.2, 1, 0, 300), middle = poi(0.7, 0, 1, 0), far = poi(1.2, -1, 0, 100);
		poiManager.setMyLocation(ArTestSupport.location(0, 0, 100));
		// The method is private, so the harness invokes it by name.
		ArTestSupport.call(poiManager, "calculatePoiPresiceLocationIn3Dspace");

		// Distances run from 0.2 to 1.2 km, a span of 1000 m. Each POI is moved along its (X, Y)
		// by 7 plus 15 times its share of that span: near gives 7*1, middle gives (7+7.5)*1, and
		// far gives (7+15)*-1 = -22.
		assertTranslation(near, 7, 0);
		assertTranslation(middle, 0, 14.5f); // 500 m of 1000 m: depth offset 7.5
		assertTranslation(far, -22, 0); // the farthest gets the whole 15
		// The angle is 45 times the difference over the largest difference: 200 gives 45, -100
		// gives -22.5, and 0 gives 0.
		assertEquals("the largest difference is 45 degrees", 45, near.rotationAngleOverZaxis, 1e-6);
		assertEquals(-22.5, middle.rotationAngleOverZaxis, 1e-6);
		assertEquals(0, far.rotationAngleOverZaxis, 1e-6);
		assertEquals(Math.sin(Math.toRadians(45)), near.Z, 1e-6);

		// a new location: its own largest difference (150 m) is 45 degrees again
		poiManager.setMyLocation(ArTestSupport.location(0, 0, 150));
		ArTestSupport.call(poiManager, "calculatePoiPresiceLocationIn3Dspace");
		// From 150 m the differences are 150, -150 and -50, which map to 45, -45 and -15.
		assertEquals(45, near.rotationAngleOverZaxis, 1e-6);
		assertEquals(-45, middle.rotationAngleOverZaxis, 1e-6);
		assertEquals(-15, far.rotationAngleOverZaxis, 1e-6);
	}

	@Test
	public void scaleFactorScalesThePlacedPoi() {
		POI poi = poi(1, 1, 0, 0);
		poiManager.setMyLocation(ArTestSupport.location(0, 0, 0));
		poiManager.setPoiScaleFactor(2);
		ArTestSupport.call(poiManager, "calculatePoiPresiceLocationIn3Dspace");
		float[] m = poi.poiModelPositionMatrixInSpace;
		// The length of the model matrix's first column is the scale it carries, so a factor of 2
		// shows as 2.
		assertEquals(2, Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]), 1e-5);
	}

	@Test
	public void degreesModeClampsThePoisOwnAngle() {
		// In degrees mode each POI's own angle is used and clamped to plus or minus 45, instead of
		// comparing altitudes.
		ar.view.setAltitudeMode(ARbrowserView.DERGEES_ALTITUDE_MODE);
		POI steep = new POI(), low = new POI(), level = new POI();
		steep.setDegreesAltitude(60);
		low.setDegreesAltitude(-50);
		level.setDegreesAltitude(0);
		level.rotationAngleOverZaxis = 12;
		for (POI poi : new POI[] {steep, low, level})
			ar.view.addPOI(poi);
		ar.view.setMyLocation(ArTestSupport.location(0, 0, 0));
		poiManager.initiatePoiArrayListForRendering();

		assertEquals(45, steep.rotationAngleOverZaxis, 1e-6);
		assertEquals(-45, low.rotationAngleOverZaxis, 1e-6);
		assertEquals("an angle of 0 keeps the earlier one", 12, level.rotationAngleOverZaxis, 1e-6);
		assertEquals(Math.sin(Math.toRadians(-45)), low.Z, 1e-6);

		// The mode stays unchanged, which the private field read by name confirms.
		ar.view.setAltitudeMode(55); // not a mode: ignored
		assertEquals(ARbrowserView.DERGEES_ALTITUDE_MODE, ArTestSupport.get(poiManager, "altitudeMode"));
	}

	// J5: the native library places each POI on the radar, which draws it turned by the azimuth
	@Test
	public void radarShowsEachPoiTurnedByTheAzimuth() {
		// Both POIs lie along (0.6, 0.8), at 1 and 3 km.
		POI near = poi(1, 0.6f, 0.8f, 0), far = poi(3, 0.6f, 0.8f, 0);
		poiManager.setMyLocation(ArTestSupport.location(0, 0, 0));
		ArTestSupport.call(poiManager, "calculatePoiPresiceLocationIn3Dspace");
		ArTestSupport.call(poiManager, "prepareRadarPoisToDraw");

		ArrayList<RadarPOI> radar = poiManager.getRadarPoisToDraw();
		assertEquals(0, radar.get(0).X_value, 1e-4); // the nearest at the centre
		// With the rim at 50 the far POI lands at (0.6*50, 0.8*50) = (30, 40).
		assertEquals(30, radar.get(1).X_value, 1e-4); // the farthest on the rim: 50 dp
		assertEquals(40, radar.get(1).Y_value, 1e-4);

		RadarRenderer radarRenderer = (RadarRenderer) ar.view.getChildAt(1);
		radarRenderer.layout(0, 0, 100, 100);
		Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		radarRenderer.onDraw(new Canvas(picture));
		assertFalse("the radar took its copy", poiManager.isRadarUpdated());
		// The view is 100 px wide, so its centre is (50, 50). The far POI at (30, 40) is drawn at
		// (80, 10), which shows the radar's Y grows upward on screen.
		assertEquals(Color.WHITE, picture.getPixel(80, 10));
		assertEquals(Color.WHITE, picture.getPixel(50, 50));

		// the device turned 90 degrees to the east
		float half = (float) Math.sin(Math.toRadians(-45));
		// A rotation vector with z = sin(-45°) is a 90° turn about the vertical axis, read back as
		// an azimuth of 90.
		ar.sendSensor(Sensor.TYPE_ROTATION_VECTOR, 0, 0, half);
		assertEquals(90, ar.sensors().getOrientationAroundChoosenAxis(0), 1e-3);
		picture.eraseColor(Color.TRANSPARENT);
		radarRenderer.onDraw(new Canvas(picture));
		// Turned by 90°, the screen offset (30, -40) becomes (-40, -30), which is drawn at (10,
		// 20).
		assertEquals(Color.WHITE, picture.getPixel(10, 20));
		assertNotEquals(Color.WHITE, picture.getPixel(80, 10));

		ar.view.setRadarRadius(25); // in dp: the radar's size and its rim
		// A radius of 25 gives a view 50 wide and a rim at 25, so the far POI's X becomes 0.6*25 =
		// 15.
		assertEquals(50, radarRenderer.getLayoutParams().width);
		// The list is cleared first, because preparing the radar adds its entries to this same
		// list.
		radar.clear();
		ArTestSupport.call(poiManager, "prepareRadarPoisToDraw");
		assertEquals(15, radar.get(1).X_value, 1e-4);
	}

	@Test
	public void licenceCheckRefusesTheKeySoPoisStayUnplaced() {
		POI poi = new POI();
		poi.setLatitude(48.85);
		poi.setLongitude(2.35);
		ar.view.addPOI(poi);
		// Real coordinates are set here. Because the key is refused, distance and bearing stay 0
		// and no refresh is flagged.
		ar.view.setMyLocation(ArTestSupport.location(52.52, 13.40, 0));
		poiManager.initiatePoiArrayListForRendering();
		assertEquals(0, poi.getDistanceFromUser(), 0);
		assertEquals(0, poi.getBearing(), 0);
		assertFalse(poiManager.isToRefresh());
	}

	/**
	 * Sets the fields that placing reads, skipping the distance and bearing step that the licence
	 * check blocks.
	 */
	private POI poi(double distance, float x, float y, double altitude) {
		POI poi = new POI();
		poi.distanceFromUserInKM = distance;
		poi.X = x;
		poi.Y = y;
		poi.setStandartAltitude(altitude);
		ar.view.addPOI(poi);
		return poi;
	}

	private static void assertTranslation(POI poi, float x, float y) {
		// Indices 12 and 13 of a column-major 4x4 OpenGL matrix hold the X and Y translation.
		assertEquals(x, poi.poiModelPositionMatrixInSpace[12], 1e-4);
		assertEquals(y, poi.poiModelPositionMatrixInSpace[13], 1e-4);
	}
}
