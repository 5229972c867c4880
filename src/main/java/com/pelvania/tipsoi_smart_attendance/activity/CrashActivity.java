/*
 * Shows a crash screen with a restart button. The button blanks the stored API token, resets the
 * selected section to the dashboard, hands off to ErrorHandler.loadLoginActivity and closes this
 * screen.
 */
package com.pelvania.tipsoi_smart_attendance.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.ErrorHandler;

public class CrashActivity extends AppCompatActivity {
    private Button restart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_crash);

        restart = findViewById(R.id.crash_restart_btn);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartApp();
            }
        });

    }

    /**
     * The token is blanked and the section reset before the hand-off, so the next screen starts
     * signed out on the dashboard section.
     */
    private void restartApp(){
        PrefManager.getInstance(this).saveAPIToken("");
        PrefManager.getInstance(this).setSelectedFragment(AppConstants.FRAGMENT_DASHBOARD);
        ErrorHandler.loadLoginActivity(this);
        finish();
    }
}
