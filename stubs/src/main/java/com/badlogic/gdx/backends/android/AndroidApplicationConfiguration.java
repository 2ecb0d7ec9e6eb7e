// Stand-in for libGDX's Android backend configuration (that backend needs EGL and a GPU, not available
// here): the settings the app makes. The stand-in backend reads no sensors.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {

    public boolean useGyroscope;
    public boolean useRotationVectorSensor;
}
