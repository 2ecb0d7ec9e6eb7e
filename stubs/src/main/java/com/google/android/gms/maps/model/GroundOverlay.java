// Stand-in for Google Maps' GroundOverlay (not available here): an image laid on the map, kept by the
// stand-in GoogleMap.
package com.google.android.gms.maps.model;

public class GroundOverlay {

    private final BitmapDescriptor image;
    private final LatLng position;
    private final boolean visible;
    private float width;
    private float transparency;

    public GroundOverlay(GroundOverlayOptions options) {
        image = options.image;
        position = options.position;
        visible = options.visible;
        width = options.width;
    }

    public void setDimensions(float width) {
        this.width = width;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
