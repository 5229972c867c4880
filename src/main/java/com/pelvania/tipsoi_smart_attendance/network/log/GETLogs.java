/*
 * Fetches pages of log entries from the server as plain strings and parses each one with Gson into
 * a GetLogResponse. Each overload follows the same sequence: show a non-cancelable progress
 * dialog, build the URL with the stored API token, and queue a StringRequest with a 60-second
 * initial timeout. When the reply or error arrives, the dialog is dismissed before onLogGet runs,
 * once per request. A null page means the request failed or the body was empty or unreadable. Only
 * the first overload checks connectivity before sending.
 */
package com.pelvania.tipsoi_smart_attendance.network.log;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.util.NetworkConstants;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

/**
 * Three overloads fetch a page of logs: by time range, the same with a raw suffix, or by
 * following a next link. Each instance reports to its own context and listener.
 */
public class GETLogs {
    private static final String TAG = "GET LOGS";
    /**
     * The callbacks read these public fields at reply time, so a page arriving after listener is
     * reassigned goes to the new listener.
     */
    public Context context;
    public GetLogResponseListener listener;

    public GETLogs(Context context, GetLogResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetches the first page from start to end. Each overload calls onLogGet once with the parsed
     * page or null.
     */
    public void getLogData(String start, String end, int perPage) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The listener gets null synchronously here, before the dialog is dismissed. This is the
        // one path where the dialog is still up when the listener runs.
        if (!NetworkUtil.isConnectionAvailable(context)) {
            listener.onLogGet(null);
            progressDialog.dismiss();
            ToastUtil.showErrorToast(context, "No Network Connection");
            return;
        }

        String url = NetworkConstants.getLogURL(PrefManager.getInstance(context).getAPIToken(), start, end, perPage);
        LogUtil.debug(TAG + " URL", url);

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG + " Logs", response.toString());
                        // A StringRequest does not check the body. A body Gson cannot read, such
                        // as an HTML error page, is treated like an empty one.
                        GetLogResponse getLogResponse = parse(response);

                        // This overload toasts "No Logs" for a null page, where the other two say
                        // "No Data"; the listener sees null either way.
                        if (getLogResponse == null) {
                            listener.onLogGet(null);
                            ToastUtil.showErrorToast(context, "No Logs");
                        } else {
                            listener.onLogGet(getLogResponse);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "Opps! Something went wrong");
                listener.onLogGet(null);
            }
        }
        );
        // Volley starts with a 60000 ms timeout and, by default, one retry with multiplier 1,
        // which raises the timeout to 120000 ms. A silent server can therefore hold the dialog for
        // about 180 seconds before onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Same as the first overload, but extraQuery is appended to the URL unchanged. It must bring
     * its own query separator and encoding.
     */
    public void getLogData(String start, String end, int perPage, String extraQuery) {
        // With no connectivity check, a missing network shows up as a Volley error. It reaches
        // onErrorResponse, which also logs the error before passing null.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // For example, an extraQuery of "&type=in" lands verbatim after the URL from getLogURL;
        // leaving off the leading & would run it into that URL's last parameter.
        String url = NetworkConstants.getLogURL(PrefManager.getInstance(context).getAPIToken(), start, end, perPage) + extraQuery;
        LogUtil.debug(TAG + " URL", url);

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG + " Logs", response.toString());
                        GetLogResponse getLogResponse = parse(response);

                        if (getLogResponse == null) {
                            ToastUtil.showErrorToast(context, "No Data");
                            listener.onLogGet(null);
                        } else {
                            listener.onLogGet(getLogResponse);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "An Error Occured");
                LogUtil.error(TAG, "ERROR: " + error.toString());
                listener.onLogGet(null);
            }
        }
        );
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Follows a next link from an earlier page, adding the API token and perPage itself. nextLink
     * must already contain a query string, because both parameters are joined with &. For example,
     * a nextLink ending in ?page=2 with perPage 50 gets &api_token=, the stored token and
     * &per_page=50 appended.
     */
    public void getLogData(String nextLink, int perPage) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = nextLink + "&api_token=" + PrefManager.getInstance(context).getAPIToken() + "&per_page=" + perPage;
        // The API token is left out of the logged URL
        LogUtil.debug(TAG + " URL", nextLink + "&per_page=" + perPage);

        RequestQueue queue = NetworkUtil.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        LogUtil.debug(TAG + " NEXT LOGS", response.toString());
                        GetLogResponse getLogResponse = parse(response);

                        if (getLogResponse == null) {
                            ToastUtil.showErrorToast(context, "No Data");
                            listener.onLogGet(null);
                        } else {
                            listener.onLogGet(getLogResponse);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showErrorToast(context, "An Error Occured");
                listener.onLogGet(null);
            }
        }
        );
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Only JsonSyntaxException is caught, which covers malformed text. Gson itself returns null
     * for an empty body, so both cases reach the listener as null.
     */
    private static GetLogResponse parse(String response) {
        try {
            return new Gson().fromJson(response, GetLogResponse.class);
        } catch (JsonSyntaxException error) {
            error.printStackTrace();
            return null;
        }
    }
}
