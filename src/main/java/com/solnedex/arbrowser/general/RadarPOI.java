/*
 * Holds one POI's radar dot offset from the centre and its bearing.
 */
package com.solnedex.arbrowser.general;

/**
 * One POI's radar entry: its position from the radar centre in pixels and its bearing.
 */
class RadarPOI {
	float X_value;
	float Y_value;
	float bearingInDegrees;
}
