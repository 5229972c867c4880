/*
 * Sends an enrollment action for one person on one device as a JSON POST and reports the server's
 * reply to the listener given at construction. requestEnrollment shows a blocking progress dialog
 * and checks connectivity. It then builds the body with prepareJson and the URL from the stored
 * API token, and queues the request on the queue from NetworkUtil. A parsed reply shows the
 * server's message in a success toast; each failure path passes null to the listener and shows an
 * error toast.
 */
package com.pelvania.tipsoi_smart_attendance.network.enrollment;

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

/**
 * Each instance reports to its own context and listener.
 */
public class POSTEnrollment {
    private static final String TAG = "POST ENROLLMENT";
    /**
     * The callbacks read these public fields when the reply arrives, not when the request is made,
     * so reassigning either one in between redirects the reply.
     */
    public Context context;
    public EnrollmentResponseListener listener;

    public POSTEnrollment(Context context, EnrollmentResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * deviceIdentifier and enrollmentAction go into the URL, and personIdentifier goes into the
     * JSON body. The listener gets the parsed reply or null exactly once.
     */
    public void requestEnrollment(String deviceIdentifier, String personIdentifier, String enrollmentAction) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The listener gets null before any body is built, and the dialog is dismissed only after
        // it returns.
        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onEnrollmentResponseReceived(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        // A null personIdentifier makes JSONObject.put remove the key, so the body goes out as an
        // empty object.
        JSONObject jsonObject = prepareJson(personIdentifier);

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        String url = NetworkConstants.postEnrollmentURL(PrefManager.getInstance(context).getAPIToken(), deviceIdentifier, enrollmentAction);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.debug(TAG + " Login", response.toString());
                        EnrollmentResponse enrollmentResponse = new Gson().fromJson(response.toString(), EnrollmentResponse.class);

                        if (enrollmentResponse == null) {
                            listener.onEnrollmentResponseReceived(null);
                            ToastUtil.showErrorToast(context, "Something went wrong");
                        } else {
                            listener.onEnrollmentResponseReceived(enrollmentResponse);
                            // The server's message becomes the success toast text; code and
                            // context are left for the listener to inspect.
                            ToastUtil.showSuccessToast(context, enrollmentResponse.message);
                        }

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                        listener.onEnrollmentResponseReceived(null);
                    }
                });
        queue.add(jsObjRequest);
    }

    /**
     * Builds a one-key object under person_identifier. A JSONException is only printed, and the
     * object is still returned, so the request is sent regardless.
     */
    private static JSONObject prepareJson(String personIdentifier) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("person_identifier", personIdentifier);

            LogUtil.debug(TAG + " JSON", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
