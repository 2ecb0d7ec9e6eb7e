/*
 * Adds one wrap-content TextView to the FrameLayout container that MapPopupBase created and
 * attached, so the text sits at the container's top-left, shifted by its padding.
 */
package com.brivofen.gota.action.engine.popup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Popup holding a single TextView.
 */
public class TextPopup extends MapPopupBase {

    private TextView textView;

    public TextPopup(Context context, FrameLayout layout) {
        super(context, layout);
        textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(textView);
    }
}
