package com.pelvania.tipsoi_smart_attendance.network.people;

import java.io.Serializable;

/**
 * One person as the server sends it. Gson fills the fields by key name, and the object travels to
 * PeopleActivity as the "PEOPLE" extra, hence Serializable.
 */
public class People implements Serializable {
    public String identifier;
    public String name;
    public String photo_url;
    public String description;
    public String rfid;
    public String primary_display_text;
    public String secondary_display_text;
    public int total_fingerprints;
}
