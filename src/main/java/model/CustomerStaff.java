/*
 * Holds one staff member's identifiers, personal and contact data, login fields, role Type,
 * display ViewIndex and a permissions JSON string. Name helpers build initials and a full name
 * from Name and Surname. Access checks parse Permissions into a StaffPermission on every call and
 * fall back to the UserRole mapped from Type when there is nothing to parse. Staff sort by
 * ViewIndex, and the copy constructor copies every field.
 */
package model;

import androidx.annotation.NonNull;

import app.APPLog;

import enums.Permission;
import enums.UserRole;

import utility.AppUtils;

public class CustomerStaff implements Comparable<CustomerStaff> {
    private static transient String TAG = "CustomerStaff";

    private Long CustomerID, StaffID, UserID, AccountID;
    private String Name, Surname;
    private Integer UserType, Status, Type, ViewIndex;

    private String Username;


    private String Permissions;
    private String Code, BirthDate, BirthPlace, Email, ImageUrl, CardID;

    private String IdentityNumber;
    private String Password;
    private String CellPhone;
    private String Telephone, Gender;

    /**
     * Sets Code to "0" and Name and Surname to empty strings so the name helpers see non-null
     * text. Every other field is null, including the ids not assigned here.
     */
    public CustomerStaff() {
        StaffID = null;
        Code = "0";

        Name = "";
        Surname = "";

        Gender = null;
        BirthDate = null;
        BirthPlace = null;


        IdentityNumber = null;
        Telephone = null;
        CellPhone = null;

        Email = null;

        Username = null;
        Password = null;
        CardID = null;

        ImageUrl = null;

        UserType = null;
        Type = null;

        Status = null;
        ViewIndex = null;
        Permissions = null;
    }

    public Long getAccountID() {
        return AccountID;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getBirthPlace() {
        return BirthPlace;
    }

    /**
     * Joins Name and Surname with a space, then takes the uppercased first letter of each
     * space-separated word. For example, Name "ada" and Surname "van dyke" give "AVD". Empty
     * pieces from a null Name or repeated spaces are skipped, and when both names are null the
     * result is "".
     */
    public String getCaps() {
        String result = "";
        String fullname = "";

        fullname = Name != null ? fullname + Name : fullname;
        fullname = Surname != null ? fullname + " " + Surname : fullname;

        String split[] = fullname.split(" ");

        // A string of only spaces, such as a null Name with an empty Surname (fullname " "),
        // splits into a zero-length array. That case returns "" here.
        if (split == null || split.length == 0) {
            return result;
        }

        for (String word : split) {
            if (word == null || word.length() == 0) {
                continue;
            }

            result += word.substring(0, 1).toUpperCase();
        }

        return result;
    }

    public String getCardID() {
        return CardID;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public String getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getEmail() {
        return Email;
    }

    public String getGender() {
        return Gender;
    }

    public String getIdentityNumber() {
        return IdentityNumber;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getName() {
        return Name;
    }

    /**
     * A null Name gives null even when a Surname is set. A null Surname gives the Name alone,
     * without a trailing space.
     */
    public String getNameAndSurname() {
        String result;
        if (Name == null)
            return null;
        else if (Surname == null)
            result = Name;
        else
            result = Name + " " + Surname;
        return result;
    }

    public String getPassword() {
        return Password;
    }

    public String getPermissions() {
        return Permissions;
    }

    public Long getStaffID() {
        return StaffID;
    }

    /**
     * Parses the JSON again on every call. A null string logs a warning and a parse failure logs
     * an error; both return null, which sends isGranted to the role defaults.
     */
    public StaffPermission getStaffPermission() {
        String json = getPermissions();
        if (json == null) {
            APPLog.W(TAG, "getStaffPermission() | Permissions is NULL!");
            return null;
        }

        try {
            StaffPermission permission = AppUtils.fromJson(json, StaffPermission.class);
            return permission;
        } catch (Exception ex) {
            APPLog.E(TAG, "getStaffPermission() | Exception: " + ex.getMessage());
            return null;
        }
    }

    public Integer getStatus() {
        return Status;
    }

    public String getSurname() {
        return Surname;
    }

    public String getTelephone() {
        return Telephone;
    }

    public Integer getType() {
        return Type;
    }

    private Integer getViewIndex() {
        return ViewIndex;
    }

    public Long getUserID() {
        return UserID;
    }

    public Integer getUserType() {
        return UserType;
    }

    public String getUsername() {
        return Username;
    }

    /**
     * A null Type is never admin. Comparing from UserRole.Admin means an unmapped role gives
     * false.
     */
    public boolean isAdmin() {
        Integer Type = getType();
        if (Type == null) {
            return false;
        }

        UserRole Role = UserRole.GetUserRole(Type);
        return UserRole.Admin.equals(Role);
    }

    /**
     * Parseable stored permissions decide on their own. The role defaults apply only when
     * getStaffPermission returns null, and an unmapped role grants nothing.
     */
    public boolean isGranted(Permission Permission) {
        StaffPermission sPermission = getStaffPermission();

        if (sPermission != null) {

            return sPermission.isGranted(Permission);

        } else {
            // Without stored permissions, fall back to the role's defaults
            UserRole Role = UserRole.GetUserRole(getType());
            return Role != null && Role.isGranted(Permission);
        }


    }

    /**
     * Returns false when either the stored Type or the argument is null.
     */
    public boolean isTypeOf(UserRole userRole) {

        Integer type = this.getType();

        if (type == null || userRole == null)
            return false;
        else {
            UserRole role = UserRole.GetUserRole(type);
            return role.equals(userRole);
        }


    }

    public void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public void setBirthPlace(String birthPlace) {
        BirthPlace = birthPlace;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCellPhone(String CellPhone) {
        this.CellPhone = CellPhone;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setIdentityNumber(String identityNumber) {
        IdentityNumber = identityNumber;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPermissions(String permissions) {
        Permissions = permissions;
    }

    public void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setSurname(String surname) {
        Surname = surname;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public void setUserID(Long userID) {
        UserID = userID;
    }

    public void setUserType(Integer userType) {
        UserType = userType;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public void setViewIndex(Integer viewIndex) {
        ViewIndex = viewIndex;
    }

    /**
     * Does not uppercase, unlike getCaps. With both names non-empty, it takes their first
     * characters: "alpha" and "beta" give "ab". With one name null, it takes the first two
     * characters of the other: "alpha" gives "al". When one name is empty, the two are
     * concatenated and cut to two characters: "" and "beta" give "be". Both null gives null.
     */
    public String toShortName() {
        String shortname = null;

        if (Name == null && Surname == null) {
            return null;
        } else if (Surname == null) {
            shortname = Name.length() > 2 ? Name.substring(0, 2) : Name;
        } else if (Name == null) {
            shortname = Surname.length() > 2 ? Surname.substring(0, 2) : Surname;
        } else if (Name.isEmpty() || Surname.isEmpty()) {
            shortname = Name + Surname;
            shortname = shortname.length() > 2 ? shortname.substring(0, 2) : shortname;
        } else {
            char name = Name.charAt(0);
            char surname = Surname.charAt(0);
            shortname = new String(new char[]{name, surname});
        }

        return shortname;
    }

    @Override
    public @NonNull
    String toString() {
        return "Staff :#" + getStaffID() + " " + this.getCode() + " " + this.getName() + " " + this.getSurname() + " " + this.getImageUrl();
    }

    /**
     * Orders staff by ascending ViewIndex. A null other staff, or a null index on either side,
     * counts as equal (0), so such staff keep no defined place in a sort.
     */
    @Override
    public int compareTo(CustomerStaff anotherStaff) {

        if (anotherStaff == null) {
            return 0;
        }

        try {
            if (anotherStaff.getViewIndex() == null) {
                return 0;
            }

            if (this.getViewIndex() == null) {
                return 0;
            }

            // A smaller ViewIndex gives a negative result, so it sorts first. For example, 2
            // against 5 gives -3.
            return this.getViewIndex() - anotherStaff.getViewIndex();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * A null source returns right away without the no-argument defaults, so Code, Name and Surname
     * stay null here rather than "0" and "".
     */
    public CustomerStaff(CustomerStaff anotherStaff) {
        if (anotherStaff == null) {
            return;
        }

        this.StaffID = anotherStaff.StaffID;

        this.CustomerID = anotherStaff.CustomerID;
        this.UserID = anotherStaff.UserID;
        this.AccountID = anotherStaff.AccountID;

        this.UserType = anotherStaff.UserType;

        this.Code = anotherStaff.Code;

        this.Name = anotherStaff.Name;
        this.Surname = anotherStaff.Surname;

        this.Gender = anotherStaff.Gender;

        this.BirthDate = anotherStaff.BirthDate;
        this.BirthPlace = anotherStaff.BirthPlace;
        this.IdentityNumber = anotherStaff.IdentityNumber;

        this.Telephone = anotherStaff.Telephone;
        this.CellPhone = anotherStaff.CellPhone;

        this.Email = anotherStaff.Email;

        this.Username = anotherStaff.Username;
        this.Password = anotherStaff.Password;

        this.CardID = anotherStaff.CardID;
        this.ImageUrl = anotherStaff.ImageUrl;

        this.Type = anotherStaff.Type;

        this.Status = anotherStaff.Status;
        this.ViewIndex = anotherStaff.ViewIndex;

        this.Permissions = anotherStaff.Permissions;
    }
}
