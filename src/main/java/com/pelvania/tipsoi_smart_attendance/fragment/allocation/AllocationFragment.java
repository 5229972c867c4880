/*
 * Shows every person with a flag for whether they are allocated to the device picked in a
 * searchable spinner, and lets the user allocate or revoke them. Each resume fetches devices.
 * Choosing a device fetches its allocated people into allocPeopleHashMap, then fetches all people
 * and marks each "1" when its identifier is in that map, else "0". The adapter calls back
 * onAllocate or onRevoke, which post a request for the current deviceId; onAllocationProcessed
 * shows a toast with the result and reloads the same device. Search filters the last built list by
 * name or description and swaps in a new adapter.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.allocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.adapter.AllocationPeopleListAdapter;
import com.pelvania.tipsoi_smart_attendance.custom.SearchableSpinner;
import com.pelvania.tipsoi_smart_attendance.network.allocation.AllocationResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.allocation.AllocationStatus;
import com.pelvania.tipsoi_smart_attendance.network.allocation.POSTAllocation;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.network.device.GETDevices;
import com.pelvania.tipsoi_smart_attendance.network.device.GetDevicesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.AllocPeople;
import com.pelvania.tipsoi_smart_attendance.network.people.GETAllocatedPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GETPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GetAlocatedPeopleResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.GetPeoplesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllocationFragment extends Fragment implements AllocateListener, RevokeListener,AllocationResponseListener, SearchView.OnQueryTextListener {

    private static final String TAG = "ALLOCATION FRAGMENT";

    //RecyclerView Declaration
    private RecyclerView allocationRecyclerView;
    /**
     * A new adapter is built on every showList or updateList call, and this fragment is set as its
     * allocate and revoke listener each time.
     */
    private AllocationPeopleListAdapter allocationPeopleListAdapter;
    /**
     * Rows for the current device, rebuilt by getAllPeoples; the search handlers read from this
     * list, not from the adapter.
     */
    private List<AllocPeople> allocPeopleList;
    /**
     * Raw people from the last fetch; null after a failed fetch.
     */
    private List<People> peopleList;
    /**
     * Result of the last search filter, replaced on every query change.
     */
    private List <AllocPeople> searchedAllocPeopleList;

    //SpinnerView
    private SearchableSpinner selectDeviceSpinner;

    //TextView
    private TextView listEmptyTextView;

    //API Declaration
    private POSTAllocation postAllocation;

    //Selected Device Identifier
    String deviceId = "";

    //Hash map
    private HashMap<String, AllocPeople> allocPeopleHashMap;

    /**
     * The collections are created here, before any view exists, so the search handlers and
     * getAllPeoples find non-null lists and a non-null map before the first fetch;
     * setHasOptionsMenu lets onPrepareOptionsMenu wire up the search box.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        allocPeopleList = new ArrayList<>();
        peopleList = new ArrayList<>();
        allocPeopleHashMap = new HashMap<>();
        // This fragment is passed in as the listener, so POSTAllocation reports back through
        // onAllocationProcessed.
        postAllocation = new POSTAllocation(getContext(), this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_allocation, parent, false);
    }

    /**
     * Only looks up the views; the adapter and layout manager are attached later in showList, once
     * data arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        selectDeviceSpinner = view.findViewById(R.id.allocation_select_device_spinner);
        allocationRecyclerView = view.findViewById(R.id.allocation_list_recyclerview);
        listEmptyTextView = view.findViewById(R.id.list_empty_text_view);

    }

    /**
     * Devices are fetched again on every resume, which restarts the device, allocated-people,
     * all-people chain once the spinner reports a selection.
     */
    @Override
    public void onResume(){
        super.onResume();
        getAllDevices();
    }
    /**
     * Passes the fetched devices, or null on failure, to setupDeviceSpinner.
     */
    private void getAllDevices(){
        GetDevicesResponseListener getDevicesResponseListener = new GetDevicesResponseListener() {
            @Override
            public void onGetDevices(List<Device> deviceList) {
                setupDeviceSpinner(deviceList);
            }
        };
        new GETDevices().getDeviceData(getContext(), getDevicesResponseListener);
    }

    /**
     * Second step of the load chain: it must run after getAllocatedPersons has filled
     * allocPeopleHashMap, because that map decides each row's flag.
     */
    private void getAllPeoples(){
        // Listener for List People
        GetPeoplesResponseListener getPeoplesResponseListener = new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> people) {
                // The list is cleared before the null check, so after a failed fetch a search also
                // finds no rows.
                allocPeopleList = new ArrayList<>();
                peopleList = people;
                if (peopleList == null) {
                    // A failed fetch shows the no-data text.
                    showList(null);
                    return;
                }

                // Example: people A, B and C, with only B allocated to the device, give rows A
                // "0", B "1", C "0", in the order of the fetched list.
                for(People p: peopleList){
                    AllocPeople ap;
                    if(allocPeopleHashMap.containsKey(p.identifier)){
                        ap = new AllocPeople(p,"1");
                    }else{
                        ap = new AllocPeople(p , "0");
                    }

                    allocPeopleList.add(ap);
                }

               showList(allocPeopleList);

            }
        };
        // Call GetPeople from API class
        new GETPeoples().getPeopleData(getContext(), getPeoplesResponseListener);

    }
    /**
     * First step for a selected device: it collects that device's allocated people and then chains
     * into getAllPeoples.
     */
    private void getAllocatedPersons(String deviceIdentifier){
        GetAlocatedPeopleResponseListener getAlocatedPeopleResponseListener = new GetAlocatedPeopleResponseListener() {
            @Override
            public void onGetAllocatedPeople(List<AllocPeople> allocatedPeople) {
                if (allocatedPeople == null) {
                    // A failed fetch shows the no-data text.
                    showList(null);
                    return;
                }
                // A fresh map for each fetch keeps identifiers allocated to an earlier device from
                // marking rows for this one; a duplicate identifier keeps its last entry.
                allocPeopleHashMap = new HashMap<>();
                for(AllocPeople p: allocatedPeople){
                    allocPeopleHashMap .put(p.identifier,p);
                }

                // Called only after the map is complete, which is the order getAllPeoples depends
                // on.
                getAllPeoples();
            }


        };

        new GETAllocatedPeoples().getAllocatedPeopleData(getContext(), getAlocatedPeopleResponseListener, deviceIdentifier);

    }
    /**
     * Only null shows the no-data text; an empty list shows an empty, visible RecyclerView.
     */
    private void showList(List<AllocPeople> allocList){
        if(allocList == null){
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            allocationRecyclerView.setVisibility(View.GONE);
        }else{
            listEmptyTextView.setVisibility(View.GONE);
            allocationRecyclerView.setVisibility(View.VISIBLE);
            // The adapter is replaced on each call, so the listeners are assigned again on the new
            // one.
            allocationPeopleListAdapter = new AllocationPeopleListAdapter(getContext(), allocList);

            allocationPeopleListAdapter.allocateListener = this;
            allocationPeopleListAdapter.revokeListener = this;

            allocationRecyclerView.setAdapter(allocationPeopleListAdapter);

//            Adding Divider between RecyclerView item
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // The local layoutManager only supplies the vertical orientation for the divider; a
            // separate manager is installed below.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.divider_item_decorator));
            // Added once; showList runs again on every reload.
            if (allocationRecyclerView.getItemDecorationCount() == 0)
                allocationRecyclerView.addItemDecoration(dividerItemDecoration);

            // The layout manager is installed here and nowhere else; updateList relies on it
            // staying in place.
            allocationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }


    }

    /**
     * Used by search: swaps only the adapter and keeps the layout manager and divider set by
     * showList, so showList must have run first for rows to be laid out. Both search handlers pass
     * a new non-null list.
     */
    private void updateList(List<AllocPeople> allocList){
        if(allocList == null){
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            allocationRecyclerView.setVisibility(View.GONE);
        }else{
            listEmptyTextView.setVisibility(View.GONE);
            allocationRecyclerView.setVisibility(View.VISIBLE);
            allocationPeopleListAdapter = new AllocationPeopleListAdapter(getContext(), allocList);

            allocationPeopleListAdapter.allocateListener = this;
            allocationPeopleListAdapter.revokeListener = this;

            allocationRecyclerView.setAdapter(allocationPeopleListAdapter);
        }


    }
    /**
     * ids and tempDevices are filled in the same order, so a spinner position indexes both lists.
     */
    private void setupDeviceSpinner(List<Device> deviceList){
        List<Device> tempDevices = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        // A failed fetch gives null, which leaves the spinner empty.
        if (deviceList != null) tempDevices.addAll(deviceList);


        for (Device d: tempDevices) {
            ids.add(d.identifier);
        }

        // The spinner shows device identifiers only.
        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, ids);

        selectDeviceSpinner.setTitle("Select Device");
        selectDeviceSpinner.setAdapter(deviceAdapter);
        // A selection sets deviceId, which onAllocate, onRevoke and the reload after a post all
        // read.
        selectDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = tempDevices.get(position).identifier;
                deviceId = selectedItemText;
                LogUtil.debug(TAG,"SELECTED ITEM: " + selectedItemText);

                if(selectedItemText == "Select Device"){
                    showList(new ArrayList<AllocPeople>());
                }else{
                    // Starts the two-step fetch for the chosen device.
                    getAllocatedPersons(deviceId);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * This method runs each time the menu is prepared, so clearing the menu first keeps inflated
     * items from piling up; the search view is then wired to this fragment's query handlers.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        getActivity().getMenuInflater().inflate(R.menu.home, menu);

        MenuItem searchItem= menu.findItem(R.id.action_search);
        SearchView searchView= (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter calls this with a person's identifier; the request targets whichever device is
     * selected at that moment.
     */
    @Override
    public void onAllocate(String id) {
        postAllocation.requestAllocation(deviceId, id, AppConstants.ACTION_ALLOCATE);
    }

    /**
     * Sends the same request as onAllocate, but with the revoke action.
     */
    @Override
    public void onRevoke(String id) {
        postAllocation.requestAllocation( deviceId, id, AppConstants.ACTION_REVOKE);
    }
    /**
     * Builds one toast line per status. Example: statuses (allocate, D1) and (revoke, D2) give
     * "Allocated to D1\nRevoked from D2\n"; a single status gets no newline, and an unknown action
     * adds only the device identifier. A null list skips both the toast and the reload.
     */
    @Override
    public void onAllocationProcessed(List<AllocationStatus> allocationStatuses) {
        if(allocationStatuses != null){
            String message = "";
            for(AllocationStatus as : allocationStatuses){
                message = message + ((as.action.equals(AppConstants.ACTION_ALLOCATE)) ?
                        "Allocated to "
                                : as.action.equals(AppConstants.ACTION_REVOKE)
                                ? "Revoked from " : "");

                message = message + as.device_identifier;

                if(allocationStatuses.size() > 1){
                    message = message + "\n";
                }

            }
            ToastUtil.showSuccessToast(getContext(), message);

                // Reloads the same device so the flags reflect the change.
                if(!deviceId.equals("Select Device")){
                    getAllocatedPersons(deviceId);
                }else{
                   showList(null);
                }



        }
    }
    /**
     * Keeps rows whose name or description contains the query, ignoring case; an empty query
     * matches every row and so restores the full list. Name and description must be non-null.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchedAllocPeopleList = new ArrayList<>();
        if(deviceId != "Select Device"){
            for(AllocPeople ap : allocPeopleList){
                if(ap.name.toLowerCase().contains(query.toLowerCase()) ||
                        ap.description.toLowerCase().contains(query.toLowerCase())){
                    searchedAllocPeopleList.add(ap);
                }
            }
        }

        updateList(searchedAllocPeopleList);

        // Returning false lets the SearchView also run its default handling.
        return false;
    }

    /**
     * Same filter as onQueryTextSubmit, run on every edit so the list narrows as the user types.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchedAllocPeopleList = new ArrayList<>();
        if(deviceId != "Select Device"){
            for(AllocPeople ap : allocPeopleList){
                if(ap.name.toLowerCase().contains(newText.toLowerCase()) ||
                        ap.description.toLowerCase().contains(newText.toLowerCase())){
                    searchedAllocPeopleList.add(ap);
                }
            }
        }

        updateList(searchedAllocPeopleList);

        return false;
    }
}
