/*
 * Turns a ListView by a fixed angle, set once at construction, for the action lists of the
 * landscape popups.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.widget.ListView;

/**
 * The action list of the landscape popups, turned by the given degrees.
 */
class RotatedListView extends ListView {

	public RotatedListView(Context context, int degrees) {
		super(context);
		setRotation(degrees);
	}
}
