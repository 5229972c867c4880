package com.pelvania.tipsoi_smart_attendance.util;

/**
 * This interface is for the adapter working with list items and click events.
 */
public interface ListItemClickListener {

    /**
     * The clicked item arrives as Object, and implementers cast it to the type their adapter
     * holds.
     */
    void onClick(Object object);
}
