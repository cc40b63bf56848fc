/*
 * Describes a generated report record: owner IDs, several time strings, naming and format
 * metadata, status flags and an attached DaySummary. The two argument constructors fill the
 * metadata at creation, stamping all four times in the cloud pattern, drawing a random Code and
 * choosing a format that depends on the constructor. Each of those metadata fields has only a
 * private setter, so nothing outside the class changes them after construction. IDs, Data,
 * FileURL, Title, Index and ReportTime are left for callers to set afterwards through the public
 * setters.
 */
package model;

import config.TimeConfig;

import enums.ReportFormat;
import enums.SalesReportType;
import enums.DateFormatPattern;

import java.util.UUID;

public class Report
{
    private Long ReportID;
    private Long CustomerID;
    private Long UserID;

    /**
     * Plain int code; both argument constructors set it to 1 and the no-arg constructor leaves it
     * at 0.
     */
    private int Status;

    /**
     * ReportTime is never set by the constructors and changes only through setReportTime.
     */
    private String ReportTime;
    private String StartTime;
    private String EndTime;
    /**
     * RegisterTime, ModifiedTime, StartTime and EndTime are formatted strings, each set once at
     * construction.
     */
    private String RegisterTime;
    private String ModifiedTime;

    private String Name;
    private String Code;
    private String FileURL;
    private String Format;
    private String Title;
    private String Description;

    private int Type;
    private boolean Closed;
    private boolean Deleted;

    private String Contact;

    /**
     * Summary payload attached by the caller; toString does not print it.
     */
    private DaySummary Data;

    /**
     * Only stored and returned here, defaulting to 0.
     */
    private int Index;

    /**
     * Leaves every field at its Java default: null strings, IDs and Data, 0 for Status, Type and
     * Index, and false for both flags.
     */
    public Report () {
        super();
    }

    private void setClosed (boolean Closed) {
        this.Closed = Closed;
    }

    private void setCode (String Code) {
        this.Code = Code;
    }

    private void setContact (String Contact) {
        this.Contact = Contact;
    }

    private void setDeleted (boolean Deleted) {
        this.Deleted = Deleted;
    }

    private void setDescription (String Description) {
        this.Description = Description;
    }

    private void setEndTime (String EndTime) {
        this.EndTime = EndTime;
    }

    private void setFormat (String Format) {
        this.Format = Format;
    }

    private void setModifiedTime (String ModifiedTime) {
        this.ModifiedTime = ModifiedTime;
    }


    private void setName (String Name) {
        this.Name = Name;
    }

    private void setRegisterTime (String RegisterTime) {
        this.RegisterTime = RegisterTime;
    }

    private void setStartTime (String StartTime) {
        this.StartTime = StartTime;
    }

    private void setStatus (int Status) {
        this.Status = Status;
    }

    private void setType (int Type) {
        this.Type = Type;
    }


    public String getCode () {
        return this.Code;
    }

    public String getContact () {
        return this.Contact;
    }

    public Long getCustomerID () {
        return this.CustomerID;
    }

    public DaySummary getData () {
        return this.Data;
    }

    public String getDescription () {
        return this.Description;
    }

    public String getEndTime () {
        return this.EndTime;
    }

    public String getFileURL () {
        return this.FileURL;
    }

    public String getFormat () {
        return this.Format;
    }

    public int getIndex () {
        return this.Index;
    }

    public String getModifiedTime () {
        return this.ModifiedTime;
    }

    public String getName () {
        return this.Name;
    }

    public String getRegisterTime () {
        return this.RegisterTime;
    }

    public Long getReportID () {
        return this.ReportID;
    }

    public String getReportTime () {
        return this.ReportTime;
    }

    public String getStartTime () {
        return this.StartTime;
    }

    public int getStatus () {
        return this.Status;
    }

    public String getTitle () {
        return this.Title;
    }

    public int getType () {
        return this.Type;
    }

    public Long getUserID () {
        return this.UserID;
    }

    public boolean isClosed () {
        return this.Closed;
    }

    public boolean isDeleted () {
        return this.Deleted;
    }


    public void setCustomerID (Long CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setData (DaySummary Data) {
        this.Data = Data;
    }

    public void setFileURL (String FileURL) {
        this.FileURL = FileURL;
    }

    public void setIndex (int Index) {
        this.Index = Index;
    }

    public void setReportID (Long ReportID) {
        this.ReportID = ReportID;
    }


    public void setReportTime (String ReportTime) {
        this.ReportTime = ReportTime;
    }

    public void setTitle (String Title) {
        this.Title = Title;
    }

    public void setUserID (Long UserID) {
        this.UserID = UserID;
    }


    @Override
    public String toString () {
        // Prints the metadata fields only, leaving out ReportID, UserID, Title, FileURL, Contact,
        // ReportTime, Index and Data.
        return "Report{" +
                "CustomerID=" + this.CustomerID +
                ", RegisterTime='" + this.RegisterTime + '\'' +
                ", ModifiedTime='" + this.ModifiedTime + '\'' +
                ", StartTime='" + this.StartTime + '\'' +
                ", EndTime='" + this.EndTime + '\'' +
                ", Name='" + this.Name + '\'' +
                ", Code='" + this.Code + '\'' +
                ", Format='" + this.Format + '\'' +
                ", Type=" + this.Type +
                ", Status=" + this.Status +
                ", Closed=" + this.Closed +
                ", Deleted=" + this.Deleted +
                ", Description='" + this.Description + '\'' +
                '}';
    }


    /**
     * Builds a text-format report fixed to the TablesReport type, with Contact left null.
     */
    public Report (String Description) // CONSTRUCTOR //
    {
        // TIME //
        this.setRegisterTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        // Each time field gets its own GetCurrentTime call rather than sharing one value.
        this.setModifiedTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        this.setStartTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        this.setEndTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));

        // INFO //
        this.setName(SalesReportType.GetTypeString(SalesReportType.TablesReport.getReportType()));
        // A random UUID string gives each report its own Code, independent of type or time.
        this.setCode(UUID.randomUUID().toString());

        // Format keeps the enum constant's name, here TEXT, as a plain string.
        this.setFormat(ReportFormat.TEXT.name());
        // TYPE //
        this.setType(SalesReportType.TablesReport.getReportType());

        // STATUS //
        this.setStatus(1);

        this.setClosed(false);
        this.setDeleted(false);

        // INFO //
        this.setDescription(Description);
    }

    /**
     * Works like the description-only constructor, except the Name and type come from RT, Contact
     * is stored and Format is JSON; a null RT throws NullPointerException at the first
     * getReportType call.
     */
    public Report (SalesReportType RT, String Contact, String Description) // CONSTRUCTOR - REPORT TYPE//
    {
        // TIME //
        this.setRegisterTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        this.setModifiedTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        this.setStartTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        this.setEndTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));

        // INFO //
        this.setName(SalesReportType.GetTypeString(RT.getReportType()));
        this.setCode(UUID.randomUUID().toString());
        this.setContact(Contact);

        this.setFormat(ReportFormat.JSON.name());
        // TYPE //
        this.setType(RT.getReportType());

        // STATUS //
        this.setStatus(1);

        this.setClosed(false);
        this.setDeleted(false);

        // INFO //
        this.setDescription(Description);
    }
}
