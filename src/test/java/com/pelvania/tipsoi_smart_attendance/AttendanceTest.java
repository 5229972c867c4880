/*
 * Checks the attendance report screen against logs written into the stub server's state before
 * Home opens. Each row is read as "name entry exit total", in the order of the people list and not
 * of the logs. The tests cover the first and last log per person, days and people left out of the
 * report, another day chosen in the date picker, a failed or unreadable reply, and search by name
 * or description. All writes to the server's state happen under its lock.
 */
package com.pelvania.tipsoi_smart_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import attendance.stub.AttendanceServer;

/** The attendance report: today's rows, another day through the date picker, and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class AttendanceTest {
    private AttendanceServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
    }

    /** Replaces the logs, each given as "person dayOffsetFromToday HH:mm:ss". */
    private void logs(String... logs) {
        JsonArray all = new JsonArray();
        for (String l : logs) {
            // For example, "1002 0 17:30:00" splits on spaces and colons into person 1002, day
            // offset 0, and 17, 30, 00.
            String[] p = l.split("[ :]");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[1]));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[2]));
            cal.set(Calendar.MINUTE, Integer.parseInt(p[3]));
            cal.set(Calendar.SECOND, Integer.parseInt(p[4]));
            JsonObject log = new JsonObject();
            log.addProperty("person_identifier", p[0]);
            log.addProperty("device_identifier", "DEV001");
            log.addProperty("logged_time", TimeUtil.getDateTimeString(cal));
            all.add(log);
        }
        // The server's threads read this state while serving the app, so the write holds the same
        // lock.
        synchronized (server) {
            server.state().add("logs", all);
        }
    }

    /** Once the dashboard has loaded, opens the report from the drawer and waits for its rows. */
    private void openReport() throws Exception {
        home = AppTestSupport.loggedInHome(null);
        // Switching screens only after the dashboard's pie has data keeps the dashboard's requests
        // from overlapping the report's.
        AppTestSupport.waitFor(() -> ((PieChart) home.findViewById(R.id.report_pie_chart)).getData() != null);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.attendance_report, 0);
        AppTestSupport.waitFor(() -> rows().size() == 5);
    }

    /** The rows the user sees, each as "name entry exit total". */
    private List<String> rows() {
        RecyclerView list = home.findViewById(R.id.attendance_recyclerview);
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows, so an empty report reads as an empty list.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.attendance_name) + " " + text(row, R.id.attendance_start_time) + " "
                    + text(row, R.id.attendance_end_time) + " " + text(row, R.id.attendance_total_hrs).trim());
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void search(String query, boolean submit) throws Exception {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, submit);
        // A condition that is always true just idles the main looper once, so the filter is
        // applied before rows() is read.
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void todaysReportShowsFirstAndLastLogPerPerson() throws Exception {
        // Karima's logs come unordered at 17:30, 09:00 and 12:00; the report keeps 09:00 and
        // 17:30, giving 8 H 30 m. Rahim's single log fills only the entry column.
        logs("1002 0 17:30:00", "1001 0 08:15:00", "1002 0 09:00:00", "1002 0 12:00:00");
        openReport();
        assertEquals("Date : " + TimeUtil.getDateString(Calendar.getInstance()),
                text(home.getWindow().getDecorView(), R.id.date_txt_vw));
        assertEquals(List.of("Rahim Uddin 08:15:00 --- ---", "Karima Begum 09:00:00 17:30:00 8 H 30 m",
                "Tanvir Hasan --- --- ---", "Nadia Islam --- --- ---", "Sajid Khan --- --- ---"), rows());
    }

    @Test
    public void reportLeavesOutOtherDaysAndUnknownPeople() throws Exception {
        // Tanvir's tomorrow log at 00:10 is left out, so the day spans 00:00:00 to 23:59:59 and
        // shows 23 H 59 m, with the seconds dropped. The 9999 log has no listed person, and
        // Nadia's only log falls on the next day.
        logs("1003 0 00:00:00", "1003 0 23:59:59", "1003 1 00:10:00", "9999 0 10:00:00", "1004 1 00:05:00");
        openReport();
        assertEquals("Tanvir Hasan 00:00:00 23:59:59 23 H 59 m", rows().get(2));
        assertEquals("Nadia Islam --- --- ---", rows().get(3));
    }

    @Test
    public void datePickerShowsThatDaysReport() throws Exception {
        openReport();
        home.findViewById(R.id.search_att_log_fab).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.DECEMBER, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> rows().size() == 5 && rows().get(0).startsWith("Rahim Uddin 08:30:00"));
        assertEquals("Date : 2026-12-16", text(home.getWindow().getDecorView(), R.id.date_txt_vw));
        // Totals are cut to whole minutes: 08:30:00 to 17:10:52 is 8 h 40 m 52 s, shown as "8 H 40
        // m", and 08:41:17 to 19:02:03 becomes "10 H 20 m".
        assertEquals(List.of("Rahim Uddin 08:30:00 17:10:52 8 H 40 m", "Karima Begum --- --- ---",
                "Tanvir Hasan 08:41:17 19:02:03 10 H 20 m", "Nadia Islam --- --- ---", "Sajid Khan --- --- ---"), rows());
        search("engineering", false); // the day's rows keep the people's descriptions
        assertEquals(List.of("Rahim Uddin 08:30:00 17:10:52 8 H 40 m"), rows());
    }

    @Test
    public void unreadableOrFailedReplyShowsNoData() throws Exception {
        logs("1001 0 08:00:00");
        synchronized (server) {
            // An object where text is expected makes the reply unreadable, so the report shows its
            // empty view.
            server.state().getAsJsonArray("logs").get(0).getAsJsonObject().add("uid", new JsonObject()); // not text
        }
        home = AppTestSupport.loggedInHome(null);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.attendance_report, 0);
        AppTestSupport.waitFor(() -> home.findViewById(R.id.list_empty_text_view) != null
                && home.findViewById(R.id.list_empty_text_view).isShown());
        // Offline, picking a day again keeps the empty view rather than loading rows.
        AppTestSupport.offline();
        home.findViewById(R.id.search_att_log_fab).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertTrue(home.findViewById(R.id.list_empty_text_view).isShown());
    }

    @Test
    public void searchFiltersByNameOrDescription() throws Exception {
        openReport();
        search("accounts", false);
        assertTrue(rows().size() == 1 && rows().get(0).startsWith("Karima Begum"));
        // The query is submitted this time and is in upper case, yet it still finds "Sajid Khan".
        search("KHAN", true);
        assertTrue(rows().size() == 1 && rows().get(0).startsWith("Sajid Khan"));
        search("nobody", false);
        // A query that matches nobody leaves the list hidden and shows the "No data found" text.
        assertEquals(List.of(), rows());
        assertTrue(home.findViewById(R.id.list_empty_text_view).isShown());
        assertEquals("No data found", text(home.getWindow().getDecorView(), R.id.list_empty_text_view));
    }
}
