/*
 * Gson fills this from the status reply; running stays null, not false, when the key is absent.
 */
package com.pelvania.tipsoi_smart_attendance.network.enrollment;

import java.io.Serializable;

public class EnrollmentStatusResponse implements Serializable {
    public Boolean running;
    public String to;
    public String from;
}
