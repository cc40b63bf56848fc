/*
 * Builds a snapshot of a session's bill for the ESLAB payload. It gathers the payment token, this
 * terminal's device id, the current time in the cloud date format, the store id, the totals and
 * one product line per order item. The constructor does all the gathering; the setters and getters
 * only move the resulting values.
 */
package model;

import androidx.annotation.NonNull;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;

import java.util.ArrayList;
import java.util.List;

public class ESLAB_TransactionDetail {
    private Double Discount;
    private Double Price;
    private Double SubTotal;
    private String PaymentToken;
    private Long StoreId;
    private Long TerminalId;
    private String TransactionDate;
    private List<ESLAB_Product> Products;


    /**
     * A null session leaves the store id, totals and Products null, so only the token, terminal id
     * and date are filled.
     */
    public ESLAB_TransactionDetail(String paymentToken, Session session) {
        this.setPaymentToken(paymentToken);
        this.setTerminalId(AppConfig.Devices.getDeviceID());
        this.setTransactionDate(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        if (session != null){
            // The store id keeps its null default when the session has no customer id.
            if (session.getCustomerID() != null){
                this.setStoreId(session.getCustomerID());
            }
            // Totals are copied from the session as they stand, not recomputed from the items.
            this.setSubTotal(session.getSubtotalPrice());
            this.setDiscount(session.getTotalDiscount());
            this.setPrice(session.getTotalPrice());
            // Products stays null when the session has no order list, but becomes an empty list
            // when orders exist without items.
            if (session.getOrders() != null){
                List<ESLAB_Product> products = new ArrayList<>();
                // Null orders, null item lists and null items are skipped. Items keep their order
                // sequence, then their item sequence, so orders with 2 items and 1 item give 3
                // products in that order.
                for (Order order: session.getOrders()) {
                    if (order != null){
                        ArrayList<OrderItem> list = order.getOrderItem();
                        if (list != null){
                            for (OrderItem item : list){
                                if (item != null){
                                    ESLAB_Product product = new ESLAB_Product(item);
                                    products.add(product);
                                }
                            }
                        }
                    }
                }
                this.setProducts(products);
            }
        }
    }

    public Double getDiscount() {
        return Discount;
    }

    public String getPaymentToken() {
        return PaymentToken;
    }

    public Double getPrice() {
        return Price;
    }

    public List<ESLAB_Product> getProducts() {
        return Products;
    }

    public Long getStoreId() {
        return StoreId;
    }

    public Double getSubTotal() {
        return SubTotal;
    }

    public Long getTerminalId() {
        return TerminalId;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setDiscount(Double discount) {
        Discount = discount;
    }

    public void setPaymentToken(String paymentToken) {
        PaymentToken = paymentToken;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public void setProducts(List<ESLAB_Product> products) {
        Products = products;
    }

    public void setStoreId(Long storeId) {
        StoreId = storeId;
    }

    public void setSubTotal(Double subTotal) {
        SubTotal = subTotal;
    }

    public void setTerminalId(Long terminalId) {
        TerminalId = terminalId;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    /**
     * Products prints through the list's toString, which calls each product's toString.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PaymentToken: ").append(PaymentToken);
        sb.append(" StoreId: ").append(StoreId);
        sb.append(" TerminalId: ").append(TerminalId);
        sb.append(" TransactionDate: ").append(TransactionDate);
        sb.append(" SubTotal: ").append(SubTotal);
        sb.append(" Discount: ").append(Discount);
        sb.append(" Price: ").append(Price);
        sb.append(" Products: ").append(Products);
        return sb.toString();
    }
}
