/*
 * Serializable holder for a user's customer and user IDs, email, name, username and password, read
 * and written through getters and setters.
 */
package model;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Fixed serial version, so data written by a class with a different value fails to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private Long CustomerID;
    private Long UserID;
    private String Email;
    private String Name;
    private String UserName;
    private String Password;

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getEmail() {
        return Email;
    }

    /**
     * No setter assigns Name, so objects filled only through these setters return null here.
     */
    public String getName() {
        return Name;
    }

    public String getPassword() {
        return Password;
    }

    public Long getUserID() {
        return UserID;
    }

    public String getUsername() {
        return UserName;
    }

    public void setCustomerID(Long CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setUserID(Long UserID) {
        this.UserID = UserID;
    }

    public void setUsername(String UserName) {
        this.UserName = UserName;
    }


    @Override
    public String toString() {
        // Labels every field, Password included, and prints any null field as the text null.
        return "UserID: " + this.UserID + " CustomerID: " + this.CustomerID + " Email: " + this.Email + " UserName: "
                + this.UserName + " Password: " + this.Password + " Name: " + this.Name;
    }
}
