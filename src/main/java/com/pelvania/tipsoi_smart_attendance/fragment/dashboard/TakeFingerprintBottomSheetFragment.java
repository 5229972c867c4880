/*
 * Shows a full-screen dialog where the user picks a device and a person from lists fetched over
 * the network, then sends start or stop enrollment requests and asks for the enrollment status of
 * the chosen device. The listeners given to setReceiver are passed on to POSTEnrollment and
 * GETEnrollmentStatus, so the caller receives the responses. The spinner selection handlers write
 * deviceId and personId, and the button handlers read them. Picking a device also copies its id
 * into the parent DashboardFragment and starts a status check. Both fetches begin once the view
 * exists, and each spinner replaces its progress bar only when its own response arrives.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.dashboard;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.custom.SearchableSpinner;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.network.device.GETDevices;
import com.pelvania.tipsoi_smart_attendance.network.device.GetDevicesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentStatusResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.GETEnrollmentStatus;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.POSTEnrollment;
import com.pelvania.tipsoi_smart_attendance.network.people.GETPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GetPeoplesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TakeFingerprintBottomSheetFragment extends DialogFragment {
    private static final String TAG = "TAKE FINGERPRINT FRAGMENT";
    private ProgressBar deviceProgressBar;
    private ProgressBar peopleProgressBar;
    private SearchableSpinner selectDeviceSpinner;
    private SearchableSpinner selectPersonSpinner;
    private TextView infoTxtVw;
    private Button startBtn;
    private Button checkStatus;
    private Button stopBtn;
    private ImageView cancelBtn;
    /**
     * Built in onCreate with whatever enrollment listener is set at that moment, so its listener
     * cannot be changed after that.
     */
    private POSTEnrollment postEnrollment;
    private EnrollmentResponseListener enrollmentResponseListener;
    private EnrollmentStatusResponseListener enrollmentStatusResponseListener;

    /**
     * Both ids start at the "Select ..." sentinels, so the guard checks in the button handlers
     * catch a tap made before a spinner has reported a selection.
     */
    private String personId = "Select People";
    private String deviceId = "Select Device";

    /**
     * Must be called before onCreate, because the enrollment listener is handed to POSTEnrollment
     * there and a later call does not reach it. The status listener is read on each status
     * request, so changing it later does take effect.
     */
    public void setReceiver(EnrollmentResponseListener enrollmentResponseListener,
                            EnrollmentStatusResponseListener enrollmentStatusResponseListener) {
        this.enrollmentResponseListener = enrollmentResponseListener;
        this.enrollmentStatusResponseListener = enrollmentStatusResponseListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme, so the dialog covers the screen instead of floating.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme);
        setHasOptionsMenu(false);
        postEnrollment = new POSTEnrollment(getContext(), enrollmentResponseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_take_fingerprint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        deviceProgressBar = view.findViewById(R.id.device_progress_bar);
        peopleProgressBar = view.findViewById(R.id.people_progress_bar);
        selectDeviceSpinner = view.findViewById(R.id.take_fingerprint_select_device_spinner);
        selectPersonSpinner = view.findViewById(R.id.take_fingerprint_select_person_spinner);
        infoTxtVw = view.findViewById(R.id.take_fingerprint_info_txt_vw);
        startBtn = view.findViewById(R.id.take_fingerprint_start_btn);
        checkStatus = view.findViewById(R.id.take_fingerprint_status_btn);
        stopBtn = view.findViewById(R.id.take_fingerprint_stop_btn);
        cancelBtn = view.findViewById(R.id.take_fingerprint_b_s_cancel_btn);

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before a device has been picked only shows a hint. No request is sent
                // until both ids have left their sentinel values.
                if (deviceId.equals("Select Device")) {
                    setInfo(Html.fromHtml(getString(R.string.select_device)));

                } else if (personId.equals("Select People")) {
                    setInfo(Html.fromHtml(getString(R.string.select_people)));
                } else {
                    // Sends the start action for the selected device and person. The result goes
                    // to the listener that POSTEnrollment received in onCreate.
                    postEnrollment.requestEnrollment(deviceId, personId, AppConstants.ACTION_START_ENROLLMENT);
                }
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guards as the start button, in the same order, so a missing device is
                // reported before a missing person.
                if (deviceId.equals("Select Device")) {
                    setInfo(Html.fromHtml(getString(R.string.select_device)));
                } else if (personId.equals("Select People")) {
                    setInfo(Html.fromHtml(getString(R.string.select_people)));
                } else {
                    postEnrollment.requestEnrollment(deviceId, personId, AppConstants.ACTION_STOP_ENROLLMENT);
                }
            }
        });
        checkStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs only a device. The person selection is not checked for a status request.
                checkEnrollStatusReq();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs after all views are bound, because both callbacks touch the spinners and progress
        // bars.
        getAllPeoples();
        getAllDevices();
    }

    /**
     * Any exception from setting the text is ignored. A call made before onViewCreated, while
     * infoTxtVw is still null, therefore does nothing.
     */
    public void setInfo(CharSequence info) {
        try {
            infoTxtVw.setText(info);
        } catch (Exception e) {
        }
    }

    private void getAllPeoples() {
        GetPeoplesResponseListener getPeoplesResponseListener = new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> peoples) {
                setupPersonSpinner(peoples);
            }
        };
        new GETPeoples()
                .getPeopleData(getContext(), getPeoplesResponseListener);
    }

    private void getAllDevices() {
        GetDevicesResponseListener getDevicesResponseListener = new GetDevicesResponseListener() {
            @Override
            public void onGetDevices(List<Device> devices) {
                setupDeviceSpinner(devices);
            }
        };
        new GETDevices()
                .getDeviceData(getContext(), getDevicesResponseListener);
    }

    /**
     * Builds id and name lists in the same order as the fetched people, so a spinner position
     * indexes both. The adapter shows the names, and a selection maps back to the id at that
     * position.
     */
    private void setupPersonSpinner(List<People> peoples) {
        final List<People> tempPeoples = new ArrayList<>();
        final List<String> peopleIds = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // A failed fetch gives null, which leaves the spinner empty.
        if (peoples != null) tempPeoples.addAll(peoples);
        for (People people : tempPeoples) {
            peopleIds.add(people.identifier);
            names.add(people.name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, names);
        selectPersonSpinner.setTitle("Select People");
        selectPersonSpinner.setAdapter(adapter);
        selectPersonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String personName = tempPeoples.get(position).name;
                // A fetched entry whose name equals the sentinel resets personId, so picking that
                // row counts as "nothing picked". For example, a first row named "Select People"
                // keeps the start button showing the hint.
                if ("Select People".equals(personName)){
                    personId = "Select People";
                }
                else {
                    personId = peopleIds.get(position);
                }
                LogUtil.debug(TAG, "SELECTED ITEM: " + personName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Swaps the progress bar for the spinner only after the adapter and listener are in place.
        peopleProgressBar.setVisibility(View.GONE);
        selectPersonSpinner.setVisibility(View.VISIBLE);

    }
    /**
     * The device spinner shows the identifiers themselves, so the selected text is also the id
     * that is sent.
     */
    private void setupDeviceSpinner(List<Device> devices) {
        final List<Device> temp = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        if (devices != null) temp.addAll(devices);
        for (Device device : temp) {
            ids.add(device.identifier);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, ids);
        selectDeviceSpinner.setTitle("Select Device");
        selectDeviceSpinner.setAdapter(adapter);
        selectDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = ids.get(position);
                deviceId = item;
                ((DashboardFragment)getParentFragment()).deviceId = deviceId;
                LogUtil.debug(TAG, "SELECTED ITEM: " + item);
                // Each real device selection triggers a status request right away, without the
                // user tapping the status button.
                if (!deviceId.equals("Select Device")) {
                    checkEnrollStatusReq();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        deviceProgressBar.setVisibility(View.GONE);
        selectDeviceSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the status button and by device selection. It shows the device hint instead of a
     * request while no device is chosen.
     */
    private void checkEnrollStatusReq() {
        if (deviceId.equals("Select Device")) {
            setInfo(Html.fromHtml(getString(R.string.select_device)));
        } else {
            new GETEnrollmentStatus()
                    .requestEnrollmentStatus(getContext(), deviceId, enrollmentStatusResponseListener);
        }
    }
}
