// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions): a marker's place, image(s) and anchor;
// see README.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private float anchorX = 0.5f;
    private float anchorY = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons.clear();
        icons.add(icon);
        return this;
    }

    /** The frames of an animated marker, shown one after another. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        return this;
    }

    /** The animation's speed; the plain renderer shows the first frame only. */
    public MarkerOptions period(int period) {
        return this;
    }

    /** Which point of the image stands on the position: 0..1 from the left and from the top. */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    @Override
    Overlay build(BaiduMap map) {
        // Takes a null position or icon; the SDK throws when either is missing.
        return new Marker(map, position, icons.isEmpty() ? null : icons.get(0), anchorX, anchorY);
    }
}
