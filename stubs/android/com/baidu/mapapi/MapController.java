/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and which is a map
 * renderer with its own key service. A plain map: no tiles and no network, the centre point at
 * the view's centre; only the members the app calls.
 */
package com.baidu.mapapi;

/** Moves and zooms its MapView. */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
		return zoom;
	}
}
