/*
 * Binds each Tile in the caller's list to a row inflated from list_item_tiles, showing its title
 * and drawable. A row tap reports the tile's id to onTileClickListener, a public field the owner
 * must assign before any tile is tapped.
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
import com.pelvania.tipsoi_smart_attendance.fragment.dashboard.Tile;

import java.util.List;

public class DashBoardTileAdapter extends RecyclerView.Adapter<DashBoardTileAdapter.TileHolder> {

    Context context;
    List<Tile> tiles;

    public OnTileClickListener onTileClickListener;

    public DashBoardTileAdapter(Context context, List<Tile> tiles) {
        this.context = context;
        this.tiles = tiles;
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_tiles, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {

        // Reads the tile at the holder's adapter position, which during a normal bind equals
        // position.
        final Tile temp = tiles.get(holder.getAdapterPosition());

        holder.titleTxtVw.setText(temp.title);
        holder.imageVw.setImageDrawable(temp.drawable);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // temp is captured at bind time, so a tap reports the id of the tile currently
                // shown in this row, not one bound earlier to the recycled holder.
                onTileClickListener.onTileClick(temp.id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    public static class TileHolder extends RecyclerView.ViewHolder {

        TextView titleTxtVw;
        ImageView imageVw;

        public TileHolder(@NonNull View itemView) {
            super(itemView);

            titleTxtVw = itemView.findViewById(R.id.list_item_tile_title);
            imageVw = itemView.findViewById(R.id.list_item_tile_image);

        }
    }

}
