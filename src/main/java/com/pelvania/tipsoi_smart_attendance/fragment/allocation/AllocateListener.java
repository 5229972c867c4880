/*
 * Callback that receives a person's identifier when allocation is requested.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.allocation;

public interface AllocateListener {
    void onAllocate(String id);
}
