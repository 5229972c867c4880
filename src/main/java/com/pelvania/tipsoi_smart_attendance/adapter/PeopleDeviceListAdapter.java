/*
 * Lists the devices linked to a person, one row per PeopleDevice with its identifier and a revoke
 * button. Tapping the button hands that row's identifier to the public revokeListener, which the
 * owner assigns after construction. The adapter does not change its list itself, so any removal
 * after a revoke has to come from the listener's side.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.RevokeListener;
import com.pelvania.tipsoi_smart_attendance.network.people.peopledevice.PeopleDevice;

import java.util.List;

public class PeopleDeviceListAdapter extends RecyclerView.Adapter<PeopleDeviceListAdapter.PeopleHolder> {

    Context context;
    List<PeopleDevice> peopleDevices;

    public RevokeListener revokeListener;

    public PeopleDeviceListAdapter(Context context, List<PeopleDevice> peopleDevices) {
        this.context = context;
        this.peopleDevices = peopleDevices;
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeopleHolder(LayoutInflater.from(context).inflate(R.layout.list_item_people_device, parent, false));
    }

    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {

        // Captured as final so the click handler below revokes the device bound at this moment; a
        // new handler replaces it on each bind of a recycled holder.
        final PeopleDevice temp = peopleDevices.get(holder.getAdapterPosition());

        // Concatenating an empty string hands setText a String, whatever type identifier has.
        holder.identifier.setText(temp.identifier + "");

        holder.revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // revokeListener must be assigned before a tap reaches here.
                revokeListener.onRevoke(temp.identifier);
            }
        });

    }

    @Override
    public int getItemCount() {
        return peopleDevices.size();
    }

    public static class PeopleHolder extends RecyclerView.ViewHolder {

        Button revoke;
        TextView identifier;

        public PeopleHolder(View itemView) {
            super(itemView);
            identifier = itemView.findViewById(R.id.list_item_people_device_identifier);
            revoke = itemView.findViewById(R.id.list_item_people_device_revoke_btn);
        }
    }
}
