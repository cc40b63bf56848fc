/*
 * Holds one terminal's identity, hardware, network and app details, together with the licences
 * attached to it. Licence lookups go through getLicence, which scans the Licences list for an
 * entry whose app id matches APP.AppID, and getLicenceCode and isLicenced build on that scan. Name
 * and DeviceName both hold a display name: setName keeps them in step, and both name getters
 * prefer Name. The copy constructor gives the new object its own list of copied licence entries,
 * while getLicences and setLicences pass the live list across without copying.
 */
package model;

import app.APP;

import java.util.ArrayList;

public class Device {
    private String WifiSSID;
    private Long DeviceID;
    private Long CustomerID;
    private Long AppID;
    private Long LicenseID;
    private Long StaffID;
    private String OSVersion;
    private String Manufacturer;
    private String DeviceModel;
    private String LicenceCode;
    private String DeviceName;
    private String Name;
    private String Code;
    /**
     * Shared by the getType/setType pair and the getDeviceType/setDeviceType pair, so both pairs
     * read and write this one field.
     */
    private Integer Type;
    private String ImeiNumber;
    private String MacAddress;
    private String EthernetAddress;
    private String IPAddress;//IP address
    private String GatewayAddress;
    private String SerialNumber;
    private String AppName;
    private Integer VersionCode;
    private ArrayList<LicenceSummary> Licences;

    public Device(){

    }

    /**
     * Copies every field. The strings and boxed numbers are immutable, so sharing them is
     * harmless, but the licence list is rebuilt so that editing one device's entries does not
     * change the other's.
     */
    public Device(Device device){
        this.WifiSSID = device.WifiSSID;
        this.DeviceID = device.DeviceID;
        this.CustomerID = device.CustomerID;
        this.AppID = device.AppID;
        this.LicenseID = device.LicenseID;
        this.StaffID = device.StaffID;
        this.OSVersion = device.OSVersion;
        this.Manufacturer = device.Manufacturer;
        this.DeviceModel = device.DeviceModel;
        this.LicenceCode = device.LicenceCode;
        this.DeviceName = device.DeviceName;
        this.Name = device.Name;
        this.Code = device.Code;
        this.Type = device.Type;
        this.ImeiNumber = device.ImeiNumber;
        this.MacAddress = device.MacAddress;
        this.EthernetAddress = device.EthernetAddress;
        this.IPAddress = device.IPAddress;
        this.GatewayAddress = device.GatewayAddress;
        this.SerialNumber = device.SerialNumber;
        this.AppName = device.AppName;
        this.VersionCode = device.VersionCode;
        this.Licences = getLicencesCopy(device.Licences);
    }

    /**
     * A null list returns null, which keeps the source's null-versus-empty distinction. Otherwise
     * each entry is copied through the LicenceSummary copy constructor, in the same order.
     */
    private ArrayList<LicenceSummary> getLicencesCopy(ArrayList<LicenceSummary> licences){
        if (licences == null) return null;
        ArrayList<LicenceSummary> results = new ArrayList<>();
        for (LicenceSummary li : licences) {
            results.add(new LicenceSummary(li));
        }
        return results;
    }

    /**
     * Null licences are ignored, and the list is created on the first append. The first appended
     * licence sets LicenceCode only while that field is null or empty. On a fresh device,
     * appending A with code X makes LicenceCode X, and appending B afterwards leaves it X.
     */
    public void appendLicence(LicenceSummary licence){
        if (licence == null) return;
        if (this.Licences == null){
            this.Licences = new ArrayList<>();
        }
        this.Licences.add(licence);
        if (this.LicenceCode == null || this.LicenceCode.isEmpty()){
            this.setLicenceCode(licence.getLicenceCode());
        }
    }

    public Long getAppID() {
        return AppID;
    }

    public String getAppName() {
        return AppName;
    }

    public String getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    /**
     * Falls back to DeviceName when Name is null, giving the same result as getName.
     */
    public String getDeviceName() {
        return this.Name != null ? this.Name : DeviceName;
    }

    public Integer getDeviceType() {
        return Type;
    }

    public String getEthernetAddress() {
        return EthernetAddress;
    }

    public String getGatewayAddress() {
        return GatewayAddress;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getImeiNumber() {
        return ImeiNumber;
    }

    /**
     * Returns the first entry whose app id equals APP.AppID. Returns null when the list is null,
     * empty or has no match.
     */
    public LicenceSummary getLicence(){
        if (this.Licences == null) return null;
        for (LicenceSummary licence : this.Licences) {
            if (APP.AppID.equals(licence.getAppID())) {
                return licence;
            }
        }
        return null;
    }

    /**
     * A non-empty stored code wins. Otherwise the code of the licence for APP.AppID is used, and
     * null comes back when there is no such licence.
     */
    public String getLicenceCode() {
        if (this.LicenceCode != null && !this.LicenceCode.isEmpty()){
            return LicenceCode;
        }
        LicenceSummary licence = this.getLicence();
        return licence == null ? null : licence.getLicenceCode();
    }

    public ArrayList<LicenceSummary> getLicences() {
        return Licences;
    }

    public Long getLicenseID() {
        return LicenseID;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public String getName() {
        return this.Name != null ? this.Name : DeviceName;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public Integer getType() {
        return Type;
    }

    public Integer getVersionCode() {
        return VersionCode;
    }

    public String getWifiSSID() {
        return WifiSSID;
    }

    /**
     * Returns true as soon as one non-null entry is found, so a list holding only nulls counts as
     * having no licence.
     */
    public boolean haveAnyLicence(){
        if (this.Licences == null) return false;
        for (LicenceSummary licence : this.Licences) {
            if (licence != null){
                return true;
            }
        }
        return false;
    }

    /**
     * True when an entry matches the current app id; otherwise the result is whether any non-null
     * entry exists.
     */
    public boolean isLicenced(){
        if (this.Licences == null){
            return false;
        }
        LicenceSummary licence = this.getLicence();
        if (licence != null){
            return true;
        }
        return this.haveAnyLicence();
    }

    /**
     * Upper-cases the manufacturer before the substring test, so the match ignores case and can
     * sit anywhere in the string. A null manufacturer gives false.
     */
    public boolean isSunmi(){
        if (this.Manufacturer == null) return false;
        return this.Manufacturer.toUpperCase().contains("SUNMI");
    }

    public void setAppID(Long appID) {
        AppID = appID;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceType(Integer type) {
        Type = type;
    }

    public void setEthernetAddress(String ethernetAddress) {
        EthernetAddress = ethernetAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        GatewayAddress = gatewayAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setImeiNumber(String imeiNumber) {
        ImeiNumber = imeiNumber;
    }

    public void setLicenceCode(String licenceCode) {
        LicenceCode = licenceCode;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * here.
     */
    public void setLicences(ArrayList<LicenceSummary> licences) {
        Licences = licences;
    }

    public void setLicenseID(Long licenseID) {
        LicenseID = licenseID;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    /**
     * A non-null name is written to both fields, while null clears only Name, so getName then
     * falls back to the last DeviceName. After setName("A") then setName(null), getName still
     * returns A.
     */
    public void setName(String name) {
        if (name != null){
            this.DeviceName = name;
        }
        this.Name = name;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.SerialNumber = serialNumber;
    }

    public void setStaffID(Long staffID) {
        this.StaffID = staffID;
    }

    public void setType(Integer type) {
        this.Type = type;
    }

    public void setVersionCode(Integer versionCode) {
        VersionCode = versionCode;
    }

    public void setWifiSSID(String wifiSSID) {
        WifiSSID = wifiSSID;
    }

    /**
     * Prints the raw DeviceName and LicenceCode fields rather than the getName or getLicenceCode
     * fallbacks. StaffID, Name, Code and the licence list are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" DeviceID: ").append(DeviceID);
        sb.append(" CustomerID: ").append(CustomerID);
        sb.append(" AppID: ").append(AppID);
        sb.append(" LicenceID: ").append(LicenseID);
        sb.append(" Name: ").append(DeviceName);
        sb.append(" Manufacturer: ").append(Manufacturer);
        sb.append(" Model: ").append(DeviceModel);
        sb.append(" OSVersion: ").append(OSVersion);
        sb.append(" MacAddress: ").append(MacAddress);
        sb.append(" EthAddress: ").append(EthernetAddress);
        sb.append(" ImeiNumber: ").append(ImeiNumber);
        sb.append(" SerialNumber: ").append(SerialNumber);
        sb.append(" WifiSSID: ").append(WifiSSID);
        sb.append(" IPAddress: ").append(IPAddress);
        sb.append(" GatewayAddress: ").append(GatewayAddress);
        sb.append(" AppName: ").append(AppName);
        sb.append(" VersionCode: ").append(VersionCode);
        sb.append(" LicenceCode: ").append(LicenceCode);
        sb.append(" Type: ").append(Type);
        return sb.toString();
    }

    /**
     * Unlike getLicence(), a null appID returns the first list entry whatever its app id.
     * Otherwise it returns the first entry whose app id equals appID, or null when none matches or
     * the list is null or empty.
     */
    public LicenceSummary getLicence(Long appID) {
        if (this.Licences == null) return null;
        for (LicenceSummary licence : this.Licences) {
            if (appID == null){
                return licence;
            }
            if (appID.equals(licence.getAppID())) {
                return licence;
            }
        }
        return null;
    }
}
