/*
 * Data holder that Gson fills from one device object. Field names must match the JSON keys
 * exactly.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peopledevice;

import java.io.Serializable;

public class PeopleDevice implements Serializable {

    public int id;
    public int project_id;
    public String type;
    public String identifier;
    public String location;
    public String description;
    public String phone_number;

}
