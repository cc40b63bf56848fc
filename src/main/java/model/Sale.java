/*
 * Builds a sale from a session and a ticket. The constructor takes the subtotal as both gross and
 * total price, turns the session's orders into sale items and the ticket's payments into payment
 * entries. It adds a price effect only when there is a discount rate. Sale items come from merging
 * all orders into one with Order.Combine, netting negative items against matching default items,
 * then dropping lines convertOrderItems filters out. Netting changes the combined order's items in
 * place.
 */
package model;

import app.APP;

import database.SessionEntity;

import enums.PaymentMediator;

import java.util.ArrayList;

public class Sale {

    private CustomerParty CustomerParty;
    private ArrayList<ExternalPayments> ExternalPayments;
    private double GrossPrice;
    private int MainDocumentType = 1;
    private String NotificationEmail;
    private String NotificationPhone;
    private PriceEffect PriceEffect;
    /**
     * RefererApp and RefererAppVersion are read from APP when each Sale is created and can be
     * overwritten by setters.
     */
    private String RefererApp = APP.AppName;
    private String RefererAppVersion = APP.VersionName;
    private boolean SendEMailNotification;
    private boolean SendPhoneNotification;
    private double TotalPrice;
    private ArrayList<AddedSaleItems> AddedSaleItems;
    private ArrayList<PaymentInformations> PaymentInformations;

    /**
     * Both arguments are dereferenced and must not be null. The lists are created first because
     * setPaymentInformation appends to its list. setSaleItems replaces AddedSaleItems only when
     * there are orders, so without orders the empty list stays.
     */
    public Sale(SessionEntity SessionEntity, ST_TICKET ST_Ticket) {
        this.GrossPrice = SessionEntity.getSubtotalPrice();
        this.TotalPrice = SessionEntity.getSubtotalPrice();
        this.SendPhoneNotification = false;
        this.SendEMailNotification = false;
        this.AddedSaleItems = new ArrayList<>();
        this.PaymentInformations = new ArrayList<>();
        this.ExternalPayments = new ArrayList<>();
        this.setSaleItems(SessionEntity.getOrders());
        this.setPaymentInformation(ST_Ticket.getPayments());

        // A rate of 0 or less leaves PriceEffect null.
        if (SessionEntity.getDiscountRate() > 0) {
            this.PriceEffect = new PriceEffect(SessionEntity.getDiscountRate());
        }
    }

    /**
     * Appends to the current list, so items added before setSaleItems runs are lost when it
     * replaces the list.
     */
    public void addAddedSaleItems(AddedSaleItems AddedSaleItems) {
        this.AddedSaleItems.add(AddedSaleItems);
    }

    /**
     * Skips null, deleted, modified and message lines as well as any with zero quantity or zero
     * total price; each remaining line becomes one AddedSaleItems.
     */
    public ArrayList<AddedSaleItems> convertOrderItems(Order Order) {
        ArrayList<OrderItem> OrderItems = getCleanOrderItems(Order);
        ArrayList<AddedSaleItems> AddedSaleItems = new ArrayList<>();
        for (OrderItem O : OrderItems) {
            if (O == null || O.isDeleted() || O.isModified() || O.isMessageProduct() || O.getQuantity() == 0 || O.getTotalPrice() == 0)
                continue;
            AddedSaleItems.add(new AddedSaleItems(O));
        }
        return AddedSaleItems;
    }

    /**
     * For each default item, every negative that compareAll matches and that is not yet marked -1
     * reduces its quantity, and the negative is then marked -1 so no other item uses it. Example:
     * default quantity 5 with negatives 2 and 4 becomes 3 after the first. The 4 is larger than
     * what is left, so it stays unmarked, and 3 is returned. Returns null when the order or either
     * item list is null.
     */
    public ArrayList<OrderItem> getCleanOrderItems(Order Order) {
        if (Order == null) return null;
        ArrayList<OrderItem> DefaultItems = Order.getDefaultItems();
        if (DefaultItems == null) return null;
        ArrayList<OrderItem> NegativeItems = Order.getNegativeItems();
        if (NegativeItems == null) return null;
        ArrayList<OrderItem> ReturnItems = new ArrayList<>();
        for (OrderItem DefaultItem : DefaultItems) {
            if (DefaultItem == null || DefaultItem.getProductID() == null) continue;
            for (OrderItem NegativeItem : NegativeItems) {
                if (NegativeItem == null || NegativeItem.getProductID() == null || !DefaultItem.compareAll(NegativeItem) || NegativeItem.getStatus() == -1) continue;
                // Math.abs makes the sign of the stored quantities irrelevant, so -2 and 2 net the
                // same.
                double DefaultQuantity = Math.abs(DefaultItem.getQuantity());
                double NegativeQuantity = Math.abs(NegativeItem.getQuantity());
                // DefaultQuantity is read again on each pass, so several negatives can reduce the same
                // item one after another. A negative larger than what is left is not applied.
                if (DefaultQuantity >= NegativeQuantity) {
                    // A gram product is netted only by an exact match: 500 against 200 is skipped,
                    // while 500 against 500 leaves 0.
                    if (DefaultItem.isGramProduct() && DefaultQuantity != NegativeQuantity) continue;
                    // A one-time product is netted only when the two total prices are equal in
                    // size.
                    if (DefaultItem.isForOnceProduct() && Math.abs(DefaultItem.getTotalPrice()) != Math.abs(NegativeItem.getTotalPrice()))
                        continue;

                    double Remain = DefaultQuantity - NegativeQuantity;
                    // Prices are scaled to the remaining quantity before the quantity itself is
                    // set.
                    DefaultItem.scalePrices(Remain);
                    DefaultItem.setQuantity(Remain);
                    NegativeItem.setStatus(-1);
                }
            }
            // Lines reduced to 0 are left out, so a fully returned item never reaches the sale.
            if (DefaultItem.getQuantity() > 0) {
                ReturnItems.add((DefaultItem));
            }
        }
        return ReturnItems;
    }

    public CustomerParty getCustomerParty() {
        return CustomerParty;
    }

    public ArrayList<ExternalPayments> getExternalPayments() {
        return ExternalPayments;
    }

    public double getGrossPrice() {
        return GrossPrice;
    }

    public int getMainDocumentType() {
        return MainDocumentType;
    }

    public String getNotificationEmail() {
        return NotificationEmail;
    }

    public String getNotificationPhone() {
        return NotificationPhone;
    }

    public PriceEffect getPriceEffect() {
        return PriceEffect;
    }

    public String getRefererApp() {
        return RefererApp;
    }

    public String getRefererAppVersion() {
        return RefererAppVersion;
    }

    public boolean getSendEMailNotification() {
        return SendEMailNotification;
    }

    public boolean getSendPhoneNotification() {
        return SendPhoneNotification;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setCustomerParty(CustomerParty CustomerParty) {
        this.CustomerParty = CustomerParty;
    }

    public void setExternalPayments(ArrayList<ExternalPayments> ExternalPayments) {
        this.ExternalPayments = ExternalPayments;
    }

    public void setGrossPrice(double GrossPrice) {
        this.GrossPrice = GrossPrice;
    }

    public void setMainDocumentType(int MainDocumentType) {
        this.MainDocumentType = MainDocumentType;
    }

    public void setNotificationEmail(String NotificationEmail) {
        this.NotificationEmail = NotificationEmail;
    }

    public void setNotificationPhone(String NotificationPhone) {
        this.NotificationPhone = NotificationPhone;
    }

    /**
     * Each payment becomes one entry holding its price and its mediator type, mapped through
     * PaymentMediator. Entries are appended, so calling this twice adds the payments twice.
     */
    public void setPaymentInformation(ArrayList<Payment> Payments) {
        if (Payments == null || Payments.size() == 0) return;
        for (Payment P : Payments) {
            PaymentInformations PaymentInformations = new PaymentInformations();
            PaymentInformations.setAmount(P.getPrice());
            PaymentInformations.setMediator(PaymentMediator.GetPaymentType(P.GetPaymentType()).getType());
            this.PaymentInformations.add(PaymentInformations);
        }
    }

    public void setPriceEffect(PriceEffect PriceEffect) {
        this.PriceEffect = PriceEffect;
    }

    public void setRefererApp(String RefererApp) {
        this.RefererApp = RefererApp;
    }

    public void setRefererAppVersion(String RefererAppVersion) {
        this.RefererAppVersion = RefererAppVersion;
    }

    /**
     * Replaces AddedSaleItems with the converted combined order, discarding anything added before.
     * A null or empty list, or a null combined order, leaves the current list as it is.
     */
    public void setSaleItems(ArrayList<Order> OrdersList) {
        if (OrdersList == null || OrdersList.size() == 0) return;
        Order CombinedOrder = Order.Combine(OrdersList);
        if (CombinedOrder == null) return;
        this.AddedSaleItems = convertOrderItems(CombinedOrder);
    }

    public void setSendEMailNotification(boolean SendEMailNotification) {
        this.SendEMailNotification = SendEMailNotification;
    }

    public void setSendPhoneNotification(boolean SendPhoneNotification) {
        this.SendPhoneNotification = SendPhoneNotification;
    }

    public void setTotalPrice(double TotalPrice) {
        this.TotalPrice = TotalPrice;
    }
}
