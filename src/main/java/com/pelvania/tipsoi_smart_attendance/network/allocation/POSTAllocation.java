/*
 * Sends one allocation action for a person to a device's allocation endpoint and reports the
 * parsed result entries to the listener. The caller builds it with a context and listener, then
 * calls requestAllocation. prepareJson builds the object and prepareJsonArray wraps it in a
 * one-element array stored in jArray, which getBody reads when Volley sends the POST. A
 * non-cancelable progress dialog is shown first and dismissed on each outcome. The listener gets a
 * list on success and null when offline, when the request fails, or when the reply cannot be
 * parsed.
 */
package com.pelvania.tipsoi_smart_attendance.network.allocation;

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

public class POSTAllocation {
    private static final String TAG = "POST ALLOCATION";
    /**
     * Written by requestAllocation and read later by getBody at send time, so it holds the body of
     * the most recent call.
     */
    private JSONArray jArray;
    public Context context;
    public AllocationResponseListener listener;

    public POSTAllocation(Context context, AllocationResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestAllocation(String deviceIdentifier, String personIdentifier, String allocationAction) {
        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it stays up until one of the paths below dismisses
        // it.
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            // Null here means no request was made; nothing is queued on this path.
            listener.onAllocationProcessed(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        // Example: person "p" and action "a" give the body
        // [{"action":"a","person_identifier":"p"}].
        jArray = prepareJsonArray(prepareJson(personIdentifier, allocationAction));

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        // The stored API token and the device identifier go into the URL; the person and action
        // travel only in the body.
        String url = NetworkConstants.postAllocationURL(PrefManager.getInstance(context).getAPIToken(), deviceIdentifier);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        // Each array element becomes one AllocationStatus in reply order; an empty
                        // array yields an empty list, not null.
                        List<AllocationStatus> allocationStatusList = new ArrayList<>();
                        try {
                            // Parse JSON response and process data (use Gson library)
                            JSONArray jArray = new JSONArray(response);
                            for (int index = 0; index < jArray.length(); index++) {
                                JSONObject jObject = (JSONObject) jArray.get(index);
                                Gson gson = new Gson();
                                AllocationStatus allocationStatus = gson.fromJson(jObject.toString(), AllocationStatus.class);
                                allocationStatusList.add(allocationStatus);
                            }
                            listener.onAllocationProcessed(allocationStatusList);
                        } catch (JSONException error) {
                            // Reached when the reply is not a JSON array, so the listener gets
                            // null even though the server answered.
                            ToastUtil.showErrorToast(context, "Something went wrong, but allocation/revokation done");
                            listener.onAllocationProcessed(null);
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                        listener.onAllocationProcessed(null);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // Volley calls this while sending; it serializes the jArray field as it is at that
                // moment.
                return jArray.toString().getBytes();
            }
        };

        queue.add(stringRequest);
    }

    /**
     * A JSONException from put is only printed, so the caller still gets an object, possibly
     * missing keys.
     */
    private static JSONObject prepareJson(String personIdentifier, String allocationAction) {
        JSONObject jAllocationObject = new JSONObject();
        try {
            jAllocationObject.put("action", allocationAction);
            jAllocationObject.put("person_identifier", personIdentifier);
            LogUtil.debug(TAG + " JSON", jAllocationObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jAllocationObject;
    }

    private static JSONArray prepareJsonArray(JSONObject jAllocationObject) {
        JSONArray jAllocactionArray = new JSONArray();
        jAllocactionArray.put(jAllocationObject);
        LogUtil.debug(TAG + " JSON ARRAY", jAllocactionArray.toString());
        return jAllocactionArray;
    }
}
