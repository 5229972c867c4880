/*
 * Runs the sign-in screen: it checks the server's minimum app version on start, then either sends
 * a remembered user straight to HomeActivity or waits for a username and password. onCreate sets
 * up the window, publishes launcher shortcuts, binds the views, stores any section chosen by a
 * shortcut in PrefManager, and then asks GETMinVersion for the server version. The version
 * callback can block the app with a dialog, skip the form when a token is saved and remember-me is
 * on, or leave the form active. A login tap saves the remember-me choice, validates the fields and
 * posts them through POSTLogin. The result comes back in onLoginSuccess, which saves the token and
 * project details before opening HomeActivity.
 */
package com.pelvania.inovacesmartatt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvania.inovacesmartatt.R;
import com.pelvania.tipsoi_smart_attendance.BuildConfig;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.network.login.LoginResponse;
import com.pelvania.tipsoi_smart_attendance.network.login.LoginResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.login.POSTLogin;
import com.pelvania.tipsoi_smart_attendance.network.version.GETMinVersion;
import com.pelvania.tipsoi_smart_attendance.network.version.MinimumVersionResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.version.Version;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.AppStaticUtil;
import com.pelvania.tipsoi_smart_attendance.util.NetworkUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own LoginResponseListener, so POSTLogin reports back to onLoginSuccess on
 * this instance.
 */
public class LoginActivity extends AppCompatActivity implements LoginResponseListener {
    private EditText userNameEditText, passwordEditText;
    private Button loginButton;
    private TextView inovaceLogoTextView;
    /**
     * Its state is loaded from PrefManager in onCreate and written back on every login tap, and
     * getMinVersion reads that stored value to decide on auto-login.
     */
    private CheckBox rememberMeChkBx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, no title bar and fullscreen. requestWindowFeature has to run before
        // setContentView, because the framework rejects window features once content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        // Runs on every create, so the dynamic shortcut set is rebuilt each time the screen opens.
        setShortcuts();
        userNameEditText = findViewById(R.id.input_username);
        passwordEditText = findViewById(R.id.input_passowrd);
        loginButton = findViewById(R.id.btn_login);
        inovaceLogoTextView = findViewById(R.id.inovace_login_imageview);
        rememberMeChkBx = findViewById(R.id.rememberMeCheckBox);

        // Restores the remember-me choice from the last login tap.
        rememberMeChkBx.setChecked(PrefManager.getInstance(this).getRememberMe());

        inovaceLogoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppStaticUtil.openInovaceWebsite(LoginActivity.this);
            }
        });

        setButtonActions();
        // Runs before the version check so a section picked from a shortcut is already in
        // PrefManager if the callback launches HomeActivity.
        getIntentExtras();
        // The check is asynchronous, so the form is usable while the request is in flight.
        getMinVersion();
    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        // The extra carries a section tag set by the shortcuts built in setShortcuts.
        String fragmentTag = intent.getStringExtra("fragment_number");

        // A normal launch has no extra and leaves the saved section unchanged.
        if(fragmentTag == null)return;

        PrefManager.getInstance(this).setSelectedFragment(fragmentTag);
    }

    private void getMinVersion() {
        MinimumVersionResponseListener minimumVersionResponseListener =
                new MinimumVersionResponseListener() {
                    @Override
                    public void onMinimumVersionResponse(Version version) {
                        // A null version shows no dialog and does not auto-login, so the user
                        // stays on the form.
                        if (version != null) {
                            // The server value is parsed as a float and compared with the integer
                            // VERSION_CODE, which is 14 in this build.
                            float serverMinVersion = Float.parseFloat(version.TipsoiLite);
                            ToastUtil.debugToast(LoginActivity.this, "Server: " + serverMinVersion + "\n App: " + (float) BuildConfig.VERSION_CODE);

                            // Example: a server value of "15" gives 14 < 15.0, so the update
                            // dialog opens; "14" gives no dialog and control falls through to the
                            // later branches.
                            if (BuildConfig.VERSION_CODE < serverMinVersion) {
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setMessage("There is an update available. Please Update")
                                        .setNeutralButton(android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    // The dialog is not cancelable, so OK is the only
                                                    // way out: it opens the store page and closes login.
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        AppStaticUtil.openPlayStore(LoginActivity.this);
                                                        LoginActivity.this.finish();
                                                    }
                                                }).setCancelable(false).show();
                            } else if(serverMinVersion == 0){
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setMessage("Server maintenance ongoing. Please have patience")
                                        .setNeutralButton(android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        LoginActivity.this.finish();
                                                    }
                                                }).setCancelable(false).show();
                            }

                            else if (PrefManager.getInstance(LoginActivity.this).getAPIToken().equals("")
                                    || !PrefManager.getInstance(LoginActivity.this).getRememberMe()) {
                                // No saved token, or remember-me is off: the form stays up for a
                                // manual login.
                                return;
                            } else {
                                // A saved token and remember-me together skip the form entirely.
                                launchHomeActivity();
                            }
                        }
                    }
                };

        // GETMinVersion gets the listener and calls onMinimumVersionResponse when the request
        // completes.
        new GETMinVersion().getMinimumVersion(LoginActivity.this, minimumVersionResponseListener);
    }

    private void setShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> infoList = new ArrayList<>();

            // Each section shortcut opens LoginActivity, not a section screen, with a
            // fragment_number extra. That way the version check and auto-login rules still run
            // first.
            Intent addpeople = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            addpeople.putExtra("fragment_number", AppConstants.FRAGMENT_ADD_PEOPLE);

            Intent report = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            report.putExtra("fragment_number", AppConstants.FRAGMENT_ATTENDANCE);

            Intent fingerprint = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fingerprint.putExtra("fragment_number", AppConstants.FRAGMENT_TAKE_FINGERPRINT);

            Intent devices = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            devices.putExtra("fragment_number", AppConstants.FRAGMENT_ALLOCATION);

            // This shortcut only views a web page, carries no fragment_number, and does not pass
            // through login.
            Intent website = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"));


            // IDs must be unique within the list; setDynamicShortcuts replaces the app's whole
            // dynamic set with these five on each call.
            ShortcutInfo shortcutAddpeople = new ShortcutInfo.Builder(this, "id_1")
                    .setShortLabel("Add People")
                    .setLongLabel("Add People")
                    .setIcon(Icon.createWithResource(this, com.pelvania.tipsoi_smart_attendance.R.drawable.ic_shortcut_add_people))
                    .setIntent(addpeople)
                    .build();

            ShortcutInfo shortcutReport = new ShortcutInfo.Builder(this, "id_2")
                    .setShortLabel("View Report")
                    .setLongLabel("View Report")
                    .setIcon(Icon.createWithResource(this, com.pelvania.tipsoi_smart_attendance.R.drawable.ic_shortcut_report))
                    .setIntent(report)
                    .build();

            ShortcutInfo shortcutFingerprint = new ShortcutInfo.Builder(this, "id_3")
                    .setShortLabel("Take Fingerprint")
                    .setLongLabel("Take Fingerprint")
                    .setIcon(Icon.createWithResource(this, com.pelvania.tipsoi_smart_attendance.R.drawable.ic_shortcut_print))
                    .setIntent(fingerprint)
                    .build();

            ShortcutInfo shortcutDevices = new ShortcutInfo.Builder(this, "id_4")
                    .setShortLabel("Allocate")
                    .setLongLabel("Allocate")
                    .setIcon(Icon.createWithResource(this, com.pelvania.tipsoi_smart_attendance.R.drawable.ic_shortcut_allocation))
                    .setIntent(devices)
                    .build();

            ShortcutInfo shortcutWebsite = new ShortcutInfo.Builder(this, "id_5")
                    .setShortLabel("Visit Us")
                    .setLongLabel("Visit Us")
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_arrow_right))
                    .setIntent(website)
                    .build();

            infoList.add(shortcutAddpeople);
            infoList.add(shortcutReport);
            infoList.add(shortcutFingerprint);
            infoList.add(shortcutDevices);
            infoList.add(shortcutWebsite);

            // Replaces any dynamic shortcuts published by an earlier create.
            shortcutManager.setDynamicShortcuts(infoList);
        }
    }

    private void setButtonActions() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * The trimmed values are what get sent. The remember-me choice is saved before validation, so
     * it is stored even when the form is rejected.
     */
    public void login() {
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        PrefManager.getInstance(this).setRememberMe(rememberMeChkBx.isChecked());
        if (!validate()) {
            return;
        }

        // When offline, only an error toast appears and no request is made.
        if (NetworkUtil.isConnectionAvailable(this)) {
            // POSTLogin gets this activity as both context and listener; the outcome lands in
            // onLoginSuccess.
            new POSTLogin(this, this).requestLogin(userName, password);
        } else {
            ToastUtil.showErrorToast(this, getString(R.string.check_internet_connection));
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so login cannot be
        // closed to reveal an earlier screen.
        moveTaskToBack(true);
    }

    /**
     * Both fields are always checked, so both errors can show at once, and setError(null) clears
     * an error left from a previous attempt. Only emptiness of the raw text is tested.
     */
    public boolean validate() {
        boolean valid = true;

        String userName = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (userName.isEmpty()) {
            userNameEditText.setError(getString(R.string.enter_valid_username));
            valid = false;
        } else {
            userNameEditText.setError(null);
        }
        if (password.isEmpty()) {
            passwordEditText.setError(getString(R.string.password_length_not_valid));
            valid = false;
        } else {
            passwordEditText.setError(null);
        }
        return valid;
    }

    private void launchHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing here keeps login out of the back stack behind HomeActivity.
        finish();
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // The checks run in order: no response, an empty token reported as an expired session, and
        // then a login_type other than 0 or 2 is rejected. Only a response passing all three is
        // stored.
        if (response == null) {
            ToastUtil.showErrorToast(this, "No Response from Server");
        } else if (response.api_token.isEmpty()) {
            ToastUtil.showErrorToast(this, "Session Expired");
        } else if (response.login_type != 0 &&
                response.login_type != 2) {
            ToastUtil.showErrorToast(this, "Not a valid reseller");
        } else {
            // The token, name and organization are saved before HomeActivity starts, so they are
            // in PrefManager when it opens.
            PrefManager.getInstance(this).storeAPIToken(response.api_token);
            PrefManager.getInstance(this).saveProjectName(response.name);
            PrefManager.getInstance(this).saveProjectOrganization(response.organization);
            launchHomeActivity();
        }
    }

}
