/*
 * Hosts the main screen: a portrait-locked activity with a toolbar, a navigation drawer and one
 * fragment container whose content the show methods swap. The key of the screen last shown is kept
 * in PrefManager. onCreate reads it to reopen that screen, most show methods write it, and
 * onBackPressed reads it to choose between going back to the dashboard and the double-press exit.
 * Drawer selections go through the same show methods. Logout overwrites the stored token and
 * selection before handing over to the login screen.
 */
package com.pelvania.tipsoi_smart_attendance.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.AllocationFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.attendance.AttendanceFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.dashboard.DashboardFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.device.DeviceFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.password.PasswordChangeFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.people.PeopleFragment;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.AppStaticUtil;
import com.pelvania.tipsoi_smart_attendance.util.ErrorHandler;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by the first back press on the dashboard and cleared by mRunnable 2000 ms later; a
     * second press while it is true leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    private TextView logout;
    private TextView name, organization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // To lock device screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //region CrashUtil
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs before setContentView, so a crash while inflating the layout or restoring the
        // screen below is already routed to CrashActivity.
        setCustomErrorActivity();
        //endregion

        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must come before any getSupportActionBar call, because every title and custom-view call
        // in this class goes through the action bar this toolbar supplies.
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_background));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state; addDrawerListener keeps it in step as the drawer slides.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header views are looked up in header 0, the navigation view's first header; the name and
        // organization text views below come from the same header.
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.inovace_dashboard_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppStaticUtil.openInovaceWebsite(HomeActivity.this);

            }
        });

        name = navigationView.getHeaderView(0).findViewById(R.id.projectNameTxtVw);
        organization = navigationView.getHeaderView(0).findViewById(R.id.projectOrganizationTxtVw);

        // The header text is filled from PrefManager once per creation and is not refreshed
        // elsewhere in this class.
        name.setText(PrefManager.getInstance(this).getProjectName());
        organization.setText(PrefManager.getInstance(this).getProjectOrganization());

        setupLogout();

        String fragName = PrefManager.getInstance(this).getSelectedFragment();

        // Reopens the screen stored last time. A value matching none of these cases falls back to
        // the dashboard, and showDashboardFragment still sees that stored value in its
        // bottom-sheet check before overwriting it.
        switch (fragName) {
            case AppConstants.FRAGMENT_DASHBOARD:
                showDashboardFragment();
                break;

            case AppConstants.FRAGMENT_ATTENDANCE:
                showAttendanceFragment();
                break;

            case AppConstants.FRAGMENT_DEVICES:
                showDevicesFragment();
                break;

            case AppConstants.FRAGMENT_PEOPLES:
                showPeoplesFragment();
                break;

            case AppConstants.FRAGMENT_ALLOCATION:
                showAllocationFragment();
                break;

            default:
                showDashboardFragment();
                break;

        }


    }


    /**
     * To set app error activity
     */
    private void setCustomErrorActivity() {
        // Shows CrashActivity even when a crash happens in the background, hides error details,
        // offers a restart into CrashActivity and tracks visited activities. When two crashes come
        // less than 2000 ms apart, the library passes the second to the system's default handler
        // instead of showing the error activity.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.customactivityoncrash_error_image)
                .restartActivity(CrashActivity.class)
                .errorActivity(CrashActivity.class)
                .apply();
    }

    /**
     * Unlike the other show methods, this one writes the selection last. It first reads the stored
     * key to decide whether to open the add-people or take-fingerprint bottom sheet, and only then
     * records the dashboard, so such a marker opens its sheet once.
     */
    private void showDashboardFragment() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle(R.string.dashboard_cap);

        DashboardFragment fragment = new DashboardFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        // Show the bottom sheet fragments
        getSupportFragmentManager().executePendingTransactions();
        // commit is asynchronous; the executePendingTransactions call above attaches the fragment
        // now, so the bottom-sheet methods run on a fragment that is already added.
        if (PrefManager.getInstance(this).getSelectedFragment().equals(AppConstants.FRAGMENT_ADD_PEOPLE)) {
            fragment.showCreatePeopleBottomSheet();
        } else if (PrefManager.getInstance(this).getSelectedFragment().equals(AppConstants.FRAGMENT_TAKE_FINGERPRINT)) {
            fragment.showTakeFingerprintBottomSheet();
        }
        PrefManager.getInstance(this).setSelectedFragment(AppConstants.FRAGMENT_DASHBOARD);
    }

    public void showAttendanceFragment() {
        // The key is stored before the transaction, so onBackPressed and the next onCreate treat
        // this screen as the current one.
        PrefManager.getInstance(this).setSelectedFragment(AppConstants.FRAGMENT_ATTENDANCE);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle(R.string.attendance_cap);

        AttendanceFragment fragment = new AttendanceFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private void showDevicesFragment() {
        // Same pattern as showAttendanceFragment: store the key, set the title, replace the
        // container.
        PrefManager.getInstance(this).setSelectedFragment(AppConstants.FRAGMENT_DEVICES);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle(R.string.devices_cap);

        DeviceFragment fragment = new DeviceFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private void showPeoplesFragment() {
        PrefManager.getInstance(this).setSelectedFragment(AppConstants.FRAGMENT_PEOPLES);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle(R.string.peoples_cap);

        PeopleFragment fragment = new PeopleFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    public void showAllocationFragment() {
        PrefManager.getInstance(this).setSelectedFragment(AppConstants.FRAGMENT_ALLOCATION);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle(R.string.allocation_cap);

        AllocationFragment fragment = new AllocationFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Writes no selection key, so the stored key keeps the previous screen's value. Opened from
     * the dashboard, a back press here takes the exit-prompt branch; opened from another screen,
     * it returns to the dashboard, and a new onCreate reopens that previous screen.
     */
    private void showPasswordChangeFragment() {

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle(R.string.pass_change_cap);

        PasswordChangeFragment fragment = new PasswordChangeFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

    }

    private void setupLogout() {
        logout = findViewById(R.id.logout);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored token is overwritten with an empty string and the selection reset, so
                // the next HomeActivity opens on the dashboard; finish removes this activity so
                // back from the login screen does not return to it.
                PrefManager.getInstance(HomeActivity.this).storeAPIToken("");
                PrefManager.getInstance(HomeActivity.this).setSelectedFragment(AppConstants.FRAGMENT_DASHBOARD);
                ErrorHandler.loadLoginActivity(HomeActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; only with the drawer closed does the stored
        // screen decide what back does.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (PrefManager.getInstance(this).getSelectedFragment().equals(AppConstants.FRAGMENT_DASHBOARD)) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            // Example: the first press sets the flag, shows the toast and schedules the reset for
            // 2000 ms later. A second press 1500 ms later reaches super.onBackPressed, while one
            // at 2500 ms just restarts the prompt.
            this.doubleBackToExitPressedOnce = true;
            ToastUtil.infoToast(getApplicationContext(), "Please click BACK again to EXIT");
            mHandler.postDelayed(mRunnable, 2000);
        } else {
            showDashboardFragment();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so mRunnable clears the flag on the same thread that reads it in onBackPressed.
     */
    private Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the attendance-report and allocation entries bump their PrefManager counters before
        // showing their screen.
        if (id == R.id.dashboard) {
            showDashboardFragment();

        } else if (id == R.id.attendance_report) {
            PrefManager.getInstance(this).addTileReportCount();
            showAttendanceFragment();

        } else if (id == R.id.peoples) {
            showPeoplesFragment();

        } else if (id == R.id.devices) {
            showDevicesFragment();

        } else if (id == R.id.allocation) {
            PrefManager.getInstance(this).addTileAllocationCount();
            showAllocationFragment();

        } else if (id == R.id.pass_change) {
            showPasswordChangeFragment();

        }
        // The drawer closes for every id, even one matching no branch; returning true marks the
        // tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
