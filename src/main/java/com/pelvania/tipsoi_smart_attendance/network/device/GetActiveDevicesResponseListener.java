/*
 * Receives the filtered active devices, or null when fetching or parsing fails.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import java.util.List;

public interface GetActiveDevicesResponseListener {
    void onActiveDevicesResponse(List<ActiveDevice> activeDevices);
}
