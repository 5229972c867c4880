/*
 * Receives each page from GETLogs, or null on failure or an unreadable body.
 */
package com.pelvania.tipsoi_smart_attendance.network.log;

public interface GetLogResponseListener {
    public void onLogGet(GetLogResponse response);
}
