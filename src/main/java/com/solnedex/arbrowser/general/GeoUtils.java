/*
 * Holds one static helper that turns radians into degrees through Math.toDegrees.
 */
package com.solnedex.arbrowser.general;

final class GeoUtils {

	// Converts radians to degrees.
	public static double radToDegrees(double radians) {
		return Math.toDegrees(radians);
	}
}
