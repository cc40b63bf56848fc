/*
 * Keeps five local counters, for session, order, receipt and item plus payment, which the
 * constructors, increase and update set as a group. Constructors start all five at one value (1 by
 * default) or copy another instance, increase adds one to each, and update rebases all five on the
 * current customer's ID plus a given start value. equals compares all five and getBiggestID
 * returns the largest.
 */
package model;

import app.APPLog;

import config.CustomerConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class LocalID {

    private static final int Random18B = 0x40000 ; // 256 K

    private static final String TAG = "LocalID" ;

    private Long ItemID ;

    private Long OrderID ;

    private Long PaymentID ;

    private Long ReceiptID ;

    private Long SessionID ;

    private static final Long IDFactor = 10000L ;

    public LocalID(){

        Long value = 1L ;

        setSessionID(value);

        setOrderID(value);

        setReceiptID(value);

        setItemID(value);

        setPaymentID(value);
    }

    public LocalID(Long value) {

        setSessionID(value);

        setOrderID(value);

        setReceiptID(value);

        setItemID(value);

        setPaymentID(value);
    }

    /**
     * Copies the Long references; since increase replaces each field with a new boxed value,
     * changing the copy later does not change the source.
     */
    public LocalID(LocalID localID) {

        setSessionID(localID.getSessionID());

        setOrderID(localID.getOrderID());

        setReceiptID(localID.getReceiptID());

        setItemID(localID.getItemID());

        setPaymentID(localID.getPaymentID());

    }


    /**
     * Stops at the first field that differs; a null argument gives false.
     */
    public boolean equals(LocalID localID) {

        if(localID == null) return false;

        if(!this.SessionID.equals(localID.SessionID)) return false;

        if(!this.OrderID.equals(localID.OrderID)) return false;

        if(!this.ReceiptID.equals(localID.ReceiptID)) return false;

        if(!this.ItemID.equals(localID.ItemID)) return false;

        if(!this.PaymentID.equals(localID.PaymentID)) return false;

        return true ;
    }


    /**
     * Returns the largest of the five, which matters once they have been set separately, since the
     * constructors, increase and update keep them equal.
     */
    public Long getBiggestID(){

        return Collections.max(Arrays.asList(SessionID, OrderID, ReceiptID, ItemID, PaymentID));

    }

    public Long getItemID() {

        return ItemID;
    }

    public Long getOrderID() {

        return OrderID;
    }

    public Long getPaymentID() {

        return PaymentID;
    }

    public Long getReceiptID() {

        return ReceiptID;
    }

    public Long getSessionID() {

        return SessionID;
    }

    public void increase(){

        this.SessionID ++ ;

        this.OrderID ++ ;

        this.ReceiptID ++ ;

        this.ItemID ++ ;

        this.PaymentID ++ ;

    }

    public void setItemID(Long itemID) {

        ItemID = itemID;
    }

    public void setOrderID(Long orderID) {

        OrderID = orderID;
    }

    public void setPaymentID(Long paymentID) {

        PaymentID = paymentID;
    }

    public void setReceiptID(Long receiptID) {

        ReceiptID = receiptID;
    }

    public void setSessionID(Long sessionID) {

        SessionID = sessionID;
    }

    @Override
    public String toString() {

        return "SessionID: " + getSessionID() + " OrderID: " + getOrderID() + " ReceiptID: " + getReceiptID() + " ItemID: " + getItemID() + " PaymentID: " + getPaymentID();
    }


    /**
     * Leaves every ID unchanged when there is no customer or the customer has no ID. Each field
     * becomes sqlID + customerID * IDFactor: with sqlID 42 and customer 123, formatting gives
     * 000123, parsing gives back 123, and each ID is 42 + 1230000 = 1230042.
     */
    public void update(Long sqlID) {

        APPLog.I(TAG, "update() | startID: " + sqlID );

        Random random = new Random();

        Customer customer = CustomerConfig.GetCustomer() ;

        if(customer == null )  return;

        Long customerID = customer.getCustomerID();

        if(customer.getCustomerID() == null )  return;

        customerID = Long.parseLong( String.format("%06d", customerID));

        APPLog.I(TAG, "update() | customerID: " + customerID );

        // the random values are drawn but not added to the IDs
        random.nextInt(Random18B);

        // The customer number sits above the last four digits only while sqlID stays below
        // IDFactor.
        setSessionID(sqlID + customerID * IDFactor );

        random.nextInt(Random18B);

        setOrderID(sqlID + customerID * IDFactor );

        random.nextInt(Random18B);

        setReceiptID(sqlID + customerID * IDFactor );

        random.nextInt(Random18B);

        setItemID(sqlID + customerID * IDFactor );

        random.nextInt(Random18B);

        setPaymentID(sqlID + customerID * IDFactor );

    }

}
