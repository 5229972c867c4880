// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.utils;

/** Placeholder passed to value formatters; carries no state here. */
public class ViewPortHandler {
}
