package com.brivofen.gota.action.engine.popup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the popups shown over a map. Each popup gets its own container inside the given layout;
 * the container's padding places the popup's content.
 */
public class MapPopupBase {

    protected ViewGroup container;
    protected float dipScaleFactor;
    /**
     * The last touch position; -1 means none yet.
     */
    protected int lastX = -1;
    protected int lastY = -1;
    protected int screenWidth;
    protected int screenHeight;

    public MapPopupBase(Context context, ViewGroup layout) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dipScaleFactor = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        container = new FrameLayout(context);
        layout.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
