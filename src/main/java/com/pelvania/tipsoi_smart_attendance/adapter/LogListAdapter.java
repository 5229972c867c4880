/*
 * Binds log entries to RecyclerView rows, showing the person's name, logged time, upper-cased
 * type, location and a relative-age string. Names come from a caller-supplied map from person
 * identifier to name. The adapter reports to a BottomReachedListener whenever the final row is
 * bound.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.log.Log;
import com.pelvania.tipsoi_smart_attendance.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.LogHolder> {

    Context context;
    List<Log> logs;
    /**
     * Maps a log's person_identifier to the name shown; an identifier missing from the map makes
     * get return null for that row.
     */
    HashMap<String, String> peopleHashMap;
    public BottomReachedListener bottomReachedListener;

    public LogListAdapter(Context context, List<Log> logs, HashMap<String, String> peopleHashMap) {
        this.context = context;
        this.logs = logs;
        this.peopleHashMap = peopleHashMap;
    }

    public void setOnBottomReachedListener(BottomReachedListener bottomReachedListener) {
        this.bottomReachedListener = bottomReachedListener;
    }

    @Override
    public LogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogHolder(LayoutInflater.from(context).inflate(R.layout.list_item_logs, parent, false));
    }

    @Override
    public void onBindViewHolder(LogHolder holder, int position) {
        // Fires when the last row is bound, e.g. with 20 logs binding position 19 calls the
        // listener with 19, so a listener must be set before the end of the list comes into view.
        if (position == logs.size() - 1) {
            bottomReachedListener.onBottomReachedListener(position);
        }
        holder.name.setText(peopleHashMap.get(logs.get(holder.getAdapterPosition()).person_identifier));
        holder.time.setText(logs.get(holder.getAdapterPosition()).logged_time);
        holder.type.setText(logs.get(holder.getAdapterPosition()).type.toUpperCase());
        holder.location.setText(logs.get(holder.getAdapterPosition()).location);
        // The relative-age text is computed by TimeUtil from the same logged_time string shown in
        // the time view.
        holder.ago.setText(TimeUtil.getAgoTimeString(logs.get(holder.getAdapterPosition()).logged_time));
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public static class LogHolder extends RecyclerView.ViewHolder {

        TextView name, time, type, ago, location;

        public LogHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.primary_log_textview);
            time = itemView.findViewById(R.id.time_log_textview);
            type = itemView.findViewById(R.id.type_log_textview);
            ago = itemView.findViewById(R.id.device_log_textview);
            location = itemView.findViewById(R.id.location_log_textview);
        }
    }

}
