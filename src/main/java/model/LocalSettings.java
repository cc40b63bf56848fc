/*
 * Holds per-device settings: two column counts, a configuration time string and several on/off
 * switches, each read and written through plain accessors. init() puts the counts and switches
 * back to fixed defaults. It should run before the values are read, because until then the Java
 * defaults of 0 and false apply.
 */
package model;

public class LocalSettings {

    /**
     * Set only through setConfigurationTime; init() leaves it alone, so a reset keeps the last
     * configuration time, or null if none was ever set.
     */
    private String ConfigurationTime;
    private int productColumnCount;
    private int tableColumnCount;
    private boolean manualUpdateNow;
    private boolean orderCloudPolling;
    private boolean accountApproval;
    private boolean barcodeScanning;
    private boolean callerIDEnable;
    private boolean birdsEyeMode;
    /**
     * Stays false, the Java default, until init() runs. init() sets it to true, the only switch
     * whose default is on.
     */
    private boolean ImageSelection;


    public String getConfigurationTime() {
        return ConfigurationTime;
    }

    public int getProductColumnCount() {
        return productColumnCount;
    }

    public int getTableColumnCount() {
        return tableColumnCount;
    }

    /**
     * Resets the settings to their default values.
     */
    public void init() {
        // Both counts become 5 here. Before the first call they are 0, so a caller that reads them
        // without calling init() gets zero columns.
        this.productColumnCount = 5;
        this.tableColumnCount = 5;
        this.manualUpdateNow = false;
        this.orderCloudPolling = false;
        this.accountApproval = false;
        this.barcodeScanning = false;
        this.callerIDEnable = false;
        this.birdsEyeMode = false;
        this.ImageSelection = true;

    }

    public boolean isAccountApprovalOn() {
        return this.accountApproval;
    }
    public boolean isBarcodeScanningOn() {
        return this.barcodeScanning;
    }
    public boolean isBirdsEyeMode() {
        return this.birdsEyeMode;
    }
    public boolean isCallerIDEnable() {
        return this.callerIDEnable;
    }
    public boolean isImageSelection() {
        return this.ImageSelection;
    }
    public boolean isManualUpdateNow() {
        return this.manualUpdateNow;
    }
    public boolean isOrderCloudPollingOn() {
        return this.orderCloudPolling;
    }
    public void setAccountApproval(boolean accountApproval) {
        this.accountApproval = accountApproval;
    }
    public void setBarcodeScanning(boolean barcodeScanning) {
        this.barcodeScanning = barcodeScanning;
    }
    public void setBirdsEyeMode(boolean birdsEyeMode) {
        this.birdsEyeMode = birdsEyeMode;
    }
    public void setCallerIDEnable(boolean callerIDEnable) {
        this.callerIDEnable = callerIDEnable;
    }
    public void setConfigurationTime(String configurationTime) {
        ConfigurationTime = configurationTime;
    }
    public void setImageSelection(boolean imageSelection) {
        ImageSelection = imageSelection;
    }
    public void setManualUpdateNow(boolean manualUpdateNow) {
        this.manualUpdateNow = manualUpdateNow;
    }
    public void setOrderCloudPolling(boolean orderCloudPolling) {
        this.orderCloudPolling = orderCloudPolling;
    }
    public void setProductColumnCount(int productColumnCount) {
        this.productColumnCount = productColumnCount;
    }
    public void setTableColumnCount(int tableColumnCount) {
        this.tableColumnCount = tableColumnCount;
    }
}
