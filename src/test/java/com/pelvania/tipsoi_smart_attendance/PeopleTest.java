/*
 * Robolectric tests of the people list opened from Home's drawer and of the person screen a row
 * opens, run against the stub attendance server. peopleList logs in, opens the list and waits for
 * five laid-out rows. openPerson clicks a row, builds the person screen from the intent Home
 * started and waits until the device spinner and both lists have loaded. The row, texts and text
 * helpers find views by their shown text, stored looks for a matching object in the server's JSON
 * state, and some tests edit that state under the server's lock before a reload. The tall screen
 * qualifier leaves room for every row to be laid out, which the helpers' child scans rely on.
 */
package com.pelvania.tipsoi_smart_attendance;

import static com.pelvania.tipsoi_smart_attendance.AppTestSupport.waitFor;
import static com.pelvania.tipsoi_smart_attendance.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.activity.PeopleActivity;
import com.pelvania.tipsoi_smart_attendance.network.people.People;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import attendance.stub.AttendanceServer;

/** The people list (drawer) and the person screen a row opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PeopleTest {
    private AttendanceServer server;
    private HomeActivity home;
    /**
     * Kept so a test can recreate the person screen and fetch the new instance from it.
     */
    private ActivityController<PeopleActivity> controller;
    private PeopleActivity personScreen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
    }

    private RecyclerView peopleList() throws Exception {
        // Each call logs in again and replaces home, so openPerson and the search tests always
        // work on the Home that showed the list.
        home = AppTestSupport.loggedInHome(null);
        ((NavigationView) home.findViewById(nav_view)).getMenu().performIdentifierAction(peoples, 0);
        // The list is ready only when all five people the stub server returns are laid out as
        // child views, not merely when the view exists.
        waitFor(() -> home.findViewById(people_list_recycler_view) != null
                && ((RecyclerView) home.findViewById(people_list_recycler_view)).getChildCount() == 5);
        return home.findViewById(people_list_recycler_view);
    }

    private void openPerson(String name) throws Exception {
        row(peopleList(), list_item_people_name, name).performClick();
        // Robolectric only records the intent that the row click starts, so the person screen is
        // built and set up from that intent here.
        controller = Robolectric.buildActivity(PeopleActivity.class, AppTestSupport.nextStarted(home)).setup();
        personScreen = controller.get();
        // The spinner adapter shows the device list arrived, and each list counts as loaded once
        // it has an adapter or shows its empty text.
        waitFor(() -> ((Spinner) personScreen.findViewById(person_enrollment_select_device_spinner)).getAdapter() != null
                && loaded(person_fingerprint_recyclerview, fingerprint_list_empty_text_view)
                && loaded(devices_of_person_recyclerview, allocation_list_empty_text_view));
    }

    private boolean loaded(int list, int empty) {
        // Either condition suffices, so a person with no fingerprints or no devices does not block
        // openPerson.
        return ((RecyclerView) personScreen.findViewById(list)).getAdapter() != null || personScreen.findViewById(empty).getVisibility() == View.VISIBLE;
    }

    /**
     * Only laid-out children are scanned, and a missing row fails the test with the text it looked
     * for.
     */
    private static View row(View list, int textId, String text) {
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            View row = ((RecyclerView) list).getChildAt(i);
            if (text(row, textId).equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View list, int textId) {
        List<String> out = new ArrayList<>();
        // A list that is not shown gives an empty list, so a collapsed panel compares as [] rather
        // than as its hidden rows.
        for (int i = 0; list.isShown() && i < ((RecyclerView) list).getChildCount(); i++) out.add(text(((RecyclerView) list).getChildAt(i), textId));
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searching from the decor view reaches every view in the window, including the action
        // bar's custom view.
        return text(personScreen.getWindow().getDecorView(), id);
    }

    private void click(int id) {
        click(personScreen.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, so the next assertion sees the
        // updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button in the row showing text, then confirms in the dialog it opens. */
    private static void confirm(View list, int textId, String text, int buttonId) {
        click(row(list, textId, text).findViewById(buttonId));
        // The confirmation must be an appcompat AlertDialog, or this cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private boolean stored(String key, String json) {
        // Gson's parseString reads leniently, which is why the single-quoted JSON used by the
        // tests is accepted.
        JsonObject wanted = JsonParser.parseString(json).getAsJsonObject();
        synchronized (server) {
            for (var e : server.state().getAsJsonArray(key)) {
                // A stored object matches when every key of the wanted object has an equal value;
                // extra stored keys are ignored, so a three-key fingerprint query matches a fuller
                // record.
                if (wanted.keySet().stream().allMatch(k -> wanted.get(k).equals(e.getAsJsonObject().get(k)))) return true;
            }
            return false;
        }
    }

    @Test
    public void listShowsPersonRowsAndTapOpensThePerson() throws Exception {
        View rahim = row(peopleList(), list_item_people_name, "Rahim Uddin");
        assertEquals("Engineering", text(rahim, list_item_people_description));
        // Both icons show for a person who has a fingerprint and a card, and the next test checks
        // they hide when these are missing.
        assertTrue(rahim.findViewById(list_item_people_fingerprint_img_vw).isShown());
        assertTrue(rahim.findViewById(list_item_people_card_img_vw).isShown());
        rahim.performClick();
        // The row click passes the whole People object as a Serializable extra under PEOPLE.
        assertEquals("Rahim Uddin", ((People) AppTestSupport.nextStarted(home).getSerializableExtra("PEOPLE")).name);
    }

    @Test
    public void listHidesWhatIsMissingAndSearchFiltersByNameOrDescription() throws Exception {
        RecyclerView list = peopleList();
        assertFalse(row(list, list_item_people_name, "Tanvir Hasan").findViewById(list_item_people_description).isShown());
        View nadia = row(list, list_item_people_name, "Nadia Islam");
        assertFalse(nadia.findViewById(list_item_people_fingerprint_img_vw).isShown());
        assertFalse(nadia.findViewById(list_item_people_card_img_vw).isShown());

        SearchView search = (SearchView) ((Toolbar) home.findViewById(toolbar)).getMenu().findItem(action_search).getActionView();
        // Setting the query without submitting still filters, and an upper-case word that appears
        // only in a description finds that person, so matching ignores case and covers
        // descriptions.
        search.setQuery("FRONT", false);
        waitFor(() -> texts(list, list_item_people_name).equals(List.of("Nadia Islam")));
        search.setQuery("karima", false);
        waitFor(() -> texts(list, list_item_people_name).equals(List.of("Karima Begum")));
    }

    @Test
    public void personScreenShowsDetailsAndOpensOnePanelAtATime() throws Exception {
        openPerson("Karima Begum");
        int[] ids = {people_name, people_identifier, people_rfid, people_primary_txt, people_secondary_txt, people_description};
        String[] values = {"Karima Begum", "1002", "0004521894", "Karima", "Accountant", "Accounts"};
        // ids and values are parallel arrays, one expected text per detail field.
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(ids[i]));
        assertEquals("Karima Begum", text(personScreen.getSupportActionBar().getCustomView(), R.id.name));

        int[] titles = {person_info_titile, fingerprint_title_cardview, person_enrollment_title, devices_person_title_cardview};
        int[] panels = {person_info_panel_cardview, fingerprint_list_cardview, person_enrollment_panel_cardview, devices_person_list_cardview};
        // Visits fingerprint, enrollment, devices, then info, so each click leaves another panel
        // open; after each click only the clicked panel is shown, and the status check button only
        // with the enrollment panel (index 2).
        for (int t : new int[]{1, 2, 3, 0}) {
            click(titles[t]);
            for (int p = 0; p < 4; p++) assertEquals(p == t, personScreen.findViewById(panels[p]).isShown());
            assertEquals(t == 2, personScreen.findViewById(check_enroll_status_btn).isShown());
        }
    }

    @Test
    public void fingerprintIsDeletedAfterConfirmationAndTheListReloads() throws Exception {
        openPerson("Tanvir Hasan");
        click(fingerprint_title_cardview);
        View list = personScreen.findViewById(person_fingerprint_recyclerview);
        // Finger names show in upper case, and the hand column shows a number per fingerprint.
        assertEquals(List.of("INDEX", "THUMB", "MIDDLE"), texts(list, list_item_people_fingerprint_finger));
        assertEquals(List.of("1", "7", "3"), texts(list, list_item_people_fingerprint_hand));

        String leftThumb = "{'person_identifier':'1003','hand':'left','finger':'thumb'}";
        confirm(list, list_item_people_fingerprint_finger, "THUMB", list_item_people_fingerprint_delete_btn);
        // The list reloads after the delete, so only the remaining two fingers stay, in their
        // earlier order.
        waitFor(() -> texts(list, list_item_people_fingerprint_finger).equals(List.of("INDEX", "MIDDLE")));
        // stored compares only the three given keys, so any other fields of the deleted record do
        // not matter.
        assertFalse(stored("fingerprints", leftThumb));
    }

    @Test
    public void allocationIsRevokedAfterConfirmationAndTheListReloads() throws Exception {
        openPerson("Karima Begum");
        click(devices_person_title_cardview);
        View list = personScreen.findViewById(devices_of_person_recyclerview);
        assertEquals(List.of("DEV001", "DEV002"), texts(list, list_item_people_device_identifier));

        String onDev2 = "{'device_identifier':'DEV002','person_identifier':'1002'}";
        confirm(list, list_item_people_device_identifier, "DEV002", list_item_people_device_revoke_btn);
        // The reload after revoking leaves only the other device's allocation in the list.
        waitFor(() -> texts(list, list_item_people_device_identifier).equals(List.of("DEV001")));
        assertFalse(stored("allocations", onDev2));
    }

    @Test
    public void enrollmentStartStopAndStatusOnTheChosenDevice() throws Exception {
        openPerson("Rahim Uddin");
        click(person_enrollment_title);
        // The status is read when the enrollment panel opens, and no enrollment is running yet.
        waitFor(() -> text(person_enrollment_status_txt_vw).endsWith("Not Running"));
        ((Spinner) personScreen.findViewById(person_enrollment_select_device_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        click(enrollment_start_btn);
        waitFor(() -> text(person_enrollment_status_txt_vw).startsWith("Enrollment: Up to "));
        synchronized (server) {
            // 1001 is the opened person's identifier, so the enrollment was started for this
            // person on the chosen device.
            assertEquals("1001", server.state().getAsJsonObject("enrollments").getAsJsonObject("DEV002").get("person_identifier").getAsString());
        }

        click(enrollment_stop_btn);
        waitFor(() -> text(person_enrollment_status_txt_vw).endsWith("Not Running"));
        synchronized (server) {
            // Stopping removes the device's entry, leaving the enrollments object empty.
            assertEquals(0, server.state().getAsJsonObject("enrollments").size());
            // An entry with a far-future end is planted directly, so the status shown after the
            // check button can only come from reading the server.
            server.state().getAsJsonObject("enrollments").add("DEV002", JsonParser.parseString("{'to':'2999-01-01 00:00:00'}"));
        }
        click(check_enroll_status_btn);
        waitFor(() -> text(person_enrollment_status_txt_vw).equals("Enrollment: Up to 2999-01-01 00:00:00"));
    }

    @Test
    public void editSheetIsFilledAndSavingUpdatesPersonAndScreen() throws Exception {
        openPerson("Karima Begum");
        click(edit_person_fab);
        // The edit sheet is a DialogFragment looked up by its tag; its dialog holds the form
        // fields.
        var sheet = ((DialogFragment) personScreen.getSupportFragmentManager().findFragmentByTag("Update People")).getDialog();
        EditText name = sheet.findViewById(people_b_s_name), description = sheet.findViewById(people_b_s_description);
        assertEquals("Karima Begum", name.getText().toString());
        assertEquals("Accounts", description.getText().toString());

        name.setText("Karima Akter");
        description.setText("Finance");
        click(sheet.findViewById(people_b_s_submit_btn));
        // Waiting on the description alone is enough; the name in both places is then checked
        // against the same update.
        waitFor(() -> text(people_description).equals("Finance"));
        assertEquals("Karima Akter", text(people_name));
        assertEquals("Karima Akter", text(personScreen.getSupportActionBar().getCustomView(), R.id.name));
        // The rfid must be unchanged, so saving keeps fields the sheet does not show.
        assertTrue(stored("people", "{'identifier':'1002','name':'Karima Akter','description':'Finance','rfid':'0004521894'}"));
    }

    @Test
    public void editSheetSurvivesRecreation() throws Exception {
        openPerson("Karima Begum");
        click(edit_person_fab);
        // Recreation destroys the activity; the fragment manager restores the sheet, so it is
        // looked up again on the new instance and still holds the loaded text.
        controller.recreate();
        personScreen = controller.get();
        AppTestSupport.settle();
        var sheet = ((DialogFragment) personScreen.getSupportFragmentManager().findFragmentByTag("Update People")).getDialog();
        EditText description = sheet.findViewById(people_b_s_description);
        assertEquals("Accounts", description.getText().toString());
        description.setText("Finance");
        click(sheet.findViewById(people_b_s_submit_btn));
        waitFor(() -> text(people_description).equals("Finance"));
    }

    @Test
    public void offlinePersonScreenAndListSearchShowNoData() throws Exception {
        View rahim = row(peopleList(), list_item_people_name, "Rahim Uddin");
        // Going offline only after the list loaded keeps the row view available to click.
        AppTestSupport.offline();
        rahim.performClick();
        personScreen = Robolectric.buildActivity(PeopleActivity.class, AppTestSupport.nextStarted(home)).setup().get();
        AppTestSupport.settle();
        // Offline, the device request fails and the spinner stays empty.
        assertEquals(0, ((Spinner) personScreen.findViewById(person_enrollment_select_device_spinner)).getCount());

        ((NavigationView) home.findViewById(nav_view)).getMenu().performIdentifierAction(peoples, 0);
        waitFor(() -> home.findViewById(list_empty_text_view) != null && home.findViewById(list_empty_text_view).isShown());
        ((SearchView) ((Toolbar) home.findViewById(toolbar)).getMenu().findItem(action_search).getActionView()).setQuery("rahim", false);
        waitFor(() -> true);
        // With no data loaded, a search still leaves the empty text shown instead of any rows.
        assertTrue(home.findViewById(list_empty_text_view).isShown());
    }

    @Test
    public void pullingDownReloadsAllThreeListsThenStopsTheSpinner() throws Exception {
        openPerson("Nadia Islam");
        click(fingerprint_title_cardview);
        // This person starts with no fingerprints, so the empty text is shown before the refresh.
        assertTrue(personScreen.findViewById(fingerprint_list_empty_text_view).isShown());
        synchronized (server) {
            // Adding a fingerprint and an allocation and removing a device changes each of the
            // three lists, so the refresh has something to show for every one.
            server.state().getAsJsonArray("fingerprints").add(JsonParser.parseString("{'person_identifier':'1004','hand':'left','finger':'ring'}"));
            server.state().getAsJsonArray("allocations").add(JsonParser.parseString("{'device_identifier':'DEV003','person_identifier':'1004'}"));
            server.state().getAsJsonArray("devices").remove(0);
        }
        // Volley dispatcher threads are counted before the refresh to compare after it.
        long dispatchers = dispatcherThreads();
        SwipeRefreshLayout swipe = personScreen.findViewById(peopleDetailsSwipeLayout);
        // SwipeRefreshLayout has no getter for its listener, so the private field is read to call
        // the same handler a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what personScreen pull-down calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Calling the listener directly does not set the spinner, so true here shows the app's
        // handler turns it on.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(dispatchers, dispatcherThreads()); // the reloads start no threads of their own

        // Only the fingerprint added above is listed now, where the empty text was shown before.
        assertEquals(List.of("9"), texts(personScreen.findViewById(person_fingerprint_recyclerview), list_item_people_fingerprint_hand));
        click(devices_person_title_cardview);
        // The new DEV003 allocation appears alongside the one the person already had.
        assertEquals(List.of("DEV002", "DEV003"), texts(personScreen.findViewById(devices_of_person_recyclerview), list_item_people_device_identifier));
        // Removing the first device leaves two entries in the spinner.
        assertEquals(2, ((Spinner) personScreen.findViewById(person_enrollment_select_device_spinner)).getAdapter().getCount());
    }

    private static long dispatcherThreads() {
        // Volley's NetworkDispatcher extends Thread, so live dispatchers are found among all
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
