/*
 * Drives a map ground overlay from an Android view animation, so the overlay grows and fades out
 * as the animation runs from start to end.
 */
package com.brivofen.gota.map;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.android.gms.maps.model.GroundOverlay;

public class HighlightAnimation extends Animation {

    private GroundOverlay groundOverlay;

    public HighlightAnimation(GroundOverlay groundOverlay) {
        this.groundOverlay = groundOverlay;
    }

    @Override
    protected void applyTransformation(float timePeriod, Transformation t) {
        // timePeriod is the interpolated progress, usually 0 to 1, so at 0.5 the overlay is 50
        // meters wide and half transparent, and at 1 it is 100 meters and fully transparent.
        groundOverlay.setDimensions(timePeriod * 100);
        groundOverlay.setTransparency(timePeriod);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
