// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): a marker on the map; see README.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, float anchorX, float anchorY) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The marker's image (the first frame of an animated one: the plain renderer shows no animation). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Draws it above the other overlays. */
    public void setToTop() {
        map.toTop(this);
    }
}
