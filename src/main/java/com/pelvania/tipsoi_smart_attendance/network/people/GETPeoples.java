/*
 * Both getPeopleData overloads end in the package-private one, which takes the URL; the public one
 * builds the all-people URL from the stored API token. It shows a progress dialog, passes null at
 * once when offline, and otherwise queues a Volley GET for the raw body. The body is read as a
 * JSON array, and Gson turns each element into a People. An HTTP error or a JSONException reaches
 * the listener as null after an error toast.
 */
package com.pelvania.tipsoi_smart_attendance.network.people;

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
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches every person of the project. The listener gets the full list, or null on no
 * connection, HTTP error or bad JSON.
 */
public class GETPeoples {

    private static final String TAG = "GET PEOPLES";

    /**
     * The entry point that needs no URL; it builds one from the API token held by PrefManager.
     */
    public void getPeopleData(final Context context, final GetPeoplesResponseListener listener) {
        getPeopleData(context, NetworkConstants.getPeopleURL(PrefManager.getInstance(context).getAPIToken()), listener);
    }

    /**
     * Fetches the people array at url; GETAllocatedPeoples uses it for one device's people.
     */
    void getPeopleData(final Context context, String url, final GetPeoplesResponseListener listener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onPeopleGet(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        LogUtil.debug(TAG, "URL: " + url);

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        // A StringRequest and not a JsonObjectRequest, because the reply is a top-level array.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        List<People> peopleList = new ArrayList<>();
                        try {
                            // A body that is not a JSON array throws here and takes the catch
                            // path; an empty array [] gives an empty list, not null.
                            JSONArray jArray = new JSONArray(response);
                            for (int index = 0; index < jArray.length(); index++) {
                                // Each element is turned back into a string with toString and
                                // parsed on its own into a People.
                                peopleList.add(new Gson().fromJson(jArray.get(index).toString(), People.class));
                            }
                            // Reached only after every element has been read, so a JSONException
                            // never hands the listener a partial list.
                            listener.onPeopleGet(peopleList);
                        } catch (JSONException error) {
                            ToastUtil.showErrorToast(context, "Something went wrong");
                            listener.onPeopleGet(null);
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                listener.onPeopleGet(null);
            }
        });

        queue.add(stringRequest);
    }
}
