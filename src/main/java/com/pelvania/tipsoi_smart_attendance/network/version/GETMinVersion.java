/*
 * Fetches the server's minimum-version record with Volley and hands it to a
 * MinimumVersionResponseListener while a non-cancelable loading dialog covers the screen. The
 * dialog is shown first, then connectivity is checked; when offline the listener gets null at once
 * and no request is queued. Otherwise a GET to NetworkConstants.getMinVersionUrl() goes on the
 * shared request queue, and one of the two Volley callbacks later delivers either the parsed
 * Version or null, dismisses the dialog and, on error, shows a toast.
 */
package com.pelvania.tipsoi_smart_attendance.network.version;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GETMinVersion {

    private static final String TAG = "GET MINIMUM VERSION";

    /**
     * Callers must treat null as the failure signal: the no-network path, a reply without a
     * version object and the error callback all pass null instead of throwing.
     */
    public void getMinimumVersion(final Context context, final MinimumVersionResponseListener listener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        // The user cannot dismiss the dialog, so each exit path below dismisses it explicitly.
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            // This returns before any request is built, so nothing is queued while offline.
            listener.onMinimumVersionResponse(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        String url = NetworkConstants.getMinVersionUrl();
        LogUtil.debug(TAG, "URL: " + url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.debug(TAG + " Min Version", response.toString());
                        // Gson fills only the version field, from the body's "version" key. Other
                        // keys are ignored, and a missing key leaves version null.
                        MinVersionResponse minVersionResponse = new Gson().fromJson(response.toString(), MinVersionResponse.class);
                        if (minVersionResponse.version == null) {
                            listener.onMinimumVersionResponse(null);
                        } else {
                            listener.onMinimumVersionResponse(minVersionResponse.version);
                        }
                        // The dialog is dismissed only after the listener returns, so work the
                        // listener starts begins while the dialog is still showing.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, so that branch picks a
                // message by exception type; otherwise the message comes from the status code.
                NetworkResponse networkResponse = error.networkResponse;
                progressDialog.dismiss();
                String errorMsg = "Something went wrong. Please try again later.";
                if (networkResponse == null) {
                    // This compares exact classes, so a subclass of TimeoutError or
                    // NoConnectionError keeps the generic message.
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    }
                    else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    // The body bytes are decoded with the platform default charset.
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        // getString throws JSONException when a key is absent. A body lacking
                        // "status" or "message" therefore skips the status-code mapping below; for
                        // example, a plain-text 404 body still yields the generic message.
                        String status = response.getString("status");
                        String message = response.getString("message");

                        LogUtil.error("Error Status", status);
                        LogUtil.error("Error Message", message);

                        // Only 404, 401, 400 and 500 get their own text; any other code keeps the
                        // generic message.
                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        }
                        else if (networkResponse.statusCode == 401) {
                            errorMsg = "Please login again";
                        }
                        else if (networkResponse.statusCode == 400) {
                            errorMsg = "Invalid User ID";
                        }
                        else if (networkResponse.statusCode == 500) {
                            errorMsg = "Internal server error";
                        }
                    } catch (JSONException e) {
                        //Handle a malformed json response
                    }
                }
                // The toast and the null callback run on every error path, after the dialog has
                // been dismissed.
                ToastUtil.showErrorToast(context, errorMsg);
                listener.onMinimumVersionResponse(null);
            }
        });

        // Adding request to request queue
        RequestQueue rQueue = NetworkUtil.getRequestQueue(context);
        rQueue.add(jsonObjReq);
    }
}
