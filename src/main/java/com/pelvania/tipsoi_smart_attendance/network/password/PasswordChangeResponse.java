package com.pelvania.tipsoi_smart_attendance.network.password;

import java.io.Serializable;

/**
 * Filled by Gson from the password change reply.
 */
public class PasswordChangeResponse implements Serializable {
    public String status;
    public String message;
}
