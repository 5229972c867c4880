/*
 * Gson-filled record of one stored fingerprint. active is a Boolean, so a missing key stays null.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint;

import java.io.Serializable;

public class PeopleFingerprint implements Serializable {

    public int id;
    public int person_id;
    public String hand;
    public String finger;
    public int project_id;
    public Boolean active;

}
