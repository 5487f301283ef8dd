/*
 * Holds the app's maps-receive permission name as a compile-time string constant.
 */
package com.brinozo.bus_track;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.brinozo.bus_track.permission.MAPS_RECEIVE";
    }
}
