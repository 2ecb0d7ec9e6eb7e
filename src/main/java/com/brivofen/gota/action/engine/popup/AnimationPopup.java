/*
 * Shows an animated image inside the MapPopupBase container and lets the user drag it. The
 * constructor adds an ImageView sized by ImageUtils' size correction, or else wrap-content or
 * 160x160. setDrawable starts the animation, and moveBy drags the image by changing the
 * container's padding.
 */
package com.brivofen.gota.action.engine.popup;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivofen.gota.utils.ImageUtils;

public class AnimationPopup extends MapPopupBase {

    private final Context context;
    private ImageView imageView;
    public String name;
    public AnimationDrawable animationDrawable;
    public static final int PADDING_LEFT = 0;
    public static final int PADDING_TOP = 5;
    public static final int PADDING_RIGHT = 0;
    public static final int PADDING_BOTTOM = 0;

    public AnimationPopup(String drawableName, Context context, ViewGroup layout, boolean wrapContent) {
        super(context, layout);
        this.context = context;
        name = drawableName;

        imageView = new ImageView(context);
        // Padding is given in dp and scaled, so 5 dp becomes 10 px at a factor of 2.
        imageView.setPadding((int) (dipScaleFactor * PADDING_LEFT), (int) (dipScaleFactor * PADDING_TOP),
                (int) (dipScaleFactor * PADDING_RIGHT), (int) (dipScaleFactor * PADDING_BOTTOM));

        ImageUtils.LongPoint imageSize = ImageUtils.getSizeCorrection(drawableName);

        if (imageSize != null) {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    Integer.parseInt(imageSize.x.toString()),
                    Integer.parseInt(imageSize.y.toString())));
        } else {
            if (wrapContent) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(160, 160));
            }
        }
        container.addView(imageView);
    }

    public void moveBy(int x, int y) {

        // Skipped until the base class has set lastX and lastY to values other than -1.
        if (lastX != -1 && lastY != -1) {

            // Once the position passes the screen edge minus the image size and 3 px, the opposite
            // padding shrinks by the same step; otherwise it resets to 0. With screenWidth 1080
            // and a 160 px image, the threshold is 917.
            int paddingBottom = container.getPaddingTop() > screenHeight - (imageView.getHeight() + 3) ? container
                    .getPaddingBottom() - y : 0;
            int paddingRight = container.getPaddingLeft() > screenWidth - (imageView.getWidth() + 3) ? container
                    .getPaddingRight() - x : 0;
            container.setPadding(container.getPaddingLeft() + x, container.getPaddingTop() + y, paddingRight,
                    paddingBottom);
        }

    }

    public void setDrawable(int drawableId) {
        imageView.setBackgroundResource(drawableId);
        // The resource must be an animation-list, or the cast throws ClassCastException.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    public AnimationDrawable getDrawable() {
        return animationDrawable;
    }
}
