/*
 * Creates a log entry from a title and a description, stamping it with the current company,
 * customer, app, device, version code and time. The constructor reads these from APP and the
 * config classes at creation time, so the entry reflects the state when it was built. Getters and
 * setters then expose or override each field.
 */
package model;

import app.APP;

import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.SalesChannel;

public class AppLog {
    private Long ID;
    private Long CompanyID;
    private Long CustomerID;
    private Long AppID;
    private Long AppLogID;
    private Long DeviceID;
    private int Code;
    private int Type;
    private String LogTitle;
    private String Description;
    private String LogTime;
    private String LogUrl;
    /**
     * Status starts at 0 and Deleted at false, and the constructor leaves AppLogID and LogUrl
     * null.
     */
    private int Status = 0;
    private boolean Deleted = false;

    public AppLog(String LogTitle, String Log){
        // The ID is the creation time in milliseconds, so two entries built in the same
        // millisecond share it.
        this.ID = System.currentTimeMillis();
        // CompanyID passes through intValue before widening back to long, so APP.CompanyID must be
        // non-null and only its int range survives.
        this.CompanyID = (long) APP.CompanyID.intValue();
        this.CustomerID = CustomerConfig.GetCustomerID();
        this.AppID = APP.AppID;
        this.DeviceID = DeviceConfig.GetDeviceID();
        this.LogTitle = LogTitle;
        // LogTime is a preformatted string in the CloudFormat pattern, not a parsed date.
        this.LogTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        this.Code = APP.VersionCode;
        // Every entry built here is typed with the Pos sales channel's code.
        this.Type = SalesChannel.Pos.getType();
        this.Description = Log;
    }

    public Long getAppID() {
        return AppID;
    }

    public int getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public Long getID() {
        return ID;
    }

    public String getLogTime() {
        return LogTime;
    }

    public String getLogTitle() {
        return LogTitle;
    }

    public String getLogUrl() {
        return LogUrl;
    }

    public int getStatus() {
        return Status;
    }

    public int getType() {
        return Type;
    }

    public boolean isDeleted(){
        return Deleted;
    }

    public void setAppID(Long _AppID) {
        AppID = _AppID;
    }

    public void setCode(int _Code) {
        Code = _Code;
    }

    public void setCustomerID(Long _CustomerID) {
        CustomerID = _CustomerID;
    }

    public void setDeleted(boolean _Deleted) {
        Deleted = _Deleted;
    }

    public void setDescription(String _Description) {
        Description = _Description;
    }

    public void setDeviceID(Long _DeviceID) {
        DeviceID = _DeviceID;
    }

    public void setID(Long _ID) {
        ID = _ID;
    }

    public void setLogTime(String _LogTime) {
        LogTime = _LogTime;
    }

    public void setLogTitle(String _LogTitle) {
        LogTitle = _LogTitle;
    }

    public void setLogUrl(String _LogUrl) {
        LogUrl = _LogUrl;
    }

    public void setStatus(int _Status) {
        Status = _Status;
    }

    public void setType(int _Type) {
        Type = _Type;
    }

}
