/*
 * Stand-in for the maker's native library EADBrowser, which can't be had. It holds the two
 * native methods of com.solnedex.arbrowser.general.POIManager.
 *
 * calcPoiRadarPosition does the real work. calcUserCoordsAndVarsInSpace holds the maker's licence
 * check of package name, key and digest; its rules and keys can't be had, so this stand-in refuses
 * every key and gives back zeros (bearing, distance, X, Y).
 */
#include <jni.h>

JNIEXPORT jdoubleArray JNICALL
Java_com_solnedex_arbrowser_general_POIManager_calcUserCoordsAndVarsInSpace(JNIEnv *env,
		jobject thiz, jdouble userLatitude, jdouble userLongitude, jdouble poiLatitude,
		jdouble poiLongitude, jstring packageName, jstring pk, jstring digest)
{
	/* the licence check refuses every key */
	jdouble refused[4] = { 0, 0, 0, 0 };
	jdoubleArray results = (*env)->NewDoubleArray(env, 4);
	(*env)->SetDoubleArrayRegion(env, results, 0, 4, refused);
	return results;
}

/* The POI's direction (x, y) scaled from the centre at minDistance to the rim at maxDistance. */
JNIEXPORT jfloatArray JNICALL
Java_com_solnedex_arbrowser_general_POIManager_calcPoiRadarPosition(JNIEnv *env, jobject thiz,
		jdouble maxDistance, jdouble minDistance, jdouble radarRadius, jdouble distance,
		jdouble x, jdouble y)
{
	jdouble r = 0;
	if (maxDistance != minDistance)
		r = (distance - minDistance) / (maxDistance - minDistance) * radarRadius;
	jfloat position[2] = { (jfloat) (x * r), (jfloat) (y * r) };
	jfloatArray results = (*env)->NewFloatArray(env, 2);
	(*env)->SetFloatArrayRegion(env, results, 0, 2, position);
	return results;
}
