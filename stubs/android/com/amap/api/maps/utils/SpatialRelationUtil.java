// Stand-in for the AMap SDK's SpatialRelationUtil (com.amap.api.maps.utils): finds the point of a
// polyline nearest to a given point.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /**
     * Returns the index of the segment start (points i to i+1) on which the nearest point lies,
     * and that nearest point; null for no points. Distances are taken on a local flat projection
     * around the given point (longitudes scaled by the cosine of its latitude); the first of equal
     * distances wins.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<>(0, points.get(0));
        }
        double scale = Math.cos(Math.toRadians(point.latitude));
        int bestIndex = 0;
        double bestDistance = Double.MAX_VALUE;
        double bestX = 0;
        double bestY = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double ax = (a.longitude - point.longitude) * scale;
            double ay = a.latitude - point.latitude;
            double bx = (b.longitude - point.longitude) * scale;
            double by = b.latitude - point.latitude;
            double dx = bx - ax;
            double dy = by - ay;
            double lengthSquared = dx * dx + dy * dy;
            double t = 0;
            if (lengthSquared > 0) {
                // The query point is the origin, so (P - A) . (B - A) is -A . (B - A).
                t = Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
            }
            double qx = ax + t * dx;
            double qy = ay + t * dy;
            double distance = qx * qx + qy * qy;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
                bestX = qx;
                bestY = qy;
            }
        }
        double lng = scale > 0 ? point.longitude + bestX / scale : points.get(bestIndex).longitude;
        double lat = point.latitude + bestY;
        return new Pair<>(bestIndex, new LatLng(lat, lng));
    }
}
