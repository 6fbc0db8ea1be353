// Stand-in for the AMap SDK's Marker (com.amap.api.maps.model): a point added to an AMap. It keeps
// position, title, snippet, icon, attached object and visibility; showInfoWindow() asks the map's
// InfoWindowAdapter for the window view, and remove() takes it off the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public final class Marker {

    private final AMap map;
    private volatile LatLng position;
    private volatile String title;
    private volatile String snippet;
    private volatile BitmapDescriptor icon;
    private volatile boolean visible;
    private volatile Object object;
    /**
     * Anchor, rotation, alpha and draggable are fixed from the options in this stub, which has no
     * setters for them; AMap's Marker can change each of them after the marker is added.
     */
    private final float anchorU;
    private final float anchorV;
    private final float rotateAngle;
    private final float alpha;
    private final boolean draggable;
    private volatile boolean infoWindowShown;
    private volatile boolean removed;

    /** Made by AMap.addMarker / addMarkers. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.rotateAngle = options.getRotateAngle();
        this.alpha = options.getAlpha();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (removed) {
            return;
        }
        infoWindowShown = true;
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) {
            return;
        }
        infoWindowShown = false;
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker (and its info window) off the map. */
    public void remove() {
        hideInfoWindow();
        removed = true;
        map.removeMarker(this);
    }

    public void destroy() {
        if (!removed) {
            remove();
        }
        icon = null;
        object = null;
    }

    /** Called by AMap.clear(): the map already dropped it. */
    public void markRemoved() {
        infoWindowShown = false;
        removed = true;
    }

    @Override
    public String toString() {
        return "Marker(" + position + ", title " + title + ", anchor " + anchorU + "/" + anchorV + ", rotate " + rotateAngle
                + ", alpha " + alpha + ", draggable " + draggable + ")";
    }
}
