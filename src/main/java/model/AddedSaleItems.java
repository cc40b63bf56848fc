/*
 * Converts one OrderItem into a sale line made of a converted name, a unit code from ProductType,
 * a tax group code from TaxGroup, a quantity and price amounts. Everything is filled in the
 * constructor, and the setters let a caller adjust fields afterwards.
 */
package model;

import enums.ProductType;
import enums.TaxGroup;

import app.print.base.PrintTextUtils;

@SuppressWarnings("unused")
public class AddedSaleItems {
    private String Name;
    private boolean IsGeneric;
    private String UnitCode;
    private String TaxGroupCode;
    private double ItemQuantity;
    private double UnitPriceAmount;
    private double GrossPriceAmount;
    private double TotalPriceAmount;

    /**
     * The order item must not be null. Gross and total amounts both take the item's total price,
     * so they stay equal until a setter changes one, and IsGeneric starts false.
     */
    public AddedSaleItems(OrderItem model){
        // The name is stored as returned by PrintTextUtils.toAsciiTurkish, not as the order item
        // holds it.
        this.Name = PrintTextUtils.toAsciiTurkish(model.getName());
        this.IsGeneric = false;
        this.UnitCode = ProductType.GetGibCode(model.getType());
        // The tax value is cast to int before lookup, which truncates toward zero, so a tax of 8.9
        // is looked up as 8.
        this.TaxGroupCode = TaxGroup.getTaxGroupCodeString((int)model.getTax());
        this.ItemQuantity = model.getQuantity();
        this.UnitPriceAmount = model.getUnitTotalPrice();
        this.GrossPriceAmount = model.getTotalPrice();
        this.TotalPriceAmount = model.getTotalPrice();
    }

    public double getGrossPriceAmount() {
        return GrossPriceAmount;
    }

    public boolean getIsGeneric() {
        return IsGeneric;
    }

    public double getItemQuantity() {
        return ItemQuantity;
    }

    public String getName() {
        return Name;
    }

    public String getTaxGroupCode() {
        return TaxGroupCode;
    }

    public double getTotalPriceAmount() {
        return TotalPriceAmount;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public double getUnitPriceAmount(){
        return UnitPriceAmount;
    }

    public void setGrossPriceAmount(double _grossPriceAmount){
        this.GrossPriceAmount = _grossPriceAmount;
    }

    public void setIsGeneric(boolean _isGeneric) {
        IsGeneric = _isGeneric;
    }

    public void setItemQuantity(double _itemQuantity) {
        ItemQuantity = _itemQuantity;
    }

    public void setName(String name){
        this.Name = name;
    }

    public void setTaxGroupCode(String _taxGroupCode){
        this.TaxGroupCode = _taxGroupCode;
    }

    public void setTotalPriceAmount(double _totalPriceAmount){
        this.TotalPriceAmount = _totalPriceAmount;
    }

    public void setUnitCode(String _unitCode){
        this.UnitCode = _unitCode;
    }

    public void setUnitPriceAmount(double def){
        this.UnitPriceAmount = def;
    }

}
