/*
 * One device entry from the list reply, filled by Gson from same-named JSON keys, with every field
 * held as a string.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import java.io.Serializable;

public class ActiveDevice implements Serializable {
    public String identifier;
    public String status;
    public String type;
    public String location;
    public String description;
    public String last_seen;
    public String timezone_offset_minutes;
    public String phone_number;
}
