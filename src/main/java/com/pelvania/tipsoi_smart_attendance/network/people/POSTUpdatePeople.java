package com.pelvania.tipsoi_smart_attendance.network.people;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import org.json.JSONObject;

/**
 * Sends a person's edited fields as a POST that the URL's _method=PUT turns into an update. The
 * identifier only selects the URL. The listener gets the updated person, or null on no connection
 * or HTTP error.
 */
public class POSTUpdatePeople {
    private static final String TAG = "POST UPDATE PEOPLE";

    private Context context;
    private UpdatePeopleResponseListener listener;

    public POSTUpdatePeople(Context context, UpdatePeopleResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestUpdatePeople(People people) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onUpdatePeople(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        RequestQueue queue = Volley.newRequestQueue(context);
        String url = NetworkConstants.updatePeopleURL(PrefManager.getInstance(context).getAPIToken(), people.identifier);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                POSTCreatePeople.prepareJson(people),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG, "RESPONSE: " + response);
                        listener.onUpdatePeople(new Gson().fromJson(response.toString(), People.class));
                        ToastUtil.showSuccessToast(context, "People Updated");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                listener.onUpdatePeople(null);
            }
        });

        queue.add(jsonObjectRequest);
    }
}
