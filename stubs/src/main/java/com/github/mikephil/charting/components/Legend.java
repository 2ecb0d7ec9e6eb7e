// Stand-in for MPAndroidChart's Legend (the library is not available here): the stand-in LineChart draws
// each data set's colour and label with it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
