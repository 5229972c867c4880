/*
 * Static debug and error hooks that take a tag and a message; both bodies are empty.
 */
package com.pelvania.tipsoi_smart_attendance.util;

public class Logger {

    public static void debug(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }
}
