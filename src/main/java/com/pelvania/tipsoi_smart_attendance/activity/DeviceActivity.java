/*
 * Shows one device received in the "DEVICE" intent extra and lets the user allocate people to it
 * or revoke them. Data arrives through two chained fetches: GETAllocatedPeoples fills a map of
 * people already on the device, and then GETPeoples fetches everyone. Each person is marked "1" if
 * found in the map and "0" otherwise before the list goes to AllocationPeopleListAdapter. The
 * adapter calls onAllocate or onRevoke, which post through POSTAllocation, and
 * onAllocationProcessed toasts the outcome and reruns the chain to refresh the marks. The edit
 * button opens a bottom sheet that reports back through onDeviceUpdate, which replaces the shared
 * device field.
 */
package com.pelvania.tipsoi_smart_attendance.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.adapter.AllocationPeopleListAdapter;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.AllocateListener;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.RevokeListener;
import com.pelvania.tipsoi_smart_attendance.fragment.device.UpdateDeviceBottomSheetFragment;
import com.pelvania.tipsoi_smart_attendance.network.allocation.AllocationResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.allocation.AllocationStatus;
import com.pelvania.tipsoi_smart_attendance.network.allocation.POSTAllocation;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.network.device.UpdateDeviceResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.AllocPeople;
import com.pelvania.tipsoi_smart_attendance.network.people.GETAllocatedPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GETPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GetAlocatedPeopleResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.GetPeoplesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements four listener interfaces, so the adapter rows, the bottom sheet and the allocation
 * request all report to this instance.
 */
public class DeviceActivity extends AppCompatActivity implements UpdateDeviceResponseListener, AllocateListener, RevokeListener, AllocationResponseListener {
    private TextView id, location, type, description, mobile, total_p, last_comm, listEmptyTextView;
    private CardView deviceInfo, allocPeopleCardView;
    private RecyclerView pesrsonsInDeviceRecyclerView;
    private ImageView deviceInfoVisibilityIcon, devicePersonsVisibilityIcon;
    /**
     * Rebuilt from scratch in every onPeopleGet call.
     */
    private List<AllocPeople> allocPeopleList;
    /**
     * The current device. Set from the intent, replaced by onDeviceUpdate, and read for its
     * identifier by every allocate, revoke and refresh.
     */
    private Device device;
    /**
     * Maps a person identifier to that person's allocation on this device. It must be filled
     * before onPeopleGet reads it, and getAllocatedPersons guarantees this by starting
     * getAllPeoples only after building it.
     */
    private HashMap<String, AllocPeople> allocPeopleHashMap;
    private List<People> peopleList;
    private POSTAllocation postAllocation;
    /**
     * Holds this activity so the anonymous click listener below can hand it to the bottom sheet,
     * since inside that listener "this" means the listener.
     */
    private UpdateDeviceResponseListener updateDeviceResponseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The action bar title is blanked here and set to the device identifier later in
        // setDeviceinfo.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_background));

        setContentView(R.layout.activity_device);

        id                                  = findViewById(R.id.device_id);
        location                            = findViewById(R.id.device_location);
        type                                = findViewById(R.id.device_type);
        description                         = findViewById(R.id.device_desciption);
        mobile                              = findViewById(R.id.device_mobile);
        total_p                             = findViewById(R.id.device_total_person);
        last_comm                           = findViewById(R.id.device_communication);
        listEmptyTextView                   = findViewById(R.id.list_empty_text_view);
        pesrsonsInDeviceRecyclerView        = findViewById(R.id.persons_on_device_recyclerview);
        // POSTAllocation gets this activity as context and as the listener that receives
        // onAllocationProcessed.
        postAllocation                      = new POSTAllocation(this, this);
        updateDeviceResponseListener        = this;

        deviceInfo                          = findViewById(R.id.devices_info_card_view);
        allocPeopleCardView                 = findViewById(R.id.devices_persons_on_device_card_view);
        deviceInfoVisibilityIcon            = findViewById(R.id.devices_info_visibility_icon);
        devicePersonsVisibilityIcon         = findViewById(R.id.devices_persons_visibility_icon);
        // The two header buttons act as tabs. The hidden card is set to GONE with alpha 0, so the
        // next time it opens it fades in from zero over 300 ms, and the arrow icons swap to match.
        findViewById(R.id.devices_info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.setVisibility(View.VISIBLE);
                allocPeopleCardView.setVisibility(View.GONE);
                allocPeopleCardView.setAlpha(0);
                deviceInfo.animate().alpha(1).setDuration(300);
                deviceInfoVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
                devicePersonsVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            }
        });

        findViewById(R.id.devices_persons_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allocPeopleCardView.setVisibility(View.VISIBLE);
                deviceInfo.setVisibility(View.GONE);
                deviceInfo.setAlpha(0);
                allocPeopleCardView.animate().alpha(1).setDuration(300);
                deviceInfoVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                devicePersonsVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
            }
        });

        findViewById(R.id.edit_device_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDeviceBottomSheetFragment updateDeviceBottomSheetFragment = new UpdateDeviceBottomSheetFragment();
                // Passes the current device, so after an update a second edit starts from the new
                // values.
                updateDeviceBottomSheetFragment.setDevice(device);
                updateDeviceBottomSheetFragment.setReceiver(updateDeviceResponseListener);
                updateDeviceBottomSheetFragment.show(getSupportFragmentManager(), "Update Device");
            }
        });

        // Called last because setDeviceinfo writes into views that must already be bound.
        getIntents();
    }

    private void getIntents() {
        Intent intent = getIntent();
        // The extra must hold a serializable Device; its identifier drives the allocated-people
        // fetch on the next line.
        device = (Device)intent.getSerializableExtra("DEVICE");
        setDeviceinfo(device);
        getAllocatedPersons(device.identifier);
    }

    private void setDeviceinfo(Device device){
        getSupportActionBar().setTitle("Device: " + device.identifier);
        id.setText(device.identifier);
        location.setText(device.location);
        type.setText(device.type);
        description.setText(device.description);
        mobile.setText(device.phone_number);
        // Adding "" makes a String, because setText with an int would be read as a string resource
        // ID.
        total_p.setText(device.total_allocated + "");
        last_comm.setText(device.last_communication_at);
    }

    private void getAllPeoples() {
        GetPeoplesResponseListener getPeoplesResponseListener = new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> people) {
                // A new list on each call, so the adapter from the previous round keeps its own
                // data.
                allocPeopleList = new ArrayList<>();
                peopleList = people;
                if (peopleList == null) {
                    // A failed fetch shows the no-data text.
                    showList(null);
                    return;
                }
                for (People person : peopleList) {
                    AllocPeople allocPeople;
                    // Example: if the map holds "P1" and the people are P1 and P2, P1 is marked
                    // "1" and P2 "0".
                    if (allocPeopleHashMap.containsKey(person.identifier)){
                        allocPeople = (new AllocPeople(person, "1"));
                    }else{
                        allocPeople = (new AllocPeople(person, "0"));
                    }
                    allocPeopleList.add(allocPeople);
                }
                showList(allocPeopleList);
            }
        };
        new GETPeoples().getPeopleData(this, getPeoplesResponseListener);
    }

    private void getAllocatedPersons(String identifier){
        GetAlocatedPeopleResponseListener getAlocatedPeopleResponseListener = new GetAlocatedPeopleResponseListener() {
            @Override
            public void onGetAllocatedPeople(List<AllocPeople> allocPeopleList) {
                if (allocPeopleList == null) {
                    // A failed fetch shows the no-data text.
                    showList(null);
                    return;
                }
                // Rebuilt on each refresh, so a revoked person drops out of the map and is then
                // marked "0".
                allocPeopleHashMap = new HashMap<>();
                for (AllocPeople allocPeople : allocPeopleList) {
                    allocPeopleHashMap.put(allocPeople.identifier, allocPeople);
                }
                // The full list is fetched only after the map exists, which keeps the marking step
                // above valid.
                getAllPeoples();
            }
        };
        new GETAllocatedPeoples().getAllocatedPeopleData(this, getAlocatedPeopleResponseListener, identifier);
    }

    private void showList(List<AllocPeople> allocPeopleList){

        if (allocPeopleList == null) {
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            pesrsonsInDeviceRecyclerView.setVisibility(View.GONE);
        } else {
            listEmptyTextView.setVisibility(View.GONE);
            pesrsonsInDeviceRecyclerView.setVisibility(View.VISIBLE);

            // A fresh adapter on each call, with both listeners pointed at this activity so row
            // taps reach onAllocate and onRevoke.
            AllocationPeopleListAdapter allocationPeopleListAdapter = new AllocationPeopleListAdapter(this, allocPeopleList);
            allocationPeopleListAdapter.allocateListener = this;
            allocationPeopleListAdapter.revokeListener = this;
            pesrsonsInDeviceRecyclerView.setAdapter(allocationPeopleListAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    new LinearLayoutManager(this, RecyclerView.VERTICAL, false).getOrientation());
            // Added once; showList runs again after every allocate or revoke.
            if (pesrsonsInDeviceRecyclerView.getItemDecorationCount() == 0)
                pesrsonsInDeviceRecyclerView.addItemDecoration(dividerItemDecoration);
            pesrsonsInDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDeviceUpdate(Device device) {
        // A null result is ignored. Otherwise the assignment updates the field and the screen
        // together, so later allocations use the new device.
        if(device != null)  setDeviceinfo(this.device = device);
    }

    @Override
    public void onAllocate(String person_Identifier) {
        // Uses the identifier of the current device field, which onDeviceUpdate may have replaced.
        postAllocation.requestAllocation(device.identifier, person_Identifier, AppConstants.ACTION_ALLOCATE);
    }

    @Override
    public void onRevoke(String person_identifier) {
        postAllocation.requestAllocation(device.identifier, person_identifier, AppConstants.ACTION_REVOKE);
    }

    @Override
    public void onAllocationProcessed(List<AllocationStatus> statuses) {
        if(statuses != null){
            String message = "";
            // Builds one line per status. Example: an allocate status on "D1" and a revoke status
            // on "D2" give "Allocated to D1\nRevoked from D2\n", while a single status gets no
            // newline. An unknown action adds just the identifier.
            for (AllocationStatus status : statuses) {
                message += ((status.action.equals(AppConstants.ACTION_ALLOCATE)) ? "Allocated to " :
                        (status.action.equals
                                (AppConstants.ACTION_REVOKE)) ? "Revoked from " : "") + status.device_identifier;
                if(statuses.size() > 1)
                    message += "\n";
            }

            // When statuses is null, neither the toast nor the refresh happens.
            ToastUtil.showSuccessToast(this, message);
            // get the allocated people again
            getAllocatedPersons(device.identifier);
        }
    }
}
