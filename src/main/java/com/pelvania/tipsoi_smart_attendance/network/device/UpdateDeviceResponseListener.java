/*
 * Receives the device returned by an update, or null on failure.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

public interface UpdateDeviceResponseListener {
    void onDeviceUpdate(Device device);
}
