package com.solnedex.arbrowser.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ARbrowserViewTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device report finds no network, so no test leaves this machine
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void startsEveryPart() {
		ARbrowserView view = new ARbrowserView(activity, null, ARbrowserView.POPUP_ORIENTATION_ALL, false, null);
		activity.setContentView(view);
		assertTrue(view.getChildAt(0) instanceof GLSurfaceArView);
		assertTrue(view.getChildAt(1) instanceof RadarRenderer);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
