/*
 * Holds a check number, two table numbers, a price, the staff member and device involved, and
 * start and end time strings. The main constructor fills these from its arguments, the current
 * time and a staff lookup; the copy constructor duplicates every field.
 */
package model;

import config.CustomerConfig;
import config.TimeConfig;

import enums.DateFormatPattern;

public class Transfer {
    private double Price;
    private int TableNo;
    private int TableNo2;
    private String StartTime;
    private String EndTime;
    private String Name;
    private String CheckNo;

    private Long StaffID;
    private Long DeviceID;

    public Transfer() {

    }

    public Transfer(Long StaffID, Long deviceID, String checkNo, int tableNo, int tableNo2, double price) {

        // Start and end share this one timestamp, so a new transfer has equal start and end times.
        String currentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        // The staff name comes from CustomerConfig.GetStaff; an unknown staff ID leaves Name null.
        CustomerStaff staff = CustomerConfig.GetStaff(StaffID);

        String Name = staff != null ? staff.getName() : null;
        String StartTime = currentTime;
        String EndTime = currentTime;

        // The parameter StaffID and the locals Name, StartTime and EndTime hide the fields of the
        // same names, so each assignment needs this. to reach the field.
        this.DeviceID = deviceID;
        this.StaffID  = StaffID;
        this.StartTime = StartTime;
        this.EndTime = EndTime;
        this.Name = Name;
        this.CheckNo = checkNo;
        this.TableNo = tableNo;
        this.TableNo2 = tableNo2;
        this.Price = price;
    }

    public Transfer(Transfer transfer)
    {
        // Copies all nine fields directly, reading the other Transfer's private fields, which the
        // same class may do.
        StaffID = transfer.StaffID;
        DeviceID = transfer.DeviceID;
        Name = transfer.Name;
        CheckNo = transfer.CheckNo;
        StartTime = transfer.StartTime;
        EndTime = transfer.EndTime;
        TableNo = transfer.TableNo;
        TableNo2 = transfer.TableNo2;
        Price = transfer.Price;
    }

    /*############################################################*/
    /*** Private Methods ***/
    /*############################################################*/

    private String getEndTime() {
        // EndTime has only private accessors, so code outside this class sets it only through the
        // constructors.
        return EndTime;
    }

    private void setEndTime(String endTime) {
        EndTime = endTime;
    }

    private void setPrice(double price) {
        Price = price;
    }

    private void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    /*############################################################*/
    /*** Public Methods ***/
    /*############################################################*/

    public String getCheckNo() {
        return CheckNo;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public String getName() {
        return Name;
    }

    public double getPrice() {
        return Price;
    }

    public Long getStaffID()
    {
        return  StaffID;
    }

    public String getStartTime()
    {
        return StartTime;
    }

    public int getTableNo() {
        return TableNo;
    }

    public int getTableNo2() {
        return TableNo2;
    }

    public void setCheckNo(String checkNo) {
        CheckNo = checkNo;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setTableNo(int tableNo) {
        TableNo = tableNo;
    }

    public void setTableNo2(int tableNo2) {
        TableNo2 = tableNo2;
    }


}
