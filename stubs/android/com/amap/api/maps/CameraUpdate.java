// Stand-in for the AMap SDK's CameraUpdate (com.amap.api.maps): one camera change made by
// CameraUpdateFactory, applied by AMap.moveCamera / animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final int ZOOM_TO = 1;
    static final int NEW_LATLNG = 2;
    static final int NEW_CAMERA_POSITION = 3;
    static final int NEW_LATLNG_BOUNDS = 4;

    final int kind;
    final float zoom;
    final LatLng target;
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int kind, float zoom, LatLng target, CameraPosition position, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.zoom = zoom;
        this.target = target;
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
