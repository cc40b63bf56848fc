/*
 * Plain holder for a customer's settings: a customer ID, an on/off mode flag, a restaurant status,
 * a username and password pair, and catalog and category names, each read and written through a
 * getter and setter.
 */
package model;

public class YemekSepeti {
    private Long CustomerID;
    /**
     * Primitive flag, so it stays false until setYemekSepetiMode is called.
     */
    private boolean YemekSepetiMode;
    private String YemekSepetiRestaurantStatus;
    private String E_YemekSepetiPassword;
    private String E_YemekSepetiUsername;
    private String YemekSepetiCatalogName;
    private String YemekSepetiCategoryName;

    /**
     * Leaves every reference field null and the mode flag false, for filling through the setters.
     */
    public YemekSepeti() {

    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getE_YemekSepetiPassword() {
        return E_YemekSepetiPassword;
    }

    public String getE_YemekSepetiUsername() {
        return E_YemekSepetiUsername;
    }

    public String getYemekSepetiCatalogName() {
        return YemekSepetiCatalogName;
    }

    public String getYemekSepetiCategoryName() {
        return YemekSepetiCategoryName;
    }

    public boolean getYemekSepetiMode() {
        return YemekSepetiMode;
    }

    public String getYemekSepetiRestaurantStatus() {
        return YemekSepetiRestaurantStatus;
    }

    public void setCustomerID(Long CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setE_YemekSepetiPassword(String E_YemekSepetiPassword) {
        this.E_YemekSepetiPassword = E_YemekSepetiPassword;
    }

    public void setE_YemekSepetiUsername(String E_YemekSepetiUsername) {
        this.E_YemekSepetiUsername = E_YemekSepetiUsername;
    }

    public void setYemekSepetiCatalogName(String YemekSepetiCatalogName) {
        this.YemekSepetiCatalogName = YemekSepetiCatalogName;
    }

    public void setYemekSepetiCategoryName(String YemekSepetiCategoryName) {
        this.YemekSepetiCategoryName = YemekSepetiCategoryName;
    }

    public void setYemekSepetiMode(boolean YemekSepetiMode) {
        this.YemekSepetiMode = YemekSepetiMode;
    }

    public void setYemekSepetiRestaurantStatus(String YemekSepetiRestaurantStatus) {
        this.YemekSepetiRestaurantStatus = YemekSepetiRestaurantStatus;
    }

    /**
     * Sets only the customer ID and restaurant status, so the mode stays false and every other
     * field stays null; for example, new YemekSepeti(5L, status) gives getCustomerID() 5 and
     * getE_YemekSepetiUsername() null.
     */
    public YemekSepeti(Long CustomerId, String RestaurantStatus) {
        this.CustomerID = CustomerId;
        this.YemekSepetiRestaurantStatus = RestaurantStatus;
    }

}
