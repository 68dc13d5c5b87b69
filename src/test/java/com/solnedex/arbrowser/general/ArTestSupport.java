/*
 * Builds the fixture the tests share: a Robolectric Activity with no active network and three
 * shadow sensors, into which start() puts an ARbrowserView whose private parts are then reached by
 * reflection. The usual order is constructor, start, a POI, surfaceReady, place, then frames:
 * surfaceReady gives the renderer a rotation reading, a location and a surface size before any
 * frame is drawn, and frames drains the main looper after drawing. serve() lazily starts one
 * HttpServer on a free loopback port, which records every request into requests and answers with
 * fixed bytes until stop().
 */
package com.solnedex.arbrowser.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.opengl.Matrix;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Shared set-up of the tests: an Activity with ARbrowserView as the app would make it, access to
 * the parts it joins, the GL frames that the GL thread would run, and a server on loopback.
 */
class ArTestSupport {

	/**
	 * Surface size passed to onSurfaceChanged, so every test draws on a portrait 480 by 800
	 * surface.
	 */
	static final int WIDTH = 480, HEIGHT = 800;

	Activity activity;
	ARbrowserView view;
	SensorManager sensorManager;
	/**
	 * Filled on the server's handler thread, so writes lock the list itself and readers should
	 * lock it too.
	 */
	final List<String> requests = new ArrayList<String>();
	HttpServer server;

	ArTestSupport() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device report finds no network: no test leaves this machine
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// sendSensor finds its sensor through getDefaultSensor, which can only return sensors
		// added here, so these three types are the only ones a test can send.
		for (int type : new int[] {Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD})
			shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
	}

	ARbrowserView start(int popupOrientationMode, boolean isTablet, android.os.Handler userHandler) {
		// A later call replaces view, and every accessor below reads from the latest view.
		view = new ARbrowserView(activity, null, popupOrientationMode, isTablet, userHandler);
		activity.setContentView(view);
		return view;
	}

	POIManager poiManager() { return (POIManager) get(view, "poiManager"); }
	PopupLabelManager labels() { return (PopupLabelManager) get(view, "popupLabelManager"); }
	SensorDataManager sensors() { return (SensorDataManager) get(view, "sensorDataManager"); }
	GLSurfaceArView glView() { return (GLSurfaceArView) get(view, "glSurfaceArView"); }
	/**
	 * The renderer hangs off the GL surface view rather than off ARbrowserView, so it takes two
	 * reflective reads.
	 */
	ARRenderer renderer() { return (ARRenderer) get(glView(), "arRenderer"); }

	void sendSensor(int type, float... values) {
		// Every event carries timestamp 1, and the values go through as given, so callers pass as
		// many components as the sensor type expects.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
	}

	// A POI with a label and actions, at the user's place (the licence check gives no place).
	POI addPoi(String title, POIaction... actions) {
		POI poi = new POI();
		POIlabel label = new POIlabel();
		label.setLabelTitle(title);
		label.setLabelDescription(title + " description");
		poi.setPoiLabelProperty(label);
		for (POIaction action : actions)
			poi.addPoiActionToList(action);
		view.addPOI(poi);
		return poi;
	}

	static Location location(double latitude, double longitude, double altitude) {
		Location location = new Location("test");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		return location;
	}

	// What the GL thread does when the surface comes: the scene is built and sized.
	void surfaceReady() {
		sendSensor(Sensor.TYPE_ROTATION_VECTOR, 0, 0, 0); // the device looks straight ahead
		view.setMyLocation(location(52.5, 13.4, 0));
		renderer().onSurfaceCreated(null, null);
		// Created before sized, the order a real GL thread keeps.
		renderer().onSurfaceChanged(null, WIDTH, HEIGHT);
	}

	// Behind the licence check: the test places the POI itself, x units right of the view's centre.
	static void place(POI poi, float x) {
		Matrix.setIdentityM(poi.poiModelPositionMatrixInSpace, 0);
		Matrix.translateM(poi.poiModelPositionMatrixInSpace, 0, x, 0, -7);
	}

	// Runs frames as the GL thread would, then the messages they sent.
	void frames(int count) {
		for (int i = 0; i < count; i++)
			renderer().onDrawFrame(null);
		idle();
	}

	static void idle() {
		// Runs the main-looper tasks already due; tasks posted with a delay stay queued until a
		// test moves the clock on, as idleFor does.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Whether the label parent of this name (labelParentPortrait, ...LandscapeLeft, ...LandscapeRight) is shown.
	boolean labelShown(String labelParent) {
		// A label parent counts as shown only while ARbrowserView is its direct parent; detached
		// or held by another view it reads as hidden.
		return ((android.view.View) get(labels(), labelParent)).getParent() == view;
	}

	// ---------------- loopback server ----------------

	String serve(final String path, final byte[] body) throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port; the server is made once, and each later
			// call only adds a context to it.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		// HttpServer refuses a second handler for a path it already has, so each path can be
		// served once per fixture.
		server.createContext(path, exchange -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(in);
			synchronized (requests) {
				// Method, URI and body joined by spaces; a GET to /a with no body is stored as
				// "GET /a " with a trailing space.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + in);
			}
			// An empty body gives length 0, which HttpServer takes as a chunked response of any
			// length rather than as no body.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	void stop() {
		// Does nothing when serve never ran; a delay of 0 closes without waiting for open
		// exchanges.
		if (server != null)
			server.stop(0);
	}

	/**
	 * A square PNG of a single colour; PNG is lossless, so the quality 100 has no effect.
	 */
	static byte[] png(int size, int color) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	// ---------------- reflection into the parts ----------------

	static Object get(Object target, String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (Exception e) {
			// Any reflection failure becomes an AssertionError that keeps the cause, so a renamed
			// field fails the test at once.
			throw new AssertionError(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target.getClass(), name).set(target, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Object call(Object target, String name) {
		try {
			// Finds only parameterless methods declared on the runtime class itself, unlike field
			// lookup, which also climbs to superclasses.
			Method method = target.getClass().getDeclaredMethod(name);
			method.setAccessible(true);
			return method.invoke(target);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		// Walks up from the runtime class, so inherited fields are found; when names are shadowed
		// the one nearest the runtime class wins.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
