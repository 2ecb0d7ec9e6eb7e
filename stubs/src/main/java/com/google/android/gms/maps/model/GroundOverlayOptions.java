// Stand-in for Google Maps' GroundOverlayOptions (not available here): what a new ground overlay starts with.
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {

    BitmapDescriptor image;
    LatLng position;
    float width;
    boolean visible = true;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng location, float width) {
        this.position = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
