package com.pelvania.tipsoi_smart_attendance.network.people;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
 * Fetches the people allocated to one device. The listener gets that list, or null on no
 * connection, HTTP error or bad JSON.
 */
public class GETAllocatedPeoples {

    private static final String TAG = "GET ALLOCATED PEOPLES";

    public void getAllocatedPeopleData(final Context context, final GetAlocatedPeopleResponseListener listener, String deviceIdentifier) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onGetAllocatedPeople(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        String url = NetworkConstants.getAllocatedPeopleURL(PrefManager.getInstance(context).getAPIToken(), deviceIdentifier);
        LogUtil.debug(TAG, "URL: " + url);

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        List<AllocPeople> peopleList = new ArrayList<>();
                        try {
                            JSONArray jArray = new JSONArray(response);
                            for (int index = 0; index < jArray.length(); index++) {
                                // Every person in this reply is allocated to the device, hence flag "1".
                                People people = new Gson().fromJson(jArray.get(index).toString(), People.class);
                                peopleList.add(new AllocPeople(people, "1"));
                            }
                            listener.onGetAllocatedPeople(peopleList);
                        } catch (JSONException error) {
                            ToastUtil.showErrorToast(context, "Something went wrong");
                            listener.onGetAllocatedPeople(null);
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                listener.onGetAllocatedPeople(null);
            }
        });

        queue.add(stringRequest);
    }
}
