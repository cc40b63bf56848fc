/*
 * Turns one order item into a product line for the ESLAB transaction payload. Name, quantity and
 * total price come from the item, and the product code comes from the menu entry for the item's
 * product id.
 */
package model;

import androidx.annotation.NonNull;

import config.AppConfig;

public class ESLAB_Product {
    private Integer IsFree;
    private Double Price;
    private String ProductCode;
    private String ProductName;
    private Double Quantity;

    /**
     * Price is the item's total price, not its unit price, and IsFree is always set to 0 here.
     * ProductCode stays null when the menu product has no code.
     */
    public ESLAB_Product(OrderItem item){

        this.setProductName(item.getProductName());
        this.setQuantity(item.getQuantity());
        this.setPrice(item.getTotalPrice());
        this.setFree(0);
        String code = AppConfig.Menus.getProduct(item.getProductID()).getCode();
        if (code != null){
            this.setProductCode(code);
        }
    }

    public Integer getFree() {
        return IsFree;
    }

    public Double getPrice() {
        return Price;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public Double getQuantity() {
        return Quantity;
    }

    public void setFree(Integer isFree) {
        IsFree = isFree;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }


    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }

    /**
     * Lists each field as a label followed by its value; null values print as null.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" ProductCode: ").append(ProductCode);
        sb.append(" ProductName: ").append(ProductName);
        sb.append(" Quantity: ").append(Quantity);
        sb.append(" Price: ").append(Price);
        sb.append(" IsFree: ").append(IsFree);
        return sb.toString();
    }
}
