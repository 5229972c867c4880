/*
 * Compile-time constants shared across the app: a debug flag, debug login values, tags that
 * identify dashboard fragments, and action strings for device operations. FRAGMENT_DASHBOARD is
 * the default that PrefManager.getSelectedFragment returns when no fragment has been saved.
 */
package com.pelvania.tipsoi_smart_attendance.util;

public class AppConstants {

    /**
     * A static final boolean is a compile-time constant, so code guarded by it is fixed at build
     * time.
     */
    public static final boolean DEBUG = false;

    // App version
    public static final float AppVersion = 14f;

    // Debug credentials
    public static final String DEBUG_USERNAME = "debug_user";
    public static final String DEBUG_PASSWORD = "YOUR_DEBUG_PASSWORD";

    // Dashboard fragments
    public static final String FRAGMENT_DASHBOARD = "FRAGMENT_DASHBOARD";
    public static final String FRAGMENT_ADD_PEOPLE = "FRAGMENT_ADD_PEOPLE";
    public static final String FRAGMENT_PEOPLES = "FRAGMENT_PEOPLES";
    public static final String FRAGMENT_ALLOCATION = "FRAGMENT_ALLOCATION";
    public static final String FRAGMENT_DEVICES = "FRAGMENT_DEVICES";
    public static final String FRAGMENT_TAKE_FINGERPRINT = "FRAGMENT_TAKE_FINGERPRINT";
    public static final String FRAGMENT_ATTENDANCE = "FRAGMENT_ATTENDANCE";

    // Device actions
    public static final String ACTION_START_ENROLLMENT = "startEnrollment";
    public static final String ACTION_STOP_ENROLLMENT = "stopEnrollment";
    public static final String ACTION_ALLOCATE = "allocate";
    public static final String ACTION_REVOKE = "revoke";
}
