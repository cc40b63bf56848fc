/*
 * Holds one payment line: a payment type and a price, plus an optional account id, a name and a
 * paid flag, all changeable through setters. Equality depends on the account id. With no account
 * id on either side, two items match on type and price. With an id on both sides, the ids must
 * match as well. An item with an account id never equals one without.
 */
package model;

import androidx.annotation.NonNull;

import enums.PaymentType;

public class PaymentItem {
    private PaymentType paymentType;
    private double price;
    private Long accountId;
    private String name;
    private boolean paid;

    public PaymentItem(PaymentType paymentType, double price) {
        this.price = price;
        this.paymentType = paymentType;
    }

    /**
     * Items with no account id on either side match on type and price alone. Items with an id on
     * both sides must also have equal ids. A mixed pair, one id null and one set, falls through to
     * false. Prices are compared with !=, so 0.1 + 0.2 and 0.3 count as different.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PaymentItem)) {
            return false;
        }

        PaymentItem p = (PaymentItem)o;

        if (p.getAccountId() == null && getAccountId() == null) {
            if (!p.getPaymentType().equals(getPaymentType())) {
                return false;
            }

            if (p.getPrice() != getPrice()) {
                return false;
            }

            return true;
        }
        else if (p.getAccountId() != null && getAccountId() != null) {
            if (!getAccountId().equals(p.getAccountId())) {
                return false;
            }
            if (!p.getPaymentType().equals(getPaymentType())) {
                return false;
            }

            if (p.getPrice() != getPrice()) {
                return false;
            }
            return true;
        }
        return false;
    }

    public Long getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns the same stored price as getPrice, boxed; nothing such as a quantity is applied to
     * it.
     */
    public Double getTotalPrice() {
        return price;
    }

    /**
     * Any nonzero price passes, including negatives: -5.0 returns true and 0.0 returns false.
     */
    public boolean hasValidPrice() {
        return this.price != 0;
    }

    public boolean isDiscount() {
        return getPaymentType().equals(PaymentType.Discount);
    }

    public boolean isPaid() {
        return paid;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @NonNull
    @Override
    public String toString() {
        // The price shown comes from getTotalPrice, which holds the same value as getPrice.
        return "PaymentItem | Type: " + getPaymentType().name() + " Price: " + getTotalPrice();
    }
}
