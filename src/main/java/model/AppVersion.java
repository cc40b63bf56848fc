/*
 * Holds one release record of an app: its IDs, edition, numeric version code and display name, web
 * link, release type, status, default flag, register and modified times, deletion flag, changeset
 * and description. Its setters store values and its getters return them unchanged, and App keeps a
 * list of these records in its AppVersion field.
 */
package model;

@SuppressWarnings("unused")
public class AppVersion {
    private Long AppVersionID;
    private Long AppID;
    /**
     * The primitive int and boolean fields read as 0 or false until set, so an unset record cannot
     * be told apart from one set to those values.
     */
    private int AppEdition;
    /**
     * VersionCode is the integer form of the version, kept apart from the display text in
     * VersionName, and nothing here keeps the two consistent.
     */
    private int VersionCode;
    private String VersionName;
    private String WebUrl;
    private int ReleaseType;
    private int Status;
    /**
     * Spelled Dafault in the field and its accessors, and that spelling must be kept wherever
     * these names are bound or mapped.
     */
    private boolean Dafault;
    /**
     * Register and modified times are kept as strings, with no parsing or format check.
     */
    private String RegisterTime;
    private String ModifiedTime;
    private boolean Deleted;
    private int Changeset;
    private String Description;

    //Setters*****************************************************************************************
    public void setAppVersionID(Long value){
        this.AppVersionID = value;
    }

    public void setAppID(Long appID) {
        AppID = appID;
    }

    public void setAppEdition(int value){
        this.AppEdition = value;
    }

    public void setVersionCode(int value){
        this.VersionCode = value;
    }

    public void setVersionName(String value){
        this.VersionName = value;
    }

    public void setWebUrl(String value){
        this.WebUrl = value;
    }

    public void setReleaseType(int value){
        this.ReleaseType = value;
    }

    public void setStatus(int value){
        this.Status = value;
    }

    public void setDafault(boolean value){
        this.Dafault = value;
    }

    public void setRegisterTime(String value){
        this.RegisterTime = value;
    }

    public void setModifiedTime(String value){
        this.ModifiedTime = value;
    }

    public void setDeleted(boolean value){
        this.Deleted = value;
    }

    public void setChangeset(int changeset) {
        Changeset = changeset;
    }

    public void setDescription(String description) {
        Description = description;
    }

    //Getters*****************************************************************************************
    public Long getAppVersionID(){
        return this.AppVersionID;
    }

    public Long getAppID() {
        return AppID;
    }

    public int getAppEdition(){
        return this.AppEdition;
    }

    public int getVersionCode(){
        return this.VersionCode;
    }

    public String getVersionName(){
        return this.VersionName;
    }

    public String getWebUrl(){
        return this.WebUrl;
    }

    public int getReleaseType(){
        return this.ReleaseType;
    }

    public int getStatus(){
        return this.Status;
    }

    public boolean isDafault(){
        return this.Dafault;
    }

    public String getRegisterTime(){
        return this.RegisterTime;
    }

    public String getModifiedTime(){
        return this.ModifiedTime;
    }

    public boolean isDeleted(){
        return this.Deleted;
    }

    public int getChangeset() {
        return Changeset;
    }

    public String getDescription() {
        return Description;
    }

}
