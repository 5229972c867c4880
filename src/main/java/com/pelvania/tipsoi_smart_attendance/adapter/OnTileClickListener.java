package com.pelvania.tipsoi_smart_attendance.adapter;

/**
 * Receives the id of the tile that was tapped.
 */
public interface OnTileClickListener {
    void onTileClick(String tileId);
}
