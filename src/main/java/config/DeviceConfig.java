/*
 * Tracks this device's identity and the customer's registered device list as a lazily created
 * singleton, persisting each piece as a separate APP.Preferences entry: the current device as Gson
 * JSON, its numeric device ID, the device array and the Wi-Fi IP mode. Construction reads all of
 * these back, turns Wi-Fi on when the mode is DYNAMIC, and indexes the devices by ID. setConfig
 * stores a new array, rebuilds the index and then picks the current device out of it by the device
 * ID already held, whether that came from setDeviceID or from storage. createDevice builds a fresh
 * Device from hardware and network facts, while the licence and lookup methods read the current
 * device or the ID index.
 */
package config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import app.APP;
import app.APPLog;

import app.message.MessageField;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.menulux.pos.R;

import enums.IpMode;
import enums.SettingKey;
import enums.FeatureKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.Device;
import model.LicenceSummary;

import utility.AppUtils;

public class DeviceConfig {

    // Constants ===================================================================================
    private static final String TAG = "DeviceConfig";


    // Variables ===================================================================================
    private static DeviceConfig deviceConfig;

    /**
     * Current device; restored from preferences at startup and replaced by setDevice or
     * checkSetCurrentDevice.
     */
    private Device device;
    /**
     * Device ID of this install; after startup it is -1 rather than null when none was ever
     * stored.
     */
    private Long deviceID;
    /**
     * Device array as last given to setConfig or read from preferences; the ID map is built from
     * it.
     */
    private Device[] devices;
    /**
     * Device lookup by ID; addToDeviceMap, addDeviceToMap and updateLicence change it without
     * touching the devices array.
     */
    private ConcurrentHashMap<Long, Device> deviceIDDeviceMap;
    private IpMode wifiState;
    private final WifiManager wifiManager;


    // Constructor =================================================================================
    private DeviceConfig() {
        // The map must exist before initConfig runs, because initConfig fills it.
        deviceIDDeviceMap = new ConcurrentHashMap<>();
        // Taken from the application context; every Wi-Fi helper below uses it.
        wifiManager =
            (WifiManager) APP.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initConfig();
    }


    // Static Methods ==============================================================================
    public static Device GetDevice() {
        // Static helpers go through AppConfig.Devices and return null when it is not set.
        if (AppConfig.Devices == null) {
            return null;
        }

        return AppConfig.Devices.getDevice();
    }

    public static Long GetDeviceID() {
        if (AppConfig.Devices == null) {
            return null;
        }
        else {
            return AppConfig.Devices.getDeviceID();
        }
    }

    public static String GetDeviceName() {
        if (AppConfig.Devices == null) {
            return null;
        }
        Device device = AppConfig.Devices.getDevice();
        if (device == null) {
            return null;
        }
        return device.getDeviceName();
    }

    public static DeviceConfig GetInstance() {
        if (deviceConfig == null) {
            deviceConfig = new DeviceConfig();
        }
        return deviceConfig;
    }


    // Private Methods =============================================================================
    private void clearDeviceMap() {
        if (deviceIDDeviceMap == null) {
            // Recreated with capacity 100 and load factor 0.9 only if it was null; otherwise the
            // existing map is emptied in place.
            deviceIDDeviceMap = new ConcurrentHashMap<>(100, 0.9F);
        }
        deviceIDDeviceMap.clear();
    }

    private void createDeviceMap() {
        // Rebuilding starts from an empty map, so devices dropped from the array also vanish from
        // lookups; null devices and devices without an ID are skipped, and a repeated ID keeps the
        // later device.
        clearDeviceMap();

        if (this.devices == null) {
            return;
        }

        for (Device device : this.devices) {
            if (device == null) {
                continue;
            }
            if (device.getDeviceID() == null) {
                continue;
            }

            deviceIDDeviceMap.put(device.getDeviceID(), device);
        }
    }

    private void deleteConfig() {
        // Three separate edits remove the device ID, current device and device list keys; the
        // stored Wi-Fi mode is kept.
        APP.Preferences.edit()
            .remove(MessageField.DeviceID.name())
            .apply();

        APP.Preferences.edit()
            .remove(FeatureKey.DEVICEE.name())
            .apply();

        APP.Preferences.edit()
            .remove(FeatureKey.DEVICEECONFIG.name())
            .apply();
    }

    private String getAndroidID() {
        // Secure.ANDROID_ID is tried first; the System setting is read only when that is null.
        String androidId = Settings.Secure.getString(APP.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            return androidId;
        }
        return Settings.System.getString(APP.getContext().getContentResolver(), Settings.System.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    private String getEthernetAddress() {
        // Asks AppUtils for the MAC of the eth0 interface.
        return AppUtils.getMacAddress("eth0");
    }

    private String getGateWay() {
        // DEFINE VARIABLE FOR GATEWAY
        int intGateway = 0;

        // CHECK WIFI STATE
        if (!wifiManager.isWifiEnabled()) {
            // With Wi-Fi off, the integer 0 is passed through the same conversion as a real
            // gateway.
            return AppUtils.intToIpAddress(intGateway);
        }

        // GET DHCP INFO FROM WIFIMANAGER
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        // GET GATEWAY FROM DHCP INFO
        intGateway = dhcpInfo.gateway;

        // RETURN CONVERTED IP ADDRESS
        return AppUtils.intToIpAddress(intGateway);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String getIpAdress() {
        // With Wi-Fi on, the address comes from the DHCP info; otherwise
        // AppUtils.getIpAddress(true) supplies it.
        if (wifiManager.isWifiEnabled()) {
            DhcpInfo info = wifiManager.getDhcpInfo();
            return AppUtils.intToIpAddress(info.ipAddress);
        }

        return AppUtils.getIpAddress(true);
    }

    private String getMacAddress() {
        String macAdress = null;

        // Tries wlan0 only while Wi-Fi is on, then eth0, then the Android ID, each step running
        // only if the previous result fails AppUtils.isMacAddress, so the last fallback may return
        // a value that is not a MAC address.
        if (wifiManager.isWifiEnabled()) {
            macAdress = AppUtils.getMacAddress("wlan0");
        }
        if (!AppUtils.isMacAddress(macAdress)) {
            macAdress = getEthernetAddress();
        }
        if (!AppUtils.isMacAddress(macAdress)) {
            macAdress = getAndroidID();
        }
        return macAdress;
    }

    private String getSerialNumber() {
        String serial = Build.SERIAL;
        // A Build.SERIAL that is null, empty or Build.UNKNOWN falls back to the Android ID.
        if ((serial == null) || serial.isEmpty() || serial.equals(Build.UNKNOWN)) {
            serial = getAndroidID();
        }

        return serial;
    }

    private String getWifiSSID() {
        if (!wifiManager.isWifiEnabled()) {
            // Returns the literal Ethernet when Wi-Fi is off, the same value getConnectionInfoSSID
            // gives.
            return "Ethernet";
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        // Any exception here, including a null configured-network list, falls through to
        // getConnectionInfoSSID.
        try {
            List<WifiConfiguration> wifiLists = wifiManager.getConfiguredNetworks();
            for (int i = 0; i < wifiLists.size(); i++) {
                WifiConfiguration wifiConfig = wifiLists.get(i);
                // Finds the connected network among the configured ones by network ID and prefers
                // that entry's SSID; with no match, or a null SSID, the connection info is used
                // instead.
                if (wifiConfig.networkId == wifiInfo.getNetworkId()) {
                    return (wifiConfig.SSID == null) ? getConnectionInfoSSID() : wifiConfig.SSID;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return getConnectionInfoSSID();

    }

    private String getConnectionInfoSSID() {
        if (!wifiManager.isWifiEnabled()) {
            return "Ethernet";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        try {
            String ssid = wifiInfo.getSSID();
            // When the SSID is null, the BSSID is returned in its place.
            if (ssid == null) {
                ssid = wifiInfo.getBSSID();
            }
            return ssid;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initConfig() {
        APPLog.I(TAG, "initConfig()");

        // Order matters: checkOpenWifi needs wifiState already read, and createDeviceMap needs the
        // devices array.
        this.device = readDevice();
        this.deviceID = readDeviceID();
        this.devices = readDevices();
        this.wifiState = readWifiState();

        checkOpenWifi();
        createDeviceMap();
    }

    private Device readDevice() {
        String jsonString = APP.Preferences.getString(FeatureKey.DEVICEE.name(), null);
        if (jsonString == null) {
            APPLog.W(TAG, "readDevice() | Json device is null!");
            return null;
        }
        else {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, Device.class);
        }
    }

    private Long readDeviceID() {
        // -1 is returned when no ID was saved, so deviceID is never null right after startup.
        return APP.Preferences.getLong(MessageField.DeviceID.name(), -1L);
    }

    private Device[] readDevices() {
        String jsonList = APP.Preferences.getString(FeatureKey.DEVICEECONFIG.name(), null);
        Device[] devices;
        try {
            GsonBuilder gsonb = new GsonBuilder();
            devices = new Device[0];
            Gson gson = gsonb.create();
            // A null JSON string gives null from Gson, and any parse failure is caught and also
            // gives null, so createDeviceMap then leaves the map empty.
            return gson.fromJson(jsonList, devices.getClass());
        }
        catch (Exception ex) {
            return null;
        }
    }

    private IpMode readWifiState() {
        // Defaults to DYNAMIC when nothing was saved, which makes checkOpenWifi turn Wi-Fi on at
        // startup.
        int iState = APP.Preferences.getInt(SettingKey.WIFI_STATE.name(), IpMode.DYNAMIC.getState());
        return IpMode.getWifiState(iState);
    }

    private void saveDevice(Device device) {
        APPLog.I(TAG, "saveDevice()");

        // Null is skipped, so a null device never clears the stored JSON; only deleteConfig
        // removes it.
        if (device == null) {
            APPLog.W(TAG, "saveDevice() | Device is null!");
            return;
        }

        Gson gson = new Gson();
        String jsonString = gson.toJson(device);

        APP.Preferences.edit()
            .putString(FeatureKey.DEVICEE.name(), jsonString)
            .apply();
    }

    private void saveDeviceID(Long deviceID) {
        APPLog.I(TAG, "saveDeviceID() | DeviceID: " + deviceID);

        if (deviceID == null) {
            // Null removes the key, so the next readDeviceID falls back to -1.
            APP.Preferences.edit()
                .remove(MessageField.DeviceID.name())
                .apply();
            return;
        }

        APP.Preferences.edit()
            .putLong(MessageField.DeviceID.name(), deviceID)
            .apply();
    }

    private void setDevices(Device[] devices) {
        this.devices = devices;
        Gson gson = new Gson();
        String jsonString = gson.toJson(devices);

        APP.Preferences.edit()
            .putString(FeatureKey.DEVICEECONFIG.name(), jsonString)
            .apply();
    }


    // Public Methods ==============================================================================
    public void addDeviceToMap(Device device) {
        // Changes memory only and creates a missing map; addToDeviceMap differs by saving the list
        // and by not creating a missing map.
        if ((device == null) || (device.getDeviceID() == null)) {
            return;
        }
        if (deviceIDDeviceMap == null) {
            deviceIDDeviceMap = new ConcurrentHashMap<>();
        }
        deviceIDDeviceMap.put(device.getDeviceID(), device);
    }

    public void addToDeviceMap(Device device) {
        if ((device == null) || (device.getDeviceID() == null)) {
            APPLog.W(TAG, "addToDeviceMap() | Device is null");
            return;
        }

        if (this.deviceIDDeviceMap != null) {
            this.deviceIDDeviceMap.put(device.getDeviceID(), device);
        }
        // Persists the whole map, so the stored list then mirrors the map rather than the devices
        // array.
        saveDeviceList();
    }

    public void checkOpenWifi() {
        // CHECK THE CONDITIONS
        if (wifiState != IpMode.DYNAMIC) {
            return;
        }

        try {
            wifiManager.setWifiEnabled(true);
        }
        catch (Exception ex) {
            APPLog.E(
                TAG,
                "SetWifiState() | SetWifiEnabled() is FAILED! Exception: " + ex.getMessage()
            );
        }
    }

    public void checkSetCurrentDevice() {
        if (this.deviceIDDeviceMap == null) {
            return;
        }

        if (this.deviceID == null) {
            return;
        }

        // SET CURRENT DEVICE FROM DEVICE LIST
        this.device = this.deviceIDDeviceMap.get(this.deviceID);

        // SAVE CURRENT DEVICE TO PREFERENCE MANAGER
        saveDevice(this.device);
    }

    public void clearConfig() {
        // Memory fields and stored keys are cleared, but the ID map keeps its entries until the
        // next setConfig rebuilds it.
        this.device = null;
        this.devices = null;
        this.deviceID = null;
        deleteConfig();
    }

    public Device createDevice() {
        Device device = new Device();
        // Uses the device ID currently held, which is -1 when none was stored, and the customer
        // ID, which is -1 with no customer.
        device.setDeviceID(getDeviceID());
        device.setAppID(APP.AppID);
        device.setCustomerID(CustomerConfig.GetCustomerID());
        device.setManufacturer(Build.MANUFACTURER);
        device.setDeviceModel(Build.MODEL);
        // The Android ID fills both the code and the IMEI field.
        device.setCode(getAndroidID());
        device.setSerialNumber(getSerialNumber());
        device.setMacAddress(getMacAddress());
        device.setEthernetAddress(getEthernetAddress());
        device.setImeiNumber(getAndroidID());
        device.setIPAddress(getIpAdress());
        device.setGatewayAddress(getGateWay());
        device.setDeviceType(APP.Resource.getInteger(R.integer.pos_device_type));
        device.setOSVersion(Build.VERSION.RELEASE);
        device.setWifiSSID(getWifiSSID());
        device.setAppName(getAppName());
        device.setVersionCode(APP.VersionCode);
        return device;
    }

    public String getAppName() {
        // Joins the app name, the operation mode when one is set, and the version name with single
        // spaces.
        String appName = APP.AppName;
        if (AppConfig.OperationMod != null) {
            appName += " " + AppConfig.OperationMod.name();
        }
        appName += " " + APP.VersionName;
        return appName;
    }

    public Device getDevice() {
        return this.device;
    }

    public Device getDevice(Long deviceID) {
        if (deviceID == null) {
            return null;
        }

        if (this.deviceIDDeviceMap == null) {
            return null;
        }

        return deviceIDDeviceMap.get(deviceID);
    }

    public Device getDeviceByMacAdress(String macAdress) {
        if (macAdress == null) {
            return null;
        }

        if (deviceIDDeviceMap == null) {
            return null;
        }

        Device matchedDevice = null;
        // Returns the first device whose MAC equals the argument ignoring case; among duplicates,
        // which one comes first depends on the map's iteration order.
        Collection<Device> devices = deviceIDDeviceMap.values();
        for (Device dvc : devices) {
            if (dvc == null) {
                continue;
            }

            String dvcMac = dvc.getMacAddress();
            if ((dvcMac == null) || (!macAdress.equalsIgnoreCase(dvcMac))) {
                continue;
            }

            matchedDevice = dvc;
            break;
        }

        return matchedDevice;
    }

    public Long getDeviceID() {
        return this.deviceID;
    }

    public ArrayList<Device> getDeviceList() {
        // A new list on each call, in map iteration order rather than the order of the devices
        // array.
        return (deviceIDDeviceMap == null) ? null : new ArrayList<>(deviceIDDeviceMap.values());
    }

    public String getLicenceCode() {
        if (device == null) {
            return null;
        }

        // The licence is looked up by APP.AppID on the current device, not through the ID map.
        LicenceSummary licence = device.getLicence(APP.AppID);
        if (licence == null) {
            return null;
        }

        return licence.getLicenceCode();
    }

    public String getLicenceValidThrough() {
        if (device == null) {
            return null;
        }

        LicenceSummary licence = device.getLicence(APP.AppID);
        if (licence == null) {
            return null;
        }

        return licence.getValidThrough();
    }

    public ArrayList<Device> getLicencedDeviceListWithoutCurrent() {
        ArrayList<Device> licencedDeviceList = getDeviceList();
        if (licencedDeviceList == null) {
            return null;
        }

        Device currentDevice = getDevice();
        // With no current device or no ID, -1 is used, so only a listed device whose ID is -1
        // would be excluded as current.
        Long currentDeviceID = ((currentDevice == null) || (currentDevice.getDeviceID() == null)) ? -1L : currentDevice.getDeviceID().longValue();

        ArrayList<Device> correctedLicencedDeviceList = new ArrayList<>();
        for (Device licencedDevice : licencedDeviceList) {
            if (licencedDevice == null) {
                continue;
            }

            if (licencedDevice.getDeviceID() == null) {
                continue;
            }

            if (licencedDevice.getDeviceID().equals(currentDeviceID)) {
                continue;
            }

            // Devices with no licence at all are dropped, along with the current one.
            if (!licencedDevice.haveAnyLicence()) {
                continue;
            }

            correctedLicencedDeviceList.add(licencedDevice);
        }

        return correctedLicencedDeviceList;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getSerialNo() {
        if (device == null) {
            return null;
        }
        String serialNo = device.getSerialNumber();
        String macAdress = device.getMacAddress();
        // A null or empty serial falls back to the stored MAC address, which may itself be null.
        if ((serialNo == null) || serialNo.isEmpty()) {
            serialNo = macAdress;
        }
        return serialNo;
    }

    public LicenceSummary getValidLicence(Long deviceID, Long appID) {
        if ((deviceID == null) || (appID == null)) {
            return null;
        }

        Device device = getDevice(deviceID);
        if (device == null) {
            return null;
        }

        return device.getLicence(appID);
    }

    public IpMode getWifiState() {
        return this.wifiState;
    }

    public boolean isAvailable() {
        return (device != null);
    }

    public boolean isHaveLocalPrinter() {
        // Only devices that isImin recognises and whose model is exactly D1 count as having a
        // local printer.
        if (!isImin()) {
            return false;
        }

        if (device == null) {
            return false;
        }

        String deviceModel = device.getDeviceModel();
        if (deviceModel == null) {
            return false;
        }

        // VALIDATE DEVICE
        ArrayList<String> localPrinterModelList = new ArrayList<>();
        localPrinterModelList.add("D1");

        // CHECK DEVICE IS IN AVAILABLE LIST
        for (String model : localPrinterModelList) {
            if (deviceModel.equals(model)) {
                return true;
            }
        }
        
        return false;
    }

    public boolean isImin() {
        if (device == null) {
            return false;
        }

        String manufacturer = device.getManufacturer();
        if (manufacturer == null) {
            return false;
        }

        // The literals use the dotted capital İ, which toUpperCase produces from a lowercase i
        // only under Turkish locale rules, so the match depends on the default locale; isSunmi
        // compares plain ASCII instead.
        return (manufacturer.toUpperCase().contains("İMİN") || manufacturer.toUpperCase().contains("ROCKCHİP"));
    }

    public boolean isLicenced() {
        if (device == null) {
            return false;
        }

        return device.isLicenced();
    }

    public boolean isSunmi() {
        if (device == null) {
            return false;
        }

        String manufacturer = device.getManufacturer();
        if (manufacturer == null) {
            return false;
        }

        return manufacturer.toUpperCase().contains("SUNMI");
    }

    public void saveCurrentDevice() {
        saveDevice(device);
    }

    public void saveDeviceList() {
        // Writes the map values under the same key setDevices uses, so readDevices returns this
        // list after a restart.
        APPLog.T(TAG, "saveDeviceList()");

        // GET DEVICE LIST
        ArrayList<Device> deviceList = getDeviceList();
        if (deviceList == null) {
            return;
        }

        Gson gson = new Gson();
        String jsonList = gson.toJson(deviceList);

        APP.Preferences.edit()
            .putString(FeatureKey.DEVICEECONFIG.name(), jsonList)
            .apply();
    }

    public void saveWifiState(IpMode wifiState) {
        // A null argument fails at getState(), since the mode is stored as its state number.
        this.wifiState = wifiState;

        APP.Preferences.edit()
            .putInt(SettingKey.WIFI_STATE.name(), wifiState.getState())
            .apply();
    }

    public void setConfig(Device[] devices) {
        // Order matters: the array is stored first, the map is rebuilt from it, and only then is
        // the current device looked up by deviceID.
        setDevices(devices);
        createDeviceMap();
        checkSetCurrentDevice();
    }

    public void setDevice(Device device) {
        APPLog.I(TAG, "setDevice()");

        if (device == null) {
            APPLog.W(TAG, "setDevice() | Device is null!");
            return;
        }
        this.device = device;
        saveDevice(device);
    }

    public void setDeviceID(Long deviceID) {
        this.deviceID = deviceID;
        // Stored at once, but it takes effect as the current device only at the next
        // checkSetCurrentDevice or setConfig.
        saveDeviceID(deviceID);
    }

    public void updateLicence(LicenceSummary licencedProduct) {
        if (deviceIDDeviceMap == null) {
            return;
        }

        // VALIDATE LICENCE
        if (licencedProduct == null) {
            return;
        }

        // Licences without a device ID, or whose ID is not in the map, are dropped without notice.
        if (licencedProduct.getDeviceID() == null) {
            return;
        }

        // GET DEVICE
        Device device = deviceIDDeviceMap.get(licencedProduct.getDeviceID());
        // The licence is appended to the mapped device in memory only; saveDeviceList must run for
        // it to survive a restart.
        if (device == null) {
            return;
        }

        // APPEND PRODUCT TO LICENCE LIST
        device.appendLicence(licencedProduct);
    }


    // IN CLASS END ================================================================================
} // END OF CLASS
