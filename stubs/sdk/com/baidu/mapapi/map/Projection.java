// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): where a point of the earth is on the map
// view, in Web Mercator at the map's zoom (256 << zoom pixels around the earth); see README.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;
    private final View view;

    Projection(BaiduMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double size = 256 * Math.pow(2, status.zoom);
        double x = (x(point) - x(status.target)) * size + view.getWidth() / 2.0;
        double y = (y(point) - y(status.target)) * size + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
