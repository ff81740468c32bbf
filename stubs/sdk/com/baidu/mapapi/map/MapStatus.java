// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus): the map's centre and zoom; see README.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    /** Centre; null in a status built without one, which keeps the map's centre when it is applied. */
    public final LatLng target;
    /** Zoom level; NaN in a status built without one, which keeps the map's zoom when it is applied. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
