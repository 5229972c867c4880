/*
 * Gson fills next from the links object of a log page reply.
 */
package com.pelvania.tipsoi_smart_attendance.network.log;

public class Link {
    public String next;
}
