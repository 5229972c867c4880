/*
 * One person's row for a day: identity, first and last log times, duration.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.attendance;

public class Attendance {

public Attendance(){}
public String identifier ="", name = "", photo_url = "", description = "" , start_time = "---", end_time = "---";

public long total_hours = 0;
}
