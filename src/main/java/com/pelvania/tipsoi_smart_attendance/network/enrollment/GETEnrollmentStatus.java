/*
 * Asks the server whether enrollment is running for a device and hands the parsed reply to a
 * listener supplied with each call. A non-cancelable progress dialog blocks the screen from the
 * call until one of three outcomes: no connection, a parsed body, or a Volley error. On each path
 * the listener is called once, with null standing for failure, and each failure also shows an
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

import org.json.JSONObject;

public class GETEnrollmentStatus {
    private static final String TAG = "GET ENROLLMENT STATUS";

    /**
     * Context and listener are final so the anonymous callbacks can capture them; the context must
     * be one that can show a dialog.
     */
    public void requestEnrollmentStatus(final Context context, String deviceIdentifier, final EnrollmentStatusResponseListener listener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // With no connection the listener gets null synchronously, before any request is queued
        // and while the dialog is still showing.
        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onGetEnrollmentStatus(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        // The URL carries the stored API token and the device identifier; how they are joined is
        // up to NetworkConstants.
        String url = NetworkConstants.getEnrollmentStatusURL(PrefManager.getInstance(context).getAPIToken(), deviceIdentifier);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.debug(TAG + " Enrollment Status", response.toString());
                        EnrollmentStatusResponse enrollmentStatusResponse = new Gson().fromJson(response.toString(), EnrollmentStatusResponse.class);

                        // A successful reply shows no toast. On this path the listener runs before
                        // the dialog is dismissed, while the error path dismisses it first.
                        if (enrollmentStatusResponse == null) {
                            listener.onGetEnrollmentStatus(null);
                            ToastUtil.showErrorToast(context, "Something went wrong");
                        } else {
                            listener.onGetEnrollmentStatus(enrollmentStatusResponse);
                        }

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                        listener.onGetEnrollmentStatus(null);
                    }
                });
        queue.add(jsObjRequest);
    }
}
