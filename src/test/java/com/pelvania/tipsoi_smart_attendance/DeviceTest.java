/*
 * Exercises the devices list, the per-device screen and its update sheet against a stub attendance
 * server that every test starts fresh. Tests reach a device by opening the devices screen from the
 * drawer of a logged-in home and clicking a row. They then build the started DeviceActivity by
 * hand from the captured intent. Results are checked both on screen and in the server's JSON
 * state, read while holding the server's monitor. Static helpers at the end read rows, toasts and
 * allocation flags so that each assertion compares short strings.
 */
package com.pelvania.tipsoi_smart_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvania.tipsoi_smart_attendance.activity.DeviceActivity;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.stub.AttendanceServer;

/** Devices list, device screen with its people panel, and the update sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DeviceTest {
    /**
     * Stub server returned by AppTestSupport.freshServer(); its state() JSON is read and edited
     * directly by the tests.
     */
    private AttendanceServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
    }

    @Test
    public void listShowsEachDevice() throws Exception {
        // The list helper waits for exactly three rows, so child indexes 0 and 2 are the first and
        // third devices in list order.
        RecyclerView list = devicesList(AppTestSupport.loggedInHome(null));
        View dev1 = list.getChildAt(0), dev3 = list.getChildAt(2);
        assertEquals("DEV001", text(dev1, R.id.list_item_all_device_identifier));
        assertEquals("Main Gate", text(dev1, R.id.list_item_all_device_loaction));
        assertEquals("4", text(dev1, R.id.list_item_all_device_allocated));
        assertEquals("2026-12-17 23:59:59", text(dev1, R.id.list_item_all_device_last_communication));
        // The heartbeat icon is compared by the drawable resource it was inflated from; the first
        // and third devices show different ones.
        assertEquals(R.drawable.ic_heart_p, heart(dev1));
        assertEquals("DEV003", text(dev3, R.id.list_item_all_device_identifier));
        assertEquals(R.drawable.ic_heart_r, heart(dev3));
    }

    @Test
    public void searchFiltersByIdentifierLocationOrDescription() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        RecyclerView list = devicesList(home);
        SearchView search = searchView(home);
        // Each query must narrow the list to one row: "dev002" matches an identifier in another
        // case, "WAREHOUSE" a location, and "entrance" a description.
        assertEquals("DEV002", search(search, list, "dev002"));
        assertEquals("DEV003", search(search, list, "WAREHOUSE"));
        assertEquals("DEV001", search(search, list, "entrance"));
        // Clearing the query must bring back all three rows.
        search.setQuery("", false);
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
    }

    @Test
    public void deviceScreenShowsInfoAndAllocatesOrRevokes() throws Exception {
        DeviceActivity device = openDevice("DEV001");
        View screen = device.getWindow().getDecorView();
        assertEquals("Device: DEV001", device.getSupportActionBar().getTitle().toString());
        assertEquals("Main Gate", text(screen, R.id.device_location));
        assertEquals("01700000001", text(screen, R.id.device_mobile));
        assertEquals("4", text(screen, R.id.device_total_person));
        device.findViewById(R.id.devices_persons_btn).performClick();
        assertEquals(View.VISIBLE, device.findViewById(R.id.devices_persons_on_device_card_view).getVisibility());
        RecyclerView people = device.findViewById(R.id.persons_on_device_recyclerview);
        // One character per person row: the first, second, third and fifth persons are already
        // allocated (Revoke shown) and the fourth is not.
        AppTestSupport.waitFor(() -> flags(people).equals("11101"));

        // Allocating the fourth row flips its flag, so "11101" becomes "11111"; the toast text and
        // the new flags are awaited together.
        people.getChildAt(3).findViewById(R.id.list_item_alloc_people_allocation_btn).performClick();
        AppTestSupport.waitFor(() -> "Allocated to DEV001".equals(toast()) && flags(people).equals("11111"));
        // Revoking the first row then gives "01111".
        people.getChildAt(0).findViewById(R.id.list_item_alloc_people_revoke_btn).performClick();
        AppTestSupport.waitFor(() -> "Revoked from DEV001".equals(toast()) && flags(people).equals("01111"));
        // The server's allocation list must match the screen, one character per person 1001 to
        // 1005.
        assertEquals("01111", flags(server, "DEV001"));
    }

    @Test
    public void editSheetIsFilledAndSubmitUpdates() throws Exception {
        DeviceActivity device = openDevice("DEV002");
        View sheet = openSheet(device);
        assertEquals("01700000002", text(sheet, R.id.update_device_b_s_mobile));
        assertEquals("Office Floor 2", text(sheet, R.id.update_device_b_s_location));
        assertEquals("Office door", text(sheet, R.id.update_device_b_s_description));
        // The spinner starts on the device's stored type.
        assertEquals("both", typeIn(sheet).getSelectedItem());

        ((TextView) sheet.findViewById(R.id.update_device_b_s_location)).setText("Roof");
        // Only the location is changed; the phone and type must come back from the server
        // unchanged.
        sheet.findViewById(R.id.update_device_b_s_submit_btn).performClick();
        AppTestSupport.waitFor(() -> "Device Updated".equals(toast()));
        assertEquals("Roof", text(device.getWindow().getDecorView(), R.id.device_location));
        // Server state is read under the server's lock, as every other state access in these tests
        // is.
        synchronized (server) {
            JsonObject stored = device("DEV002");
            assertEquals("Roof", stored.get("location").getAsString());
            assertEquals("01700000002", stored.get("phone_number").getAsString());
            assertEquals("both", stored.get("type").getAsString());
        }
        // Reopening the sheet must show the updated location, so the sheet is filled from the
        // current device and not from the values the screen first loaded.
        assertEquals("Roof", text(openSheet(device), R.id.update_device_b_s_location));
    }

    @Test
    public void typeSpinnerMapsEachTypeBothWays() throws Exception {
        // Stored types are edited before the home is built so that the list and device screens
        // load them.
        synchronized (server) {
            device("DEV001").addProperty("type", "exit");
            device("DEV002").addProperty("type", "entry");
        }
        HomeActivity home = AppTestSupport.loggedInHome(null);
        RecyclerView list = devicesList(home);
        assertEquals("exit", typeIn(openSheet(openDevice(home, list, "DEV001"))).getSelectedItem());
        assertEquals("entry", typeIn(openSheet(openDevice(home, list, "DEV002"))).getSelectedItem());
        DeviceActivity device = openDevice(home, list, "DEV003");
        assertEquals("access", typeIn(openSheet(device)).getSelectedItem());
        // Spinner positions 0 to 3 are expected to store these type strings in this order.
        String[] types = {"entry", "exit", "both", "access"};
        for (int p = 0; p < types.length; p++) {
            View sheet = openSheet(device);
            typeIn(sheet).setSelection(p);
            // The toast count is taken before the click, so the wait needs a new toast; the
            // previous loop's "Device Updated" toast would otherwise satisfy it at once.
            int shown = ShadowToast.shownToastCount();
            sheet.findViewById(R.id.update_device_b_s_submit_btn).performClick();
            AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown && "Device Updated".equals(toast()));
            synchronized (server) {
                assertEquals(types[p], device("DEV003").get("type").getAsString());
            }
        }
    }

    @Test
    public void offlineScreensShowNoDataAndSearchKeepsIt() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        devicesList(home).getChildAt(0).performClick();
        // The intent is captured while online; the network goes off only after that, so the device
        // screen itself loads offline.
        Intent intent = AppTestSupport.nextStarted(home);
        AppTestSupport.offline();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // With no data the device screen shows its empty-list text.
        assertEquals(View.VISIBLE, device.findViewById(R.id.list_empty_text_view).getVisibility());

        // Reopening the devices screen offline must also end on the empty-list text.
        drawer(home, R.id.devices);
        AppTestSupport.waitFor(() -> home.findViewById(R.id.list_empty_text_view) != null
                && home.findViewById(R.id.list_empty_text_view).isShown());
        // A search while the list is empty must leave the empty text showing.
        searchView(home).setQuery("dev", false);
        AppTestSupport.waitFor(() -> true);
        assertTrue(home.findViewById(R.id.list_empty_text_view).isShown());
    }

    @Test
    public void editSheetSurvivesRecreationAndStillUpdates() throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        devicesList(home).getChildAt(1).performClick();
        // A controller is kept so the activity can be recreated, as on a configuration change.
        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class, AppTestSupport.nextStarted(home)).setup();
        openSheet(controller.get());
        controller.recreate();
        DeviceActivity device = controller.get();
        AppTestSupport.settle();
        // After recreate the sheet is found again by its fragment tag, because the view from
        // openSheet belonged to the destroyed activity.
        View sheet = device.getSupportFragmentManager().findFragmentByTag("Update Device").getView();
        // The recreated sheet still holds the second device's location.
        assertEquals("Office Floor 2", text(sheet, R.id.update_device_b_s_location));
        ((TextView) sheet.findViewById(R.id.update_device_b_s_location)).setText("Roof");
        sheet.findViewById(R.id.update_device_b_s_submit_btn).performClick();
        AppTestSupport.waitFor(() -> "Device Updated".equals(toast()));
        // The update still reaches the new activity's location field after recreation.
        assertEquals("Roof", text(device.getWindow().getDecorView(), R.id.device_location));
    }

    /**
     * Opens the devices screen from the drawer and returns its list once all three rows are bound.
     */
    private RecyclerView devicesList(HomeActivity home) throws Exception {
        drawer(home, R.id.devices);
        AppTestSupport.waitFor(() -> home.findViewById(R.id.device_list_recycler_view) != null);
        RecyclerView list = home.findViewById(R.id.device_list_recycler_view);
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private DeviceActivity openDevice(String id) throws Exception {
        HomeActivity home = AppTestSupport.loggedInHome(null);
        return openDevice(home, devicesList(home), id);
    }

    /**
     * Clicks the row whose identifier matches, then checks that the started intent targets
     * DeviceActivity before building it; if no row matches, nothing is clicked.
     */
    private static DeviceActivity openDevice(HomeActivity home, RecyclerView list, String id) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (id.equals(text(list.getChildAt(i), R.id.list_item_all_device_identifier))) list.getChildAt(i).performClick();
        }
        Intent intent = AppTestSupport.nextStarted(home);
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
    }

    /**
     * Taps the edit button and waits until the "Update Device" fragment exists and has a view,
     * because the fragment is attached asynchronously.
     */
    private static View openSheet(DeviceActivity device) throws Exception {
        device.findViewById(R.id.edit_device_fab).performClick();
        FragmentManager fm = device.getSupportFragmentManager();
        AppTestSupport.waitFor(() -> fm.findFragmentByTag("Update Device") != null
                && fm.findFragmentByTag("Update Device").getView() != null);
        return fm.findFragmentByTag("Update Device").getView();
    }

    private static Spinner typeIn(View sheet) {
        return sheet.findViewById(R.id.update_device_b_s_type_spinner);
    }

    /**
     * Sets the query without submitting it and waits until one row remains; a query that matches
     * zero or several rows makes the wait fail.
     */
    private static String search(SearchView search, RecyclerView list, String query) throws Exception {
        search.setQuery(query, false);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        return text(list.getChildAt(0), R.id.list_item_all_device_identifier);
    }

    /**
     * Finds a device object in the server's "devices" array by identifier and returns the live
     * object, so edits to it change the server state; callers hold the server lock. An unknown id
     * fails with an AssertionError.
     */
    private JsonObject device(String id) {
        for (JsonElement d : server.state().getAsJsonArray("devices")) {
            if (id.equals(d.getAsJsonObject().get("identifier").getAsString())) return d.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /**
     * Gets the resource id the row's heartbeat drawable was created from, using Robolectric's
     * drawable shadow.
     */
    private static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.heartbeat_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Waits until no progress dialog shows: the dashboard's callbacks need it still attached. */
    static void settle() throws Exception {
        AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    static void drawer(HomeActivity home, int item) throws Exception {
        // The drawer action runs only after any progress dialog has closed.
        settle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * The search view is the action view of the toolbar's search menu item.
     */
    static SearchView searchView(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Per row, "1" where Revoke shows and "0" where Allocate shows (never both). */
    static String flags(RecyclerView rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            boolean revoke = row.findViewById(R.id.list_item_alloc_people_revoke_btn).getVisibility() == View.VISIBLE;
            // A row showing both buttons or neither one fails here.
            assertNotEquals(revoke, row.findViewById(R.id.list_item_alloc_people_allocation_btn).getVisibility() == View.VISIBLE);
            out.append(revoke ? '1' : '0');
        }
        return out.toString();
    }

    /** Per person 1001..1005, "1" where the server holds an allocation to the device. */
    static String flags(AttendanceServer server, String deviceId) {
        // A person id maps to index id minus 1001, so "1004" sets the fourth character; an id
        // outside 1001 to 1005 would throw.
        char[] out = "00000".toCharArray();
        synchronized (server) {
            for (JsonElement a : server.state().getAsJsonArray("allocations")) {
                JsonObject o = a.getAsJsonObject();
                if (deviceId.equals(o.get("device_identifier").getAsString())) {
                    out[Integer.parseInt(o.get("person_identifier").getAsString()) - 1001] = '1';
                }
            }
        }
        return new String(out);
    }

    static String toast() {
        // Returns null when no toast was shown or when the latest toast's view has no success text
        // view, so plain toasts never match a success message.
        if (ShadowToast.getLatestToast() == null) return null;
        TextView success = ShadowToast.getLatestToast().getView().findViewById(R.id.success_toast_txt_vw);
        return success == null ? null : success.getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
