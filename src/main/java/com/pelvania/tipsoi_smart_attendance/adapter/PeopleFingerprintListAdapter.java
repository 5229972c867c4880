/*
 * Lists a person's fingerprints, each row showing a number for the hand-and-finger pair, the
 * finger name in upper case and a delete button. The constructor fills a fixed table from
 * "hand_finger" keys to the numbers 1 through 10, and binding looks up each fingerprint in it. A
 * delete tap passes the row's hand and finger strings to the public itemDeleteListener, which must
 * be set before any tap.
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
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.PeopleFingerprint;

import java.util.HashMap;
import java.util.List;

public class PeopleFingerprintListAdapter extends RecyclerView.Adapter<PeopleFingerprintListAdapter.PeopleHolder> {

    Context context;
    List<PeopleFingerprint> fingerprints;
    public ItemDeleteListener itemDeleteListener;
    HashMap<String, String> idHashMap;

    public PeopleFingerprintListAdapter(Context context, List<PeopleFingerprint> fingerprints) {
        this.context = context;
        this.fingerprints = fingerprints;
        // Right-hand fingers take 1 to 5 and left-hand fingers 6 to 10, in the order index, thumb,
        // middle, ring, pinky.
        idHashMap = new HashMap<>();
        idHashMap.put("right_index", "1");
        idHashMap.put("right_thumb", "2");
        idHashMap.put("right_middle", "3");
        idHashMap.put("right_ring", "4");
        idHashMap.put("right_pinky", "5");
        idHashMap.put("left_index", "6");
        idHashMap.put("left_thumb", "7");
        idHashMap.put("left_middle", "8");
        idHashMap.put("left_ring", "9");
        idHashMap.put("left_pinky", "10");
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeopleHolder(LayoutInflater.from(context).inflate(R.layout.list_item_people_fingerprint, parent, false));
    }

    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {
        final PeopleFingerprint temp = fingerprints.get(holder.getAdapterPosition());
        // The key is hand and finger joined by an underscore, so hand "left" and finger "ring"
        // gives "left_ring" and shows 9; a pair not in the table makes get return null, which the
        // concatenation below turns into the text "null".
        String key = temp.hand + "_" + temp.finger;
        holder.hand.setText(idHashMap.get(key) + "");
        holder.fingerprint.setText(temp.finger.toUpperCase());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDeleteListener.onDelete(temp.hand, temp.finger);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fingerprints.size();
    }

    public static class PeopleHolder extends RecyclerView.ViewHolder {

        Button delete;
        TextView hand, fingerprint;

        public PeopleHolder(View itemView) {
            super(itemView);
            hand = itemView.findViewById(R.id.list_item_people_fingerprint_hand);
            fingerprint = itemView.findViewById(R.id.list_item_people_fingerprint_finger);
            delete = itemView.findViewById(R.id.list_item_people_fingerprint_delete_btn);
        }
    }
}
