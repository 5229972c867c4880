/*
 * Gson-filled holder for the JSON object the server returns after a fingerprint delete.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint;

import java.io.Serializable;

public class DeleteFingerprintResponse implements Serializable {

    public String code;
    public String message;
    public String context;

}
