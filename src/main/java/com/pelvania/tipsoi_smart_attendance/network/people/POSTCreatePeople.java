/*
 * requestCreatePeople hands its URL, the text "People Created" and its listener to send, which is
 * package-private so that other requests in the package can reuse it with their own URL, text and
 * receiver. send shows a progress dialog, passes null to the receiver when offline, and otherwise
 * posts the JSON that prepareJson builds. A success reply is parsed by Gson into a People for the
 * receiver, followed by the success toast; an HTTP error gives an error toast and then null.
 */
package com.pelvania.tipsoi_smart_attendance.network.people;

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
 * Creates a person from the fields a user typed. The listener gets the created person, or null on
 * no connection or HTTP error.
 */
public class POSTCreatePeople {
    private static final String TAG = "POST CREATE PEOPLE";

    private Context context;
    /**
     * Read only by requestCreatePeople; send takes its receiver as a parameter, so a caller can
     * pass a different one.
     */
    private CreatePeopleResponseListener listener;

    public POSTCreatePeople(Context context, CreatePeopleResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestCreatePeople(People people) {
        // Creation fixes the URL, the message and the receiver here; other callers of send supply
        // their own.
        send(NetworkConstants.createPeopleURL(PrefManager.getInstance(context).getAPIToken()), people, "People Created", listener);
    }

    /**
     * Posts the person's fields to url and hands the person in the reply to receiver;
     * POSTUpdatePeople sends its update through here too.
     */
    void send(String url, People people, final String doneMessage, final CreatePeopleResponseListener receiver) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            // The receiver is told of the failure before the dialog closes, and nothing is queued.
            receiver.onCreatePeople(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        RequestQueue queue = NetworkUtil.getRequestQueue(context);

        // prepareJson runs while the request is being built, so the body holds the field values
        // from that moment; later changes to people are not sent.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, prepareJson(people),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        // Gson builds a People from the whole reply object, so fields the form
                        // does not send can be filled from the reply.
                        receiver.onCreatePeople(new Gson().fromJson(response.toString(), People.class));
                        // The toast follows the receiver call, so the receiver runs first.
                        ToastUtil.showSuccessToast(context, doneMessage);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                receiver.onCreatePeople(null);
            }
        });

        queue.add(jsonObjectRequest);
    }

    /**
     * The fields a user can type. A null value drops its key, because JSONObject.put with null
     * removes the mapping.
     */
    private static JSONObject prepareJson(People people) {
        // Only these five keys are sent; identifier, photo_url and the other People fields are
        // left out.
        JSONObject jPeopleObject = new JSONObject();
        try {
            jPeopleObject.put("name", people.name);
            jPeopleObject.put("description", people.description);
            jPeopleObject.put("rfid", people.rfid);
            jPeopleObject.put("primary_display_text", people.primary_display_text);
            jPeopleObject.put("secondary_display_text", people.secondary_display_text);
            LogUtil.debug(TAG + " JSON", jPeopleObject.toString());
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and every key here is a fixed
            // string, so this catch is not expected to run.
            e.printStackTrace();
        }
        return jPeopleObject;
    }
}
