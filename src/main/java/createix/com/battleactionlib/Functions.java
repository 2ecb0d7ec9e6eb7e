package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.Gdx;

public class Functions {

    //Method to Prepare for Resolution Adjust
    public static float adjustWidth(float width) {
        // Scales a size laid out for a 1220-wide screen to the current width. For example, 100 on
        // a 2440-wide screen gives 200.
        return (width * Gdx.graphics.getWidth() / 1220);
    }

    /**
     * Same scaling for height, against a 686-high layout.
     */
    public static float adjustHeight(float height) {
        return (height * Gdx.graphics.getHeight() / 686);
    }

    //Math Method for Finding Angle using Player and Touch Point Coordinates
    public static float getAngle(float playerX, float playerY, float touchX, float touchY) {
        // Returns radians in (-pi, pi], counterclockwise from +x. Identical points give 0.
        double dy = touchY - playerY;
        double dx = touchX - playerX;
        double theta = Math.atan2(dy, dx);
        float degrees = (float) Math.toDegrees(theta);

        int strength = (degrees < 0) ? -1 : (degrees == 0) ? 0 : 1;
        return (float) theta;
    }

    //Math Method for Finding Distance between Player and Touch Point Coordinates
    public static float getDistance(float playerX, float playerY, float touchX, float touchY) {
        return (float) Math.sqrt(Math.pow((touchX - playerX), 2.0) + Math.pow((touchY - playerY), 2.0));
    }

    //Util to Return a Random Float in Range
    public static float randomFloat(float min, float max) {
        // The result lies in [min, max). When min == max it is always min.
        return (float) (min + (Math.random() * (max - min)));
    }

    //Method to Prepare Bubbles for Resolution Adjust
    public static float adjustBubbleWidth(int width) {
        // Bubbles use a 1920x1080 layout. This is computed in int, so the quotient is truncated:
        // 100 on a 1000-wide screen gives 52, not 52.08.
        return (width * Gdx.graphics.getWidth() / 1920);
    }

    public static float adjustBubbleHeight(int height) {
        return (height * Gdx.graphics.getHeight() / 1080);
    }

}
