package com.pelvania.tipsoi_smart_attendance.network.people;

import android.content.Context;

import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the people allocated to one device. The listener gets that list, or null on no
 * connection, HTTP error or bad JSON.
 */
public class GETAllocatedPeoples {

    public void getAllocatedPeopleData(final Context context, final GetAlocatedPeopleResponseListener listener, String deviceIdentifier) {
        String url = NetworkConstants.getAllocatedPeopleURL(PrefManager.getInstance(context).getAPIToken(), deviceIdentifier);
        new GETPeoples().getPeopleData(context, url, new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> peoples) {
                if (peoples == null) {
                    listener.onGetAllocatedPeople(null);
                    return;
                }
                // Every person in this reply is allocated to the device, hence flag "1".
                List<AllocPeople> allocatedPeople = new ArrayList<>();
                for (People people : peoples) {
                    allocatedPeople.add(new AllocPeople(people, "1"));
                }
                listener.onGetAllocatedPeople(allocatedPeople);
            }
        });
    }
}
