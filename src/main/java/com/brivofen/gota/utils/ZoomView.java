/*
 * A GridView that pans and pinch-zooms all of its drawn content by transforming the canvas in
 * onDraw. onTouchEvent turns one-finger drags into translateX/Y and stores where each drag ended
 * in the previousTranslate fields, so the next drag continues from there. It also passes every
 * event to a ScaleGestureDetector whose listener keeps scaleFactor between 1 and 5. onDraw clamps
 * the pan to the scaled content's edges, then translates and scales before the grid draws.
 * onTouchEvent returns true without calling the superclass, so the grid's own scrolling and item
 * clicks receive no touches.
 */
package com.brivofen.gota.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.GridView;

public class ZoomView extends GridView {

    private ScaleGestureDetector detector;

    private float scaleFactor = 1.f;

    private float startX = 0;
    private float startY = 0;

    private float translateX = 0;
    private float translateY = 0;

    private float previousTranslateX = 0;
    private float previousTranslateY = 0;

    private static int NONE = 0;
    private static int DRAG = 1;
    private static int ZOOM = 2;
    /**
     * Holds NONE, DRAG or ZOOM, and starts at 0 (NONE).
     */
    private int mode;

    private static float MIN_ZOOM = 1.f;
    private static float MAX_ZOOM = 5.0f;

    /**
     * Full display size in pixels, read once in the constructor rather than the view's own size;
     * onDraw uses it as the pan limit.
     */
    private float displayWidth;
    private float displayHeight;

    /**
     * Set by movement after a touch-down and cleared on the final finger lift; redraws during a
     * drag depend on it.
     */
    private boolean dragged = false;

    public ZoomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        detector = new ScaleGestureDetector(getContext(), new ScaleListener());


        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // startX stores the touch point minus the previous pan, so translateX becomes the
                // previous pan plus the finger's travel. With a previous pan of -200 and a touch
                // at 500, startX is 700; moving to 450 gives a translateX of -250.
                startX = ev.getX() - previousTranslateX;
                startY = ev.getY() - previousTranslateY;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;

            case MotionEvent.ACTION_MOVE:
                translateX = ev.getX() - startX;
                translateY = ev.getY() - startY;



                // startX + previousTranslateX is the touch-down point until a second-finger lift
                // changes previousTranslate. Any non-zero distance from it counts as dragging.
                double distance = Math.sqrt(Math.pow(ev.getX() - (startX + previousTranslateX), 2) +
                        Math.pow(ev.getY() - (startY + previousTranslateY), 2));

                if (distance > 0) {
                    dragged = true;
                }



                break;

            // Lifting the second finger saves the current pan as the new baseline and returns to
            // dragging.
            case MotionEvent.ACTION_POINTER_UP:
                mode = DRAG;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                dragged = false;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;
        }

        detector.onTouchEvent(ev);

        // At 1× a drag does not redraw, and the clamp in onDraw would force the pan to 0 anyway;
        // during a pinch every event redraws.
        if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM) {


            invalidate();

        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save/restore keeps the translate and scale from affecting anything drawn after this
        // view's content.
        canvas.save();

        // Clamps leftward and upward pan to (scale - 1) × screen size. At 2× on a 1080 px
        // width, translateX stops at -1080. Positive pan stops at 0.
        if (translateX > 0)
            translateX = 0;
        if (translateY > 0)
            translateY = 0;

        // The clamp writes back into the fields, so an over-drag does not build up. Once a redraw
        // has run, ACTION_UP stores the clamped value as the next baseline.
        if (translateX  * -1 > (scaleFactor - 1) * displayWidth)
            translateX = (1 - scaleFactor) * displayWidth;

        if (translateY  * -1 > (scaleFactor - 1) * displayHeight)
            translateY = (1 - scaleFactor) * displayHeight;

        // Translating before scaling keeps the offset in screen pixels: a content point p is drawn
        // at p×scale + translate.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        super.onDraw(canvas);
        canvas.restore();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the change in finger span since the last event and is multiplied
            // in cumulatively; 1.5 then 1.2 gives 1.8. The result is then held between MIN_ZOOM
            // and MAX_ZOOM.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
            return true;
        }


    }


}
