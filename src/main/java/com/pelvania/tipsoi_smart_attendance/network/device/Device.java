/*
 * Full device record, filled by Gson from the device list reply or an update reply's payload;
 * total_allocated is its only numeric field.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import java.io.Serializable;

public class Device implements Serializable {
    public String identifier;
    public String status;
    public String type;
    public String location;
    public String description;
    public String last_seen;
    public String timezone_offset_minutes;
    public String phone_number;
    public String last_communication_at;
    public int total_allocated;
}
