/*
 * One page of logs as Gson reads it, with the entries and the page links.
 */
package com.pelvania.tipsoi_smart_attendance.network.log;

import java.io.Serializable;
import java.util.List;

public class GetLogResponse implements Serializable{
    public List<Log> data;
    public Link links;
}
