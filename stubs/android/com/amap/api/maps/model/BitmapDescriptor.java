// Stand-in for the AMap SDK's BitmapDescriptor (com.amap.api.maps.model): a marker or point icon,
// kept as the drawable resource or the view it was made from (nothing is rasterised).
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    @Override
    public String toString() {
        return view != null ? "BitmapDescriptor(view " + view.getClass().getSimpleName() + ")" : "BitmapDescriptor(resource 0x" + Integer.toHexString(resourceId) + ")";
    }
}
