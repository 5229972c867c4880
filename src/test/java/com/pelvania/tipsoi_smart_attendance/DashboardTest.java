/*
 * Checks Home's dashboard against the stub server, whose logs are replaced before Home opens. The
 * pie counts today's present and absent people among the five listed, and is counted again on each
 * resume. The four tiles are ordered by how often they have been used, and each opens its own
 * screen or sheet. Tests reach the sheets through the shown fragment's child fragment manager by
 * tag, then check their spinners, enrollment status and person creation, along with what the
 * server's state holds afterwards.
 */
package com.pelvania.tipsoi_smart_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.AllocationFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.attendance.AttendanceFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.dashboard.DashboardFragment;
import com.pelvania.tipsoi_smart_attendance.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import attendance.stub.AttendanceServer;

/** Home's dashboard: date and present/absent pie, the four tiles, and the two sheets they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class DashboardTest {
    private AttendanceServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
    }

    /** Replaces the logs with one today per (person, hour) pair. */
    private void logsToday(Object... personHour) {
        JsonArray logs = new JsonArray();
        // Arguments come in pairs, so ("1001", 9, "1003", 8) gives two logs; i steps by 2 over
        // person, then hour.
        for (int i = 0; i < personHour.length; i += 2) {
            Calendar cal = Calendar.getInstance();
            // Only the hour is set, so the minutes and seconds are those of the current time.
            cal.set(Calendar.HOUR_OF_DAY, (Integer) personHour[i + 1]);
            JsonObject log = new JsonObject();
            log.addProperty("person_identifier", (String) personHour[i]);
            log.addProperty("device_identifier", "DEV001");
            log.addProperty("logged_time", TimeUtil.getDateTimeString(cal));
            logs.add(log);
        }
        // The server reads this state on its own threads, so the replacement holds its lock.
        synchronized (server) {
            server.state().add("logs", logs);
        }
    }

    /** Opens Home after login and waits until the dashboard's pie is loaded. */
    private void open() throws Exception {
        home = AppTestSupport.loggedInHome(null);
        // The pie has no data until the server's reply arrives.
        AppTestSupport.waitFor(() -> ((PieChart) home.findViewById(R.id.report_pie_chart)).getData() != null);
    }

    /** The pie's slices as "count:label". */
    private List<String> slices() {
        PieChart chart = home.findViewById(R.id.report_pie_chart);
        List<String> out = new ArrayList<>();
        // Each entry's value is a head count and its label is a percentage, giving pairs such as
        // "2:40.0%".
        for (PieEntry e : chart.getData().getDataSets().get(0).getEntries()) out.add((int) e.getValue() + ":" + e.getLabel());
        return out;
    }

    private Fragment shown() {
        // Whichever fragment fills the container is the screen the user sees.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return text(home.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<String> tiles() {
        return List.of(text(R.id.textview_tile_1), text(R.id.textview_tile_2), text(R.id.textview_tile_3), text(R.id.textview_tile_4));
    }

    /** Taps a tile and returns the sheet it opens. */
    private DialogFragment tapForSheet(int tile, String tag) throws Exception {
        home.findViewById(tile).performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        // Sheets are added to the shown fragment's child manager under their tag, and the test
        // waits until the sheet's view exists as well.
        AppTestSupport.waitFor(() -> (sheet[0] = (DialogFragment) shown().getChildFragmentManager()
                .findFragmentByTag(tag)) != null && sheet[0].getView() != null);
        return sheet[0];
    }

    /** Opens Take Fingerprint and waits for both lists and the first device's status. */
    private View fingerprintSheet() throws Exception {
        View v = tapForSheet(R.id.tile_4, "Take Fingerprint").getView();
        // Both lists have loaded, and the first device's status has been fetched, once "Not
        // Running" and the person spinner show.
        AppTestSupport.waitFor(() -> text(v, R.id.take_fingerprint_info_txt_vw).contains("Not Running")
                && v.findViewById(R.id.take_fingerprint_select_person_spinner).isShown());
        return v;
    }

    @Test
    public void dashboardShowsTodayAndPresentAbsentPie() throws Exception {
        // Person 1001 logs twice and 1003 once, so 2 of the 5 people are present (40%) and 3 are
        // absent (60%).
        logsToday("1001", 9, "1001", 17, "1003", 8);
        open();
        assertEquals("Date: " + TimeUtil.getDateString(Calendar.getInstance()), text(R.id.dashboard_date_txt_vw));
        assertEquals(List.of("2:40.0%", "3:60.0%"), slices());
    }

    @Test
    public void presenceIsCountedAfreshOnEachResume() throws Exception {
        logsToday("1001", 9);
        ActivityController<HomeActivity> controller = AppTestSupport.homeController(null);
        home = controller.get();
        AppTestSupport.waitFor(() -> ((PieChart) home.findViewById(R.id.report_pie_chart)).getData() != null);
        // One of five people present gives 20% present and 80% absent.
        assertEquals(List.of("1:20.0%", "4:80.0%"), slices());
        synchronized (server) {
            server.state().add("logs", new JsonArray()); // past midnight: nobody has logged yet
        }
        // After pause and resume, the pie counts the emptied logs again and shows only the absent
        // slice.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> slices().equals(List.of("5:100.0%")));
    }

    @Test
    public void pieLeavesOutAZeroSliceAndPeopleNotListed() throws Exception {
        // A log by an unlisted person counts nobody present, and the empty present slice is left
        // out.
        logsToday("9999", 9);
        open();
        assertEquals(List.of("5:100.0%"), slices());
    }

    @Test
    public void tilesFollowTheirUseCountsAndOpenTheirScreens() throws Exception {
        open();
        assertEquals(List.of("Reports", "Add People", "Allocate", "Take Fingerprint"), tiles());
        for (int i = 0; i < 2; i++) {
            fingerprintSheet().findViewById(R.id.take_fingerprint_b_s_cancel_btn).performClick();
            AppTestSupport.waitFor(() -> shown().getChildFragmentManager().findFragmentByTag("Take Fingerprint") == null);
        }
        tapForSheet(R.id.tile_2, "Create People").getView().findViewById(R.id.people_b_s_cancel_btn).performClick();
        home.findViewById(R.id.tile_3).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof AllocationFragment
                && ((RecyclerView) home.findViewById(R.id.allocation_list_recyclerview)).getAdapter() != null);
        home.onBackPressed();
        AppTestSupport.waitFor(() -> shown() instanceof DashboardFragment && shown().isResumed());
        // Take Fingerprint, used twice, moves first; Add People and Allocate, used once each, keep
        // their order; Reports, never used, drops last.
        assertEquals(List.of("Take Fingerprint", "Add People", "Allocate", "Reports"), tiles());
        home.findViewById(R.id.tile_4).performClick();
        // The fourth tile is now Reports, and it opens the attendance report.
        AppTestSupport.waitFor(() -> shown() instanceof AttendanceFragment);
    }

    @Test
    public void takeFingerprintSheetStartsAndStopsEnrollment() throws Exception {
        open();
        View v = fingerprintSheet();
        Spinner devices = v.findViewById(R.id.take_fingerprint_select_device_spinner);
        Spinner people = v.findViewById(R.id.take_fingerprint_select_person_spinner);
        assertEquals(3, devices.getCount());
        assertEquals("Tanvir Hasan", people.getItemAtPosition(2));
        // The second device is DEV002, and the third person is Tanvir Hasan, identifier 1003.
        devices.setSelection(1);
        people.setSelection(2);
        // Idling lets the selection listeners run before Start reads the spinners.
        AppTestSupport.waitFor(() -> true);
        v.findViewById(R.id.take_fingerprint_start_btn).performClick();
        AppTestSupport.waitFor(() -> text(v, R.id.take_fingerprint_info_txt_vw).contains("Up to"));
        synchronized (server) {
            // The server records the enrollment under the chosen device, and the sheet shows the
            // same end time the server stored.
            JsonObject e = server.state().getAsJsonObject("enrollments").getAsJsonObject("DEV002");
            assertEquals("1003", e.get("person_identifier").getAsString());
            assertEquals("Enrollment: Up to " + e.get("to").getAsString(), text(v, R.id.take_fingerprint_info_txt_vw));
        }
        v.findViewById(R.id.take_fingerprint_stop_btn).performClick();
        AppTestSupport.waitFor(() -> text(v, R.id.take_fingerprint_info_txt_vw).contains("Not Running"));
        v.findViewById(R.id.take_fingerprint_b_s_cancel_btn).performClick();
        AppTestSupport.waitFor(() -> shown().getChildFragmentManager().findFragmentByTag("Take Fingerprint") == null);
    }

    @Test
    public void takeFingerprintSheetOpensOfflineWithEmptyLists() throws Exception {
        open();
        AppTestSupport.offline();
        View v = tapForSheet(R.id.tile_4, "Take Fingerprint").getView();
        AppTestSupport.waitFor(() -> v.findViewById(R.id.take_fingerprint_select_person_spinner).isShown()
                && v.findViewById(R.id.take_fingerprint_select_device_spinner).isShown());
        // Offline, both spinners still show, but the device list is empty.
        assertEquals(0, ((Spinner) v.findViewById(R.id.take_fingerprint_select_device_spinner)).getCount());
    }

    @Test
    public void statusShowsNoResponseWhenTheServerFails() throws Exception {
        open();
        View v = fingerprintSheet();
        synchronized (server) {
            // Removing the first device from the server makes its status request fail, and the
            // sheet reports "No Response".
            server.state().getAsJsonArray("devices").remove(0);
        }
        v.findViewById(R.id.take_fingerprint_status_btn).performClick();
        AppTestSupport.waitFor(() -> text(v, R.id.take_fingerprint_info_txt_vw).contains("No Response"));
    }

    @Test
    public void createPersonSheetSavesThePerson() throws Exception {
        open();
        View v = tapForSheet(R.id.tile_2, "Create People").getView();
        ((EditText) v.findViewById(R.id.people_b_s_name)).setText("Mina Roy");
        ((EditText) v.findViewById(R.id.people_b_s_description)).setText("Sales");
        v.findViewById(R.id.people_b_s_submit_btn).performClick();
        AppTestSupport.waitFor(() -> "People Created".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            // The server started with five people, so the new person sits at index 5.
            JsonObject last = server.state().getAsJsonArray("people").get(5).getAsJsonObject();
            assertEquals("Mina Roy", last.get("name").getAsString());
            assertEquals("Sales", last.get("description").getAsString());
        }
    }

    @Test
    public void createPersonWithoutNameIsRefused() throws Exception {
        open();
        DialogFragment sheet = tapForSheet(R.id.tile_2, "Create People");
        EditText name = sheet.getView().findViewById(R.id.people_b_s_name);
        // A name made only of spaces counts as empty.
        name.setText("   ");
        sheet.getView().findViewById(R.id.people_b_s_submit_btn).performClick();
        AppTestSupport.waitFor(() -> true);
        // The field shows the error, the sheet stays open, and the server still holds five people.
        assertEquals("Enter a name", String.valueOf(name.getError()));
        assertTrue(sheet.isAdded());
        synchronized (server) {
            assertEquals(5, server.state().getAsJsonArray("people").size());
        }
    }
}
