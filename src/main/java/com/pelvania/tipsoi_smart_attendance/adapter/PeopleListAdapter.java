/*
 * Lists people in a RecyclerView, each row with name, description, a photo loaded through Glide,
 * and icons that show whether the person has fingerprints and an RFID value. Tapping a row passes
 * that People object to the public listItemClickListener, which has to be assigned before the
 * first tap.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.util.ListItemClickListener;

import java.util.List;

public class PeopleListAdapter extends RecyclerView.Adapter<PeopleListAdapter.PeopleHolder> {

    Context context;
    List<People> people;

    public ListItemClickListener listItemClickListener;

    public PeopleListAdapter(Context context, List<People> people) {
        this.context = context;
        this.people = people;
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeopleHolder(LayoutInflater.from(context).inflate(R.layout.list_item_peoples, parent, false));
    }

    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {
        final People temp = people.get(holder.getAdapterPosition());
        holder.description.setText(temp.description);
        holder.name.setText(temp.name);
        // Glide shows the default profile picture while the photo loads and crops the result to
        // fill the view and then to a circle.
        Glide.with(context)
                .load(temp.photo_url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_profile_picture)
                        .centerCrop()
                        .circleCrop())
                .into(holder.personImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClickListener.onClick(temp);
            }
        });
        // Each visibility is set in both branches because RecyclerView reuses holders, so an icon
        // made VISIBLE for one person would otherwise stay for the next.
        if (temp.total_fingerprints > 0) {
            holder.fingerprint.setVisibility(View.VISIBLE);
        } else {
            holder.fingerprint.setVisibility(View.GONE);
        }
        // An empty rfid string hides the card icon; rfid must not be null, since equals is called
        // on it.
        if (!temp.rfid.equals("")) {
            holder.card.setVisibility(View.VISIBLE);
        } else {
            holder.card.setVisibility(View.GONE);
        }
        // The description text is already set above; an empty one collapses its view with GONE so
        // it takes no space, and it must not be null either.
        if (!temp.description.equals("")) {
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    public static class PeopleHolder extends RecyclerView.ViewHolder {

        TextView name, description;
        ImageView personImage, fingerprint, card;

        public PeopleHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.list_item_people_description);
            name = itemView.findViewById(R.id.list_item_people_name);
            personImage = itemView.findViewById(R.id.list_item_people_image_img_vw);
            fingerprint = itemView.findViewById(R.id.list_item_people_fingerprint_img_vw);
            card = itemView.findViewById(R.id.list_item_people_card_img_vw);
        }
    }
}
