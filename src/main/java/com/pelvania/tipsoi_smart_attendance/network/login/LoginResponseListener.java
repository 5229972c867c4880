package com.pelvania.tipsoi_smart_attendance.network.login;

/**
 * Gets the parsed login reply. It is called only when the server accepted the login; a refused
 * login or a failed request is reported by POSTLogin's error toast.
 */
public interface LoginResponseListener {
    void onLoginSuccess(LoginResponse response);
}
