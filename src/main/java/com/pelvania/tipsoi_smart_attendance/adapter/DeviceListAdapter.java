/*
 * Shows a list of Device objects in a spinner, labelling each row with the device's identifier.
 * The ArrayAdapter superclass holds the same list and supplies the count, while the two view
 * methods read the adapter's own deviceList reference, so both must refer to the same list object
 * for positions to match.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvania.tipsoi_smart_attendance.network.device.Device;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter {

    Context context;
    List<Device> deviceList;

    public DeviceListAdapter(Context context, int resourceId, List<Device> deviceList) {
        super(context, resourceId, deviceList);
        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row from the platform spinner layout and writes the
        // identifier into its text1 view; getDropDownView does the same with the dropdown layout.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        TextView name = view.findViewById(android.R.id.text1);
        name.setText(deviceList.get(position).identifier);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView name = view.findViewById(android.R.id.text1);
        name.setText(deviceList.get(position).identifier);
        return view;
    }
}
