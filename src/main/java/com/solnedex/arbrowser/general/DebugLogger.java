package com.solnedex.arbrowser.general;

import android.util.Log;

// DebugLogger is created as a separate class in order to be accessed 
// from all AR Browser classes.
final class DebugLogger {
	
	// set this to true to enable Logging
	private static boolean isDebugModeOn = false;
	/**
	 * Log a debug message.
	 * 
	 * @param LogString
	 */
	protected static void dLog(String LogString) {
		// Logging stays off unless isDebugModeOn is changed in code, since nothing in this class
		// sets it.
		if (isDebugModeOn) 
			Log.i("SOLNEDEX ARbrowser DebugMode",LogString);
	}
	
}
