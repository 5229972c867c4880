package com.pelvania.tipsoi_smart_attendance.network.people;

import android.content.Context;

import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;

/**
 * Sends a person's edited fields as a POST that the URL's _method=PUT turns into an update. The
 * identifier only selects the URL. The listener gets the updated person, or null on no connection
 * or HTTP error.
 */
public class POSTUpdatePeople {

    private Context context;
    private UpdatePeopleResponseListener listener;

    public POSTUpdatePeople(Context context, UpdatePeopleResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestUpdatePeople(People people) {
        String url = NetworkConstants.updatePeopleURL(PrefManager.getInstance(context).getAPIToken(), people.identifier);
        new POSTCreatePeople(context, null).send(url, people, "People Updated", new CreatePeopleResponseListener() {
            @Override
            public void onCreatePeople(People updated) {
                listener.onUpdatePeople(updated);
            }
        });
    }
}
