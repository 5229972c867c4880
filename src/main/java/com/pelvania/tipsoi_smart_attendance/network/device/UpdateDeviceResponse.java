/*
 * Reply envelope of a device update; Gson fills it, and payload carries the updated device.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import java.io.Serializable;

public class UpdateDeviceResponse implements Serializable {
    public int code;
    public String message;
    public String context;
    public Device payload;
}
