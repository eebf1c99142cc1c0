/*
 * Stand-in for Google Maps' CameraUpdate: the target, zoom and bearing to move to; a value left
 * null keeps the camera's current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final Float bearing;

    CameraUpdate(LatLng target, Float zoom, Float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        return CameraPosition.builder()
                .target(target != null ? target : current.target)
                .zoom(zoom != null ? zoom : current.zoom)
                .bearing(bearing != null ? bearing : current.bearing)
                .build();
    }
}
