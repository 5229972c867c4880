/*
 * Callback that receives a person's identifier when revocation is requested.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.allocation;

public interface RevokeListener {
    void onRevoke(String id);
}
