package com.pelvania.tipsoi_smart_attendance.network.people;

/**
 * Gets the updated person, or null on failure.
 */
public interface UpdatePeopleResponseListener {
    void onUpdatePeople(People people);
}
