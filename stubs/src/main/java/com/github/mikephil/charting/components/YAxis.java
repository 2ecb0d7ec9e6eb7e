// Stand-in for MPAndroidChart's YAxis (the library is not available here): the room kept above and below
// the values, in percent of their range.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }
}
