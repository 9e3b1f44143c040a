/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and which is a map
 * renderer with its own key service. A plain map: no tiles and no network, the centre point at
 * the view's centre; only the members the app calls.
 */
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Turns a point into pixels of its MapView: the centre at the view's centre, 256 x 2^zoom pixels
 * for 360 degrees, the same scale both ways.
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double pixelsPerDegree = 256 * Math.pow(2, mapView.zoom) / 360;
		GeoPoint center = mapView.center == null ? point : mapView.center;
		double dx = (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree;
		double dy = (point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * pixelsPerDegree;
		out.set(mapView.getWidth() / 2 + (int) dx, mapView.getHeight() / 2 - (int) dy);
		return out;
	}
}
