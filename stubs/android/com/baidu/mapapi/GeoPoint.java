/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and which is a map
 * renderer with its own key service. A plain map: no tiles and no network, the centre point at
 * the view's centre; only the members the app calls.
 */
package com.baidu.mapapi;

/** A point in microdegrees (degrees x 1E6). */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
