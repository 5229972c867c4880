/*
 * requestLogin shows a non-cancellable progress dialog, returns early with a toast when there is
 * no connection, and otherwise queues a JSON POST to the login URL. Volley then calls one of two
 * listeners, and each dismisses the dialog first. The success listener parses the body with Gson
 * into a LoginResponse for the listener. The error listener maps the failure to a message. The
 * listener is never called with null.
 */
package com.pelvania.tipsoi_smart_attendance.network.login;

import android.app.ProgressDialog;
import android.content.Context;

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

/**
 * Posts the user name and password as a JSON body. The listener gets the parsed reply when the
 * server accepts the login; every failure ends in an error toast instead.
 */
public class POSTLogin {
    private static final String TAG = "POST LOGIN";

    private Context context;
    private LoginResponseListener listener;

    public POSTLogin(Context context, LoginResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestLogin(String userName, String password) {
        // Shown before the connection check, so every path, the early return included, has a
        // dialog to dismiss.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        // The body holds the keys username and password; put declares JSONException, which is
        // caught here so that the request still goes out.
        JSONObject jLoginObject = new JSONObject();
        try {
            jLoginObject.put("username", userName);
            jLoginObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = NetworkConstants.loginUrlPOST();
        LogUtil.debug(TAG, "URL: " + url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jLoginObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        // Gson fills the LoginResponse fields by matching the JSON keys to the
                        // field names.
                        listener.onLoginSuccess(new Gson().fromJson(response.toString(), LoginResponse.class));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMsg = "Something went wrong. Please try again later.";
                // No networkResponse means no HTTP reply came back, so the message is chosen by
                // the error's class; getClass().equals matches only those exact classes, not their
                // subclasses.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else if (error.networkResponse.statusCode == 401) {
                    errorMsg = "Wrong user name or password";
                } else if (error.networkResponse.statusCode == 500) {
                    errorMsg = "Internal server error";
                }
                ToastUtil.showErrorToast(context, errorMsg);
            }
        });

        // The queue from NetworkUtil sends the request asynchronously, and Volley runs both
        // listeners later on the main thread.
        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        queue.add(jsonObjectRequest);
    }
}
