package com.pelvania.tipsoi_smart_attendance.adapter;

/**
 * A single-method callback; implementers receive the adapter position passed by the caller.
 */
public interface BottomReachedListener {

    void onBottomReachedListener(int position);
}
