/*
 * Builds the endpoint URLs the app calls by joining strings onto BASE_URL, with the API token in
 * an api_token query parameter. Arguments are inserted exactly as given, without URL encoding, so
 * ids, dates and actions must already be URL-safe. Some builders return the same URL and differ
 * only in the HTTP verb the caller sends. Others name the intended verb through a _method query
 * parameter.
 */
package com.pelvania.tipsoi_smart_attendance.network.util;

public class NetworkConstants {

    // Base URL; the system property "attendance.baseUrl" points it elsewhere, such as a local server.
    public static final String BASE_URL = System.getProperty("attendance.baseUrl", "https://api.attendance-service.example/api/v1");

    // People
    public static String getPeopleURL(String token) {
        // Identical to createPeopleURL. Only the HTTP method the caller uses tells the two
        // requests apart.
        return BASE_URL + "/people?api_token=" + token;
    }

    // Devices
    public static String getAllocatedPeopleURL(String token, String deviceId) {
        // Returns the same string as postAllocationURL for the same token and device id.
        return BASE_URL + "/devices/" + deviceId + "/allocations?api_token=" + token;
    }

    // Logs
    public static String getLogURL(String token, String start, String end, int perPage) {
        // For example, start "s", end "e", token "t" and perPage 50 give BASE_URL +
        // "/logs/?start=s&end=e&api_token=t&per_page=50". Note the slash before the query.
        return BASE_URL + "/logs/?start=" + start + "&end=" + end + "&api_token=" + token + "&per_page=" + perPage;
    }

    public static String createPeopleURL(String token) {
        return BASE_URL + "/people?api_token=" + token;
    }

    public static String updatePeopleURL(String token, String personId) {
        // _method=PUT follows the token, naming the intended verb in the query string.
        return BASE_URL + "/people/" + personId + "?api_token=" + token + "&_method=PUT";
    }

    public static String updateDeviceURL(String token, String deviceId) {
        return BASE_URL + "/devices/" + deviceId + "?api_token=" + token;
    }

    public static String getDevicesURL(String token) {
        return BASE_URL + "/devices?api_token=" + token;
    }

    public static String getActiveDevicesURL(String token) {
        return BASE_URL + "/getActiveDevices?api_token=" + token;
    }

    public static String postAllocationURL(String token, String deviceId) {
        return BASE_URL + "/devices/" + deviceId + "/allocations?api_token=" + token;
    }

    public static String getEnrollmentStatusURL(String token, String deviceId) {
        return BASE_URL + "/devices/" + deviceId + "/enrollment_stats?api_token=" + token;
    }

    public static String postEnrollmentURL(String token, String deviceId, String action) {
        // action is used directly as a path segment. Device "7" with action "x" yields
        // /devices/7/x?api_token=...
        return BASE_URL + "/devices/" + deviceId + "/" + action + "?api_token=" + token;
    }

    public static String getDevicesOfPersonURL(String token, String identifier) {
        // Here the person id is a person_id query parameter, while the fingerprint builders put it
        // in the path.
        return BASE_URL + "/getDevicesOfPerson?api_token=" + token + "&person_id=" + identifier;
    }

    public static String getFingerprintsOfPersonURL(String token, String identifier) {
        // Same path and token as postDeleteFingerprintsOfPersonURL, without the _method=DELETE
        // suffix.
        return BASE_URL + "/people/" + identifier + "/" + "fingerprints?api_token=" + token;
    }

    public static String postPasswordChangeURL(String token) {
        return BASE_URL + "/projects/" + "change_password?api_token=" + token;
    }


    // version
    public static String getMinVersionUrl() {
        // This URL is not under BASE_URL and takes no token. The system property
        // "attendance.minVersionUrl" points it elsewhere.
        return System.getProperty("attendance.minVersionUrl", "https://clients.attendance-service.example/min-version");
    }

    // Login POST
    public static String loginUrlPOST() {
        // The only BASE_URL builder here that adds no api_token parameter.
        return BASE_URL + "/auth/login";
    }

    public static String postDeleteFingerprintsOfPersonURL(String token, String identifier) {
        // POSTDeleteFingerprint sends a POST to this URL, and the _method=DELETE parameter names
        // the intended verb.
        return BASE_URL + "/people/" + identifier + "/" + "fingerprints?api_token=" + token + "&_method=DELETE";
    }

}
