/*
 * Fixed reference width and height, with RATIO equal to their quotient.
 */
package main.java.createix.com.battleactionlib;

public class Config {
    public static final float RATIO = 1.7784257f;
    public static final float WIDTH = 1220;
    public static final float HEIGHT = 686;

}
