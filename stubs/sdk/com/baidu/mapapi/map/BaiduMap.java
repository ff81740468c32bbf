// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map engine can't be had, so this keeps
// the overlays, markers and map status that the app sets, gives them back, tells the listeners, and has
// MapView draw them plainly; see README.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Projection projection;
    private final List<Overlay> overlays = new ArrayList<>();
    /** The SDK's start: Beijing at city zoom. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    public void setMapType(int mapType) {
    }

    /**
     * Ignored: no location layer is drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Called once the map has a size on screen; a callback set later is called at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build(this);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Takes every overlay off the map. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    /** The markers on the map in drawing order, the topmost last. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Moves the map to the new status (what it leaves out stays; the zoom stays in 3..21) and tells the
     * status listener that the change starts, goes on and is finished.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus old = status;
        LatLng target = update.status.target != null ? update.status.target : old.target;
        float zoom = Float.isNaN(update.status.zoom) ? old.zoom
                : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.status.zoom));
        // Applied at once with no animation; the SDK moves over time and reports status changes as
        // it goes.
        status = new MapStatus(target, zoom);
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void loaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
        view.invalidate();
    }

    void clickMarker(Marker marker) {
        if (markerListener != null) {
            markerListener.onMarkerClick(marker);
        }
    }
}
