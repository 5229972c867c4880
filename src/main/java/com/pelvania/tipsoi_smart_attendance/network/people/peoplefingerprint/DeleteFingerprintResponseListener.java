/*
 * Callback for a fingerprint delete. It receives null when the request fails.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint;

public interface DeleteFingerprintResponseListener {

    void onDeleteFingerprint(DeleteFingerprintResponse response);
}
