/*
 * Holds pending notifications in memory, keyed by notification ID, and stores them as a JSON array
 * in preferences. Nothing is loaded at construction: initConfig must be called to read the stored
 * array, keep only notifications that still pass checkValidNotification, and write the pruned set
 * back. addNotifications accepts a batch, dropping invalid notifications and online orders whose
 * order ID is already held. Adds and removals change only memory until saveConfig runs, and
 * getNotifications returns a sorted copy.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;
import enums.DateFormatPattern;
import enums.NotificationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.Notification;

import utility.DateUtils;

public class NotificationConfig {
    //region *** Singleton ***

    private static NotificationConfig notificationConfig;

    private NotificationConfig() {
    }

    public static NotificationConfig GetInstance() {
        if (notificationConfig == null) {
            notificationConfig = new NotificationConfig();
        }
        return notificationConfig;
    }

    //endregion

    //region *** Fields ***

    private static final String TAG = "NotificationConfig";

    /**
     * ConcurrentHashMap allows access from several threads; it rejects null keys and values, and
     * every caller of addNotification checks for a null ID first.
     */
    private ConcurrentHashMap<Long, Notification> notificationMap = new ConcurrentHashMap<>();

    //endregion

    //region *** Initializer Methods ***

    private void addNotification(Notification notification) {

        if (notification == null) {
            APPLog.W(TAG, "addNotification() | " + "Notification is null!");
            return;
        }

        if (notificationMap == null) {
            notificationMap = new ConcurrentHashMap<>();
        }

        // An existing entry with the same ID is kept, so a later copy of the same notification
        // never replaces the first.
        if (!notificationMap.containsKey(notification.getNotificationID())) {
            notificationMap.put(notification.getNotificationID(), notification);
        }
    }

    /**
     * Rules in order: present and not deleted, has an ID, status New, has a register time,
     * registered within the last 12 hours, and type-specific IDs present. Each rejection is logged
     * and returns false.
     */
    private boolean checkValidNotification(Notification notification) {

        if (notification == null || notification.isDeleted()) {
            APPLog.W(TAG, "checkValidNotification() | " + "Notification is null!");
            return false;
        }

        if (notification.getNotificationID() == null) {
            APPLog.W(TAG, "checkValidNotification() | " + "NotificationID is null!");
            return false;
        }

        NotificationStatus status = NotificationStatus.GetNotificationStatus(notification.getStatus());
        if (status == null || !status.equals(NotificationStatus.New)) {
            APPLog.W(TAG, "checkValidNotification() | " + "NotificationSummary: " + status);
            return false;
        }

        if(notification.getRegisterTime() == null){
            APPLog.W(TAG, "checkValidNotification() | " + "NotificationSummary: " + status);
            return false;
        }

        long trxTime = DateUtils.parseToMillis(notification.getRegisterTime(), DateFormatPattern.CloudFormat);

        // Notifications older than 12 hours are no longer valid
        if (TimeConfig.getCurrentTimeMillis() - trxTime > 12 * 3600000) {
            APPLog.W(TAG, "checkValidNotification() | " + "Notification time: " + notification.getRegisterTime());
            return false;
        }

        // Account is always rejected. Delivery and online order types need an OrderID and then, by
        // falling through, an AccountID; Payment needs only an AccountID; any other type passes.
        switch (notification.getNotificationType()) {
            case Account:
                return false;
            case YemekSepeti:
            case Getiryemek:
            case GetirCarsi:
            case Trendyol:
            case UberEats:
            case Deliveroo:
            case WebStore:
            case MobileApp:
            case OnlineOrder:
                if (notification.getOrderID() == null) {
                    APPLog.W(TAG, "checkValidNotification() | " + "OrderID is null!");
                    return false;
                }
                // falls through to the AccountID check
                case Payment:
                if (notification.getAccountID() == null) {
                    APPLog.W(TAG, "checkValidNotification() | " + "AccountID is null!");
                    return false;
                }
                break;
        }

        return true;
    }

    /**
     * Detects duplicates by order rather than by notification ID. For delivery and online order
     * types, it returns true if any held notification has the same OrderID, found by scanning
     * every value. Every other type returns false here and is deduplicated only by ID in
     * addNotification.
     */
    private boolean containsNotification(Notification notification) {

        if (notification == null) {
            return false;
        }

        switch (notification.getNotificationType()) {
            case YemekSepeti:
            case Getiryemek:
            case GetirCarsi:
            case Trendyol:
            case UberEats:
            case Deliveroo:
            case WebStore:
            case MobileApp:
            case OnlineOrder:
                if (notification.getOrderID() == null) {
                    return false;
                }

                Long orderID = notification.getOrderID();

                if (notificationMap != null) {
                    for (Notification val : notificationMap.values()) {
                        if (val == null) {
                            continue;
                        }

                        if (val.getOrderID() == null) {
                            continue;
                        }

                        if (orderID.equals(val.getOrderID())) {
                            return true;
                        }
                    }
                }
            // When no order ID matches, the matching case falls into default and ends at return
            // false.
            default:
        }

        return false;
    }

    private void deleteConfig() {
        APP.Preferences.edit().remove(FeatureKey.NOTIFICATIONCONFIG.name()).apply();
    }

    /**
     * Gson returns null when nothing is stored, which initConfig logs and treats as nothing to
     * load.
     */
    private Notification[] readConfig() {
        String json = APP.Preferences.getString(FeatureKey.NOTIFICATIONCONFIG.name(), null);
        GsonBuilder gsonb = new GsonBuilder();
        Notification[] configArray = new Notification[0];
        Gson gson = gsonb.create();
        return gson.fromJson(json, configArray.getClass());
    }

    //endregion

    //region *** Public Methods ***

    public void addNotifications(List<Notification> notificationList) {

        // Checks run per item in order: validity first, then order duplicates, then the ID check
        // inside addNotification. Nothing is saved here; saveConfig must be called to persist.
        if ((notificationList == null) || (notificationList.size() == 0)) {
            APPLog.W(TAG, "addNotifications() | " + "Notification array is empty!");
            return;
        }

        for (Notification notification : notificationList) {

            if (!checkValidNotification(notification)) {
                continue;
            }

            if (containsNotification(notification)) {
                continue;
            }

            addNotification(notification);
        }
    }

    public void clearConfig() {
        if (notificationMap == null) {
            notificationMap = new ConcurrentHashMap<>();
        }

        notificationMap.clear();
        deleteConfig();
    }

    public Notification getNotification(Long notificationId) {

        if (notificationId == null) {
            APPLog.W(TAG, "getNotification() | " + "notificationID is null!");
            return null;
        }

        if (notificationMap == null) {
            APPLog.W(TAG, "getNotification() | " + "notificationMap is null!");
            return null;
        }

        return notificationMap.get(notificationId);
    }

    public int getNotificationCount() {
        if (notificationMap == null) {
            return 0;
        }
        return notificationMap.size();
    }

    public ArrayList<Notification> getNotifications() {
        if (notificationMap == null) {
            APPLog.W(TAG, "getNotifications() | " + "notificationMap is null!");
            return null;
        }

        ArrayList<Notification> notificationList = new ArrayList<>(notificationMap.values());
        // Collections.sort uses Notification's natural ordering, so Notification must be
        // Comparable. The list is a copy, so changing it does not touch the map.
        Collections.sort(notificationList);
        return notificationList;
    }

    /**
     * Entries that fail validation, such as expired ones or ones no longer New, are also removed
     * from memory. saveConfig then rewrites storage from the map, so they and any entries without
     * an ID drop out of preferences too.
     */
    public void initConfig() {
        Notification[] notifications = readConfig();

        if (notifications == null) {
            APPLog.W(TAG, "initConfig() | " + "Notification array is null!");
            return;
        }

        for (Notification notification : notifications) {

            if (notification == null) {
                continue;
            }

            if (notification.getNotificationID() == null) {
                continue;
            }

            if (checkValidNotification(notification)) {
                addNotification(notification);
            } else {
                removeNotification(notification.getNotificationID());
            }
        }

        saveConfig();
    }

    /**
     * Changes memory only; the stored JSON keeps the entry until saveConfig runs.
     */
    public void removeNotification(Long notificationId) {

        if (notificationId == null) {
            APPLog.W(TAG, "removeNotification() | " + "notificationID is null!");
            return;
        }
        if (notificationMap == null) {
            APPLog.W(TAG, "removeNotification() | " + "notificationMap is null!");
            return;
        }

        notificationMap.remove(notificationId);
    }

    /**
     * Empties memory but leaves storage alone; clearConfig does both.
     */
    public void removeNotifications() {
        if (notificationMap == null) {
            return;
        }
        notificationMap.clear();
    }

    public void saveConfig() {
        if (notificationMap == null) {
            APPLog.W(TAG, "saveConfig() | " + "notificationMap is null!");
            return;
        }

        // Written in map iteration order; getNotifications sorts on read, so the stored order does
        // not matter.
        Notification[] notifications = notificationMap.values().toArray(new Notification[0]);
        String json = new Gson().toJson(notifications);
        APP.Preferences.edit().putString(FeatureKey.NOTIFICATIONCONFIG.name(), json).apply();
    }

    //endregion

}
