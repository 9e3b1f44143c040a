/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and which is a map
 * renderer with its own key service. A plain map: no tiles and no network, the centre point at
 * the view's centre; only the members the app calls.
 */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine's lifecycle; the stand-in has no engine to start or stop. */
public class BMapManager {

	public BMapManager(Context context) {
	}

	/** Accepts any key: there is no key service to ask. */
	public boolean init(String key, Object listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
