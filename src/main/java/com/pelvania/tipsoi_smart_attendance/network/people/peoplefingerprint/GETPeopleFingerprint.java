/*
 * Loads the fingerprint records stored for one person and delivers them to a
 * GetPeopleFingerprintListener as PeopleFingerprint objects. getPeopleFingerprintData opens a
 * blocking progress dialog, builds the people/{id}/fingerprints URL from the saved API token, and
 * queues a Volley GET. The listener gets the parsed list, or null if the device is offline, the
 * request fails, or the reply cannot be read as a JSON array.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GETPeopleFingerprint {

    /**
     * Non-blocking: the listener is called either immediately, when offline, or from a Volley
     * callback once the reply arrives.
     */
    public void getPeopleFingerprintData(final Context context, final GetPeopleFingerprintListener listener, String personId) {

        // The non-cancellable dialog blocks the screen until one of the three branches (offline,
        // success, error) dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Offline, nothing is queued. Null goes to the listener first, then the dialog closes and
        // a toast explains why.
        if (!NetworkUtil.isConnectionAvailable(context)) {

            listener.onPeopleFingerprintReceived(null);

            progressDialog.dismiss();

            ToastUtil.showErrorToast(context, "No Network Connection");

        } else {

            // personId becomes a path segment, unlike the device lookup, which sends it as a query
            // parameter.
            String url = NetworkConstants.getFingerprintsOfPersonURL(PrefManager.getInstance(context).getAPIToken(), personId);

            RequestQueue queue = NetworkUtil.getRequestQueue(context);
            StringRequest myReq = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Dismissed before any parsing, so a malformed body still frees the
                            // screen.
                            progressDialog.dismiss();

                            // With a reply of [] this list stays empty and is still passed on,
                            // unlike the null used for failures.
                            List<PeopleFingerprint> peopleFingerprintList = new ArrayList<>();

                            try {
                                // Anything other than a top-level array throws JSONException. The
                                // catch then shows a toast and hands null to the listener.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    // Gson maps each element onto PeopleFingerprint by key name.
                                    // For example {"id":5,"hand":"left","active":true} fills id,
                                    // hand and active.
                                    peopleFingerprintList.add(new Gson().fromJson(jsonObject.toString(), PeopleFingerprint.class));
                                }

                                // Reached only after every element parsed, so a partial list is
                                // never delivered.
                                listener.onPeopleFingerprintReceived(peopleFingerprintList);

                            } catch (JSONException e) {

                                ToastUtil.showErrorToast(context, "Something went wrong");

                                listener.onPeopleFingerprintReceived(null);

                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Volley sends both network failures and non-2xx HTTP responses to
                            // this listener.
                            progressDialog.dismiss();

                            ToastUtil.showErrorToast(context, "Opps! Something went wrong");

                            listener.onPeopleFingerprintReceived(null);
                        }
                    });
            queue.add(myReq);
        }

    }
}
