// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): something drawn on the map; see README.
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes it off the map. */
    public void remove() {
        map.remove(this);
    }
}
