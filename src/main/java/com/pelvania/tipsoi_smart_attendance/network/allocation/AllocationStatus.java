/*
 * One result entry of an allocation reply, filled by Gson from the same-named JSON keys.
 */
package com.pelvania.tipsoi_smart_attendance.network.allocation;

import java.io.Serializable;

public class AllocationStatus implements Serializable {
    public String status;
    public String person_identifier;
    public Boolean message;
    public String device_identifier;
    public String action;
}
