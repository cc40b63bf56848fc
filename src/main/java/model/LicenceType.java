/*
 * Describes a licence type: its ID, app type, name, edition, OS type, month count, image and
 * description, with a copy constructor that duplicates all eight fields.
 */
package model;

public class LicenceType {

    private Long LicenceTypeID ;

    private int AppType ;

    private String Name ;

    private String Edition  ;

    private String OSType ;

    /**
     * Held as a plain int with no range check, so zero or a negative value is stored as given.
     */
    private int MonthTime ;

    private String ImageUrl ;

    private String Description ;


    public LicenceType() {

    }

    public int getAppType() {
        return AppType;
    }

    public String getDescription() {
        return Description;
    }

    public String getEdition() {
        return Edition;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public Long getLicenceTypeID() {
        return LicenceTypeID;
    }

    public int getMonthTime() {
        return MonthTime;
    }

    public String getName() {
        return Name;
    }

    public String getOSType() {
        return OSType;
    }

    public void setAppType(int appType) {
        AppType = appType;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEdition(String edition) {
        Edition = edition;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setLicenceTypeID(Long licenceTypeID) {
        LicenceTypeID = licenceTypeID;
    }

    public void setMonthTime(int monthTime) {
        MonthTime = monthTime;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * The parameter shares the field's name, so this. is needed to reach the field.
     */
    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    /**
     * A null argument returns at once and leaves a blank object, with null for the references and
     * 0 for AppType and MonthTime, rather than throwing.
     */
    public LicenceType(LicenceType other){

        if(other == null) return;

        this.LicenceTypeID =  other.LicenceTypeID ;

        this.Name =  other.Name ;

        this.OSType = other.OSType ;

        this.AppType =  other.AppType ;

        this.Edition =  other.Edition ;

        this.MonthTime =  other.MonthTime ;

        this.ImageUrl =  other.ImageUrl ;

        this.Description =  other.Description ;
    }
}
