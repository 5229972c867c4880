/*
 * Binds each AllocPeople in the caller's list to a row with a circular photo, a name and either an
 * allocate or a revoke button. Button taps pass the person's identifier to allocateListener or
 * revokeListener, public fields the owner must assign, and the is_allocated flag decides which
 * button is visible.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.AllocateListener;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.RevokeListener;
import com.pelvania.tipsoi_smart_attendance.network.people.AllocPeople;

import java.util.List;

public class AllocationPeopleListAdapter extends RecyclerView.Adapter<AllocationPeopleListAdapter.PeopleHolder> {

    public AllocateListener allocateListener;
    public RevokeListener revokeListener;
    Context context;
    List<AllocPeople> allocPeople;

    public AllocationPeopleListAdapter(Context context, List<AllocPeople> allocPeople) {
        this.context = context;
        this.allocPeople = allocPeople;
    }

    @NonNull
    @Override
    public PeopleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_alloc_peoples, parent, false);
        return new PeopleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleHolder holder, int position) {

        // Reads the item at the holder's adapter position, which during a normal bind equals
        // position.
        final AllocPeople temp = allocPeople.get(holder.getAdapterPosition());

        // Glide loads photo_url into the row image, showing default_profile_picture until the
        // image arrives, then centre-cropping it and clipping it to a circle.
        String url = temp.photo_url;

        // setting the profile picture using Glide library with a circular crop
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_profile_picture)
                        .centerCrop()
                        .circleCrop())
                .into(holder.imageView);

        holder.name.setText(temp.name);

        // setting action when user clicks allocate
        holder.allocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // temp is captured per bind, so a tap always reports the identifier of the person
                // now shown in this row.
                allocateListener.onAllocate(temp.identifier);
            }
        });

        // setting action when user clicks revoke
        holder.revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeListener.onRevoke(temp.identifier);
            }
        });

        // Both buttons are set in each branch because holders are recycled. Only the string "1"
        // shows revoke; any other non-null value, such as "0", shows allocate instead.
        if (temp.is_allocated.equals("1")) {
            holder.allocate.setVisibility(View.GONE);
            holder.revoke.setVisibility(View.VISIBLE);
        } else {
            holder.allocate.setVisibility(View.VISIBLE);
            holder.revoke.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return allocPeople.size();
    }

    public static class PeopleHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name;
        Button allocate;
        Button revoke;

        public PeopleHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.list_item_alloc_people_image_vw);
            name = itemView.findViewById(R.id.list_item_alloc_people_name);
            allocate = itemView.findViewById(R.id.list_item_alloc_people_allocation_btn);
            revoke = itemView.findViewById(R.id.list_item_alloc_people_revoke_btn);

        }
    }
}
