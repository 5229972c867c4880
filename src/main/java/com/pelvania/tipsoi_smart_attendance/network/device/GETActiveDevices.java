/*
 * Fetches the device list with a GET request and passes to the listener only the entries whose
 * status is active. getActiveDeviceData shows a blocking progress dialog, checks connectivity,
 * builds the URL from the stored API token, and queues a StringRequest on the shared queue. On
 * success each element of the JSON array is mapped to ActiveDevice with Gson and then filtered.
 * When offline, on a Volley error, or when the JSON cannot be parsed, the listener receives null.
 * A custom retry policy gives each attempt a 20 second timeout and makes any timeout or error
 * final.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of HTTP GET request as a Background non-blocking Thread
 */
public class GETActiveDevices {

    private static final String TAG = "GET ACTIVE DEVICES";

    /**
     * Context and listener are final because the anonymous callbacks capture them.
     */
    public void getActiveDeviceData(final Context context, final GetActiveDevicesResponseListener listener) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            // The listener is told first and then the dialog closes; no request is queued.
            listener.onActiveDevicesResponse(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        String url = NetworkConstants.getActiveDevicesURL(PrefManager.getInstance(context).getAPIToken());
        LogUtil.debug(TAG, "URL: " + url);

        RequestQueue queue = NetworkUtil.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response.toString());
                        // Starts empty, so a reply of [] or one with no active entries yields an
                        // empty list rather than null.
                        List<ActiveDevice> activeDeviceList = new ArrayList<>();
                        try {
                            // Parse JSON response and process data (use Gson library)
                            JSONArray jArray = new JSONArray(response);
                            for (int index = 0; index < jArray.length(); index++) {
                                JSONObject jObject = (JSONObject) jArray.get(index);
                                Gson gson = new Gson();
                                // Gson maps JSON keys to same-named fields and ignores keys that
                                // have no matching field.
                                ActiveDevice activeDevice = gson.fromJson(jObject.toString(), ActiveDevice.class);

                                // Adds only entries whose status is exactly "active". The
                                // comparison is case-sensitive.
                                if (activeDevice.status.equals("active"))
                                    activeDeviceList.add(activeDevice);
                            }
                            listener.onActiveDevicesResponse(activeDeviceList);
                        } catch (JSONException error) {
                            // Only a parse failure lands here; entries already added are discarded
                            // and the listener gets null.
                            ToastUtil.showErrorToast(context, "Something went wrong");
                            listener.onActiveDevicesResponse(null);
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                LogUtil.error(TAG, "ERROR: " + error.toString());
                // Volley calls this on network errors, error status codes and the timeout set
                // below.
                listener.onActiveDevicesResponse(null);
            }
        });

        // DEFINE CUSTOM TIMEOUT FOR VOLLEY REQUESTS
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 20000 ms, so each attempt waits up to 20 seconds.
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                // Volley decides on retries through retry(), which always rethrows, so this count
                // never leads to another attempt.
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // No retry: the error goes to the error listener.
                throw error;
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
