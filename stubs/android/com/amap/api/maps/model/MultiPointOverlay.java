// Stand-in for the AMap SDK's MultiPointOverlay (com.amap.api.maps.model): a set of points drawn
// with one icon on an AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiPointOverlay {

    private final MultiPointOverlayOptions options;
    private volatile List<MultiPointItem> items = Collections.emptyList();

    /** Made by AMap.addMultiPointOverlay. */
    public MultiPointOverlay(MultiPointOverlayOptions options) {
        this.options = options;
    }

    public void setItems(List<MultiPointItem> items) {
        this.items = items == null ? Collections.<MultiPointItem>emptyList() : Collections.unmodifiableList(new ArrayList<>(items));
    }

    public List<MultiPointItem> getItems() {
        return items;
    }
}
