/*
 * Describes a printer attached to a payment point: its ids, network fields, a raw settings string,
 * a structured PrintSetting and a nested list of printers. The numeric Type is turned into a
 * PrinterType through PrinterType.GetPrinterType on every call. Each is... predicate tests for
 * exactly one enum constant. PaymentPoint uses getPrinterType to choose its printing device and
 * getPrinterID to answer hasPrinter.
 */
package model;

import enums.PrinterType;

import java.util.ArrayList;

public class PaymentPointPrinter {
    private Long CustomerID;
    private Long PaymentPointID;
    private Long PaymentPointPrinterID;
    private Long PrinterID;
    private String Description;
    private String IPAddress;
    private String Name;
    /**
     * Raw settings text, read and written through getSetting and setSetting. It is kept apart from
     * the structured PrinterSetting field below.
     */
    private String Settings;
    /**
     * Status is a primitive int while its accessors use Integer. getStatus boxes the value, and
     * setStatus(null) throws NullPointerException when it unboxes.
     */
    private int Status;
    private int Type;
    private String MacAddress;
    private PrintSetting PrinterSetting;
    private ArrayList<Printer> Printers;

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public String getName() {
        return Name;
    }

    public Long getPaymentPointID() {
        return PaymentPointID;
    }

    public Long getPaymentPointPrinterID() {
        return PaymentPointPrinterID;
    }

    public Long getPrinterID() {
        return PrinterID;
    }

    public PrintSetting getPrinterSetting() {
        return PrinterSetting;
    }

    /**
     * The int is converted again on each call and no enum value is cached, so a setType call
     * changes this answer straight away.
     */
    public PrinterType getPrinterType() {
        return PrinterType.GetPrinterType(Type);
    }

    public ArrayList<Printer> getPrinters() {
        return Printers;
    }

    public String getSetting() {
        return Settings;
    }

    public Integer getStatus() {
        return Status;
    }

    public int getType() {
        return Type;
    }

    /**
     * Only POS_REGISTER returns true; every other kind leaves the switch and returns false.
     * POS_REGISTER is also not among the kinds that PaymentPoint.getPaymentPointPrinter selects.
     */
    public boolean isCashRegisterPrinter() {
        PrinterType pt = PrinterType.GetPrinterType(Type);
        switch (pt)
        {
            case POS_REGISTER:
                return true;
        }
        return false;
    }

    public boolean isLaserPrinter() {
        PrinterType pt = PrinterType.GetPrinterType(Type);
        switch (pt)
        {
            case LASER_PRINTER:
                return true;
        }
        return false;
    }

    public boolean isMobileRegister() {
        PrinterType pt = PrinterType.GetPrinterType(Type);
        switch (pt)
        {
            case MOBILE_REGISTER:
                return true;
        }
        return false;
    }

    /**
     * Tests POS_PRINTER, which is a different constant from the POS_REGISTER tested in
     * isCashRegisterPrinter.
     */
    public boolean isPosPrinter() {
        PrinterType pt = PrinterType.GetPrinterType(Type);
        switch (pt)
        {
            case POS_PRINTER:
                return true;
        }
        return false;
    }

    public boolean isSlipPrinter() {
        PrinterType pt = PrinterType.GetPrinterType(Type);
        switch (pt)
        {
            case SLIP_PRINTER:
                return true;
        }
        return false;
    }

    public boolean isUsbPrinter() {
        PrinterType pt = PrinterType.GetPrinterType(Type);
        switch (pt)
        {
            case USB_PRINTER:
                return true;
        }
        return false;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPaymentPointID(Long paymentPointID) {
        PaymentPointID = paymentPointID;
    }

    public void setPaymentPointPrinterID(Long paymentPointPrinterID) {
        PaymentPointPrinterID = paymentPointPrinterID;
    }

    public void setPrinterID(Long printerID) {
        PrinterID = printerID;
    }

    public void setPrinterSetting(PrintSetting printerSetting) {
        PrinterSetting = printerSetting;
    }

    public void setPrinters(ArrayList<Printer> printers) {
        Printers = printers;
    }

    public void setSetting(String setting) {
        Settings = setting;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The type is printed twice, first as the enum name and then as the raw int, so a mismatch
     * between them shows up in the output.
     */
    @Override
    public String toString() {
        return  "Printer #" + getPrinterID() +
                " Type: " + getPrinterType().name() +
                " IP: " + getIPAddress() +
                " Name: " + getName() +
                " Type: " + getType() +
                " Setting: " + getSetting();
    }
}
