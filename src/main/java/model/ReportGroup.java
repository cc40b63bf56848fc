/*
 * Models a report group: identifiers, name, description, tax, a product-or-service type, a product
 * list and nested subgroups, plus gifted, returned, cancelled, deleted and default flags. As a
 * Groupable it reports its ReportGroupID as the ID, its name as the title and a constant type of
 * 1. The copy constructor walks the subgroup tree recursively. It rebuilds each child through this
 * same constructor and each product through Product's copy constructor, so the copy gets its own
 * lists. ReportGroupID and the five flags are not carried over and stay null and false in a copy.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import listeners.Groupable;

public class ReportGroup implements Groupable {

    private Long CustomerID;
    private Long ReportGroupID;
    private Long ParentID;
    private String Name;
    private String Description;
    private int Tax;
    /**
     * isProduct counts null as well as 0 as a product, while isService needs exactly 1, so any
     * other value, such as 2, is neither.
     */
    private Integer Type;//0--> Product, 1--> Service
    private List<Product> Products;
    private ArrayList<ReportGroup> SubGroups;
    private boolean Gifted = false;
    private boolean Returned = false;
    private boolean Cancelled = false;
    private boolean Deleted = false;
    private boolean Dafault = false;

    public ReportGroup() {
    }

    /**
     * Returns null rather than an empty list when the source has none, so a copy keeps that
     * distinction. Null entries are dropped, so the copy can be shorter than the source. The local
     * list shadows the field, hence this.Products for the source.
     */
    private List<Product> getCopyProducts() {
        if (Products == null) return null;
        ArrayList<Product> Products = new ArrayList<>();
        for (Product P : this.Products) {
            if (P == null) continue;
            Products.add(new Product(P));
        }
        return Products;
    }

    /**
     * Each child is copied by the copy constructor, which calls this method on the child in turn,
     * so the whole tree is copied depth first. A group that appears among its own descendants
     * would make this recurse without end.
     */
    private ArrayList<ReportGroup> getCopyReportGroups() {
        if (SubGroups == null) return null;
        ArrayList<ReportGroup> SubGroups = new ArrayList<>();
        for (ReportGroup R : this.SubGroups) {
            if (R == null) continue;
            SubGroups.add(new ReportGroup(R));
        }
        return SubGroups;
    }

    /**
     * These private accessors are used only by the copy constructor, which calls them on the
     * source group and on the new one.
     */
    private Long getCustomerID() {
        return CustomerID;
    }

    private String getDescription() {
        return Description;
    }

    private Integer getType() {
        return Type;
    }

    private void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    private void setParentID(Long parentID) {
        ParentID = parentID;
    }

    private void setProducts(List<Product> products) {
        Products = products;
    }

    private void setSubGroups(ArrayList<ReportGroup> subGroups) {
        SubGroups = subGroups;
    }

    private void setTax(int tax) {
        Tax = tax;
    }

    private void setType(Integer type) {
        Type = type;
    }

    @Override
    public Long getGroupableID() {
        return this.getReportGroupID();
    }

    @Override
    public String getGroupableTitle() {
        return this.getName();
    }

    public String getName() {
        return Name;
    }

    public Long getParentID() {
        return ParentID;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public Long getReportGroupID() {
        return ReportGroupID;
    }

    public ArrayList<ReportGroup> getSubGroups() {
        return SubGroups;
    }

    public int getTax() {
        return Tax;
    }

    public boolean isCancelled() {
        return Cancelled;
    }

    public boolean isDafault() {
        return Dafault;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isGifted() {
        return Gifted;
    }

    public boolean isProduct() {
        return Type == null || Type == 0;
    }

    public boolean isReturned() {
        return Returned;
    }

    public boolean isService() {
        if (Type == null) return false;
        return Type == 1;
    }

    public void setCancelled(boolean cancelled) {
        Cancelled = cancelled;
    }

    public void setDafault(boolean dafault) {
        Dafault = dafault;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setGifted(boolean gifted) {
        Gifted = gifted;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setReportGroupID(Long reportGroupID) {
        ReportGroupID = reportGroupID;
    }

    public void setReturned(boolean returned) {
        Returned = returned;
    }

    @Override
    public String toString() {
        // Products appears as its size, not its contents; Description, Type, subgroups and the
        // flags are left out.
        return "ReportGroup{" +
                "CustomerID=" + CustomerID +
                ", ReportGroupID=" + ReportGroupID +
                ", ParentID=" + ParentID +
                ", Name=" + Name +
                ", Tax=" + Tax +
                ", Products=" + (Products == null ? null : Products.size()) +
                '}';
    }

    /**
     * A null source yields an empty group with every field at its default.
     */
    public ReportGroup(ReportGroup reportGroup) {
        if (reportGroup == null) return;
        this.setCustomerID(reportGroup.getCustomerID());
        this.setParentID(reportGroup.getParentID());
        this.setName(reportGroup.getName());
        this.setDescription(reportGroup.getDescription());
        this.setTax(reportGroup.getTax());
        this.setType(reportGroup.getType());
        this.setSubGroups(reportGroup.getCopyReportGroups());
        this.setProducts(reportGroup.getCopyProducts());
    }

    @Override
    public int getGroupableType() {
        return 1;
    }
}
