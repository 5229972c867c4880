/*
 * Orders tiles by count, highest first, by subtracting a's count from b's.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.dashboard;

import java.util.Comparator;

class SortByTileCount implements Comparator<Tile> {

    @Override
    public int compare(Tile a, Tile b) {
        return b.count - a.count;
    }
}
