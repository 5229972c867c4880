/*
 * Stores app-wide settings in one private SharedPreferences file: API token and login state,
 * project name and organization, the first-launch flag, the selected dashboard fragment,
 * remember-me, and four tile counters. getInstance must be called first, because it sets the
 * static preferences handle that every instance method reads. Each write uses apply(), which
 * updates the in-memory values at once and persists them in the background, so a read straight
 * after a write sees the new value.
 */
package com.pelvania.tipsoi_smart_attendance.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvania.tipsoi_smart_attendance.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class PrefManager {
    private static final String TAG = "PREF MANAGER";
    private static SharedPreferences  pref;
    private static PrefManager instance;

    private PrefManager(Context context) {
        // TAG doubles as the preferences file name, so changing it would point the manager at a
        // new, empty store.
        pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public synchronized static PrefManager getInstance(Context context) {
        // Creation depends on pref, not on instance. Because the constructor sets pref, later
        // calls return the first instance and ignore their context argument.
        if (pref == null) {
            instance = new PrefManager(context);
        }

        return instance;
    }

    public boolean isLaunchedFirstTime() {
        // This defaults to true while the key has never been written, so it stays true until
        // setTheAppLaunchedFirstTime runs.
        return pref.getBoolean(PreferenceConstants.FIRST_LAUNCH, true);
    }
    public void setTheAppLaunchedFirstTime() {
        pref.edit().putBoolean(PreferenceConstants.FIRST_LAUNCH, false).apply();
    }

    /**
     * True while a non-empty token is stored; clearAPITokens leaves an empty one.
     */
    public boolean isLoggedIn () {
        return !pref.getString(PreferenceConstants.API_TOKEN, "").equals("");
    }

    public void storeAPIToken(String apiToken) {
        // storeAPIToken and saveAPIToken write the same key in the same way.
        pref.edit().putString(PreferenceConstants.API_TOKEN, apiToken).apply();
    }

    public void saveAPIToken(String apiToken){
        pref.edit().putString(PreferenceConstants.API_TOKEN, apiToken).apply();
    }

    public String getAPIToken(){
        // This returns an empty string when no token is stored, the same default isLoggedIn
        // compares against.
        return pref.getString(PreferenceConstants.API_TOKEN, "");
    }

    public void saveProjectName(String name){
        pref.edit().putString(PreferenceConstants.PROJECT_NAME, name).apply();
    }

    public String getProjectName(){
        return pref.getString(PreferenceConstants.PROJECT_NAME, "");
    }

    public void saveProjectOrganization(String organization){
        pref.edit().putString(PreferenceConstants.PROJECT_ORGANIZATION, organization).apply();
    }

    public String getProjectOrganization(){
        return pref.getString(PreferenceConstants.PROJECT_ORGANIZATION, "");
    }

    public void clearAPITokens() {
        // The key is overwritten with an empty string rather than removed, so getAPIToken returns
        // "" and isLoggedIn returns false afterwards.
        storeAPIToken("");
    }

    public void setSelectedFragment(String tag) {
        pref.edit().putString(PreferenceConstants.SELECTED_FRAGMENT, tag).apply();
    }

    public String getSelectedFragment() {
        // Falls back to the dashboard fragment tag when no fragment has been saved.
        return pref.getString(PreferenceConstants.SELECTED_FRAGMENT, AppConstants.FRAGMENT_DASHBOARD);
    }

    public void addTileAddPeopleCount() {
        // The stored count starts at 0 when absent, so the first call stores 1; each add method
        // follows this read, increment and write pattern for its own key.
        int count = getTileAddPeopleCount();
        count++;
        pref.edit().putInt(PreferenceConstants.TILE_ADD_PEOPLE, count).apply();
    }

    public int getTileAddPeopleCount() {
        return pref.getInt(PreferenceConstants.TILE_ADD_PEOPLE, 0);
    }

    public void addTileReportCount() {
        int count = getTileReportCount();
        count++;
        pref.edit().putInt(PreferenceConstants.TILE_REPORT, count).apply();
    }

    public int getTileReportCount() {
        return pref.getInt(PreferenceConstants.TILE_REPORT, 0);
    }

    public void addTileAllocationCount() {
        int count = getTileAllocationCount();
        count++;
        pref.edit().putInt(PreferenceConstants.TILE_ALLOCATION, count).apply();
    }

    public int getTileAllocationCount() {
        return pref.getInt(PreferenceConstants.TILE_ALLOCATION, 0);
    }

    public void addTileTakeFingerprintCount() {
        int count = getTileTakeFingerprintCount();
        count++;
        pref.edit().putInt(PreferenceConstants.TILE_TAKE_FINGERPRINT, count).apply();
    }

    public int getTileTakeFingerprintCount() {
        return pref.getInt(PreferenceConstants.TILE_TAKE_FINGERPRINT, 0);
    }

    public void setRememberMe(boolean rememberMe){
        pref.edit().putBoolean(PreferenceConstants.REMEMBER_ME, rememberMe).apply();
    }

    public Boolean getRememberMe(){
        // The primitive default false is autoboxed into the Boolean return value.
        return pref.getBoolean(PreferenceConstants.REMEMBER_ME, false);
    }

    /**
     * Builds a new map on each call holding only the JSON content type; no token is added here.
     */
    public Map getHeader() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json");

        return params;
    }
}
