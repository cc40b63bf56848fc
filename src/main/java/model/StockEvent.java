/*
 * Carries one stock movement: the stock card, product and customer it belongs to, the product's
 * code and name, quantities in, out and net, a type and unit code, a description and a
 * registration time. Every field is a boxed type, so a value that was never set reads back as null
 * rather than zero.
 */
package model;

public class StockEvent
{
    private String Code;
    private Long CustomerID;
    private String Description;
    private String Name;
    private Long ProductID;
    /**
     * Unlike the other fields this one is package-private, so classes in the model package can
     * read and set it directly.
     */
    Long ProductionID;
    private Double Quantity, QuantityIn, QuantityOut;
    private String RegisterTime;
    private Long StockCardID;
    private Integer Type;
    private Integer Unit;

    public String getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public String getName() {
        return Name;
    }

    public Long getProductID() {
        return ProductID;
    }

    public Long getProductionID() { return ProductionID; }

    public Double getQuantity() {
        return Quantity;
    }

    public Double getQuantityIn() {
        return QuantityIn;
    }

    public Double getQuantityOut() {
        return QuantityOut;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public Long getStockCardID() {
        return StockCardID;
    }

    public Integer getType() {
        return Type;
    }

    public Integer getUnit() {
        return Unit;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProductID(Long productID) {
        ProductID = productID;
    }

    public void setProductionID(Long productionID) { ProductionID = productionID; }

    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }

    public void setQuantityIn(Double quantityIn) {
        QuantityIn = quantityIn;
    }

    /**
     * Takes a primitive double that is boxed when stored, so this setter cannot set QuantityOut
     * back to null. Passing a null Double here unboxes it and throws NullPointerException.
     */
    public void setQuantityOut(double quantityOut)
    {
        QuantityOut = quantityOut;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setStockCardID(Long stockCardID) {
        StockCardID = stockCardID;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public void setUnit(Integer unit) {
        Unit = unit;
    }

    @Override
    public String toString() {
        // Quantity, Type, RegisterTime and ProductionID are left out of this text. Unset fields
        // print as null.
        return "StockEvent " +
                "StockCardID: " + StockCardID +
                ", CustomerID: " + CustomerID +
                ", ProductID: " + ProductID +
                ", Name: " + Name +
                ", Code: " + Code +
                ", QuantityIn: " + QuantityIn +
                ", QuantityOut: " + QuantityOut +
                ", Unit: " + Unit +
                ", Description: " + Description;
    }
}
