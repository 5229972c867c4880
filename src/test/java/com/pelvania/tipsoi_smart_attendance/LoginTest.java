/*
 * Covers the login screen: the server's minimum-version gate, forwarding a stored token, good and
 * refused logins, field validation, the offline check and the vendor link. Each test edits the
 * stub server's state or PrefManager before launching the launcher activity, and then reads
 * dialogs, toasts and started intents from Robolectric shadows. The logIn helper waits for the
 * version check's dialog to close before typing, because the form is only used after that check.
 */
package com.pelvania.tipsoi_smart_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.pelvania.inovacesmartatt.activity.LoginActivity;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.stub.AttendanceServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AttendanceServer server;
    private PrefManager prefs;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
        prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the minimum version the server reports for the app; it must be called before launch so
     * the launch-time check reads it.
     */
    private void setServerMinVersion(String version) {
        synchronized (server) {
            server.state().getAsJsonObject("min_version").getAsJsonObject("version").addProperty("TipsoiLite", version);
        }
    }

    /**
     * Waits until the latest dialog is an AlertDialog, which is the version gate's dialog.
     */
    private AlertDialog gateDialog() throws InterruptedException {
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the launcher, waits for the version check to end, types and taps Login. */
    private LoginActivity logIn(String user, String password) throws InterruptedException {
        LoginActivity login = AppTestSupport.launch(null).get();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_passowrd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void newerServerVersionAsksForTheUpdateAndOpensTheStore() throws Exception {
        // Raising the server minimum makes the gate ask for an update; its neutral button opens
        // the app's store page and finishes the activity.
        setServerMinVersion("15");
        LoginActivity login = AppTestSupport.launch(null).get();
        AlertDialog dialog = gateDialog();
        assertEquals("There is an update available. Please Update", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvania.inovacesmartatt", store.getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void versionZeroShowsMaintenanceAndCloses() throws Exception {
        // A minimum of "0" is treated as maintenance: the neutral button closes the activity
        // without starting anything.
        setServerMinVersion("0");
        LoginActivity login = AppTestSupport.launch(null).get();
        AlertDialog dialog = gateDialog();
        assertEquals("Server maintenance ongoing. Please have patience", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedTokenOpensHomeOnlyWithRememberMe() throws Exception {
        // A stored token is not enough on its own; with remember-me off the launcher stays on the
        // form.
        prefs.storeAPIToken(AppTestSupport.TOKEN);
        prefs.setRememberMe(false);
        LoginActivity stays = AppTestSupport.launch(null).get();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(stays).getNextStartedActivity());
        assertFalse(stays.isFinishing());

        // With remember-me on, the same token forwards to home and the launcher finishes.
        prefs.setRememberMe(true);
        LoginActivity forwards = AppTestSupport.launch(null).get();
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextStarted(forwards).getComponent().getClassName());
        assertTrue(forwards.isFinishing());
    }

    @Test
    public void goodLoginStoresTheAccountAndOpensHomeWithIt() throws Exception {
        LoginActivity login = logIn("admin", "secret123");
        Intent home = AppTestSupport.nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A good login stores the server's token and starts home; the header then shows the
        // account's project and organization.
        assertEquals(AppTestSupport.TOKEN, prefs.getAPIToken());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Demo Attendance Project",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.projectNameTxtVw)).getText().toString());
        assertEquals("Demo Organization Ltd.",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.projectOrganizationTxtVw)).getText().toString());
    }

    @Test
    public void refusedLoginsStayOnTheFormWithTheReason() throws Exception {
        LoginActivity wrong = logIn("admin", "not-the-password");
        AppTestSupport.waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // An account with a valid password that is not a reseller is refused with its own message,
        // and no token is stored by either attempt.
        LoginActivity viewer = logIn("viewer", "viewer123");
        AppTestSupport.waitFor(() -> "Not a valid reseller".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertEquals("", prefs.getAPIToken());
    }

    @Test
    public void emptyFieldsShowErrorsButRememberMeIsStored() throws Exception {
        // The login is clicked with both fields empty, so both field errors appear.
        LoginActivity login = AppTestSupport.launch(null).get();
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.enter_valid_username),
                ((EditText) login.findViewById(R.id.input_username)).getError().toString());
        assertEquals(login.getString(R.string.password_length_not_valid),
                ((EditText) login.findViewById(R.id.input_passowrd)).getError().toString());
        // The remember-me choice is saved even though validation failed.
        assertTrue(prefs.getRememberMe());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        LoginActivity login = AppTestSupport.launch(null).get();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the login stops before any request: it shows the connection toast
        // and the token stays empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) login.findViewById(R.id.input_username)).setText("admin");
        ((EditText) login.findViewById(R.id.input_passowrd)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getAPIToken());
    }

    @Test
    public void vendorTextOpensTheWebsite() {
        LoginActivity login = AppTestSupport.launch(null).get();
        // The vendor image on the form starts a view intent for the website.
        login.findViewById(R.id.inovace_login_imageview).performClick();
        Intent site = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.vendor.example/", site.getDataString());
    }
}
