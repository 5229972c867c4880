package com.pelvania.tipsoi_smart_attendance.network.people;

import java.util.List;

/**
 * Receives every person from the server, or null when the request failed.
 */
public interface GetPeoplesResponseListener {
    void onPeopleGet(List<People> peoples);
}
