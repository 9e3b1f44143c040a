/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and which is a map
 * renderer with its own key service. A plain map: no tiles and no network, the centre point at
 * the view's centre; only the members the app calls.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The map: a plain background with its overlays drawn over it. */
public class MapView extends View {

	GeoPoint center;
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** There are no tiles to zoom, so the stand-in shows no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
