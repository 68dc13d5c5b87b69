/*
 * Drives the bottom label and the action popup of PopupLabelManager through clicks and direct
 * calls on a Robolectric view, then checks which layout parent ARbrowserView holds and the texts,
 * fonts, colours and enabled states of those views. Each test starts with select, which builds the
 * view in an orientation mode, adds one POI with an icon, label and actions, readies the surface,
 * centres the POI and draws frames so the label is shown before any assertion. Views are read by
 * private field name through ArTestSupport, so the strings here must match PopupLabelManager's
 * fields exactly, misspellings included.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bottom label, its controls, the popup and their orientations. */
@RunWith(RobolectricTestRunner.class)
public class LabelPopupTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets a fresh Activity
	 * and view.
	 */
	ArTestSupport ar = new ArTestSupport();
	/**
	 * The POI that select adds; tests change its label or actions afterwards and call
	 * showBottomLabel or showPopup again to see the change.
	 */
	POI poi;

	// The app's POI comes into the screen's centre and gets the label.
	private void select(int popupOrientationMode, POIlabel label, POIaction... actions) {
		ar.start(popupOrientationMode, false, null);
		poi = new POI();
		// Every POI gets an icon, which is why the label's icon view has a background to assert
		// on.
		poi.setIconBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		poi.setPoiLabelProperty(label);
		for (POIaction action : actions)
			poi.addPoiActionToList(action);
		ar.view.addPOI(poi);
		ar.surfaceReady();
		ArTestSupport.place(poi, 0);
		// Frames are drawn only after place, so every frame sees the POI at the centre.
		ar.frames(14);
	}

	private View part(String name) {
		// A wrong name fails through ArTestSupport.get with an AssertionError; a field that is not
		// a View fails the cast instead.
		return (View) ArTestSupport.get(ar.labels(), name);
	}

	private String text(String name) {
		return ((TextView) part(name)).getText().toString();
	}

	private static POIlabel label(String title) {
		POIlabel label = new POIlabel();
		label.setLabelTitle(title);
		label.setLabelDescription(title + " description");
		return label;
	}

	/**
	 * A type other than these three gives an action with nothing set.
	 */
	private static POIaction action(int type) {
		POIaction action = new POIaction();
		switch (type) {
		case POIaction.PHONE_ACTION: action.setPhoneAction("123"); break;
		// The popup test expects this exact address as the data of the started intent.
		case POIaction.WEB_ACTION: action.setWebAction("http://127.0.0.1/page"); break;
		case POIaction.MAP_DIRECTION_ACTION: action.setMapDirectionAction(true); break;
		}
		return action;
	}

	// J7
	@Test
	public void labelShowsThePoisTextsFontsColoursIconsAndLogo() {
		POIlabel label = label("Tower");
		label.setLabelTitleFontType(Typeface.MONOSPACE);
		label.setLabelTitleFontSize(14);
		label.setLabelTitleFontColor("#FF0000");
		label.setLabelDescriptionFontSize(-1);
		label.setLabelDescriptionFontColor("#00FF00");
		label.setLabellogoBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		// Mode 0 is the one whose views are the Port ones, as the assertions below show.
		select(0, label, action(POIaction.PHONE_ACTION));

		assertTrue(ar.labelShown("labelParentPortrait"));
		TextView title = (TextView) part("LabelTitlePort"), description = (TextView) part("descritpionPort");
		assertEquals("Tower", title.getText().toString());
		assertEquals("Tower description", description.getText().toString());
		assertEquals(Typeface.MONOSPACE, title.getTypeface());
		assertEquals(14, title.getTextSize(), 0.01);
		assertEquals("-1 is the default size", 8, description.getTextSize(), 0.01);
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(Color.GREEN, description.getCurrentTextColor());
		assertNotNull(part("poiLabelIconPort").getBackground());
		assertNotNull(part("poiLabelIconLOGO").getBackground());
		assertEquals("it has actions", View.VISIBLE, part("infoIconPortrait").getVisibility());

		// a colour that does not parse keeps the colour before, null gives white
		label.setLabelTitleFontColor("not a colour");
		label.setLabelDescriptionFontColor(null);
		// The test relies on the cleared list being the one the POI holds; with no actions the
		// info icon turns invisible.
		poi.getPoiActionList().clear();
		// The views take new values only when the label is shown again, so each change below is
		// followed by this call.
		ar.labels().showBottomLabel(0);
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(Color.WHITE, description.getCurrentTextColor());
		assertEquals(View.INVISIBLE, part("infoIconPortrait").getVisibility());
		label.setLabelTitleFontColor("#FFFFFF"); // opaque white is the int -1
		ar.labels().showBottomLabel(0);
		assertEquals(Color.WHITE, title.getCurrentTextColor());

		// without a POIlabel: empty texts at the default look
		poi.setPoiLabelProperty(null);
		ar.labels().showBottomLabel(0);
		assertEquals("", title.getText().toString());
		assertEquals(Typeface.DEFAULT, title.getTypeface());
		assertEquals(10, title.getTextSize(), 0.01);
		assertEquals(Color.WHITE, title.getCurrentTextColor());
	}

	// sp sizes become pixels once: at density 2, 14 sp is 28 px
	@Test
	@Config(qualifiers = "xhdpi")
	public void textSizesFollowTheScreenDensityOnce() {
		POIlabel label = label("Tower");
		label.setLabelTitleFontSize(14);
		select(0, label, action(POIaction.PHONE_ACTION));
		// At xhdpi the density is 2, so the 14 set above becomes 28 px; converting twice would
		// give 56.
		assertEquals(28, ((TextView) part("LabelTitlePort")).getTextSize(), 0.01);
		ar.labels().showPopup(0);
		ListView actions = (ListView) part("actionListPortrait");
		ActionListRowLayout row = (ActionListRowLayout) actions.getAdapter().getView(0, null, actions);
		// 20 px here is 10 before scaling at density 2.
		assertEquals(20, ((TextView) ArTestSupport.get(row, "mTitle")).getTextSize(), 0.01);
		// Built directly with a main-looper Handler and never shown; only its loading title's size
		// is read.
		AudioStreamingPlayerDialog audio = new AudioStreamingPlayerDialog(ar.activity, "http://127.0.0.1/song.mp3", 0, new Handler(Looper.getMainLooper()), false);
		// 24 px is 12 before scaling at density 2.
		assertEquals(24, ((TextView) ArTestSupport.get(audio, "loadingTitlePortrait")).getTextSize(), 0.01);
	}

	// J8
	@Test
	public void arrowSlidesTheLabelDownAndTheInvisibleButtonBringsItUp() {
		select(0, label("Tower"), action(POIaction.PHONE_ACTION));
		// performClick runs the listener at once, so the state is read without idling the looper.
		part("arrowLableButtonPortrait").performClick();
		assertEquals(0, ArTestSupport.get(ar.labels(), "labelPortrait_animation_State")); // down
		assertFalse(part("arrowLableButtonPortrait").isEnabled());
		assertFalse("a label that is down opens no popup", part("lableTouchLayoutPortrait").isEnabled());

		// With the arrow disabled, the invisible button is the only control that brings the label
		// back up.
		part("invisibleLableButtonPortrait").performClick();
		assertEquals(1, ArTestSupport.get(ar.labels(), "labelPortrait_animation_State")); // up
		assertTrue(part("arrowLableButtonPortrait").isEnabled());
		assertTrue(part("lableTouchLayoutPortrait").isEnabled());
	}

	// J8, J18
	@Test
	public void tappingTheLabelOpensThePopupWhenClickableAndThePoiHasActions() {
		select(0, label("Tower"), action(POIaction.PHONE_ACTION));
		// The POI has an action, so only this flag keeps the tap from opening the popup.
		ar.view.setPopupClickable(false);
		part("lableTouchLayoutPortrait").performClick();
		assertFalse(ar.labels().isPopupShowing());

		ar.view.setPopupClickable(true);
		part("lableTouchLayoutPortrait").performClick();
		assertTrue(ar.labels().isPopupShowing());
		assertFalse("the popup replaces the label", ar.labelShown("labelParentPortrait"));
	}

	@Test
	public void tappingTheLabelOfAPoiWithoutActionsOpensNothing() {
		// No actions are passed, so the POI's action list stays empty.
		select(0, label("Tower"));
		part("lableTouchLayoutPortrait").performClick();
		assertFalse(ar.labels().isPopupShowing());
		assertTrue(ar.labelShown("labelParentPortrait"));
	}

	// J10
	@Test
	public void popupListsTheActionsAndStartsTheChosenOne() {
		select(0, label("Tower"), action(POIaction.PHONE_ACTION), action(POIaction.WEB_ACTION));
		// Opened directly rather than by tapping the label.
		ar.labels().showPopup(0);
		assertEquals(ar.view, part("popupParentPortrait").getParent());
		assertEquals("Tower", text("popupTitlePortrait"));
		assertEquals("Tower description", text("popupDescritpionPortrait"));

		ListView actions = (ListView) part("actionListPortrait");
		// getView with a null convertView builds row 0 fresh; row 0 is the phone action, whose
		// title is "Call: " plus its number.
		ActionListRowLayout row = (ActionListRowLayout) actions.getAdapter().getView(0, null, actions);
		assertEquals(2, actions.getAdapter().getCount());
		assertEquals("Call: 123", ((TextView) ArTestSupport.get(row, "mTitle")).getText().toString());
		assertNotNull(((ImageView) ArTestSupport.get(row, "mIcon")).getBackground());

		// Position 1 is the web action; choosing it closes the popup and starts an ACTION_VIEW
		// intent, which Robolectric records instead of launching.
		actions.performItemClick(null, 1, 1);
		assertFalse(ar.labels().isPopupShowing());
		assertNull(part("popupParentPortrait").getParent());
		Intent started = shadowOf(ar.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1/page", started.getDataString());
	}

	@Test
	public void closeButtonClosesThePopup() {
		select(0, label("Tower"), action(POIaction.PHONE_ACTION));
		ar.labels().showPopup(0);
		part("closepopupButtonPortrait").performClick();
		assertFalse(ar.labels().isPopupShowing());
		assertNull(part("popupParentPortrait").getParent());

		poi.setPoiLabelProperty(null); // a popup without a POIlabel has empty texts
		ar.labels().showPopup(0);
		assertEquals("", text("popupTitlePortrait"));
		assertEquals("", text("popupDescritpionPortrait"));
	}

	// J11: a fixed mode shows the labels of that orientation
	@Test
	public void fixedLandscapeModeShowsTheTurnedLabel() {
		// A fixed landscape mode shows the right-side parent even though no accelerometer reading
		// was sent.
		select(ARbrowserView.POPUP_ORIENTATION_LANDSCAPE_RIGHT, label("Tower"));
		assertTrue(ar.labelShown("labelParentLandscapeRight"));
		assertFalse(ar.labelShown("labelParentPortrait"));
		assertEquals("Tower", text("LabelTitleLandscapeRight"));
		// an image turned by 0 degrees is its own source, which stays usable
		Bitmap unturned = ((BitmapDrawable) UtilitiesFunctions.getRotatedImageFromID(ar.activity, android.R.drawable.ic_menu_add, 0)).getBitmap();
		assertFalse(unturned.isRecycled());
	}

	// J11: mode 3 follows the device, and a label that was down stays down
	@Test
	public void followsTheDeviceAndKeepsTheLabelDown() {
		select(ARbrowserView.POPUP_ORIENTATION_ALL, label("Tower"));
		// The label is slid down in portrait first, so the test can check that the down state
		// carries over to each landscape label.
		part("arrowLableButtonPortrait").performClick();

		ar.sendSensor(Sensor.TYPE_ACCELEROMETER, 9.8f, 0, 0); // turned onto its side
		// idleFor moves the main looper's clock 600 ms ahead and runs tasks posted with delays up
		// to then, which a plain idle would leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(ar.labelShown("labelParentLandscapeLeft"));
		assertFalse(ar.labelShown("labelParentPortrait"));
		assertEquals(0, ArTestSupport.get(ar.labels(), "labelLandscapeLeft_animation_State")); // down
		assertFalse(part("arrowLableButtonLandscapeLeft").isEnabled());

		// The opposite x reading turns the device the other way, and the label moves to the
		// right-side parent, still down.
		ar.sendSensor(Sensor.TYPE_ACCELEROMETER, -9.8f, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(ar.labelShown("labelParentLandscapeRight"));
		assertFalse(ar.labelShown("labelParentLandscapeLeft"));
		assertEquals(0, ArTestSupport.get(ar.labels(), "labelLandscapeRight_animation_State"));
	}

	@Test
	public void popupFollowsTheDevice() {
		select(ARbrowserView.POPUP_ORIENTATION_ALL, label("Tower"), action(POIaction.PHONE_ACTION));
		// The popup is opened before the turn, so the turn has to move it from the portrait parent
		// to the landscape-left one, texts included.
		ar.labels().showPopup(0);
		ar.sendSensor(Sensor.TYPE_ACCELEROMETER, 9.8f, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(part("popupParentPortrait").getParent());
		assertEquals(ar.view, part("popupParentLandscapeLeft").getParent());
		assertEquals("Tower", text("popupTitlePortLandscapeLeft"));
	}
}
