/*
 * Gson target for the minimum-version reply, wrapping the nested version object.
 */
package com.pelvania.tipsoi_smart_attendance.network.version;

import java.io.Serializable;

public class MinVersionResponse implements Serializable {

	public Version version;
}
