/*
 * Lists devices fetched from the network each time the fragment resumes, filters them from a
 * search field in the options menu, and opens DeviceActivity for a tapped device. activeDevices
 * keeps the last full fetch result, and each search builds a new subset from it into
 * searchedDevices. showList handles a fresh fetch and also sets the layout manager, while
 * updateList only swaps the adapter for filtered results. A null fetch result shows a "no data"
 * message in place of the list.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.activity.DeviceActivity;
import com.pelvania.tipsoi_smart_attendance.adapter.AllDeviceListAdapter;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.network.device.GETDevices;
import com.pelvania.tipsoi_smart_attendance.network.device.GetDevicesResponseListener;
import com.pelvania.tipsoi_smart_attendance.util.ListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends Fragment implements ListItemClickListener, SearchView.OnQueryTextListener {
    private RecyclerView deviceListRecyclerView;
    private AllDeviceListAdapter allDeviceListAdapter;
    private TextView listEmptyTextView;
    private List<Device> activeDevices;
    private List<Device> searchedDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu runs and the search field is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        deviceListRecyclerView = view.findViewById(R.id.device_list_recycler_view);
        listEmptyTextView = view.findViewById(R.id.list_empty_text_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list is reloaded when the user comes back, for example
        // from DeviceActivity.
        getAllDevices();
    }

    private void getAllDevices() {
        GetDevicesResponseListener getDevicesResponseListener = new GetDevicesResponseListener() {
            @Override
            public void onGetDevices(List<Device> devices) {
                // Replaces the full list. A query already typed is not applied again until the
                // search text changes.
                activeDevices = devices;
                showList(activeDevices);
            }
        };
        new GETDevices()
                .getDeviceData(getContext(), getDevicesResponseListener);
    }

    /**
     * Only null shows the "no data" text. An empty list shows an empty RecyclerView instead.
     */
    private void showList(List<Device> devices) {
        if (devices == null) {
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            deviceListRecyclerView.setVisibility(View.GONE);
        } else {
            listEmptyTextView.setVisibility(View.GONE);
            deviceListRecyclerView.setVisibility(View.VISIBLE);
            allDeviceListAdapter = new AllDeviceListAdapter(getContext(), devices);
            allDeviceListAdapter.listItemClickListener = this;
            deviceListRecyclerView.setAdapter(allDeviceListAdapter);
            // The layout manager is set only here. updateList depends on it, which holds because a
            // search runs only after a non-null fetch has passed through showList.
            deviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Search always passes a non-null list, so in practice a search with no matches shows an empty
     * list, not the "no data" text.
     */
    private void updateList(List<Device> devices) {
        if (devices == null) {
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            deviceListRecyclerView.setVisibility(View.GONE);
        } else {
            listEmptyTextView.setVisibility(View.GONE);
            deviceListRecyclerView.setVisibility(View.VISIBLE);
            allDeviceListAdapter = new AllDeviceListAdapter(getContext(), devices);
            allDeviceListAdapter.listItemClickListener = this;
            deviceListRecyclerView.setAdapter(allDeviceListAdapter);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the menu first so the inflated items, including search, are not added a second
        // time each time the menu is prepared.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        getActivity().getMenuInflater().inflate(R.menu.home, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        // Makes this fragment receive both the submit and the per-keystroke callbacks.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(Object object) {
        // The adapter is expected to pass a Device; anything else throws ClassCastException here.
        Device device = (Device) object;
        Intent intent = new Intent(getContext(), DeviceActivity.class);
        // Sends the whole device to DeviceActivity under the "DEVICE" key.
        intent.putExtra("DEVICE", device);
        startActivity(intent);
    }

    /**
     * Case-insensitive substring match on identifier, location or description. For example, "gate"
     * matches a location of "Main Gate", and an empty query matches every device. The filter reads
     * activeDevices, which is only set by a fetch response; while it is null the list stays as is.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (activeDevices == null) return false;
        searchedDevices = new ArrayList<>();
        for (Device device : activeDevices) {
            if (device.identifier.toLowerCase().contains(query.toLowerCase()) ||
                    device.location.toLowerCase().contains(query.toLowerCase()) ||
                    device.description.toLowerCase().contains(query.toLowerCase())) {
                searchedDevices.add(device);
            }
        }
        updateList(searchedDevices);
        // Returning false lets SearchView run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Applies the same filter as submit on every keystroke, so the list narrows while typing.
        // Clearing the text brings back all of activeDevices.
        if (activeDevices == null) return false;
        searchedDevices = new ArrayList<>();
        for (Device device : activeDevices) {
            if (device.identifier.toLowerCase().contains(newText.toLowerCase()) ||
                    device.location.toLowerCase().contains(newText.toLowerCase()) ||
                    device.description.toLowerCase().contains(newText.toLowerCase())) {
                searchedDevices.add(device);
            }
        }
        updateList(searchedDevices);
        return false;
    }
}
