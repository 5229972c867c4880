/*
 * Robolectric tests of the password change screen that Home's drawer item opens, run against the
 * stub attendance server. setUp builds a new server and a logged-in Home, fires the drawer item
 * and waits for the submit button. submit fills both fields and clicks, and storedPassword reads
 * the first account's password straight from the server state. The tests cover a change the server
 * stores, an empty field refused before any request, and a wrong current password refused by the
 * server.
 */
package com.pelvania.tipsoi_smart_attendance;

import static com.pelvania.tipsoi_smart_attendance.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.stub.AttendanceServer;

/** The password change screen opened from Home's drawer, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    private AttendanceServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
        home = AppTestSupport.loggedInHome(null);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.pass_change, 0);
        // The screen may not be in the view tree as soon as the drawer item fires, so nothing is
        // typed before its submit button is found.
        waitFor(() -> home.findViewById(R.id.password_change_submit_btn) != null);
    }

    private EditText field(int id) {
        return home.findViewById(id);
    }

    /**
     * Both fields are overwritten on every call, so a second submit in one test does not inherit
     * the first call's text.
     */
    private void submit(String current, String next) {
        field(R.id.password_change_current).setText(current);
        field(R.id.password_change_new).setText(next);
        home.findViewById(R.id.password_change_submit_btn).performClick();
    }

    private String storedPassword() {
        // Reads under the server object's monitor, the lock these tests hold for every access to
        // its JSON state.
        synchronized (server) {
            // Only the first account is read; the tests treat it as the logged-in user whose
            // password is being changed.
            return server.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString();
        }
    }

    @Test
    public void changeIsSentAndTheNewPasswordReplacesTheOld() throws Exception {
        submit("secret123", "fresh-pass9");
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // On success the current-password field is cleared, while a refusal from the server leaves
        // the typed text in place.
        assertEquals("", field(R.id.password_change_current).getText().toString());
        assertEquals("fresh-pass9", storedPassword()); // what the login checks from now on
    }

    @Test
    public void emptyFieldIsRefusedAndNothingIsSent() throws Exception {
        int dialogs = ShadowDialog.getShownDialogs().size(); // a request shows its progress dialog
        submit("", "fresh-pass9");
        assertEquals("Enter a valid password", field(R.id.password_change_current).getError().toString());
        // Only the empty field is flagged, so a valid new password leaves its own field without an
        // error.
        assertNull(field(R.id.password_change_new).getError());
        submit("secret123", "");
        assertEquals("Enter a valid password", field(R.id.password_change_new).getError().toString());
        // Idling the main looper runs any work the clicks queued, so an unchanged dialog count
        // means neither submit started a request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("secret123", storedPassword());
    }

    @Test
    public void wrongCurrentPasswordIsRefusedByTheServerAndTheUserTold() throws Exception {
        submit("not-it", "fresh-pass9");
        waitFor(() -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not-it", field(R.id.password_change_current).getText().toString());
        assertEquals("secret123", storedPassword());
    }
}
