/*
 * Gson fills this from the enrollment reply; a missing code key leaves zero.
 */
package com.pelvania.tipsoi_smart_attendance.network.enrollment;

import java.io.Serializable;

public class EnrollmentResponse implements Serializable{

    public String message;
    public String context;
    public int code;
}
