/*
 * requestPasswordChange shows a progress dialog and, when offline, passes null to the listener and
 * stops. Otherwise it posts old_password and new_password as JSON to a URL built from the stored
 * API token. On success it parses the reply with Gson, passes it to the listener and shows the
 * reply's own message as a success toast. On a Volley error it shows the server's message when one
 * can be read, then passes null to the listener.
 */
package com.pelvania.tipsoi_smart_attendance.network.password;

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
 * Sends the current and the new password of the logged-in project. A refusal shows the server's
 * message, so a wrong current password is reported as such.
 */
public class POSTPasswordChange {
    private static final String TAG = "POST PASSWORD CHANGE";

    private Context context;
    private PasswordChangeResponseListener listener;

    public POSTPasswordChange(Context context, PasswordChangeResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestPasswordChange(String oldPassword, String newPassword) {
        // Created first so the early return and both callbacks can dismiss it;
        // setCancelable(false) keeps the user from closing it while the request is pending.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            // The listener hears of the failure before the dialog closes and the toast appears.
            listener.onPasswordChange(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        JSONObject jPasswordObject = new JSONObject();
        try {
            jPasswordObject.put("old_password", oldPassword);
            jPasswordObject.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        // The token goes into the URL built by NetworkConstants, not into the JSON body.
        String url = NetworkConstants.postPasswordChangeURL(PrefManager.getInstance(context).getAPIToken());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jPasswordObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        // Parsed into a local so that the same object goes to the listener and
                        // supplies the toast text.
                        PasswordChangeResponse passwordChangeResponse = new Gson().fromJson(response.toString(), PasswordChangeResponse.class);
                        listener.onPasswordChange(passwordChangeResponse);
                        // The success text comes from the reply's message field, not from a fixed
                        // string.
                        ToastUtil.showSuccessToast(context, passwordChangeResponse.message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMsg = "Opps! Something went wrong";
                if (error.networkResponse != null) {
                    // The body must be JSON with a "message"; otherwise the generic text stays.
                    try {
                        // Example: the body {"message":"Old password incorrect"} shows that text,
                        // while a body that is not JSON fails to parse and the generic text stays.
                        errorMsg = new JSONObject(new String(error.networkResponse.data)).getString("message");
                    } catch (JSONException e) {
                        //Handle a malformed json response
                    }
                }
                ToastUtil.showErrorToast(context, errorMsg);
                // The listener gets null after the toast, so PasswordChangeFragment keeps the
                // typed passwords.
                listener.onPasswordChange(null);
            }
        });

        queue.add(jsonObjectRequest);
    }
}
