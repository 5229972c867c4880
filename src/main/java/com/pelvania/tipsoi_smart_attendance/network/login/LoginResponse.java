package com.pelvania.tipsoi_smart_attendance.network.login;

import java.io.Serializable;

/**
 * Filled by Gson from the login reply. login_type 0 and 2 are resellers; LoginActivity refuses
 * any other type.
 */
public class LoginResponse implements Serializable {
    public String api_token;
    public int login_type;
    public String name;
    public String organization;
}
