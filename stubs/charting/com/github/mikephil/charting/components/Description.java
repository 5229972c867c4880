// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.components;

/** Text drawn in the bottom right corner of a chart. */
public class Description {
    private String text = "";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
