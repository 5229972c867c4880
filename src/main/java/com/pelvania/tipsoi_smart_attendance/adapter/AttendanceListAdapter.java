/*
 * Binds each Attendance in the caller's list to a row with a circular photo, name, entry and exit
 * times from TimeUtil, and a total duration. The duration comes from total_hours, read as
 * milliseconds and rendered as compact hours, minutes and seconds text, or "---" when every part
 * is zero.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.fragment.attendance.Attendance;
import com.pelvania.tipsoi_smart_attendance.util.TimeUtil;

import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.AttendanceHolder> {

    Context context;
    List<Attendance> attendances;

    public AttendanceListAdapter(Context context, List<Attendance> attendances) {
        this.context = context;
        this.attendances = attendances;
    }

    @NonNull
    @Override
    public AttendanceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_profile_att_log, parent, false);
        return new AttendanceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceHolder holder, int position) {
        // Reads the item at the holder's adapter position, which during a normal bind equals
        // position.
        final Attendance temp = attendances.get(holder.getAdapterPosition());

        //region To set the person image
        String url = temp.photo_url;
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_profile_picture)
                        .centerCrop()
                        .circleCrop())
                .into(holder.image);
        //endregion

        //region To set the values in the text views
        holder.name.setText(temp.name);
        holder.entry.setText(TimeUtil.getTimeFrom(temp.start_time));
        holder.exit.setText(TimeUtil.getTimeFrom(temp.end_time));
        // Integer division breaks total_hours, taken as milliseconds, into whole seconds, minutes
        // and hours; for example 5,430,000 gives 5430 s, 90 min and 1 h.
        long totalSecs = temp.total_hours / 1000;
        long totalMinutes = totalSecs / 60;
        long totalHours = totalMinutes / 60;

        // Each part appears only when non-zero, with hours reduced modulo 24 and seconds shown
        // only when that hour part is zero. Example: 5,430,000 gives "1 H 30 m " with the 30 s
        // left out; 45,000 gives "45 s".
        String total = ((totalHours % 24) != 0L ? totalHours % 24 + " H " : "") + "" +
                ((totalMinutes % 60) != 0 ? totalMinutes % 60 + " m " : "") + "" +
                ((totalSecs % 60) != 0 && (totalHours % 24) == 0 ? totalSecs % 60 + " s" : "");


        // An empty result, as for a total of 0, becomes "---" so the field is never blank.
        total = total + (total.length() == 0 ? "---" : "");
        holder.hours.setText(total);
        //endregion
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    public static class AttendanceHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, entry, exit, hours;

        public AttendanceHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.attendance_image);
            name = itemView.findViewById(R.id.attendance_name);
            entry = itemView.findViewById(R.id.attendance_start_time);
            exit = itemView.findViewById(R.id.attendance_end_time);
            hours = itemView.findViewById(R.id.attendance_total_hrs);

        }
    }

}
