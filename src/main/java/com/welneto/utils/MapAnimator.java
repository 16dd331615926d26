/*
 * Keeps one route polyline and one ValueAnimator in a process-wide singleton. Each animateRoute
 * call first cancels and removes the previous pair. It then adds a polyline holding only the first
 * point and lets the animator grow it over two seconds by resetting its point list on every frame.
 * The points are copied, so the caller may change its own list while the animation runs.
 */
package com.welneto.utils;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route on the map as a polyline that grows from the first point to the last. Only one
 * route is kept: a new call removes the previous one, stopping its animation if still running.
 * Must be called on the main thread.
 */
public class MapAnimator {

    private static final long DURATION_MS = 2000;
    private static final int ROUTE_COLOR = Color.BLACK;
    private static final float ROUTE_WIDTH = 8f;

    private static MapAnimator instance;

    private Polyline routeLine;
    private ValueAnimator animator;

    private MapAnimator() {
    }

    /**
     * Created on first use and not synchronised, so all calls must come from the main thread.
     */
    public static MapAnimator getInstance() {
        if (instance == null) {
            instance = new MapAnimator();
        }
        return instance;
    }

    public void animateRoute(GoogleMap map, final List<LatLng> points) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        // Null or empty input only clears the old route.
        if (points == null || points.isEmpty()) {
            return;
        }
        final List<LatLng> route = new ArrayList<>(points);
        // Starts with just the first point, so the line exists before the first frame.
        final Polyline line = map.addPolyline(new PolylineOptions()
                .addAll(route.subList(0, 1))
                .color(ROUTE_COLOR)
                .width(ROUTE_WIDTH));
        routeLine = line;

        // The animated value is the number of points drawn, from the first alone to all of them.
        animator = ValueAnimator.ofInt(1, route.size());
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // E.g. a 5-point route: the value goes from 1 to 5 over 2000 ms, halfway through
                // about 3 points are drawn, and the last frame draws all 5; a 1-point route stays
                // at one.
                int count = (Integer) animation.getAnimatedValue();
                line.setPoints(route.subList(0, count));
            }
        });
        animator.start();
    }
}
