/*
 * One log entry from a GETLogs page; Gson matches these snake_case field names to JSON keys
 * exactly, and every value, including times, stays a String.
 */
package com.pelvania.tipsoi_smart_attendance.network.log;

import java.io.Serializable;

public class Log implements Serializable{
    public String uid;
    public String device_identifier;
    public String primary_display_text;
    public String secondary_display_text;
    public String logged_time;
    public String person_identifier;
    public String sync_time;
    public String location;
    public String type;
    public String rfid;
}
