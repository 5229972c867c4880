/*
 * Fetches every device with a GET request and hands the full list to the listener. getDeviceData
 * shows a non-cancelable progress dialog. When offline it returns null to the listener at once;
 * otherwise it queues a StringRequest whose URL carries the stored API token. The success callback
 * maps each JSON array element to a Device with Gson, and a parse failure or a Volley error gives
 * the listener null. Unlike the active-device fetch, no filter is applied and Volley's default
 * retry policy is used.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of HTTP GET request as a Background non-blocking Thread
 */
public class GETDevices {

    private static final String TAG = "GET DEVICES";

    public void getDeviceData(final Context context, final GetDevicesResponseListener listener) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        // Shown before the connectivity check, so every return path below must dismiss it.
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onGetDevices(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        String url = NetworkConstants.getDevicesURL(PrefManager.getInstance(context).getAPIToken());
        LogUtil.debug(TAG, "URL: " + url);

        // The request runs on the shared queue's threads and the callbacks run on the main thread.
        RequestQueue queue = NetworkUtil.getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so the dialog closes even when parsing fails.
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response.toString());
                        // An empty JSON array yields an empty list, which differs from the null
                        // sent on failure.
                        List<Device> deviceList = new ArrayList<>();
                        try {
                            // Parse JSON response and process data (use Gson library)
                            JSONArray jArray = new JSONArray(response);
                            for (int index = 0; index < jArray.length(); index++) {
                                JSONObject jObject = (JSONObject) jArray.get(index);
                                Gson gson = new Gson();
                                // total_allocated is an int, so a missing key leaves it at 0.
                                Device device = gson.fromJson(jObject.toString(), Device.class);
                                deviceList.add(device);
                            }
                            listener.onGetDevices(deviceList);
                        } catch (JSONException error) {
                            // Reached when the reply is not a JSON array; the listener gets null.
                            ToastUtil.showErrorToast(context, "Something went wrong");
                            listener.onGetDevices(null);
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures, timeouts and error status codes; the dialog closes
                // before the listener runs.
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                listener.onGetDevices(null);
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
