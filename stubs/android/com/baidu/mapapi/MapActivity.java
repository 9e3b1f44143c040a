/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and which is a map
 * renderer with its own key service. A plain map: no tiles and no network, the centre point at
 * the view's centre; only the members the app calls.
 */
package com.baidu.mapapi;

import android.app.Activity;

/** An Activity that shows a MapView. */
public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
