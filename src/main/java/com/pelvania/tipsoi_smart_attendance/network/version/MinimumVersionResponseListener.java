/*
 * Callback for GETMinVersion, which receives the parsed Version, or null on failure.
 */
package com.pelvania.tipsoi_smart_attendance.network.version;

public interface MinimumVersionResponseListener {

    void onMinimumVersionResponse(Version version);
}
