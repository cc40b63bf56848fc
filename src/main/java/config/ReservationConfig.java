/*
 * Holds reservations in memory keyed by reservation ID, plus an index from table ID to reservation
 * ID used to find a table's reservation. It mirrors the reservation set as a JSON array under the
 * RESERVATIONCONFIG preference key. The singleton starts with empty maps: initConfig loads the
 * stored array, and setConfig replaces the set with a new array and saves it. Both skip entries
 * that lack a reservation, table or account ID. Lookups by table go through the index first and
 * hide reservations flagged as deleted.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;

import enums.FeatureKey;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import model.Reservation;

import utility.AppUtils;

 public class ReservationConfig {

    private static final String TAG = "ReservationConfig";
    private static ReservationConfig reservationConfig;
    private ConcurrentHashMap<Long, Reservation> reservationMap = new ConcurrentHashMap<>();
    /**
     * Holds one reservation ID per table; when two reservations name the same table, the later one
     * in the array replaces the earlier here, while both stay in reservationMap.
     */
    private ConcurrentHashMap<Long, Long> tableReservationMap = new ConcurrentHashMap<>(); //<TableID, ReservationID>

    private ReservationConfig() {

    }

    public static ReservationConfig GetInstance() {
        if (reservationConfig == null) {
            reservationConfig = new ReservationConfig();
        }

        return reservationConfig;
    }

    private void deleteConfig() {
        APP.Preferences.edit().remove(FeatureKey.RESERVATIONCONFIG.name()).apply();
    }

    /**
     * Persists right away by rewriting the whole stored array from reservationMap; the table entry
     * is removed by table ID alone.
     */
    private void deleteReservation(Reservation reservation) {

        if ((reservation == null) || (reservation.getReservationID() == null)) return;
        if (reservationMap != null) {
            reservationMap.remove(reservation.getReservationID());
        }
        if ((tableReservationMap != null) && (reservation.getTableID() != null)) {
            tableReservationMap.remove(reservation.getTableID());
        }
        saveConfig();
    }

    private Reservation[] readConfig() {
        final String confStr = APP.Preferences.getString(FeatureKey.RESERVATIONCONFIG.name(), null);

        return AppUtils.fromJsonArray(confStr, Reservation.class);
    }

    private void saveConfig() {
        if (reservationMap == null) {
            return;
        }
        // Serialises the map's values collection, which Gson writes as a JSON array, matching the
        // array form readConfig parses.
        final String reservations = new Gson().toJson(reservationMap.values());
        APP.Preferences.edit()
                .putString(FeatureKey.RESERVATIONCONFIG.name(), reservations)
                .apply();

    }

    public void clearConfig() {
        if (reservationMap != null) {
            reservationMap.clear();
        }
        if (tableReservationMap != null) {
            tableReservationMap.clear();
        }
        deleteConfig();
    }

    public Reservation getReservation(Long tableID) {
        if (tableID == null) return null;
        if (reservationMap == null) return null;
        if (tableReservationMap == null) return null;
        Long resID = tableReservationMap.get(tableID);
        if (resID == null) return null;
        Reservation reservation = reservationMap.get(resID);
        if (reservation == null) {
            return null;
        }
        if (reservation.isDeleted()) {
            return null; //silinmiş ise nulldır
        }
        return reservation;

    }

    public ArrayList<Reservation> getReservations() {
        if (reservationMap == null) return null;
        // Returns a fresh list that includes reservations flagged as deleted, unlike
        // getReservation; changing the list does not touch the map.
        return new ArrayList(reservationMap.values());
    }

    public void initConfig() {
        final Reservation[] reservationList = readConfig();
        // When nothing is stored, the current maps are left as they are rather than cleared.
        if (reservationList == null) return;
        if (reservationMap == null) {
            reservationMap = new ConcurrentHashMap<>();
        }
        if (tableReservationMap == null) {
            tableReservationMap = new ConcurrentHashMap<>();
        }
        reservationMap.clear();
        tableReservationMap.clear();
        for (Reservation reservation : reservationList) {
            if (reservation == null || reservation.getReservationID() == null ||
                    reservation.getTableID() == null || reservation.getAccountID() == null) continue;

            reservationMap.put(reservation.getReservationID(), reservation);
            tableReservationMap.put(reservation.getTableID(), reservation.getReservationID());

        }

    }

    public boolean isAvailable() {
        // Always true, whether or not initConfig or setConfig has run.
        return true;
    }

    public void setConfig(Reservation[] reservationList) {

        if (reservationList == null) {
            APPLog.W(TAG, "setConfig() | Reservations is null!");
            return;
        }
        if (reservationMap == null) {
            reservationMap = new ConcurrentHashMap<>();
        }
        if (tableReservationMap == null) {
            tableReservationMap = new ConcurrentHashMap<>();
        }
        reservationMap.clear();
        tableReservationMap.clear();

        for (Reservation reservation : reservationList) {
            if (reservation == null || reservation.getReservationID() == null ||
                    reservation.getTableID() == null || reservation.getAccountID() == null) continue;

            reservationMap.put(reservation.getReservationID(), reservation);
            tableReservationMap.put(reservation.getTableID(), reservation.getReservationID());

        }
        // Saving after filtering means only entries that passed the ID checks are written.
        saveConfig();
    }
}
