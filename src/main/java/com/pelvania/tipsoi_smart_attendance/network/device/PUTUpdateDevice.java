/*
 * Sends a device's editable fields as a JSON PUT to that device's update endpoint and passes the
 * device returned by the server to the listener. The caller builds it with a context and listener,
 * then calls requestUpdateDevice. prepareJson builds the body, and the device identifier plus the
 * stored API token form the URL. On success the reply is mapped to UpdateDeviceResponse and its
 * payload is forwarded; when offline or on a Volley error, the listener gets null. A
 * non-cancelable progress dialog covers the whole exchange.
 */
package com.pelvania.tipsoi_smart_attendance.network.device;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PUTUpdateDevice {
    private static final String TAG = "PUT UPDATE DEVICE";
    public Context context;
    public UpdateDeviceResponseListener listener;

    public PUTUpdateDevice(Context context, UpdateDeviceResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestUpdateDevice(Device device) {
        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onDeviceUpdate(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        // device must be non-null; its identifier selects the target in the URL and is not sent in
        // the body.
        String url = NetworkConstants.updateDeviceURL(PrefManager.getInstance(context).getAPIToken(), device.identifier);
        JSONObject jDeviceObject = prepareJson(device);

        // JsonObjectRequest sends jDeviceObject as the body and parses the reply into a
        // JSONObject; a reply that is not a JSON object goes to the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, jDeviceObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.debug(TAG + " Update People", response.toString());

                        UpdateDeviceResponse updateDeviceResponse = new Gson().fromJson(response.toString(), UpdateDeviceResponse.class);
                        if (updateDeviceResponse == null) {
                            listener.onDeviceUpdate(null);
                            ToastUtil.showErrorToast(context, "Something went wrong, but device updated");
                        } else {
                            // payload is null if the reply has no payload key, so the listener can
                            // get null even on this branch.
                            listener.onDeviceUpdate(updateDeviceResponse.payload);
                            ToastUtil.showSuccessToast(context, "Device Updated");
                        }
                        // Here the dialog closes after the listener and toast, the reverse of the
                        // error path.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                listener.onDeviceUpdate(null);
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }

    /**
     * Builds only the four editable keys; Android's JSONObject.put drops a key whose value is
     * null, so a device with a null location sends no location key.
     */
    private static JSONObject prepareJson(Device device) {
        JSONObject jDeviceObject = new JSONObject();
        try {
            jDeviceObject.put("phone_number", device.phone_number);
            jDeviceObject.put("description", device.description);
            jDeviceObject.put("location", device.location);
            jDeviceObject.put("type", device.type);
            LogUtil.debug(TAG + " JSON", jDeviceObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jDeviceObject;
    }
}
