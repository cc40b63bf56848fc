/*
 * Keeps staff log entries in a concurrent map keyed by staff login ID and mirrors them as a JSON
 * array under the STAFFLOGINCONFIG preference key. addStaffLog, addStaffLogs and removeStaffLog
 * only change memory, so saveConfig must be called to persist them. initConfig merges the stored
 * entries into the map and writes the merged set back. The current staff login is held in a field
 * only and is never saved.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.StaffLog;

public class StaffLogConfig {

    private static StaffLogConfig staffLogConfig;

    /**
     * For a given login ID the first entry added is kept; later ones with the same ID are ignored.
     */
    private ConcurrentHashMap<Long, StaffLog> staffLoginConcurrentHashMap = new ConcurrentHashMap<>();

    private static final String TAG = "StaffLogConfig";
    private StaffLog currentStaffLogin;

    private StaffLogConfig() {
    }

    public static StaffLogConfig GetInstance() {
        if (staffLogConfig == null) {
            staffLogConfig = new StaffLogConfig();
        }

        return staffLogConfig;
    }

    private void deleteConfig() {
        APP.Preferences.edit().remove(FeatureKey.STAFFLOGINCONFIG.name()).apply();
    }

    private StaffLog[] readConfig() {
        final String confStr = APP.Preferences.getString(FeatureKey.STAFFLOGINCONFIG.name(), null);

        GsonBuilder gsonBuilder = new GsonBuilder();
        final StaffLog[] typeList = (StaffLog[]) Array.newInstance(StaffLog.class, 0);
        return gsonBuilder.create().fromJson(confStr, typeList.getClass());

    }

    public void addStaffLog(StaffLog staffLog) {
        if (staffLog == null) {
            APPLog.W(TAG, "addStaffLog() | StaffLog is null!");
            return;
        }
        if (staffLoginConcurrentHashMap == null) {
            staffLoginConcurrentHashMap = new ConcurrentHashMap<>();
        }

        // ConcurrentHashMap rejects null keys, so a log whose getStaffLoginID() returns null makes
        // this throw NullPointerException.
        if (staffLoginConcurrentHashMap.containsKey(staffLog.getStaffLoginID())) {
            return;
        }
        staffLoginConcurrentHashMap.put(staffLog.getStaffLoginID(), staffLog);

    }

    public void addStaffLogs(List<StaffLog> staffLogs) {
        if (staffLogs == null || staffLogs.size() == 0) {
            APPLog.W(TAG, "addStaffLogs() | StaffLog array is empty!");
            return;
        }
        for (StaffLog staffLog : staffLogs) {
            addStaffLog(staffLog);

        }
    }

    public void clearConfig() {
        if (staffLoginConcurrentHashMap == null) {
            staffLoginConcurrentHashMap = new ConcurrentHashMap<>();
        }
        staffLoginConcurrentHashMap.clear();
        deleteConfig();
    }

    public StaffLog getCurrentStaffLogin() {
        return currentStaffLogin;
    }

    public ArrayList<StaffLog> getStaffLogin() {

        if (staffLoginConcurrentHashMap == null) {
            APPLog.W(TAG, "getNotifications() | notificationMap is null!");
            return null;
        }
        ArrayList<StaffLog> staffLogList = new ArrayList<>(staffLoginConcurrentHashMap.values());
        // Sorts a copy by StaffLog's own compareTo ordering, since the map itself has no order.
        Collections.sort(staffLogList);
        return staffLogList;
    }

    public void initConfig() {
        // The map is not cleared first, so entries added before this call keep priority over
        // stored ones with the same login ID.
        final StaffLog[] confArr = readConfig();
        if (confArr == null) {
            APPLog.W(TAG, "initConfig() | StaffLogs array is null!");
            return;
        }
        for (StaffLog staffLog : confArr) {
            // Entries without a staff ID are skipped, so they drop out of storage when saveConfig
            // rewrites it below.
            if (staffLog == null || staffLog.getStaffID() == null) continue;
            addStaffLog(staffLog);

        }
        saveConfig();
    }

    public void removeStaffLog(Long staffLoginID) {
        if (staffLoginID == null) {
            APPLog.W(TAG, "removeStaffLog() | StaffLogID is null!");
            return;
        }
        if (staffLoginConcurrentHashMap == null) {
            APPLog.W(TAG, "removeStaffLog() | staffLoginConcurrentHashMap is null!");
            return;
        }
        // Only the in-memory map changes; call saveConfig to remove the entry from storage.
        staffLoginConcurrentHashMap.remove(staffLoginID);
    }

    public void saveConfig() {
        if (staffLoginConcurrentHashMap == null) {
            APPLog.W(TAG, "saveConfig() | staffLoginConcurrentHashMap is null!");
            return;
        }
        // Converted to an array so Gson writes a JSON array that readConfig can parse back as
        // StaffLog[].
        StaffLog[] staffLogs = staffLoginConcurrentHashMap.values().toArray(new StaffLog[0]);
        String typeListReport = new Gson().toJson(staffLogs);
        APP.Preferences.edit()
                .putString(FeatureKey.STAFFLOGINCONFIG.name(), typeListReport)
                .apply();
    }

    public void setCurrentStaffLogin(StaffLog currentStaffLogin) {
        this.currentStaffLogin = currentStaffLogin;
    }
}
