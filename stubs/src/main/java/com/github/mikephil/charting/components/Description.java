// Stand-in for MPAndroidChart's Description (the library is not available here): the app only turns it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
