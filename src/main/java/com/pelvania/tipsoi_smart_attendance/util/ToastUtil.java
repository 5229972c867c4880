/*
 * Shows long-duration toasts. The error and success variants inflate a custom layout and put the
 * text in its TextView; the info variants use the platform's default toast view. The String and
 * resource-id overloads differ only in how the text is supplied.
 */
package com.pelvania.tipsoi_smart_attendance.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.tipsoi_smart_attendance.R;

public class ToastUtil {

    public static void showErrorToast(Context context, String msg){
        // makeText supplies the duration. The default view is then replaced, so the visible text
        // comes from txt_vw.
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_error_toast, null);
        t.setView(layout);
        TextView txt_vw = layout.findViewById(R.id.error_toast_txt_vw);
        txt_vw.setText(msg);
        t.show();
    }

    public static void showSuccessToast(Context context, String msg){
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_success_toast, null);
        t.setView(layout);
        TextView txt_vw = layout.findViewById(R.id.success_toast_txt_vw);
        txt_vw.setText(msg);
        t.show();
    }

    public static void showErrorToast(Context context, int resourceId){
        // The resource id is resolved to a string both by makeText and by setText on the custom
        // view.
        Toast t = Toast.makeText(context, resourceId, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_error_toast, null);
        t.setView(layout);
        TextView txt_vw = layout.findViewById(R.id.error_toast_txt_vw);
        txt_vw.setText(resourceId);
        t.show();
    }

    public static void showSuccessToast(Context context, int resourceId){
        Toast t = Toast.makeText(context, resourceId, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_success_toast, null);
        t.setView(layout);
        TextView txt_vw = layout.findViewById(R.id.success_toast_txt_vw);
        txt_vw.setText(resourceId);
        t.show();
    }

    public static void infoToast(Context context, String msg){
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        t.show();
    }

    public static void infoToast(Context context, int resourceId){
        Toast t = Toast.makeText(context, resourceId, Toast.LENGTH_LONG);
        t.show();
    }

    public static void debugToast(Context context, String msg){
    }
}
