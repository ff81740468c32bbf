// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): the map renderer can't be had, so this view
// draws plainly: a land colour and each marker's image at its place, and hands a tap on a marker to the map's
// marker listener; see README.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class MapView extends View {
    private static final int LAND = 0xFFEFEBE1;
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The engine's lifecycle: the plain renderer has nothing to start or stop. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.loaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND);
        for (Marker marker : map.getMarkers()) {
            RectF at = bounds(marker);
            if (at != null && !marker.getIcon().getBitmap().isRecycled()) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), at.left, at.top, null);
            }
        }
    }

    /** Where the marker's image stands on screen; null without an image. */
    private RectF bounds(Marker marker) {
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        if (bitmap == null) {
            return null;
        }
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        float left = p.x - marker.anchorX * bitmap.getWidth();
        float top = p.y - marker.anchorY * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    /** A tap goes to the topmost marker whose image is under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps on markers count; unlike the SDK's map, dragging or pinching neither pans nor
        // zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                RectF at = bounds(markers.get(i));
                if (at != null && at.contains(event.getX(), event.getY())) {
                    map.clickMarker(markers.get(i));
                    return true;
                }
            }
        }
        return true;
    }
}
