/*
 * Runs ExampleActivity through its start under Robolectric and prints what its screen holds. It
 * prints the view tree with sizes and texts, then each POI's label, position, action types and
 * distance. Finally it draws the whole window into a PNG under target/. Nothing is asserted, so
 * the test fails only if starting, drawing or writing throws. The native graphics mode lets the
 * drawn bitmap receive real pixels.
 */
package com.solnedex.arbrowser.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnedex.arbrowser.general.POI;
import com.solnedex.arbrowser.general.POIaction;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the example under Robolectric, the Android host here, and prints what its screen holds:
 * mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

	@Test
	public void startExample() throws Exception {
		// buildActivity only constructs the Activity; onCreate runs inside setup(), so the network
		// shadow set next is already in place when the view starts its background device report.
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class);
		// the device report finds no network here: the example leaves this machine for no server
		shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// setup() takes the Activity through create, start and resume, so the view has been laid
		// out and has sizes to print.
		ExampleActivity activity = controller.setup().get();

		System.out.println("== Screen of ExampleActivity ==");
		print(activity.getArView(), "");
		// Two children are the GL view and the radar that ARbrowserView adds itself; an open
		// bottom label would add a third.
		if (activity.getArView().getChildCount() == 2)
			System.out.println("(no bottom label: without a licence key the native library places no POI in view)");
		System.out.println("== POIs ==");
		// IDs are walked from 0 up to the first one with no POI. That finds all three here because
		// addPOI handed out 0, 1 and 2, but a POI kept under a custom ID after a gap would not be
		// printed.
		for (int id = 0; activity.getArView().getPOI(id) != null; id++) {
			POI poi = activity.getArView().getPOI(id);
			StringBuilder actions = new StringBuilder();
			// Each action contributes the value of getCurrentSetAction, so one POI with two
			// actions prints two values.
			for (POIaction action : poi.getPoiActionList())
				actions.append(' ').append(action.getCurrentSetAction());
			System.out.println("POI " + id + ": " + poi.getPoiLabelProperty().getLabelTitle() + " - "
					+ poi.getPoiLabelProperty().getLabelDescription() + " at " + poi.getLatitude() + ", " + poi.getLongitude()
					+ ", action types:" + actions + ", distance " + poi.getDistanceFromUser() + " km");
		}

		// The decor view holds the title area as well as the AR view, so the picture shows the
		// whole window.
		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view after setup has laid it out; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, which for the Maven command in the class
		// comment is the module root; the stream is closed by try-with-resources even if compress
		// fails.
		try (FileOutputStream out = new FileOutputStream("target/example-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/example-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ") ==");
	}

	// The views, with their texts: a bottom label or popup shows here when one is open.
	private static void print(View view, String indent) {
		// Only TextViews add their text, in quotes; every other view prints its class name and
		// size alone.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
		// Children are printed depth first, each level indented two more spaces than its parent.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
