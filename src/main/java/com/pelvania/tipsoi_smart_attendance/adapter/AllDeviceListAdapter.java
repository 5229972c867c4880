/*
 * Binds each Device in the caller's list to a row showing identifier, location, allocation count,
 * last-seen text and a status heart icon. A row tap hands that row's Device to
 * listItemClickListener, which the owner must assign before rows can be tapped.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.util.ListItemClickListener;

import java.util.List;

public class AllDeviceListAdapter extends RecyclerView.Adapter<AllDeviceListAdapter.DeviceHolder> {

    public ListItemClickListener listItemClickListener;
    Context context;
    List<Device> devices;

    public AllDeviceListAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_all_devices, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, final int position) {

        final Device temp = devices.get(holder.getAdapterPosition());

        // Concatenating with an empty string turns the value into text, so a numeric field is
        // shown as digits and is not taken as a string resource id; the allocation count uses the
        // same step.
        holder.identifier.setText("" + temp.identifier);

        holder.location.setText(temp.location);

        // The heart icon below is set in both branches on every bind, so a recycled row never
        // keeps the previous device's colour; status must be non-null, and any value other than
        // "active" gets the ic_heart_r icon.
        holder.allocation_count.setText("" + temp.total_allocated);

        // Setting the colour of heart shape icon of device list item
        holder.h_icon.setImageDrawable(temp.status.equals("active") ?
                context.getResources().getDrawable(R.drawable.ic_heart_p) :
                context.getResources().getDrawable(R.drawable.ic_heart_r));

        holder.last_communication.setText(temp.last_seen);

        // A new listener is attached on each bind, so it always refers to the Device now bound to
        // this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listItemClickListener.onClick(temp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {

        TextView identifier, location, allocation_count, last_communication;
        ImageView h_icon;


        public DeviceHolder(@NonNull View itemView) {
            super(itemView);

            identifier = itemView.findViewById(R.id.list_item_all_device_identifier);
            location = itemView.findViewById(R.id.list_item_all_device_loaction);
            allocation_count = itemView.findViewById(R.id.list_item_all_device_allocated);
            last_communication = itemView.findViewById(R.id.list_item_all_device_last_communication);
            h_icon = itemView.findViewById(R.id.heartbeat_icon);
        }
    }

}
