// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.components;

/** A vertical axis of a chart; the max width is only held. */
public class YAxis extends AxisBase {
    private float maxWidth = Float.POSITIVE_INFINITY;

    public void setMaxWidth(float width) { maxWidth = width; }
    public float getMaxWidth() { return maxWidth; }
}
