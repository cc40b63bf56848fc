/*
 * Builds and wraps receipts. CreateReceipt assembles a completed default receipt from a payment
 * list, taking staff, device and customer IDs from config and a fresh unique local ID. The rest
 * wraps an existing Receipt so it can reach its table through the Database instance and print a
 * compact summary.
 */
package database;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;

import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.DateFormatPattern;

import java.util.ArrayList;

import model.Payment;
import model.Receipt;

public class ReceiptEntity extends Receipt {

    public static final String TAG = "ReceiptEntity";

    /**
     * Returns a plain Receipt, not a ReceiptEntity; a null list gives null, but an empty list
     * still builds a receipt.
     */
    public static Receipt CreateReceipt(final ArrayList<Payment> Payments) {
        if (Payments == null) {
            return null;
        }

        final Receipt Receipt = new Receipt();
        Receipt.setStaffID(CustomerConfig.GetStaffID());

        Receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        Receipt.setDeviceID(DeviceConfig.GetDeviceID());
        Receipt.setCustomerID(CustomerConfig.GetCustomerID());
        Receipt.setType(ReceiptType.Default);
        Receipt.setStatus(ReceiptStatus.Completed);
        Receipt.setReceiptTime(DateFormatPattern.CloudFormat);

        Receipt.setPayments(Payments);

        // Runs after setPayments so the prices are derived from the list just attached.
        Receipt.updatePrices();

        return Receipt;
    }

    @Override
    public void delete() {
        super.delete();
    }

    public TableEntity getTableEntity() {
        return Database.GetInstance().getTableEntity(getTableID());
    }

    @Override
    public String toString() {
        return " Receipt LID: " + getLocalID()
                + " TID: " + getTableID()
                + " STF: " + getStaffID()
                + " PRC: " + getPrice()
                + " TOT: " + getTotalPrice()
                + " STS: " + getStatus()
                + " DEL: " + isDeleted();
    }

    public ReceiptEntity() {

    }

    public ReceiptEntity(final Receipt receipt) {
        super(receipt);
    }

}
