// Stand-in for the Google Maps v1 add-on's MapView. No map tiles can be fetched here, so it draws a
// plain background with a grid of meridians and parallels and then its overlays, on a Mercator
// projection around the centre at the zoom level (256 px for the whole world at level 0).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    GeoPoint center = new GeoPoint(0, 0);
    int zoomLevel = 1;
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean builtInZoomControls;

    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /** The pixel of a position in this view. */
    Point toPixels(GeoPoint point) {
        double scale = 256 * Math.pow(2, zoomLevel);
        double dx = (worldX(point) - worldX(center)) * scale;
        double dy = (worldY(point) - worldY(center)) * scale;
        return new Point((int) Math.round(getWidth() / 2.0 + dx), (int) Math.round(getHeight() / 2.0 + dy));
    }

    private static double worldX(GeoPoint point) {
        return (point.getLongitudeE6() / 1e6 + 180) / 360;
    }

    private static double worldY(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1e6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(229, 227, 223));
        paint.setColor(Color.rgb(200, 198, 194));
        paint.setStrokeWidth(1);
        int step = 64;
        for (int x = getWidth() / 2 % step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (int y = getHeight() / 2 % step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (Overlay overlay : overlays) overlay.draw(canvas, this, false);
    }
}
