/*
 * Holds a reseller's ID and contact details (title, name, city, telephone, cellphone and email)
 * with plain getters and setters.
 */
package model;

/**
 * The only constructor declared is the copy constructor, so Java provides no no-argument one and
 * every new instance must be made from an existing Reseller.
 */
public class Reseller {
    /**
     * All fields are references and start as null until set or copied.
     */
    private Long ResellerID;
    private String Title;
    private String Name;
    private String City;
    private String Telephone;
    private String Cellphone;
    private String Email;

    /**
     * other is dereferenced directly and must not be null. Each field is a String or a Long, and
     * both are immutable, so the copy shares no mutable state with other.
     */
    public Reseller(Reseller other) {
        this.ResellerID=other.ResellerID;
        this.Title=other.Title;
        this.Name=other.Name;
        this.City=other.City;
        this.Telephone=other.Telephone;
        this.Cellphone=other.Cellphone;
        this.Email=other.Email;
    }

    public String getCellphone() {
        return Cellphone;
    }

    public String getCity() {
        return City;
    }

    public String getEmail() {
        return Email;
    }

    public String getName() {
        return Name;
    }

    public Long getResellerID() {
        return ResellerID;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getTitle() {
        return Title;
    }

    public void setCellphone(String cellphone) {
        Cellphone = cellphone;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setResellerID(Long resellerID) {
        ResellerID = resellerID;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
