// Stand-in for the AMap SDK's AMap (com.amap.api.maps): the map object of a MapView. It keeps the
// markers, polylines and multi-point overlays the app adds and the camera position it sets (zoom
// limited to 3..20, as the SDK does). After camera moves the camera-change listener is called once
// on the main thread (moves made in one go report one change). The info window of a marker is the
// adapter's view, shown at the top of the MapView; tapping it reports to the info-window listener.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn here, unlike the SDK: overlays are only recorded, UiSettings changes have no
 * effect, and the marker-click listener is stored but never called, since no tap on a marker is
 * ever detected.
 */
public final class AMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    /** Size of a map tile in pixels at zoom 0 (the whole world). */
    private static final double TILE_SIZE = 256;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<MultiPointOverlay> multiPointOverlays = new ArrayList<>();

    /** The SDK starts over Beijing at zoom 10. */
    private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(39.904989, 116.405285), 10f, 0f, 0f);
    private boolean cameraChangePending;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    private Marker infoWindowMarker;
    private View infoWindowView;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ------------------------------------------------------------------ settings and listeners

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    // ------------------------------------------------------------------ overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (MarkerOptions option : options) {
            added.add(addMarker(option));
            if (option.getPosition() != null) {
                bounds.include(option.getPosition());
            }
        }
        if (moveToCenter && !added.isEmpty()) {
            try {
                moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
            } catch (IllegalStateException noPositions) {
                // No marker had a position: the camera stays.
            }
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        synchronized (polylines) {
            polylines.add(polyline);
        }
        return polyline;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options);
        synchronized (multiPointOverlays) {
            multiPointOverlays.add(overlay);
        }
        return overlay;
    }

    /** Removes every marker, line and point overlay (and the info window). */
    public void clear() {
        List<Marker> dropped;
        synchronized (markers) {
            dropped = new ArrayList<>(markers);
            markers.clear();
        }
        for (Marker marker : dropped) {
            marker.markRemoved();
        }
        synchronized (polylines) {
            polylines.clear();
        }
        synchronized (multiPointOverlays) {
            multiPointOverlays.clear();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                detachInfoWindow();
            }
        });
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** The lines on the map, in the order added (read by tests; not an SDK call). */
    public List<Polyline> getPolylines() {
        synchronized (polylines) {
            return new ArrayList<>(polylines);
        }
    }

    /** The point overlays on the map, in the order added (read by tests; not an SDK call). */
    public List<MultiPointOverlay> getMultiPointOverlays() {
        synchronized (multiPointOverlays) {
            return new ArrayList<>(multiPointOverlays);
        }
    }

    // ------------------------------------------------------------------ camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applied at once, like moveCamera; the change is reported when the main thread next runs. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition current = cameraPosition;
        CameraPosition next;
        switch (update.kind) {
            case CameraUpdate.ZOOM_TO:
                next = new CameraPosition(current.target, clampZoom(update.zoom), current.tilt, current.bearing);
                break;
            case CameraUpdate.NEW_LATLNG:
                next = new CameraPosition(update.target, current.zoom, current.tilt, current.bearing);
                break;
            case CameraUpdate.NEW_CAMERA_POSITION:
                next = new CameraPosition(update.position.target, clampZoom(update.position.zoom), update.position.tilt, update.position.bearing);
                break;
            default:
                next = fitBounds(update.bounds, update.padding, current);
                break;
        }
        cameraPosition = next;
        reportCameraChange();
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Web-Mercator fit of the bounds into the map view less the padding on each side. */
    private CameraPosition fitBounds(LatLngBounds bounds, int padding, CameraPosition current) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);

        double south = mercatorY(bounds.southwest.latitude);
        double north = mercatorY(bounds.northeast.latitude);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double ySpan = north - south;

        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, log2(usableWidth * 360.0 / (TILE_SIZE * lngSpan)));
        }
        if (ySpan > 0) {
            zoom = Math.min(zoom, log2(usableHeight * 2 * Math.PI / (TILE_SIZE * ySpan)));
        }
        double centerLat = inverseMercatorY((south + north) / 2);
        double centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        return new CameraPosition(new LatLng(centerLat, centerLng), clampZoom((float) zoom), current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** One report per batch of moves, on the main thread. */
    private void reportCameraChange() {
        synchronized (this) {
            if (cameraChangePending) {
                return;
            }
            cameraChangePending = true;
        }
        // Each batch of moves gives exactly one onCameraChange followed by onCameraChangeFinish,
        // both with the final position, whereas the SDK calls onCameraChange repeatedly while a
        // gesture or animation is running.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AMap.this) {
                    cameraChangePending = false;
                }
                OnCameraChangeListener listener = onCameraChangeListener;
                if (listener != null) {
                    CameraPosition position = cameraPosition;
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    // ------------------------------------------------------------------ called by Marker

    /** Marker.remove(): drops it from the map. */
    public void removeMarker(Marker marker) {
        synchronized (markers) {
            markers.remove(marker);
        }
    }

    /** Marker.showInfoWindow(): shows the adapter's view for it (one info window at a time). */
    public void showInfoWindow(final Marker marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!marker.isInfoWindowShown()) {
                    return;
                }
                Marker previous = infoWindowMarker;
                detachInfoWindow();
                if (previous != null && previous != marker) {
                    previous.hideInfoWindow();
                }
                InfoWindowAdapter adapter = infoWindowAdapter;
                View view = null;
                if (adapter != null) {
                    view = adapter.getInfoWindow(marker);
                    if (view == null) {
                        view = adapter.getInfoContents(marker);
                    }
                }
                infoWindowMarker = marker;
                // When both adapter calls give null, no window appears at all in this stub, unlike
                // the SDK, which then shows its default window with the marker's title and
                // snippet.
                if (view == null) {
                    return;
                }
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnInfoWindowClickListener listener = onInfoWindowClickListener;
                        if (listener != null) {
                            listener.onInfoWindowClick(marker);
                        }
                    }
                });
                infoWindowView = view;
                // Pinned to the top centre of the MapView; the SDK instead anchors the info window
                // above the marker's position on the map.
                mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
        });
    }

    /** Marker.hideInfoWindow(). */
    public void hideInfoWindow(final Marker marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindowMarker == marker) {
                    detachInfoWindow();
                }
            }
        });
    }

    private void detachInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView.setOnClickListener(null);
        }
        infoWindowView = null;
        infoWindowMarker = null;
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    // ------------------------------------------------------------------ listener interfaces

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
