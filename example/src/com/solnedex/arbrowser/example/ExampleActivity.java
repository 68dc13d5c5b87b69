/*
 * Builds a screen holding one ARbrowserView that fills the Activity and adds three POIs, each with
 * a coloured square icon, a title and description label, and one or two popup actions. Then it
 * sets a fixed user location, from which the view places the POIs. The view is created with no
 * licence key and no user handler, and its popups follow the device orientation. The Activity
 * hands its pause and resume to the view, so sensor reading and GL rendering stop and restart with
 * it. getArView exposes the view to ExampleRun in the same package.
 */
package com.solnedex.arbrowser.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.solnedex.arbrowser.general.ARbrowserView;
import com.solnedex.arbrowser.general.POI;
import com.solnedex.arbrowser.general.POIaction;
import com.solnedex.arbrowser.general.POIlabel;

/**
 * The Activity an app writes to show its POIs in the AR browser.
 */
public class ExampleActivity extends Activity {

	private ARbrowserView arView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No licence key exists for this example, so the native library places no POI.
		arView = new ARbrowserView(this, null, ARbrowserView.POPUP_ORIENTATION_ALL, false, null);
		// The view becomes the content first; each addPOI below only hands a POI to the view's POI
		// manager, which keeps it under the returned ID.
		setContentView(arView);

		POIaction web = new POIaction();
		web.setWebAction("https://www.example.org/gate");
		POIaction call = new POIaction();
		call.setPhoneAction("+49301234567");
		// Each POI gets the next free ID, so these three become 0, 1 and 2, which is the range
		// ExampleRun walks when printing.
		arView.addPOI(poi("Brandenburg Gate", "Pariser Platz", 52.5163, 13.3777, Color.RED, web, call));

		POIaction map = new POIaction();
		map.setMapDirectionAction(true);
		arView.addPOI(poi("TV Tower", "Alexanderplatz", 52.5208, 13.4094, Color.BLUE, map));

		POIaction mail = new POIaction();
		mail.setEmailAction("info@example.org", "Museum Island", "Opening hours?");
		arView.addPOI(poi("Museum Island", "Bodestrasse", 52.5169, 13.4019, Color.GREEN, mail));

		// Set after the POIs; the view places every POI from this one location, and the distances
		// ExampleRun prints are read after it.
		Location here = new Location("example");
		here.setLatitude(52.5200);
		here.setLongitude(13.3900);
		here.setAltitude(40);
		arView.setMyLocation(here);
	}

	/**
	 * Builds one POI: its position, a 32x32 ARGB icon filled with a single colour, a label with
	 * title and description, and the actions added in the order given. With no actions the loop
	 * adds nothing.
	 */
	private static POI poi(String title, String description, double latitude, double longitude, int color,
			POIaction... actions) {
		POI poi = new POI();
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		Bitmap icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		poi.setIconBitmap(icon);
		POIlabel label = new POIlabel();
		label.setLabelTitle(title);
		label.setLabelDescription(description);
		poi.setPoiLabelProperty(label);
		for (POIaction action : actions)
			poi.addPoiActionToList(action);
		return poi;
	}

	/**
	 * Package-private so ExampleRun can reach the view without searching the window's view tree.
	 */
	ARbrowserView getArView() {
		return arView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The view stops GL rendering and sensor reading; without this the sensors keep being read
		// while the Activity is in the background.
		arView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts rendering and sensors and flags the POI textures to be loaded again.
		arView.onResume();
	}
}
