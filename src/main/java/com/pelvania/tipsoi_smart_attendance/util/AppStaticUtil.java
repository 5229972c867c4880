package com.pelvania.tipsoi_smart_attendance.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvania.tipsoi_smart_attendance.BuildConfig;

public class AppStaticUtil {

    /**
     * Opens the vendor's website, the same page as the launcher's "Visit Us" shortcut.
     */
    public static void openInovaceWebsite(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/")));
    }

    /**
     * Opens this app's store page, where the user gets the update.
     */
    public static void openPlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
    }
}
