// Stand-in for the AMap SDK's SmoothMoveMarker (com.amap.api.maps.utils.overlay): a marker that
// travels along the points given, covering the whole path in the total duration (seconds) at an
// even speed. It steps on the main thread every 40 ms, moving its marker and telling the move
// listener the distance left in metres (0 at the end). stopMove() pauses; startSmoothMove()
// resumes, or starts again from the first point once the end was reached.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

    private static final long STEP_MS = 40;
    private static final double EARTH_RADIUS_M = 6371000;

    public interface MoveListener {
        void move(double distance);
    }

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BitmapDescriptor descriptor;
    private MoveListener moveListener;
    private Marker marker;

    private List<LatLng> points = new ArrayList<>();
    /** distances[i]: metres from the first point to point i. */
    private double[] distances = new double[0];
    private long totalDurationMs = 10000;

    private long elapsedMs;
    private long lastStepAt;
    private boolean moving;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            synchronized (SmoothMoveMarker.this) {
                if (!moving) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                elapsedMs += now - lastStepAt;
                lastStepAt = now;
                if (elapsedMs >= totalDurationMs) {
                    elapsedMs = totalDurationMs;
                    moving = false;
                }
            }
            double left = placeMarker();
            MoveListener listener = moveListener;
            if (listener != null) {
                listener.move(left);
            }
            synchronized (SmoothMoveMarker.this) {
                if (moving) {
                    handler.postDelayed(this, STEP_MS);
                }
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    /** The path (copied); the marker is put on its first point and the run starts over. */
    public synchronized void setPoints(List<LatLng> path) {
        stopMove();
        points = new ArrayList<>(path);
        distances = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            distances[i] = distances[i - 1] + distance(points.get(i - 1), points.get(i));
        }
        elapsedMs = 0;
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor).anchor(0.5f, 0.5f));
        } else {
            marker.setPosition(points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        this.totalDurationMs = Math.max(1, seconds) * 1000L;
    }

    public Marker getMarker() {
        return marker;
    }

    public synchronized void startSmoothMove() {
        if (moving || points.isEmpty()) {
            return;
        }
        if (elapsedMs >= totalDurationMs) {
            elapsedMs = 0;
        }
        moving = true;
        lastStepAt = SystemClock.uptimeMillis();
        handler.postDelayed(step, STEP_MS);
    }

    public synchronized void stopMove() {
        moving = false;
        handler.removeCallbacks(step);
    }

    /** Puts the marker where the elapsed time says and returns the metres still to go. */
    private double placeMarker() {
        List<LatLng> path;
        double[] along;
        double fraction;
        synchronized (this) {
            path = points;
            along = distances;
            fraction = (double) elapsedMs / totalDurationMs;
        }
        if (path.isEmpty() || marker == null) {
            return 0;
        }
        int last = path.size() - 1;
        double total = along[last];
        if (fraction >= 1 || last == 0) {
            marker.setPosition(path.get(last));
            return fraction >= 1 ? 0 : total;
        }
        double done = total * fraction;
        int i = 0;
        while (i < last - 1 && along[i + 1] < done) {
            i++;
        }
        double segment = along[i + 1] - along[i];
        double t = segment > 0 ? (done - along[i]) / segment : 0;
        LatLng a = path.get(i);
        LatLng b = path.get(i + 1);
        marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t));
        return total - done;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
