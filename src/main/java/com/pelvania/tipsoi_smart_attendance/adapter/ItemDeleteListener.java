/*
 * Callback carrying the hand and finger of a fingerprint row to delete.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

public interface ItemDeleteListener {
    void onDelete(String hand, String finger);
}
