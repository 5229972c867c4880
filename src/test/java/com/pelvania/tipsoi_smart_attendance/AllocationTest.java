/*
 * Drives the allocation screen of a logged-in Home against the stub server, reset before each
 * test. It reaches the screen two ways: through the dashboard tile titled "Allocate" and through
 * the drawer. Rows are checked as a five-character flag string, one character per person, and each
 * Allocate or Revoke tap is checked three ways: by its toast, by the reloaded rows, and by the
 * server's own flags for the chosen device. The tall-screen qualifier lets all five rows be laid
 * out at once, which the getChildAt-based helpers rely on.
 */
package com.pelvania.tipsoi_smart_attendance;

import static com.pelvania.tipsoi_smart_attendance.DeviceTest.flags;
import static com.pelvania.tipsoi_smart_attendance.DeviceTest.text;
import static com.pelvania.tipsoi_smart_attendance.DeviceTest.toast;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import attendance.stub.AttendanceServer;

/** The allocation screen: device spinner, people rows with Allocate/Revoke, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AllocationTest {
    private static final int ALLOCATE = R.id.list_item_alloc_people_allocation_btn;
    private static final int REVOKE = R.id.list_item_alloc_people_revoke_btn;
    private AttendanceServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
        home = AppTestSupport.loggedInHome(null);
    }

    @Test
    public void tileOpensSpinnerOfDevicesAndEachDeviceListsEveryPerson() throws Exception {
        // Tile order follows use counts, so the test looks up the tile by its title instead of by
        // a fixed position.
        int[] tiles = {R.id.tile_1, R.id.tile_2, R.id.tile_3, R.id.tile_4};
        int[] titles = {R.id.textview_tile_1, R.id.textview_tile_2, R.id.textview_tile_3, R.id.textview_tile_4};
        DeviceTest.settle();
        for (int i = 0; i < 4; i++) {
            if (text(home.getWindow().getDecorView(), titles[i]).equals("Allocate")) home.findViewById(tiles[i]).performClick();
        }
        Spinner spinner = spinner();
        assertEquals(3, spinner.getCount());
        for (int i = 0; i < 3; i++) assertEquals("DEV00" + (i + 1), spinner.getItemAtPosition(i));
        // The first device, DEV001, is selected on open, so these are its flags.
        RecyclerView rows = rows("11101");
        spinner.setSelection(1);
        // Choosing the second device reloads the rows with DEV002's allocations.
        AppTestSupport.waitFor(() -> flags(rows).equals("01010"));
    }

    @Test
    public void allocateAndRevokeUseTheChosenDevice() throws Exception {
        DeviceTest.drawer(home, R.id.allocation);
        Spinner spinner = spinner();
        rows("11101");
        spinner.setSelection(1);
        RecyclerView rows = rows("01010");
        // Starting from "01010", allocating row 0 gives "11010", revoking row 3 gives "11000", and
        // allocating row 2 gives "11100".
        tap(rows, 0, ALLOCATE, "Allocated to DEV002", "11010");
        tap(rows, 3, REVOKE, "Revoked from DEV002", "11000");
        tap(rows, 2, ALLOCATE, "Allocated to DEV002", "11100");
        // DEV002's changes land on the server, and DEV001 keeps its "11101".
        assertEquals("11100", flags(server, "DEV002"));
        assertEquals("11101", flags(server, "DEV001"));
        assertEquals(1, rows.getItemDecorationCount()); // one divider however often the list reloads

        DeviceTest.drawer(home, R.id.devices);
        // Row 1 is DEV002, whose three allocated people ("11100") show as its count "3".
        AppTestSupport.waitFor(() -> {
            RecyclerView devices = home.findViewById(R.id.device_list_recycler_view);
            return devices != null && devices.getChildCount() == 3
                    && text(devices.getChildAt(1), R.id.list_item_all_device_allocated).equals("3");
        });
    }

    @Test
    public void searchFiltersByNameOrDescription() throws Exception {
        DeviceTest.drawer(home, R.id.allocation);
        RecyclerView rows = rows("11101");
        SearchView search = DeviceTest.searchView(home);
        // The upper-case query still finds "Karima Begum", so matching ignores case.
        search.setQuery("KARIMA", false);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 1 && name(rows).equals("Karima Begum"));
        // "front" does not appear in "Nadia Islam", so this match comes from her description.
        search.setQuery("front", false);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 1 && name(rows).equals("Nadia Islam"));
        // Nadia is the fourth person, so her 0 in "11101" turns to 1.
        tap(rows, 0, ALLOCATE, "Allocated to DEV001", "11111");
        assertEquals("11111", flags(server, "DEV001"));
    }

    @Test
    public void offlineDeviceChoiceShowsNoData() throws Exception {
        DeviceTest.drawer(home, R.id.allocation);
        Spinner spinner = spinner();
        rows("11101");
        // With no active network, the next device choice cannot load, and the empty-text view
        // shows instead.
        AppTestSupport.offline();
        spinner.setSelection(1);
        AppTestSupport.waitFor(() -> home.findViewById(R.id.list_empty_text_view).isShown());
    }

    private Spinner spinner() throws Exception {
        // Devices arrive from the server after the screen opens, so the test waits until the
        // spinner exists and holds at least one item.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.allocation_select_device_spinner) != null
                && ((Spinner) home.findViewById(R.id.allocation_select_device_spinner)).getCount() > 0);
        return home.findViewById(R.id.allocation_select_device_spinner);
    }

    /** Waits until all five people are listed with the given allocation flags. */
    private RecyclerView rows(String expected) throws Exception {
        AppTestSupport.waitFor(() -> home.findViewById(R.id.allocation_list_recyclerview) != null);
        RecyclerView rows = home.findViewById(R.id.allocation_list_recyclerview);
        AppTestSupport.waitFor(() -> flags(rows).equals(expected));
        return rows;
    }

    /** Taps a row's button and waits for the message and the reloaded list. */
    private static void tap(RecyclerView rows, int row, int button, String message, String expected) throws Exception {
        // getChildAt counts laid-out rows, so the row index is the on-screen position.
        rows.getChildAt(row).findViewById(button).performClick();
        AppTestSupport.waitFor(() -> message.equals(toast()) && flags(rows).equals(expected));
    }

    private static String name(RecyclerView rows) {
        return text(rows.getChildAt(0), R.id.list_item_alloc_people_name);
    }
}
