/*
 * Gson-filled holder of one version string per product key; a key absent from the JSON leaves its
 * field null.
 */
package com.pelvania.tipsoi_smart_attendance.network.version;

import java.io.Serializable;

public class Version implements Serializable {

    public String GPSmartAttendance;
    public String TipsoiMiniAndroid;
    public String TipsoiMiniDesktop;
    public String TipsoiLite;
    public String TipsoiRetail;
    public String InHRM;
}
