package com.pelvania.tipsoi_smart_attendance.network.password;

/**
 * Gets the reply of an accepted change, or null when it failed or was refused.
 */
public interface PasswordChangeResponseListener {
    void onPasswordChange(PasswordChangeResponse response);
}
