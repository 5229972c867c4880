/*
 * Checks HomeActivity navigation: each drawer item puts its fragment in the container and sets the
 * action bar title. Other tests cover the back-press order, reopening the last screen on the next
 * launch, and logout. The rest cover the header link, launcher shortcuts and the crash screen.
 * Results are read from the fragment manager, the started intents and the PrefManager values, and
 * each test begins with a fresh stub server.
 */
package com.pelvania.tipsoi_smart_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.pelvania.inovacesmartatt.activity.LoginActivity;
import com.pelvania.tipsoi_smart_attendance.activity.CrashActivity;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.AllocationFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.attendance.AttendanceFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.dashboard.DashboardFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.device.DeviceFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.password.PasswordChangeFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.people.PeopleFragment;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private PrefManager prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the drawer menu action as if the item were tapped, then waits for loading to settle so
     * the new fragment is in place.
     */
    private static void choose(HomeActivity home, int itemId) throws InterruptedException {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        AppTestSupport.settle();
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void drawerItemsShowTheirScreensUnderTheirTitles() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        Object[][] items = {
                {R.id.attendance_report, AttendanceFragment.class, "Attendance Report"},
                {R.id.peoples, PeopleFragment.class, "Peoples"},
                {R.id.devices, DeviceFragment.class, "Devices"},
                {R.id.allocation, AllocationFragment.class, "Allocation"},
                {R.id.pass_change, PasswordChangeFragment.class, "Password Change"},
                {R.id.dashboard, DashboardFragment.class, "Dashboard"},
        };
        for (Object[] item : items) {
            choose(home, (Integer) item[0]);
            assertEquals(item[1], shown(home).getClass());
            assertEquals(item[2], home.getSupportActionBar().getTitle().toString());
        }
        // After every screen has been opened once, the report and allocation tile counters stand
        // at 1 while the add-people counter stays at 0.
        assertEquals(1, prefs.getTileReportCount());
        assertEquals(1, prefs.getTileAllocationCount());
        assertEquals(0, prefs.getTileAddPeopleCount());

        home.findViewById(R.id.fab).performClick();
        // The snackbar is shown through the main looper, so it is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Replace with your own action",
                ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void backReturnsToTheDashboardThenExitsOnTheSecondPress() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        choose(home, R.id.devices);
        // Back from a non-dashboard screen returns to the dashboard instead of leaving.
        home.onBackPressed();
        AppTestSupport.settle();
        assertEquals(DashboardFragment.class, shown(home).getClass());

        // On the dashboard the first back only shows a toast and keeps the activity; the second
        // back finishes it.
        home.onBackPressed();
        assertEquals("Please click BACK again to EXIT", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theLastChosenScreenOpensAtTheNextLaunch() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        choose(home, R.id.peoples);
        // A new HomeActivity opens on the screen chosen in the previous one.
        HomeActivity next = AppTestSupport.loggedInHome(null);
        assertEquals(PeopleFragment.class, shown(next).getClass());
    }

    @Test
    public void logoutForgetsTheTokenAndOpensLogin() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        choose(home, R.id.allocation);
        // Logout clears the token to an empty string, resets the remembered screen to the
        // dashboard, starts login and finishes home.
        home.findViewById(R.id.logout).performClick();
        assertEquals("", prefs.getAPIToken());
        assertEquals("FRAGMENT_DASHBOARD", prefs.getSelectedFragment());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void headerImageOpensTheWebsite() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The image in the drawer header starts a view intent for the website.
        nav.getHeaderView(0).findViewById(R.id.inovace_dashboard_imageview).performClick();
        assertEquals("https://www.vendor.example/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void launcherShortcutsLandOnTheirScreens() throws Exception {
        // Launching the app registers its dynamic shortcuts; five are expected, mapped by id to
        // their intents.
        AppTestSupport.launch(null);
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        Map<String, Intent> dynamic = new HashMap<>();
        for (ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) dynamic.put(shortcut.getId(), shortcut.getIntent());
        assertEquals(5, dynamic.size());

        // The add-people and fingerprint shortcuts open a child fragment by tag inside the shown
        // screen, while the report and allocate shortcuts open whole screens.
        HomeActivity addPeople = AppTestSupport.loggedInHome(dynamic.get("id_1"));
        assertNotNull(shown(addPeople).getChildFragmentManager().findFragmentByTag("Create People"));
        HomeActivity report = AppTestSupport.loggedInHome(dynamic.get("id_2"));
        assertEquals(AttendanceFragment.class, shown(report).getClass());
        HomeActivity fingerprint = AppTestSupport.loggedInHome(dynamic.get("id_3"));
        assertNotNull(shown(fingerprint).getChildFragmentManager().findFragmentByTag("Take Fingerprint"));
        HomeActivity allocate = AppTestSupport.loggedInHome(dynamic.get("id_4"));
        assertEquals(AllocationFragment.class, shown(allocate).getClass());
    }

    @Test
    public void crashScreenIsConfiguredAndRestartsAtLogin() throws Exception {
        AppTestSupport.loggedInHome(null);
        // The crash library is set up when home starts, with CrashActivity as both its error
        // screen and its restart target.
        assertEquals(CrashActivity.class, CustomActivityOnCrash.getConfig().getErrorActivityClass());
        assertEquals(CrashActivity.class, CustomActivityOnCrash.getConfig().getRestartActivityClass());

        // A non-default screen is stored first so that the restart's reset to the dashboard can be
        // seen.
        prefs.setSelectedFragment("FRAGMENT_DEVICES");
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class).setup().get();
        crash.findViewById(R.id.crash_restart_btn).performClick();
        assertEquals("", prefs.getAPIToken());
        assertEquals("FRAGMENT_DASHBOARD", prefs.getSelectedFragment());
        Intent next = shadowOf(crash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
