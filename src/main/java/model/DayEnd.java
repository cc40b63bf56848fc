/*
 * Holds one day-end report as plain numeric fields, mostly doubles, with ReportNo and SessionCount
 * as ints. Outside code can fill only the Table, Package and HotSales breakdown fields, through
 * public setters. Every other field has a private setter, and the copy constructor is the only
 * caller of those setters. That constructor reads each field of another instance through its
 * getter and writes it through the matching setter. Nothing is computed, summed or validated here,
 * so how the totals relate to one another is up to whoever supplies them.
 */
package model;

/**
 * Most price fields come in groups of four that share a prefix (Account, Cash, Credit,
 * MetropolCard, MultinetCard, Online, PayeCard, Personal, SetCard, SodexoCard, TicketCard): the
 * bare Price field plus TablePrice, PackagePrice and HotSalesPrice. CouponPrice, ParacardPrice,
 * TicketPrice, VoidPrice, TotalPrice and the Session and count fields stand alone.
 */
public class DayEnd {

    /**
     * Fields are declared in alphabetical order, not in copy order. Each starts at 0.0, or 0 for
     * the ints, until a setter writes it.
     */
    private double AccountHotSalesPrice;
    private double AccountPackagePrice;
    private double AccountPrice;
    private double AccountTablePrice;
    /**
     * CancelledCount, GiftedCount, ItemCount, ReturnedCount and totalOrderCount are counts stored
     * as double. ReportNo and SessionCount are int, and the copy constructor keeps each type as
     * declared.
     */
    private double CancelledCount;
    private double CancelledPrice;
    private double CashHotSalesPrice;
    private double CashPackagePrice;
    private double CashPrice;
    private double CashTablePrice;
    private double CouponPrice;
    private double CreditHotSalesPrice;
    private double CreditPackagePrice;
    private double CreditPrice;
    private double CreditTablePrice;
    private double DiscountPrice;
    private double GiftedCount;
    private double GiftedPrice;
    private double ItemCount;
    private double ItemPrice;
    private double MetropolCardHotSalesPrice;
    private double MetropolCardPackagePrice;
    private double MetropolCardPrice;
    private double MetropolCardTablePrice;
    private double MultinetCardHotSalesPrice;
    private double MultinetCardPackagePrice;
    private double MultinetCardPrice;
    private double MultinetCardTablePrice;
    private double OnlineHotSalesPrice;
    private double OnlinePackagePrice;
    private double OnlinePrice;
    private double OnlineTablePrice;
    private double ParacardPrice;
    private double PayeCardHotSalesPrice;
    private double PayeCardPackagePrice;
    private double PayeCardPrice;
    private double PayeCardTablePrice;
    private double PersonalHotSalesPrice;
    private double PersonalPackagePrice;
    private double PersonalPrice;
    private double PersonalTablePrice;
    /**
     * ReportNo has only a private getter and a private setter, so only code inside this class
     * reads or writes it.
     */
    private int ReportNo;
    private double ReturnedCount;
    private double ReturnedPrice;
    private int SessionCount;
    private double SessionDiscount;
    private double SessionOrderTotal;
    private double SessionPackagePrice;
    private double SessionRegisterPrice;
    private double SessionServicePrice;
    private double SessionTablePrice;
    /**
     * SessionTaxPrice is reached through two getter names (getTaxPrice, getSessionTaxPrice) and
     * two setter names (setTaxPrice, setSessionTaxPrice). There is no separate TaxPrice field, so
     * both names always return the same value.
     */
    private double SessionTaxPrice;
    private double SetCardHotSalesPrice;
    private double SetCardPackagePrice;
    private double SetCardPrice;
    private double SetCardTablePrice;
    private double SodexoCardHotSalesPrice;
    private double SodexoCardPackagePrice;
    private double SodexoCardPrice;
    private double SodexoCardTablePrice;
    private double TicketCardHotSalesPrice;
    private double TicketCardPackagePrice;
    private double TicketCardPrice;
    private double TicketCardTablePrice;
    private double TicketPrice;
    private double TotalPrice;
    private double VoidPrice;
    /**
     * totalOrderCount is the only lower-case field name. Its accessors are private, so outside
     * code cannot see this count.
     */
    private double totalOrderCount;

    /**
     * Leaves every field at zero. A caller can then change only the fields that have public
     * setters. For example, getCashPrice() and getTotalPrice() keep returning 0.0 on an instance
     * built here, because their setters are private.
     */
    public DayEnd() {
    }

    /**
     * Private getters that only this class calls. The copy constructor calls them on its argument,
     * which Java permits because private access is per class, not per instance.
     */
    private double getCancelledCount() {
        return this.CancelledCount;
    }

    private double getCancelledPrice() {
        return this.CancelledPrice;
    }

    private double getDiscountPrice() {
        return this.DiscountPrice;
    }

    private double getGiftedCount() {
        return this.GiftedCount;
    }

    private double getGiftedPrice() {
        return this.GiftedPrice;
    }

    private double getItemCount() {
        return this.ItemCount;
    }

    private double getItemPrice() {
        return this.ItemPrice;
    }

    private double getParacardPrice() {
        return this.ParacardPrice;
    }

    /**
     * Returns the int report number. Outside code cannot read it, since this getter is private.
     */
    private int getReportNo() {
        return this.ReportNo;
    }

    private double getReturnedCount() {
        return this.ReturnedCount;
    }

    private double getReturnedPrice() {
        return this.ReturnedPrice;
    }

    private int getSessionCount() {
        return this.SessionCount;
    }

    /**
     * Returns SessionTaxPrice, the same value as the public getSessionTaxPrice, under a second,
     * private name.
     */
    private double getTaxPrice() {
        return this.SessionTaxPrice;
    }

    /**
     * Private reader for totalOrderCount. The copy constructor is the only caller.
     */
    private double getTotalOrderCount() {
        return this.totalOrderCount;
    }

    /**
     * Start of the private setters. Each is the only writer of its field, and the copy constructor
     * is the only caller. So once an instance exists, code outside the class cannot change fields
     * such as CashPrice, CreditPrice or TotalPrice through any method here.
     */
    private void setAccountPrice(double Price) {
        this.AccountPrice = Price;
    }

    private void setCancelledCount(double CancelledCount) {
        this.CancelledCount = CancelledCount;
    }

    private void setCancelledPrice(double CancelledPrice) {
        this.CancelledPrice = CancelledPrice;
    }

    /**
     * Writes only the bare CashPrice. CashTablePrice, CashPackagePrice and CashHotSalesPrice are
     * left as they are.
     */
    private void setCashPrice(double Price) {
        this.CashPrice = Price;
    }

    private void setCouponPrice(double CouponPrice) {
        this.CouponPrice = CouponPrice;
    }

    private void setCreditPrice(double Price) {
        this.CreditPrice = Price;
    }

    private void setDiscountPrice(double DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    private void setGiftedCount(double GiftedCount) {
        this.GiftedCount = GiftedCount;
    }

    private void setGiftedPrice(double GiftedPrice) {
        this.GiftedPrice = GiftedPrice;
    }

    private void setItemCount(double ItemCount) {
        this.ItemCount = ItemCount;
    }

    private void setItemPrice(double ItemPrice) {
        this.ItemPrice = ItemPrice;
    }

    private void setMetropolCardPrice(double MetropolCardPrice) {
        this.MetropolCardPrice = MetropolCardPrice;
    }

    private void setMultinetCardPrice(double MultinetCardPrice) {
        this.MultinetCardPrice = MultinetCardPrice;
    }

    private void setOnlinePrice(double Price) {
        this.OnlinePrice = Price;
    }

    private void setParacardPrice(double ParacardPrice) {
        this.ParacardPrice = ParacardPrice;
    }

    private void setPayeCardPrice(double PayeCardPrice) {
        this.PayeCardPrice = PayeCardPrice;
    }

    private void setPersonalPrice(double Price) {
        this.PersonalPrice = Price;
    }

    /**
     * Takes an int, matching the field's type, so no conversion happens on copy.
     */
    private void setReportNo(int ReportNo) {
        this.ReportNo = ReportNo;
    }

    private void setReturnedCount(double ReturnedCount) {
        this.ReturnedCount = ReturnedCount;
    }

    private void setReturnedPrice(double ReturnedPrice) {
        this.ReturnedPrice = ReturnedPrice;
    }

    /**
     * Takes an int. SessionCount is one of two fields that are not double.
     */
    private void setSessionCount(int SessionCount) {
        this.SessionCount = SessionCount;
    }

    /**
     * The Session setters are private, yet their getters further down are public, so outside code
     * can read these session values but not assign them.
     */
    private void setSessionDiscount(double Price) {
        this.SessionDiscount = Price;
    }

    private void setSessionOrderTotal(double Price) {
        this.SessionOrderTotal = Price;
    }

    private void setSessionPackagePrice(double Price) {
        this.SessionPackagePrice = Price;
    }

    private void setSessionRegisterPrice(double Price) {
        this.SessionRegisterPrice = Price;
    }

    private void setSessionServicePrice(double Price) {
        this.SessionServicePrice = Price;
    }

    private void setSessionTablePrice(double Price) {
        this.SessionTablePrice = Price;
    }

    /**
     * Same effect as setTaxPrice: both assign SessionTaxPrice.
     */
    private void setSessionTaxPrice(double Price) {
        this.SessionTaxPrice = Price;
    }

    private void setSetCardPrice(double SetCardPrice) {
        this.SetCardPrice = SetCardPrice;
    }

    private void setSodexoCardPrice(double SodexoCardPrice) {
        this.SodexoCardPrice = SodexoCardPrice;
    }

    /**
     * Writes SessionTaxPrice, as setSessionTaxPrice does. In the copy constructor both run, and
     * the second one stores the same value again, so the result is the source's SessionTaxPrice
     * either way.
     */
    private void setTaxPrice(double Price) {
        this.SessionTaxPrice = Price;
    }

    private void setTicketCardPrice(double TicketCardPrice) {
        this.TicketCardPrice = TicketCardPrice;
    }

    /**
     * TicketPrice is its own field, separate from TicketCardPrice and the TicketCard breakdowns.
     * Setting one leaves the others as they are.
     */
    private void setTicketPrice(double TicketPrice) {
        this.TicketPrice = TicketPrice;
    }

    private void setTotalOrderCount(double totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    /**
     * Stores TotalPrice as given. No other field feeds into it, and it feeds into no other field.
     */
    private void setTotalPrice(double Price) {
        this.TotalPrice = Price;
    }

    private void setVoidPrice(double VoidPrice) {
        this.VoidPrice = VoidPrice;
    }

    /**
     * Start of the public getters. Each returns its stored field with no calculation. This
     * includes the bare per-prefix Price fields and the Session fields, even though those have
     * only private setters.
     */
    public double getAccountHotSalesPrice() {
        return this.AccountHotSalesPrice;
    }

    public double getAccountPackagePrice() {
        return this.AccountPackagePrice;
    }

    /**
     * Returns the stored AccountPrice. It is not summed from AccountTablePrice,
     * AccountPackagePrice and AccountHotSalesPrice.
     */
    public double getAccountPrice() {
        return this.AccountPrice;
    }

    public double getAccountTablePrice() {
        return this.AccountTablePrice;
    }

    public double getCashHotSalesPrice() {
        return this.CashHotSalesPrice;
    }

    public double getCashPackagePrice() {
        return this.CashPackagePrice;
    }

    /**
     * Returns the stored CashPrice. For example, with CashTablePrice 40.0 and CashPackagePrice
     * 10.0 on a fresh instance, this still returns 0.0, because nothing adds the parts together.
     */
    public double getCashPrice() {
        return this.CashPrice;
    }

    public double getCashTablePrice() {
        return this.CashTablePrice;
    }

    public double getCouponPrice() {
        return this.CouponPrice;
    }

    public double getCreditHotSalesPrice() {
        return this.CreditHotSalesPrice;
    }

    public double getCreditPackagePrice() {
        return this.CreditPackagePrice;
    }

    public double getCreditPrice() {
        return this.CreditPrice;
    }

    public double getCreditTablePrice() {
        return this.CreditTablePrice;
    }

    public double getMetropolCardHotSalesPrice() {
        return this.MetropolCardHotSalesPrice;
    }

    public double getMetropolCardPackagePrice() {
        return this.MetropolCardPackagePrice;
    }

    public double getMetropolCardPrice() {
        return this.MetropolCardPrice;
    }

    public double getMetropolCardTablePrice() {
        return this.MetropolCardTablePrice;
    }

    public double getMultinetCardHotSalesPrice() {
        return this.MultinetCardHotSalesPrice;
    }

    public double getMultinetCardPackagePrice() {
        return this.MultinetCardPackagePrice;
    }

    public double getMultinetCardPrice() {
        return this.MultinetCardPrice;
    }

    public double getMultinetCardTablePrice() {
        return this.MultinetCardTablePrice;
    }

    public double getOnlineHotSalesPrice() {
        return this.OnlineHotSalesPrice;
    }

    public double getOnlinePackagePrice() {
        return this.OnlinePackagePrice;
    }

    public double getOnlinePrice() {
        return this.OnlinePrice;
    }

    public double getOnlineTablePrice() {
        return this.OnlineTablePrice;
    }

    public double getPayeCardHotSalesPrice() {
        return this.PayeCardHotSalesPrice;
    }

    public double getPayeCardPackagePrice() {
        return this.PayeCardPackagePrice;
    }

    public double getPayeCardPrice() {
        return this.PayeCardPrice;
    }

    public double getPayeCardTablePrice() {
        return this.PayeCardTablePrice;
    }

    public double getPersonalHotSalesPrice() {
        return this.PersonalHotSalesPrice;
    }

    public double getPersonalPackagePrice() {
        return this.PersonalPackagePrice;
    }

    public double getPersonalPrice() {
        return this.PersonalPrice;
    }

    public double getPersonalTablePrice() {
        return this.PersonalTablePrice;
    }

    /**
     * The Session getters are public, while their setters are private.
     */
    public double getSessionDiscount() {
        return this.SessionDiscount;
    }

    public double getSessionOrderTotal() {
        return this.SessionOrderTotal;
    }

    public double getSessionPackagePrice() {
        return this.SessionPackagePrice;
    }

    public double getSessionRegisterPrice() {
        return this.SessionRegisterPrice;
    }

    public double getSessionServicePrice() {
        return this.SessionServicePrice;
    }

    public double getSessionTablePrice() {
        return this.SessionTablePrice;
    }

    /**
     * Reads the same field as the private getTaxPrice.
     */
    public double getSessionTaxPrice() {
        return this.SessionTaxPrice;
    }

    public double getSetCardHotSalesPrice() {
        return this.SetCardHotSalesPrice;
    }

    public double getSetCardPackagePrice() {
        return this.SetCardPackagePrice;
    }

    public double getSetCardPrice() {
        return this.SetCardPrice;
    }

    public double getSetCardTablePrice() {
        return this.SetCardTablePrice;
    }

    public double getSodexoCardHotSalesPrice() {
        return this.SodexoCardHotSalesPrice;
    }

    public double getSodexoCardPackagePrice() {
        return this.SodexoCardPackagePrice;
    }

    public double getSodexoCardPrice() {
        return this.SodexoCardPrice;
    }

    public double getSodexoCardTablePrice() {
        return this.SodexoCardTablePrice;
    }

    public double getTicketCardHotSalesPrice() {
        return this.TicketCardHotSalesPrice;
    }

    public double getTicketCardPackagePrice() {
        return this.TicketCardPackagePrice;
    }

    public double getTicketCardPrice() {
        return this.TicketCardPrice;
    }

    public double getTicketCardTablePrice() {
        return this.TicketCardTablePrice;
    }

    /**
     * Reads TicketPrice, which is separate from getTicketCardPrice below.
     */
    public double getTicketPrice() {
        return this.TicketPrice;
    }

    /**
     * Returns the stored TotalPrice, not a sum of the payment or session fields. A
     * default-constructed instance returns 0.0 no matter which breakdown setters have been called.
     */
    public double getTotalPrice() {
        return this.TotalPrice;
    }

    /**
     * VoidPrice has a public getter but only a private setter, so its value can come only through
     * the copy constructor.
     */
    public double getVoidPrice() {
        return this.VoidPrice;
    }

    /**
     * Start of the public setters. Only the Table, Package and HotSales breakdowns can be assigned
     * from outside. Assigning one does not update the bare Price field of the same prefix:
     * setCashTablePrice(40.0) leaves getCashPrice() at its previous value, such as 0.0 on a fresh
     * instance.
     */
    public void setAccountHotSalesPrice(double AccountHotSalesPrice) {
        this.AccountHotSalesPrice = AccountHotSalesPrice;
    }

    public void setAccountPackagePrice(double AccountPackagePrice) {
        this.AccountPackagePrice = AccountPackagePrice;
    }

    public void setAccountTablePrice(double AccountTablePrice) {
        this.AccountTablePrice = AccountTablePrice;
    }

    public void setCashHotSalesPrice(double CashHotSalesPrice) {
        this.CashHotSalesPrice = CashHotSalesPrice;
    }

    public void setCashPackagePrice(double CashPackagePrice) {
        this.CashPackagePrice = CashPackagePrice;
    }

    public void setCashTablePrice(double CashTablePrice) {
        this.CashTablePrice = CashTablePrice;
    }

    public void setCreditHotSalesPrice(double CreditHotSalesPrice) {
        this.CreditHotSalesPrice = CreditHotSalesPrice;
    }

    public void setCreditPackagePrice(double CreditPackagePrice) {
        this.CreditPackagePrice = CreditPackagePrice;
    }

    public void setCreditTablePrice(double CreditTablePrice) {
        this.CreditTablePrice = CreditTablePrice;
    }

    public void setMetropolCardHotSalesPrice(double MetropolCardHotSalesPrice) {
        this.MetropolCardHotSalesPrice = MetropolCardHotSalesPrice;
    }

    public void setMetropolCardPackagePrice(double MetropolCardPackagePrice) {
        this.MetropolCardPackagePrice = MetropolCardPackagePrice;
    }

    public void setMetropolCardTablePrice(double MetropolCardTablePrice) {
        this.MetropolCardTablePrice = MetropolCardTablePrice;
    }

    public void setMultinetCardHotSalesPrice(double MultinetCardHotSalesPrice) {
        this.MultinetCardHotSalesPrice = MultinetCardHotSalesPrice;
    }

    public void setMultinetCardPackagePrice(double MultinetCardPackagePrice) {
        this.MultinetCardPackagePrice = MultinetCardPackagePrice;
    }

    public void setMultinetCardTablePrice(double MultinetCardTablePrice) {
        this.MultinetCardTablePrice = MultinetCardTablePrice;
    }

    public void setOnlineHotSalesPrice(double OnlineHotSalesPrice) {
        this.OnlineHotSalesPrice = OnlineHotSalesPrice;
    }

    public void setOnlinePackagePrice(double OnlinePackagePrice) {
        this.OnlinePackagePrice = OnlinePackagePrice;
    }

    public void setOnlineTablePrice(double OnlineTablePrice) {
        this.OnlineTablePrice = OnlineTablePrice;
    }

    public void setPayeCardHotSalesPrice(double PayeCardHotSalesPrice) {
        this.PayeCardHotSalesPrice = PayeCardHotSalesPrice;
    }

    public void setPayeCardPackagePrice(double PayeCardPackagePrice) {
        this.PayeCardPackagePrice = PayeCardPackagePrice;
    }

    public void setPayeCardTablePrice(double PayeCardTablePrice) {
        this.PayeCardTablePrice = PayeCardTablePrice;
    }

    public void setPersonalHotSalesPrice(double PersonalHotSalesPrice) {
        this.PersonalHotSalesPrice = PersonalHotSalesPrice;
    }

    public void setPersonalPackagePrice(double PersonalPackagePrice) {
        this.PersonalPackagePrice = PersonalPackagePrice;
    }

    public void setPersonalTablePrice(double PersonalTablePrice) {
        this.PersonalTablePrice = PersonalTablePrice;
    }

    public void setSetCardHotSalesPrice(double SetCardHotSalesPrice) {
        this.SetCardHotSalesPrice = SetCardHotSalesPrice;
    }

    public void setSetCardPackagePrice(double SetCardPackagePrice) {
        this.SetCardPackagePrice = SetCardPackagePrice;
    }

    public void setSetCardTablePrice(double SetCardTablePrice) {
        this.SetCardTablePrice = SetCardTablePrice;
    }

    public void setSodexoCardHotSalesPrice(double SodexoCardHotSalesPrice) {
        this.SodexoCardHotSalesPrice = SodexoCardHotSalesPrice;
    }

    public void setSodexoCardPackagePrice(double SodexoCardPackagePrice) {
        this.SodexoCardPackagePrice = SodexoCardPackagePrice;
    }

    public void setSodexoCardTablePrice(double SodexoCardTablePrice) {
        this.SodexoCardTablePrice = SodexoCardTablePrice;
    }

    /**
     * TicketCardHotSalesPrice is set here. The TicketCardTablePrice and TicketCardPackagePrice
     * setters come after the copy constructor, and all three are public.
     */
    public void setTicketCardHotSalesPrice(double TicketCardHotSalesPrice) {
        this.TicketCardHotSalesPrice = TicketCardHotSalesPrice;
    }

    /**
     * Builds a field-by-field copy of dayEnd. Every field is a primitive, so the copy shares no
     * state with the source, and later setter calls on either one leave the other unchanged.
     * dayEnd must be non-null; the first getter call dereferences it and would throw
     * NullPointerException. Apart from the SessionTaxPrice pair, each field is written exactly
     * once, so the order of the calls does not change the result.
     */
    public DayEnd(DayEnd dayEnd) {
        // The two int fields are copied first, then the double counts.
        this.setReportNo(dayEnd.getReportNo());
        this.setSessionCount(dayEnd.getSessionCount());
        this.setItemCount(dayEnd.getItemCount());
        this.setTotalOrderCount(dayEnd.getTotalOrderCount());
        this.setGiftedCount(dayEnd.getGiftedCount());
        this.setReturnedCount(dayEnd.getReturnedCount());
        this.setCancelledCount(dayEnd.getCancelledCount());
        // Price totals for items, gifts, returns, cancellations and discounts. These use private
        // accessors, so copying is the only way they reach a new instance.
        this.setItemPrice(dayEnd.getItemPrice());
        this.setGiftedPrice(dayEnd.getGiftedPrice());
        this.setReturnedPrice(dayEnd.getReturnedPrice());
        this.setCancelledPrice(dayEnd.getCancelledPrice());
        this.setDiscountPrice(dayEnd.getDiscountPrice());
        // setTaxPrice and getTaxPrice both act on SessionTaxPrice, so this line already copies the
        // session tax value.
        this.setTaxPrice(dayEnd.getTaxPrice());
        this.setSessionDiscount(dayEnd.getSessionDiscount());
        this.setSessionServicePrice(dayEnd.getSessionServicePrice());
        this.setSessionOrderTotal(dayEnd.getSessionOrderTotal());
        this.setSessionTablePrice(dayEnd.getSessionTablePrice());
        this.setSessionPackagePrice(dayEnd.getSessionPackagePrice());
        this.setSessionRegisterPrice(dayEnd.getSessionRegisterPrice());
        // Writes SessionTaxPrice a second time with the same source value. Removing either this
        // line or the setTaxPrice line leaves the result unchanged.
        this.setSessionTaxPrice(dayEnd.getSessionTaxPrice());
        // The four Cash fields are copied together. Each prefix group below follows the same
        // pattern, though the order within groups varies.
        this.setCashPrice(dayEnd.getCashPrice());
        this.setCashTablePrice(dayEnd.getCashTablePrice());
        this.setCashPackagePrice(dayEnd.getCashPackagePrice());
        this.setCashHotSalesPrice(dayEnd.getCashHotSalesPrice());
        this.setCreditPrice(dayEnd.getCreditPrice());
        this.setCreditTablePrice(dayEnd.getCreditTablePrice());
        this.setCreditHotSalesPrice(dayEnd.getCreditHotSalesPrice());
        this.setCreditPackagePrice(dayEnd.getCreditPackagePrice());
        // VoidPrice is copied between the Credit and Account groups. It has no breakdown fields.
        this.setVoidPrice(dayEnd.getVoidPrice());
        this.setAccountPrice(dayEnd.getAccountPrice());
        this.setAccountTablePrice(dayEnd.getAccountTablePrice());
        this.setAccountPackagePrice(dayEnd.getAccountPackagePrice());
        this.setAccountHotSalesPrice(dayEnd.getAccountHotSalesPrice());
        this.setPersonalPrice(dayEnd.getPersonalPrice());
        this.setPersonalTablePrice(dayEnd.getPersonalTablePrice());
        this.setPersonalHotSalesPrice(dayEnd.getPersonalHotSalesPrice());
        this.setPersonalPackagePrice(dayEnd.getPersonalPackagePrice());
        // TicketPrice is copied separately from the four TicketCard fields that follow.
        this.setTicketPrice(dayEnd.getTicketPrice());
        this.setTicketCardTablePrice(dayEnd.getTicketCardTablePrice());
        this.setTicketCardHotSalesPrice(dayEnd.getTicketCardHotSalesPrice());
        this.setTicketCardPackagePrice(dayEnd.getTicketCardPackagePrice());
        this.setTicketCardPrice(dayEnd.getTicketCardPrice());
        this.setSodexoCardPrice(dayEnd.getSodexoCardPrice());
        this.setSodexoCardTablePrice(dayEnd.getSodexoCardTablePrice());
        this.setSodexoCardHotSalesPrice(dayEnd.getSodexoCardHotSalesPrice());
        this.setSodexoCardPackagePrice(dayEnd.getSodexoCardPackagePrice());
        this.setMultinetCardPrice(dayEnd.getMultinetCardPrice());
        this.setMultinetCardTablePrice(dayEnd.getMultinetCardTablePrice());
        this.setMultinetCardPackagePrice(dayEnd.getMultinetCardPackagePrice());
        this.setMultinetCardHotSalesPrice(dayEnd.getMultinetCardHotSalesPrice());
        this.setSetCardPrice(dayEnd.getSetCardPrice());
        this.setSetCardTablePrice(dayEnd.getSetCardTablePrice());
        this.setSetCardPackagePrice(dayEnd.getSetCardPackagePrice());
        this.setSetCardHotSalesPrice(dayEnd.getSetCardHotSalesPrice());
        this.setMetropolCardPrice(dayEnd.getMetropolCardPrice());
        this.setMetropolCardTablePrice(dayEnd.getMetropolCardTablePrice());
        this.setMetropolCardPackagePrice(dayEnd.getMetropolCardPackagePrice());
        this.setMetropolCardHotSalesPrice(dayEnd.getMetropolCardHotSalesPrice());
        this.setPayeCardPrice(dayEnd.getPayeCardPrice());
        this.setPayeCardTablePrice(dayEnd.getPayeCardTablePrice());
        this.setPayeCardPackagePrice(dayEnd.getPayeCardPackagePrice());
        this.setPayeCardHotSalesPrice(dayEnd.getPayeCardHotSalesPrice());
        this.setOnlinePrice(dayEnd.getOnlinePrice());
        this.setOnlineTablePrice(dayEnd.getOnlineTablePrice());
        this.setOnlineHotSalesPrice(dayEnd.getOnlineHotSalesPrice());
        this.setOnlinePackagePrice(dayEnd.getOnlinePackagePrice());
        // CouponPrice and ParacardPrice are single fields with no Table, Package or HotSales
        // breakdown.
        this.setCouponPrice(dayEnd.getCouponPrice());
        this.setParacardPrice(dayEnd.getParacardPrice());
        // TotalPrice is copied as stored, not recomputed. For example, a source with CashPrice
        // 100.0, CreditPrice 50.0 and TotalPrice 0.0 yields a copy whose getTotalPrice() returns
        // 0.0.
        this.setTotalPrice(dayEnd.getTotalPrice());
    }

    /**
     * Public setter for TicketCardTablePrice. It leaves TicketCardPrice unchanged.
     */
    public void setTicketCardTablePrice(double TicketCardTablePrice) {
        this.TicketCardTablePrice = TicketCardTablePrice;
    }

    /**
     * Public setter for TicketCardPackagePrice. It leaves TicketCardPrice unchanged.
     */
    public void setTicketCardPackagePrice(double TicketCardPackagePrice) {
        this.TicketCardPackagePrice = TicketCardPackagePrice;
    }
}
