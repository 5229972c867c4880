/*
 * Binds each ActiveDevice in the list passed in to a row inflated from list_item_active_devices,
 * showing its identifier, location and last-seen value. The adapter keeps the caller's list
 * itself, so later changes to that list appear once the adapter is notified.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.device.ActiveDevice;
import com.pelvania.tipsoi_smart_attendance.util.ListItemClickListener;

import java.util.List;

public class ActiveDeviceListAdapter extends RecyclerView.Adapter<ActiveDeviceListAdapter.DeviceHolder> {

    public ListItemClickListener listItemClickListener;
    Context context;
    List<ActiveDevice> activeDevices;

    public ActiveDeviceListAdapter(Context context, List<ActiveDevice> activeDevices) {
        this.context = context;
        this.activeDevices = activeDevices;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_active_devices, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, final int position) {

        // Reads the item at the holder's adapter position, which during a normal bind is the same
        // as position.
        final ActiveDevice activeDevice = activeDevices.get(holder.getAdapterPosition());

        // The identifier and last-seen values get fixed text prefixes; location is shown as
        // stored.
        holder.identifier.setText("Device ID: " + activeDevice.identifier);

        holder.location.setText(activeDevice.location);

        holder.last_seen.setText("Last Active: " + activeDevice.last_seen);

    }

    @Override
    public int getItemCount() {
        return activeDevices.size();
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {

        TextView identifier, location, last_seen;

        public DeviceHolder(@NonNull View itemView) {
            super(itemView);

            identifier = itemView.findViewById(R.id.list_item_active_device_identifier);
            location = itemView.findViewById(R.id.list_item_active_device_loaction);
            last_seen = itemView.findViewById(R.id.list_item_active_device_last_seen);

        }
    }

}
