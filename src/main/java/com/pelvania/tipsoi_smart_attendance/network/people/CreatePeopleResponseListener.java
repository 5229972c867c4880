package com.pelvania.tipsoi_smart_attendance.network.people;

/**
 * Gets the person the server created, or null on failure.
 */
public interface CreatePeopleResponseListener {
    void onCreatePeople(People people);
}
