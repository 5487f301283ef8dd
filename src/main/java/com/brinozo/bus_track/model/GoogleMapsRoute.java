/*
 * Maps only the parts of a Directions response the app reads: a list of routes, each holding an
 * overview polyline whose points field is the encoded path string. Gson ignores every other key,
 * and a missing key leaves the matching field null.
 */
package com.brinozo.bus_track.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A Directions answer: its routes, each with the points of its overview polyline.
 */
public class GoogleMapsRoute {
    @SerializedName("routes")
    @Expose
    private ArrayList<Routes> routes;

    public ArrayList<Routes> getRoutes() {
        return routes;
    }

    public static class Routes {
        @SerializedName("overview_polyline")
        @Expose
        private OverviewPolyline overview_polyline;

        public OverviewPolyline getOverview_polyline() {
            return overview_polyline;
        }
    }

    public static class OverviewPolyline {
        @SerializedName("points")
        @Expose
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
