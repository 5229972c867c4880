/*
 * Asks the server to remove one hand-and-finger fingerprint of a person and reports the parsed
 * reply to a listener. The constructor stores the context and listener in static fields.
 * requestFingerprintDelete and its Volley callbacks read those fields when they run, so they use
 * whatever the most recent constructor stored. The body comes from prepareJson and goes out as a
 * POST, while the URL from NetworkConstants adds _method=DELETE.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POSTDeleteFingerprint {

    private static final String TAG = "POST DELETE FINGERPRINT";

    /**
     * Static, so every instance shares it, and callbacks read the value current when they fire,
     * not the one current when the request was made.
     */
    public static Context context;
    public static DeleteFingerprintResponseListener listener;

    /**
     * Both fields must be set before requestFingerprintDelete runs, since it and its callbacks
     * call methods on each.
     */
    public POSTDeleteFingerprint(Context context, DeleteFingerprintResponseListener listener) {

        POSTDeleteFingerprint.context = context;
        POSTDeleteFingerprint.listener = listener;
    }

    public void requestFingerprintDelete(String personId , String hand , String finger) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Offline, no body is built and null reaches the listener before the dialog is dismissed.
        if (!NetworkUtil.isConnectionAvailable(context)) {

            listener.onDeleteFingerprint(null);

            progressDialog.dismiss();

            ToastUtil.showErrorToast(context, "No Network Connection");

        } else {

            // Built only once a connection is known to exist. It may lack the fingerprints key if
            // prepareJson hit a JSONException.
            JSONObject jsonObject = prepareJson(hand, finger);

            RequestQueue queue = NetworkUtil.getRequestQueue(context);
            String url = NetworkConstants.postDeleteFingerprintsOfPersonURL(PrefManager.getInstance(context).getAPIToken() , personId);

            // JsonObjectRequest sends jsonObject as the body and expects a JSON object back. A
            // reply that does not parse as an object goes to the error listener instead.
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject data) {


                            LogUtil.debug(TAG + " Fingerprint Delete", data.toString());

                            // A reply such as {} still gives a non-null response with null code,
                            // message and context, so it takes the success branch below.
                            DeleteFingerprintResponse response = new Gson().fromJson(data.toString(), DeleteFingerprintResponse.class);

                            if(response == null) {

                                listener.onDeleteFingerprint(null);

                                ToastUtil.showErrorToast(context,"Something went wrong, but fingerprint deleted");

                            } else {

                                listener.onDeleteFingerprint(response);

                                ToastUtil.showSuccessToast(context, "Fingerprint Deleted");

                            }

                            // On success the dialog closes last, after the listener and toast. The
                            // error path closes it first.
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressDialog.dismiss();

                            ToastUtil.showErrorToast(context, "Opps! Something went wrong");

                            // The listener gets null here even when the server may have acted on
                            // the request.
                            listener.onDeleteFingerprint(null);
                        }
                    });
            queue.add(myReq);
        }
    }

    /**
     * Wraps one pair in a one-element array. For example, "left" and "index" give
     * {"fingerprints":[{"hand":"left","finger":"index"}]}. Null arguments are written as JSON
     * null, because putting a Java null into a JSONObject removes the key.
     */
    private static JSONObject prepareJson(String hand, String finger) {
        JSONObject jsonRoot = new JSONObject();

        try {
            JSONObject fingerprint = new JSONObject();
            fingerprint.put("hand", hand != null ? hand : JSONObject.NULL);
            fingerprint.put("finger", finger != null ? finger : JSONObject.NULL);
            jsonRoot.put("fingerprints", new JSONArray().put(fingerprint));

            LogUtil.debug(TAG + " JSON", jsonRoot.toString());

        } catch (JSONException e) {
            // The partly filled root is still returned, so it can be empty if the failure came
            // before the array was attached.
            e.printStackTrace();
        }
        return jsonRoot;
    }
}
