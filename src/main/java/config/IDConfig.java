/*
 * Issues increasing local IDs for sessions, orders, receipts, items and payments, plus a
 * time-seeded unique ID, and stores the last issued values as LocalID JSON in preferences.
 * Construction loads the stored LocalID and either rebases it on a new bill date through
 * checkSetConfig or calls increase() on it. updateLocalID seeds one AtomicLong per counter from
 * LocalID, and each synchronized getter writes the value it hands out back into LocalID. Issued
 * values reach storage only when saveConfig is called.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;

import enums.FeatureKey;

import java.util.concurrent.atomic.AtomicLong;

import model.LocalID;

import utility.DateUtils;

public class IDConfig {
    //region *** Singleton ***

    private static IDConfig IdConfig;

    private IDConfig() {
        InitConfig();
    }

    public static IDConfig GetInstance() {
        if (IdConfig == null) {
            IdConfig = new IDConfig();
        }
        return IdConfig;
    }

    //endregion

    //region *** Fields ***

    private static final String TAG = "IDConfig";
    /**
     * Bill-date multiplier: an ID's date part is ID / DateFactor. With a parsed short date V, the
     * first ID of that day is V * 10000000000 + 1, and dividing it back gives V.
     */
    private static final Long DateFactor = 10000000000L;
    private LocalID localID;
    private AtomicLong SessionID;
    private AtomicLong OrderID;
    private AtomicLong ReceiptID;
    private AtomicLong ItemID;
    private AtomicLong PaymentID;
    private AtomicLong UniqueID;

    //endregion

    //region *** Initializer Methods ***

    private void InitConfig() {
        localID = readConfig();

        if (!checkSetConfig()) {
            localID.increase();
        }

        updateLocalID();

    }

    /**
     * Compares the date part of the biggest issued ID with that of valueNew; only a later date
     * counts, so an equal or earlier bill date keeps the counters.
     */
    private boolean isBillDateChanged(Long valueNew) {
        long value = localID.getBiggestID();
        int valueOld = (int) (value / DateFactor);
        int valueR = (int) (valueNew / DateFactor);

        if (valueR > valueOld) {
            APPLog.I(TAG, "Bill date is changed");
            return true;
        }

        return false;
    }

    private LocalID readConfig() {
        String json = APP.Preferences.getString(FeatureKey.IDCONFIG.name(), null);
        if (json == null) {
            return new LocalID();
        }
        return new Gson().fromJson(json, LocalID.class);
    }

    private void updateLocalID() {
        if (localID == null) {
            APPLog.W(this.TAG, "UpdateLocalID() | LocalID is NULL!");
            return;
        }

        this.SessionID = new AtomicLong(localID.getSessionID());
        this.OrderID = new AtomicLong(localID.getOrderID());
        this.ReceiptID = new AtomicLong(localID.getReceiptID());
        this.ItemID = new AtomicLong(localID.getItemID());
        this.PaymentID = new AtomicLong(localID.getPaymentID());
        // Not taken from LocalID: it restarts from the current time in milliseconds on every
        // reseed.
        this.UniqueID = new AtomicLong(System.currentTimeMillis());
    }

    //endregion

    //region *** Public Methods ***

    public boolean checkSetConfig() {
        // Returns true only when the bill date has advanced, after LocalID has been rebased on the
        // new date and the counters reseeded.
        if (localID == null) {
            localID = new LocalID();
        }

        Long value = Long.parseLong(DateUtils.toShortDateString(TimeConfig.GetBillDate()));
        Long billDate = value * DateFactor + 1;
        if (isBillDateChanged(billDate)) {
            localID.update(billDate);
            updateLocalID();
            return true;
        }

        return false;
    }

    public void clearConfig() {
        localID = new LocalID();
        updateLocalID();
        saveConfig();
    }

    public synchronized long getItemID() {
        // getAndIncrement returns the value before incrementing, so the first call after seeding
        // returns the seeded value itself; synchronized keeps the write to LocalID and the read
        // back on the same value.
        localID.setItemID(ItemID.getAndIncrement());
        APPLog.I(this.TAG, "new ItemID added: " + localID.getItemID());
        return localID.getItemID();
    }

    public LocalID getLocalID() {
        return localID;
    }

    public synchronized long getOrderID() {
        localID.setOrderID(OrderID.getAndIncrement());
        APPLog.I(this.TAG, "new OrderID added: " + localID.getOrderID());
        return localID.getOrderID();
    }

    public synchronized long getPaymentID() {
        localID.setPaymentID(PaymentID.getAndIncrement());
        return localID.getPaymentID();
    }

    public synchronized long getReceiptID() {
        localID.setReceiptID(ReceiptID.getAndIncrement());
        return localID.getReceiptID();
    }

    public synchronized long getSessionID() {
        localID.setSessionID(SessionID.getAndIncrement());
        APPLog.I(this.TAG, "new SessionID added: " + localID.getSessionID());
        return localID.getSessionID();
    }

    public long getUniqueID() {
        // Not synchronized; the AtomicLong alone keeps values distinct within one run.
        return UniqueID.getAndIncrement();
    }

    public boolean isAvailable() {
        // Always returns true; the call serves to run the bill-date check.
        checkSetConfig();
        return true;
    }

    public boolean saveConfig() {
        if (localID == null) {
            APPLog.W(this.TAG, "SaveConfig() | LocalID is NULL!");
            return false;
        }
        String json = new Gson().toJson(localID);
        APP.Preferences.edit().putString(FeatureKey.IDCONFIG.name(), json).apply();

        return true;
    }

    //endregion
}
