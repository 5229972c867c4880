/*
 * Receives the parsed enrollment reply, or null on any failure of the request.
 */
package com.pelvania.tipsoi_smart_attendance.network.enrollment;

public interface EnrollmentResponseListener {
    public void onEnrollmentResponseReceived(EnrollmentResponse response);
}
