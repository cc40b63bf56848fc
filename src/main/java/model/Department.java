/*
 * Holds one department entry with ids, a name, an image url, a quantity, a tax value and a total.
 * All fields are boxed and start as null. Only the name, quantity, report group and total are
 * readable from outside, and only the copy constructor fills fields.
 */
package model;

public class Department {

    private Long DepartmentID;
    private String ImageUrl;
    private String Name;
    private Long ParentID;
    private Double Quantity;
    private Long ReportGroupID;
    private Double TaxPrice;
    private Double TotalPrice;

    public Department() {
    }

    private Long getDepartmentID() {
        return this.DepartmentID;
    }

    private String getImageUrl() {
        return this.ImageUrl;
    }

    private Long getParentID() {
        return this.ParentID;
    }

    /**
     * Unboxes TaxPrice to double, so it throws NullPointerException while TaxPrice is null.
     * getQuantity and getTotalPrice behave the same way.
     */
    private double getTaxPrice() {
        return this.TaxPrice;
    }

    private void setDepartmentID(Long DepartmentID) {
        this.DepartmentID = DepartmentID;
    }

    private void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    private void setName(String Name) {
        this.Name = Name;
    }

    private void setParentID(Long ParentID) {
        this.ParentID = ParentID;
    }

    /**
     * Takes a primitive double and boxes it again into the Double field.
     */
    private void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    private void setReportGroupID(Long ReportGroupID) {
        this.ReportGroupID = ReportGroupID;
    }

    private void setTaxPrice(double TaxPrice) {
        this.TaxPrice = TaxPrice;
    }

    private void setTotalPrice(double TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getName() {
        return this.Name;
    }

    public double getQuantity() {
        return this.Quantity;
    }

    public Long getReportGroupID() {
        return this.ReportGroupID;
    }

    public double getTotalPrice() {
        return this.TotalPrice;
    }

    /**
     * A null argument returns at once and leaves every field null. Otherwise the source's
     * Quantity, TaxPrice and TotalPrice must be non-null, because their getters unbox them. For
     * example, copying a Department built with the no-arg constructor throws at getQuantity.
     */
    public Department(Department department) {
        if (department == null) {
            return;
        }

        this.setReportGroupID(department.getReportGroupID());
        this.setDepartmentID(department.getDepartmentID());
        this.setParentID(department.getParentID());
        this.setName(department.getName());
        this.setImageUrl(department.getImageUrl());
        this.setQuantity(department.getQuantity());
        this.setTaxPrice(department.getTaxPrice());
        this.setTotalPrice(department.getTotalPrice());
    }
}
