/*
 * Shows a full-screen dialog that edits a device's phone number, location, description and type,
 * prefilled from the device it is given, and sends the edits with PUTUpdateDevice. On submit it
 * builds a new Device that carries the original identifier plus the form values, sends it, and
 * closes at once. The response arrives later through the listener. The type spinner maps positions
 * 0 to 3 to "entry", "exit", "both" and "access".
 */
package com.pelvania.tipsoi_smart_attendance.fragment.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.network.device.PUTUpdateDevice;
import com.pelvania.tipsoi_smart_attendance.network.device.UpdateDeviceResponseListener;

public class UpdateDeviceBottomSheetFragment extends DialogFragment {
    private EditText mobile;
    private EditText location;
    private Spinner type;
    private EditText description;
    private Button submitBtn;
    private ImageView cancelBtn;
    private Device device;
    private UpdateDeviceResponseListener listener;

    /**
     * Must be called before the sheet is shown, since onViewCreated reads this device to prefill
     * the form. It is kept in the arguments too, so a sheet the system recreates still has it.
     */
    public void setDevice(Device device) {
        this.device = device;
        Bundle arguments = new Bundle();
        arguments.putSerializable("DEVICE", device);
        setArguments(arguments);
    }

    /**
     * Optional. If this is not set before onCreate, the hosting activity is used as the listener.
     */
    public void setReceiver(UpdateDeviceResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme);
        setHasOptionsMenu(false);
        // A recreated sheet gets no setter calls; its result goes to the hosting activity.
        device = (Device) getArguments().getSerializable("DEVICE");
        // The hosting activity must implement UpdateDeviceResponseListener, or this cast throws
        // ClassCastException.
        if (listener == null) listener = (UpdateDeviceResponseListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_update_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mobile = view.findViewById(R.id.update_device_b_s_mobile);
        location = view.findViewById(R.id.update_device_b_s_location);
        type = view.findViewById(R.id.update_device_b_s_type_spinner);
        description = view.findViewById(R.id.update_device_b_s_description);
        submitBtn = view.findViewById(R.id.update_device_b_s_submit_btn);
        cancelBtn = view.findViewById(R.id.update_device_b_s_cancel_btn);
        // Prefills the form from the device taken from the arguments, so the user edits the
        // current values.
        mobile.setText(device.phone_number);
        location.setText(device.location);
        description.setText(device.description);
        setSpinnerValue(device.type);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Device, so the instance held by this sheet is left unchanged. Only the
                // identifier and the four edited fields are filled.
                Device device = new Device();
                device.identifier = UpdateDeviceBottomSheetFragment.this.device.identifier;
                device.phone_number = mobile.getText().toString();
                device.location = location.getText().toString();
                device.description = description.getText().toString();
                device.type = getSpinnerValue(type.getSelectedItemPosition());
                new PUTUpdateDevice(getContext(), listener)
                        .requestUpdateDevice(device);
                // Closes without waiting for the response. Success or failure is reported only to
                // the listener.
                getDialog().dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Unknown values leave the spinner at its current selection. A null type throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    private void setSpinnerValue(String value) {
        switch(value) {
            case "entry":
                type.setSelection(0);
                break;
            case "exit":
                type.setSelection(1);
                break;
            case "both":
                type.setSelection(2);
                break;
            case "access":
                type.setSelection(3);
                break;
        }
    }

    /**
     * Reverses setSpinnerValue. Position 0, and any other position such as -1 when nothing is
     * selected, falls to the default "entry".
     */
    private String getSpinnerValue(int position) {
        switch (position) {
            case 1:
                return "exit";
            case 2:
                return "both";
            case 3:
                return "access";
            default:
                return "entry";
        }
    }
}
