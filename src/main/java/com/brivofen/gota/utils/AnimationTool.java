/*
 * Static helpers that build Android view animations (alpha fades and blinks, horizontal slides by
 * fixed pixel offsets, and animations loaded from XML resources) and start them on the given view
 * right away. Each call creates a new Animation object, so calls share no state. Starting one on a
 * view replaces any animation that view was already running. blink, fadeInOutLoaing and
 * fadeInOutBalance return the running Animation so the caller can cancel it or attach a listener.
 * slide is the only method that changes visibility: it makes the view visible first and can set it
 * gone when the animation ends.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.brivofen.armytycoon.R;

public class AnimationTool {

    /**
     * Alpha runs 1→0 over time ms, and REVERSE makes each repeat play the previous pass backwards,
     * so counter repeats give counter+1 passes; counter 3 runs 1→0, 0→1, 1→0, 0→1 and ends
     * visible. Without fillAfter the view returns to its own alpha after the last pass, whatever
     * the count.
     */
    public static Animation blink(View view, final int time, int counter) {

        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(time);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(counter);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
        return anim;

    }

    /**
     * The fade always starts from fully transparent, whatever the view's current alpha. fillAfter
     * keeps the view at toAlpha after the end; without it the view would jump back to its own
     * opacity.
     */
    public static void fadeIn(View view, final int time, float toAlpha) {
        Animation animation1 = new AlphaAnimation(0.0f, toAlpha);

        animation1.setInterpolator(new LinearInterpolator());
        animation1.setDuration(time);
        animation1.setFillAfter(true);

        view.startAnimation(animation1);

    }

    public static void fadeOut(View view, int time) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The fade waits a fixed 1000 ms before it starts, so the whole run takes 1000 + time ms.
        // With no fillAfter the view shows again afterwards unless the caller hides it.
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(time);

        view.startAnimation(fadeOut);


    }

    public static void moveRightToLeft(View view) {
        // Offsets are absolute pixels relative to the view's layout position, from +150 to -150
        // over 1200 ms. One REVERSE repeat brings the view back, so the full move lasts 2400 ms.
        TranslateAnimation animation = new TranslateAnimation(
                150, -150, 0, 0);
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);

    }

    /**
     * Mirror of moveRightToLeft: -150 to +150 px, then back again, 2400 ms in total.
     */
    public static void moveLeftToRight(View view) {

        TranslateAnimation animation = new TranslateAnimation(
                -150, 150, 0, 0);
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);


    }

    /**
     * The Activity is used only as the Context for loading the animation resource; the motion
     * itself is defined in the XML resource.
     */
    public static void slideUp(Activity activity, View view) {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(
                activity, R.anim.map_action_animation_up);

        view.startAnimation(slideUpAnimation);
    }

    public static void slideDown(Activity activity, View view) {
        Animation slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.map_action_animation_down
        );
        view.startAnimation(slideDownAnimation);
    }

    /**
     * Deltas are pixels relative to the view's layout position. The view is made visible first so
     * a hidden view can slide in. The accelerate interpolator starts slowly and speeds up toward
     * the end.
     */
    public static void slide(final View view, float startXDelta, float endXDelta, float startYDelta, float endYDelta, long duration, final boolean hideWhenFinish) {
        view.setVisibility(View.VISIBLE);

        TranslateAnimation animate = new TranslateAnimation(
                startXDelta,
                endXDelta,
                startYDelta,
                endYDelta);
        animate.setDuration(duration);
        animate.setInterpolator(new AccelerateInterpolator());
        animate.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also removes the view from layout, so a slide-out leaves no empty space
                // behind. The flag is captured when slide is called.
                if (hideWhenFinish)
                    view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        view.startAnimation(animate);


    }

    /**
     * Alpha pulses between 0.1 and 1 with 2000 ms per pass. 100 REVERSE repeats give 101 passes,
     * about 202 s, after which the animation stops on its own unless the caller cancels it earlier
     * through the returned object.
     */
    public static Animation fadeInOutLoaing(View view) {
        Animation blinkanimation = new AlphaAnimation(0.1f, 1); // Change alpha
        // from nearly invisible to fully visible
        blinkanimation.setInterpolator(new FastOutSlowInInterpolator());

        blinkanimation.setDuration(2000); // duration - two seconds
        blinkanimation.setRepeatCount(100);
        blinkanimation.setRepeatMode(Animation.REVERSE); // Reverse animation

        view.startAnimation(blinkanimation);

        return blinkanimation;
    }

    /**
     * Same pulse as fadeInOutLoaing but 500 ms per pass, with the caller choosing the repeats. For
     * example, repeat 3 gives four passes (0.1→1, 1→0.1, 0.1→1, 1→0.1) lasting 2 s.
     */
    public static Animation fadeInOutBalance(View view, int repeat) {
        Animation blinkanimation = new AlphaAnimation(0.1f, 1); // Change alpha
        // from nearly invisible to fully visible
        blinkanimation.setInterpolator(new FastOutSlowInInterpolator());

        blinkanimation.setDuration(500); // duration - half a second
        blinkanimation.setRepeatCount(repeat);
        blinkanimation.setRepeatMode(Animation.REVERSE); // Reverse animation

        view.startAnimation(blinkanimation);

        return blinkanimation;
    }

    /**
     * fillAfter holds the end state of the XML animation, so the view stays where the out
     * animation left it until showIn runs.
     */
    public static void showOut(Activity activity, View view) {
        Animation slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_button_out
        );
        slideDownAnimation.setFillAfter(true);
        view.startAnimation(slideDownAnimation);

    }

    /**
     * Counterpart of showOut; fillAfter likewise keeps the end state of the in animation.
     */
    public static void showIn(Activity activity, View view) {

        Animation slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_button_in
        );
        slideDownAnimation.setFillAfter(true);
        view.startAnimation(slideDownAnimation);

    }
}
