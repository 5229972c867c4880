/*
 * Holds one tile's id, title, drawable, count and priority in public, mutable fields that its
 * single constructor fills.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.dashboard;

import android.graphics.drawable.Drawable;

public class Tile {
    public String id;
    public String title;
    public Drawable drawable;
    public int count;
    public int priority;

    public Tile(String id, String title, Drawable drawable, int count, int priority) {
        this.id = id;
        this.title = title;
        this.drawable = drawable;
        this.count = count;
        this.priority = priority;
    }
}
