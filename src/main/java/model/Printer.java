/*
 * Describes one configured printer: its IDs, network addresses, raw Type code, the products it may
 * print and a Setting string. checkAndCreatePrinterSetting turns Setting into a PrintSetting
 * object, which isInvoiceEnable reads and setPaper changes. Until that runs, both methods behave
 * as if the printer had no settings. Each is...Printer method decodes Type through
 * PrinterType.GetPrinterType and compares the result with a single constant.
 */
package model;

import androidx.annotation.NonNull;

import enums.PrinterType;

import java.util.ArrayList;

import utility.AppUtils;

public class Printer {

    /**
     * These boxed IDs stay null for a Printer built with the no-arg constructor until set.
     */
    private Long PrinterID, CustomerID;
    private String IPAddress, Name, MacAddress, GatewayAddress, SerialNo;
    private int Type;
    /**
     * Products sent to this printer; null is allowed, and canPrintProduct treats it as printing
     * nothing.
     */
    private ArrayList<PrinterProduct> Products;
    /**
     * Setting holds the serialized settings, and PrinterSetting below holds the parsed object; the
     * two are not kept in sync.
     */
    private String Description, Setting, Template;
    private Integer Language, Status;


    /**
     * Null until checkAndCreatePrinterSetting or setPrinterSetting runs.
     */
    private PrintSetting PrinterSetting;

    public Printer() {
    }

    /**
     * Scans the list in order, skips null entries and compares with equals, because two Long
     * objects with the same value need not be the same instance. A null productID or a null list
     * gives false, and duplicate entries make no difference.
     */
    public boolean canPrintProduct(Long productID) {
        if (productID == null)
            return false;
        if (Products == null)
            return false;

        for (PrinterProduct p : Products) {
            if (p == null) continue;
            if (productID.equals(p.getProductID()))
                return true;
        }

        return false;
    }

    /**
     * Call this after Setting is set. A null Setting yields a default PrintSetting; otherwise
     * AppUtils.fromJson parses the string. Each call replaces the existing object, so earlier
     * changes made through setPaper are lost.
     */
    public void checkAndCreatePrinterSetting() {
        if (this.Setting == null) {
            this.PrinterSetting = new PrintSetting();
        } else {
            this.PrinterSetting = AppUtils.fromJson(this.Setting, PrintSetting.class);
        }
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public String getGatewayAddress() {
        return GatewayAddress;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public Integer getLanguage() {
        return Language;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public String getName() {
        return Name;
    }

    public Long getPrinterID() {
        return PrinterID;
    }

    public PrintSetting getPrinterSetting() {
        return PrinterSetting;
    }

    /**
     * Type is stored as a raw int, so this converts it again on every call.
     */
    public PrinterType getPrinterType() {
        return PrinterType.GetPrinterType(this.Type);
    }

    public ArrayList<PrinterProduct> getProducts() {
        return Products;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public String getSetting() {
        return Setting;
    }

    public Integer getStatus() {
        return Status;
    }

    public String getTemplate() {
        return Template;
    }

    public int getType() {
        return Type;
    }

    public boolean isCashRegisterPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.POS_REGISTER;
    }

    public boolean isCloudPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.CLOUD_PRINTER;
    }

    public boolean isGMURegister() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.GMU_REGISTER;
    }

    /**
     * Returns false, rather than failing, while the settings object has not been built.
     */
    public boolean isInvoiceEnable() {
        if (this.PrinterSetting == null)
            return false;

        return this.PrinterSetting.isInvoiceEnable();
    }

    public boolean isLaserPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.LASER_PRINTER;
    }

    public boolean isLocalPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.LOCAL_PRINTER;
    }

    public boolean isMobileRegister() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.MOBILE_REGISTER;
    }

    public boolean isPosPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.POS_PRINTER;
    }

    public boolean isSlipPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.SLIP_PRINTER;
    }

    public boolean isTSPLPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.TSPL_PRINTER;
    }

    public boolean isUsbPrinter() {
        return PrinterType.GetPrinterType(this.Type) == PrinterType.USB_PRINTER;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setGatewayAddress(String gatewayAddress) {
        GatewayAddress = gatewayAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setLanguage(Integer language) {
        Language = language;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Does nothing when PrinterSetting is null. It updates only the parsed object, so getSetting
     * still returns the old string.
     */
    public void setPaper(int Paper) {
        if (this.PrinterSetting == null)
            return;
        this.PrinterSetting.setPaper(Paper);
    }

    public void setPrinterID(Long printerID) {
        PrinterID = printerID;
    }

    public void setPrinterSetting(PrintSetting printerSetting) {
        PrinterSetting = printerSetting;
    }

    public void setProducts(ArrayList<PrinterProduct> products) {
        Products = products;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public void setSetting(String setting) {
        Setting = setting;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public void setType(int type) {
        Type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Type appears twice: once as the PrinterType name and once as the raw int.
        return "Printer #" + this.getPrinterID() +
                " Type: " + this.getPrinterType().name() +
                " IP: " + this.getIPAddress() +
                " Name: " + this.getName() +
                " Type: " + this.getType() +
                " Language: " + this.getLanguage() +
                " Setting: " + this.getSetting();
    }

    /**
     * Sets only the ID, IP and name; Type stays 0 and every other field stays null.
     */
    public Printer(Long ID, String IP, String Name) {
        PrinterID = ID;
        IPAddress = IP;
        this.Name = Name;
    }
}
