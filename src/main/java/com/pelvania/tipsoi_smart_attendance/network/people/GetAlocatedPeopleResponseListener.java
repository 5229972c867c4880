package com.pelvania.tipsoi_smart_attendance.network.people;

import java.util.List;

/**
 * Receives the people allocated to one device, or null when the request failed.
 */
public interface GetAlocatedPeopleResponseListener {
    void onGetAllocatedPeople(List<AllocPeople> allocatedPeople);
}
