/*
 * Central handler for Volley errors through static methods. getInstance must run before handle,
 * because it sets the static context those methods use. An auth failure shows a toast, opens
 * LoginActivity and clears the stored token; a timeout only shows a toast; any other error type is
 * ignored.
 */
package com.pelvania.tipsoi_smart_attendance.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvania.inovacesmartatt.activity.LoginActivity;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;

public class ErrorHandler {
    private static ErrorHandler errorHandler;
    private static Context context;

    private ErrorHandler(Context context) {
        // The context goes into a static field, so the first caller's context serves every later
        // call and contexts passed to later getInstance calls are ignored.
        ErrorHandler.context = context;
    }

    public static synchronized ErrorHandler getInstance(Context context){
        if(errorHandler == null)
            errorHandler = new ErrorHandler(context);
        return errorHandler;
    }

    public static void handle(VolleyError error){
        // instanceof also matches subclasses of these two error types.
        if(error instanceof AuthFailureError)
            handleAuthError();
        else if(error instanceof TimeoutError)
            handleTimeOutError();
    }

    private static void handleAuthError(){
        ToastUtil.showErrorToast(context, context.getResources().getString(R.string.please_login_again));
        Intent intent = new Intent(context, LoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The token is cleared after the login screen is launched, so isLoggedIn reports false
        // from then on.
        PrefManager.getInstance(context).clearAPITokens();
    }

    private static void handleTimeOutError(){
        ToastUtil.showErrorToast(context, context.getResources().getString(R.string.timeout_error));
    }

    public static void loadLoginActivity(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in should be an Activity.
        context.startActivity(intent);
    }
}
