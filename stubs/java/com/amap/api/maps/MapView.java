// Stand-in for the AMap 3D map SDK: a plain view that draws its AMap's polygons, polylines and markers
// inside the camera bounds (no tiles, no network); the map counts as loaded after its first layout.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private double west, east, north, south;
    private float left, top, right, bottom;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing; the map here draws without onCreate, while the SDK's MapView shows nothing
     * until onCreate has been called.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!loaded && r > l && b > t) {
            loaded = true;
            if (map.loadedListener != null) {
                map.loadedListener.onMapLoaded();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!frame()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (PolygonOptions polygon : map.polygons) {
            Path path = new Path();
            List<LatLng> points = polygon.getPoints();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(x(points.get(i)), y(points.get(i)));
                } else {
                    path.lineTo(x(points.get(i)), y(points.get(i)));
                }
            }
            path.close();
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.polylines) {
            List<LatLng> points = line.getPoints();
            List<Integer> colors = line.getColorValues();
            paint.setStrokeWidth(line.getWidth());
            for (int i = 1; i < points.size(); i++) {
                paint.setColor(colors != null && colors.size() >= i ? colors.get(i - 1) : 0xFF0000FF);
                canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
            }
        }
        for (MarkerOptions marker : map.markers) {
            if (marker.getPosition() == null || marker.getIcon() == null) {
                continue;
            }
            Bitmap icon = marker.getIcon().getBitmap();
            canvas.drawBitmap(icon, x(marker.getPosition()) - icon.getWidth() * marker.getAnchorU(),
                    y(marker.getPosition()) - icon.getHeight() * marker.getAnchorV(), null);
        }
    }

    /** Fits the camera bounds (or, with no camera yet, the polylines) into the padded view, keeping the aspect. */
    private boolean frame() {
        LatLngBounds bounds = map.camera != null ? map.camera.bounds : null;
        if (bounds != null) {
            west = bounds.southwest.longitude;
            south = bounds.southwest.latitude;
            east = bounds.northeast.longitude;
            north = bounds.northeast.latitude;
        } else {
            west = south = Double.MAX_VALUE;
            east = north = -Double.MAX_VALUE;
            for (PolylineOptions line : map.polylines) {
                for (LatLng p : line.getPoints()) {
                    west = Math.min(west, p.longitude);
                    east = Math.max(east, p.longitude);
                    south = Math.min(south, p.latitude);
                    north = Math.max(north, p.latitude);
                }
            }
            if (west > east) {
                return false;
            }
        }
        CameraUpdate c = map.camera;
        left = c != null ? c.paddingLeft : 0;
        top = c != null ? c.paddingTop : 0;
        right = getWidth() - (c != null ? c.paddingRight : 0);
        bottom = getHeight() - (c != null ? c.paddingBottom : 0);
        if (right <= left || bottom <= top) {
            return false;
        }
        // Longitude is scaled by the cosine of the middle latitude and then mapped linearly, a
        // flat projection, where the SDK draws in Web Mercator, so wide or far-north shapes land
        // away from where the SDK would put them.
        double lngSpan = Math.max(east - west, 1e-6) * Math.cos(Math.toRadians((north + south) / 2));
        double latSpan = Math.max(north - south, 1e-6);
        double scale = Math.min((right - left) / lngSpan, (bottom - top) / latSpan);
        double cx = (west + east) / 2;
        double cy = (south + north) / 2;
        double halfW = (right - left) / scale / 2;
        double halfH = (bottom - top) / scale / 2;
        west = cx - halfW / Math.cos(Math.toRadians(cy));
        east = cx + halfW / Math.cos(Math.toRadians(cy));
        south = cy - halfH;
        north = cy + halfH;
        return true;
    }

    private float x(LatLng p) {
        return (float) (left + (p.longitude - west) / (east - west) * (right - left));
    }

    private float y(LatLng p) {
        return (float) (top + (north - p.latitude) / (north - south) * (bottom - top));
    }
}
