/*
 * Describes an installable app (IDs, name, package, type code and version list) and supplies a
 * fixed catalogue of three apps built in code. getApp, GetApps and GetApp build fresh instances on
 * each call, so a caller can change the result without affecting later calls. The AppVersion list
 * stays null on all of them until it is set.
 */
package model;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class App{

    /**
     * Returns the record with app ID 2, the same values as GetApp(2) and GetApp's default branch.
     */
    public static App getApp(){
        App app = new App();
        app.setAppID(2L);
        app.setCompanyID(1L);
        app.setAppName("Tabledesk POS");
        app.setPackageName("com.tabledesk.pos");
        app.setType(0);
        return app;
    }

    /**
     * Builds a new list of three new App objects in app ID order 1, 2, 3, all under company 1,
     * with type codes 1, 0 and 2 respectively.
     */
    public static ArrayList<App> GetApps(){
        ArrayList<App> apps = new ArrayList<>();

        App app1 = new App();
        app1.setAppID(1L);
        app1.setCompanyID(1L);
        app1.setAppName("Tabledesk Tablet Menu");
        app1.setPackageName("com.tabledesk.tabletmenu");
        app1.setType(1);
        apps.add(app1);

        App app2 = new App();
        app2.setAppID(2L);
        app2.setCompanyID(1L);
        app2.setAppName("Tabledesk POS");
        app2.setPackageName("com.tabledesk.pos");
        app2.setType(0);
        apps.add(app2);

        App app3 = new App();
        app3.setAppID(3L);
        app3.setCompanyID(1L);
        app3.setAppName("Tabledesk Garson");
        app3.setPackageName("com.tabledesk.client");
        app3.setType(2);
        apps.add(app3);

        return apps;
    }

    /**
     * Chooses the record by ID. Any ID other than 1, 2 or 3 falls to the default branch, so
     * GetApp(7) returns the same values as GetApp(2).
     */
    public static App GetApp(int appId) {
        App app = new App();
        switch (appId){
            case 1:{
                app.setAppID(1L);
                app.setCompanyID(1L);
                app.setAppName("Tabledesk Tablet Menu");
                app.setPackageName("com.tabledesk.tabletmenu");
                app.setType(1);
                break;
            }
            case 2:{
                app.setAppID(2L);
                app.setCompanyID(1L);
                app.setAppName("Tabledesk POS");
                app.setPackageName("com.tabledesk.pos");
                app.setType(0);
                break;
            }
            case 3:{
                app.setAppID(3L);
                app.setCompanyID(1L);
                app.setAppName("Tabledesk Garson");
                app.setPackageName("com.tabledesk.client");
                app.setType(2);
                break;
            }
            default:{
                app.setAppID(2L);
                app.setCompanyID(1L);
                app.setAppName("Tabledesk POS");
                app.setPackageName("com.tabledesk.pos");
                app.setType(0);
                break;
            }
        }
        return app;
    }

    private Long AppID;
    private Long CompanyID;
    private String AppName;
    private String PackageName;
    private int Type;
    /**
     * Public as well as settable, and left unset by the factory methods above, so readers must
     * allow for null.
     */
    public ArrayList<AppVersion> AppVersion;

    //Setters*****************************************************************************************
    public void setAppID(Long value){
        this.AppID = value;
    }

    public void setAppName(String value){
        this.AppName = value;
    }

    public void setAppVersion(ArrayList<AppVersion> value){
        this.AppVersion = value;
    }

    public void setCompanyID(Long value){
        this.CompanyID = value;
    }

    public void setPackageName(String value){
        this.PackageName = value;
    }

    public void setType(int value){
        this.Type = value;
    }

    //Getters*****************************************************************************************
    public Long getAppID(){
        return this.AppID;
    }

    public String getAppName(){
        return this.AppName;
    }

    /**
     * Private, unlike the other getters, so the package name can be read only inside this class.
     */
    private String getPackageName(){
        return this.PackageName;
    }

    public ArrayList<AppVersion> getAppVersion(){
        return this.AppVersion;
    }

    public Long getCompanyID(){
        return this.CompanyID;
    }

    public int getType(){
        return this.Type;
    }
}
