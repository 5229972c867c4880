/*
 * Receives the parsed enrollment status, or null when the request could not produce one.
 */
package com.pelvania.tipsoi_smart_attendance.network.enrollment;

public interface EnrollmentStatusResponseListener {
    public void onGetEnrollmentStatus(EnrollmentStatusResponse response);
}
