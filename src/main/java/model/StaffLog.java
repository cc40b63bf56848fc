/*
 * Holds one staff log record: the staff, customer and device IDs, a user name, the log time as
 * text, an integer login value, a StaffLogType, and Type and Status codes that start at 0 and 1. A
 * new record takes its StaffLoginID from AppConfig.UniqueID. That ID is the only key compareTo
 * uses, so sorting a list of records orders them by it. The copy constructor copies every other
 * field but not the ID.
 */
package model;

import config.AppConfig;

import enums.StaffLogType;

public class StaffLog implements Comparable<StaffLog>
{
    /**
     * Both constructors run these initializers, but the copy constructor then overwrites them with
     * the source's values.
     */
    private int Type = 0, Status = 1;
    private Long StaffLoginID, CustomerID, DeviceID, StaffID;
    private int Login;
    private String UserName;
    private String LogTime;
    private StaffLogType staffLogType;

    public StaffLog()
    {
        StaffLoginID = AppConfig.UniqueID.getUniqueID();
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public String getLogTime() {
        return LogTime;
    }

    public int getLogin() {
        return Login;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public StaffLogType getStaffLogType() {
        return staffLogType;
    }

    public Long getStaffLoginID() {
        return StaffLoginID;
    }

    public int getStatus() {
        return Status;
    }

    public int getType() {
        return Type;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * This is an alias of getUserName. Both getters read, and both setters write, the same
     * UserName field.
     */
    public String getUsername() {
        return UserName;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    public void setLogTime(String logTime) {
        LogTime = logTime;
    }

    public void setLogin(int login) {
        Login = login;
    }

    public void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    public void setStaffLogType(StaffLogType staffLogType) {
        this.staffLogType = staffLogType;
    }

    public void setStaffLoginID(Long staffLoginID) {
        StaffLoginID = staffLoginID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUsername(String username) {
        UserName = username;
    }

    @Override
    public String toString() {
        return "StaffID: " + StaffID
                + " CustomerID: " + CustomerID
                + " Email: "
                + " UserName: " + UserName
                + " LogTime: " + LogTime
                + "Login: " + Login
                + " UserName: " + UserName
                + " LogTime: " + LogTime;
    }

    @Override
    public int compareTo(StaffLog o) {
        // A null argument compares as equal. A null StaffLoginID on either side fails unboxing
        // inside Long.compare, and the catch turns that into 0 as well.
        if (o == null) return 0;
        try
        {
            return Long.compare(this.getStaffLoginID(), o.getStaffLoginID());
        }
        catch (Exception ex) { ex.printStackTrace(); return 0; }
    }

    /**
     * StaffLoginID stays null here, because this constructor neither copies it nor runs the
     * no-argument constructor. Copies therefore compare as equal to everything until
     * setStaffLoginID is called.
     */
    public StaffLog(StaffLog staffLog)
    {
        CustomerID = staffLog.CustomerID;
        Type = staffLog.Type;
        Status = staffLog.Status;
        DeviceID = staffLog.DeviceID;
        Login = staffLog.Login;
        StaffID = staffLog.StaffID;
        UserName = staffLog.UserName;
        LogTime = staffLog.LogTime;
        staffLogType = staffLog.staffLogType;
    }
}
