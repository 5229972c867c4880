package com.pelvania.tipsoi_smart_attendance.adapter;

/**
 * A single-method callback; implementers receive the int location passed by the caller.
 */
public interface BottomReachedListener {

    void onBottomReachedListener(int location);
}
