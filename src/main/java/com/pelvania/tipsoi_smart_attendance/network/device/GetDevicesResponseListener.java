/*
 * Receives every fetched device, or null when fetching or parsing fails.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import java.util.List;

public interface GetDevicesResponseListener {
    void onGetDevices(List<Device> devices);
}
