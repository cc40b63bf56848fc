/*
 * Holds one end-of-day sales report as plain state that other code fills in and reads back;
 * nothing here computes, checks or sums the values. It stores counts, money totals split by
 * payment type and by table, package and hot-sale channel, time strings, a Register reference and
 * five detail lists. Callers set fields one by one and read them through getters, so the class
 * needs no call order beyond construction. The lists already exist after construction. Most
 * getters box primitive fields into Double or Integer, so they never return null. toString prints
 * a fixed subset of the fields.
 */
package model;

import java.util.ArrayList;

/**
 * A mutable bean. Every field is private and is reached only through its getter and setter pair,
 * or through the alias pair for the sales item list.
 */
public class DaySummary {

    /**
     * Counts are primitive ints that start at 0. A count that was never set reads as 0, and a
     * caller cannot tell it apart from a real zero.
     */
    private int ReportNo, SessionCount, GuestCount, CancelledCount, GiftedCount, ReturnedCount;
    /**
     * Every money field here, and also ItemCount, is a primitive double that starts at 0.0.
     * Because ItemCount is a double, it can hold a fractional value such as 2.5 if a caller stores
     * one.
     */
    private double AverageSessionPrice, RegisterTotalPrice, CashPrice, CreditPrice,
            OnlinePrice, OtherPrice, TotalPrice,
            SessionOrderPrice, SessionOrderTotal, SessionPaymentPrice,
            SessionTotalPrice, SessionServicePrice, SessionDiscount, SessionTotalDiscount, SessionTaxBase,
            SessionTaxPrice, SessionTablePrice, SessionPackagePrice, SessionRegisterPrice,
            VoidPrice, AccountPrice, PersonalPrice, TicketPrice, DiscountPrice,
            ChangePrice, CouponPrice, ItemPrice, PackagePrice, CancelledPrice, GiftedPrice, ReturnedPrice,
            ItemCount;
    /**
     * Times are kept as raw strings with no parsing or format check, and they stay null until set.
     * Of the four time strings, toString includes only EndOfDayTime.
     */
    private String ReportTime, StartTime, EndTime;
    /**
     * Unlike the other three time strings, this one appears in toString, where it is wrapped in
     * single quotes.
     */
    private String EndOfDayTime;
    /**
     * These per-card totals have public getters but package-private setters, so only classes in
     * package model can write them.
     */
    private double TicketCardPrice, SodexoCardPrice, MultinetCardPrice, SetCardPrice, MetropolCardPrice, PayeCardPrice;
    //**************************************
    //Table and Package and HotSales Prices
    private double OnlineTablePrice, CashTablePrice, CreditTablePrice, VoidTablePrice, AccountTablePrice,
            CouponTablePrice, PersonalTablePrice;
    /**
     * The package totals mirror the table totals field for field: cash, credit, online, void,
     * account, coupon and personal.
     */
    private double OnlinePackagePrice, CashPackagePrice, CreditPackagePrice,
            VoidPackagePrice, AccountPackagePrice, CouponPackagePrice, PersonalPackagePrice;
    /**
     * The hot-sale totals use the same seven payment kinds as the table and package groups. Their
     * getters return a primitive double rather than a boxed Double.
     */
    private double OnlineHotSalesPrice, CashHotSalesPrice, CreditHotSalesPrice,
            VoidHotSalesPrice, AccountHotSalesPrice, CouponHotSalesPrice, PersonalHotSalesPrice;
    /**
     * Each card type is split again by channel, and a Wallet total is added to the channel
     * breakdown. None of these channel fields, nor any table, package or hot-sale field, appears
     * in toString.
     */
    private double TicketCardTablePrice, SodexoCardTablePrice, MultinetCardTablePrice, SetCardTablePrice,
            MetropolCardTablePrice, PayeCardTablePrice, WalletTablePrice;
    private double TicketCardPackagePrice, SodexoCardPackagePrice, MultinetCardPackagePrice, SetCardPackagePrice,
            MetropolCardPackagePrice, PayeCardPackagePrice, WalletPackagePrice;
    private double TicketCardHotSalesPrice, SodexoCardHotSalesPrice, MultinetCardHotSalesPrice, SetCardHotSalesPrice,
            MetropolCardHotSalesPrice, PayeCardHotSalesPrice, WalletHotSalesPrice;
    //**************************************
    private Register Register;
    /**
     * The same list is exposed under two names, getSalesItems and getSalesReportItem, so a write
     * through either name affects both.
     */
    private ArrayList<SalesItem> SalesReportItem;
    /**
     * The five lists are held by reference. A list a caller passes in is stored as given, and a
     * getter hands back the live list rather than a snapshot.
     */
    private ArrayList<Department> DepartmentSales;
    private ArrayList<PersonelSale> PersonelSales;
    private ArrayList<CancelledSale> CancelledSales;
    private ArrayList<TaxSale> TaxSales;

    /**
     * The lists are created empty here, so a new summary can be iterated or appended to at once;
     * the scalar fields keep their Java defaults. A list only becomes null if a caller passes null
     * to its setter.
     */
    public DaySummary() {
        this.SalesReportItem = new ArrayList<>();
        this.DepartmentSales = new ArrayList<>();
        this.PersonelSales = new ArrayList<>();
        this.CancelledSales = new ArrayList<>();
        this.TaxSales = new ArrayList<>();
    }

    /**
     * Returns whatever Register was last stored, which is null if setRegister was never called.
     */
    public Register getRegister() {
        return Register;
    }

    /**
     * The assignment hits the field even though the field and its type share the name Register,
     * because a bare simple name in an expression resolves to the variable first.
     */
    public void setRegister(Register register) {
        Register = register;
    }

    /**
     * Returns the same list object as getSalesReportItem, so items added here show up in both
     * views and in toString.
     */
    public ArrayList<SalesItem> getSalesItems() {
        return SalesReportItem;
    }

    /**
     * Package-private, so code outside package model must use the public setSalesReportItem
     * instead. Replacing the list means that references fetched earlier through either getter no
     * longer track this summary.
     */
    void setSalesItems(ArrayList<SalesItem> salesItems) {
        this.SalesReportItem = salesItems;
    }

    /**
     * Autoboxes the primitive field. An unset value therefore comes back as 0.0, never null, which
     * matters to callers that test the result for null.
     */
    public Double getAccountPrice() {
        return AccountPrice;
    }

    /**
     * With a primitive argument, overload resolution picks this public version.
     */
    public void setAccountPrice(double accountPrice) {
        AccountPrice = accountPrice;
    }

    /**
     * Inside package model, a Double argument selects this overload. Outside the package this
     * overload is invisible, so the compiler unboxes the Double and calls the public double
     * overload instead. In both cases a null Double throws NullPointerException when it is unboxed
     * into the field.
     */
    void setAccountPrice(Double accountPrice) {
        AccountPrice = accountPrice;
    }

    public Double getAverageSessionPrice() {
        return AverageSessionPrice;
    }

    public void setAverageSessionPrice(double averageSessionPrice) {
        AverageSessionPrice = averageSessionPrice;
    }

    void setAverageSessionPrice(Double averageSessionPrice) {
        AverageSessionPrice = averageSessionPrice;
    }

    /**
     * Boxes the int field into an Integer, so the result is 0 rather than null when nothing was
     * stored.
     */
    public Integer getCancelledCount() {
        return CancelledCount;
    }

    public void setCancelledCount(int cancelledCount) {
        CancelledCount = cancelledCount;
    }

    /**
     * This Integer overload is public, unlike the Integer setter for GuestCount. Passing null
     * throws NullPointerException on unboxing, and the old count is left unchanged.
     */
    public void setCancelledCount(Integer cancelledCount) {
        CancelledCount = cancelledCount;
    }

    public Double getCancelledPrice() {
        return CancelledPrice;
    }

    public void setCancelledPrice(double cancelledPrice) {
        CancelledPrice = cancelledPrice;
    }

    public void setCancelledPrice(Double cancelledPrice) {
        CancelledPrice = cancelledPrice;
    }

    /**
     * Returns the live list, so a caller that clears or adds to it changes what this summary and
     * toString report.
     */
    public ArrayList<CancelledSale> getCancelledSales() {
        return CancelledSales;
    }

    /**
     * Stores the caller's list as is, and later changes the caller makes to that list show through
     * here. Passing null makes getCancelledSales return null and toString print null.
     */
    public void setCancelledSales(ArrayList<CancelledSale> cancelledSales) {
        CancelledSales = cancelledSales;
    }

    public Double getCashPrice() {
        return CashPrice;
    }

    public void setCashPrice(double cashPrice) {
        CashPrice = cashPrice;
    }

    void setCashPrice(Double cashPrice) {
        CashPrice = cashPrice;
    }

    public Double getChangePrice() {
        return ChangePrice;
    }

    public void setChangePrice(double changePrice) {
        ChangePrice = changePrice;
    }

    public void setChangePrice(Double changePrice) {
        ChangePrice = changePrice;
    }

    public Double getCouponPrice() {
        return CouponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        CouponPrice = couponPrice;
    }

    void setCouponPrice(Double couponPrice) {
        CouponPrice = couponPrice;
    }

    public Double getCreditPrice() {
        return CreditPrice;
    }

    public void setCreditPrice(double creditPrice) {
        CreditPrice = creditPrice;
    }

    void setCreditPrice(Double creditPrice) {
        CreditPrice = creditPrice;
    }

    /**
     * Returns the live department list, not a copy.
     */
    public ArrayList<Department> getDepartmentSales() {
        return DepartmentSales;
    }

    public void setDepartmentSales(ArrayList<Department> departmentSales) {
        DepartmentSales = departmentSales;
    }

    public Double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        DiscountPrice = discountPrice;
    }

    /**
     * This Double overload is public, so callers in any package that pass a Double reach it
     * directly, and a null argument fails on unboxing.
     */
    public void setDiscountPrice(Double discountPrice) {
        DiscountPrice = discountPrice;
    }

    /**
     * Returns null until setEndOfDayTime has stored a string, because no default is assigned.
     */
    public String getEndOfDayTime() {
        return EndOfDayTime;
    }

    public void setEndOfDayTime(String endOfDayTime) {
        EndOfDayTime = endOfDayTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public Integer getGiftedCount() {
        return GiftedCount;
    }

    public void setGiftedCount(int giftedCount) {
        GiftedCount = giftedCount;
    }

    public void setGiftedCount(Integer giftedCount) {
        GiftedCount = giftedCount;
    }

    public Double getGiftedPrice() {
        return GiftedPrice;
    }

    public void setGiftedPrice(double giftedPrice) {
        GiftedPrice = giftedPrice;
    }

    public void setGiftedPrice(Double giftedPrice) {
        GiftedPrice = giftedPrice;
    }

    public Integer getGuestCount() {
        return GuestCount;
    }

    public void setGuestCount(int guestCount) {
        GuestCount = guestCount;
    }

    void setGuestCount(Integer guestCount) {
        GuestCount = guestCount;
    }

    /**
     * ItemCount is boxed as a Double, matching its double field. A caller expecting a whole count
     * must round or truncate the value itself.
     */
    public Double getItemCount() {
        return ItemCount;
    }

    public void setItemCount(double itemCount) {
        ItemCount = itemCount;
    }

    public void setItemCount(Double itemCount) {
        ItemCount = itemCount;
    }

    public Double getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(double itemPrice) {
        ItemPrice = itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        ItemPrice = itemPrice;
    }

    /**
     * The comparison is true for both 0.0 and -0.0, so a stored -0.0 comes back as 0.0. Any other
     * value, including NaN, skips the branch and is boxed unchanged. For example, 0.0 returns 0.0,
     * -0.0 returns 0.0 and 12.5 returns 12.5.
     */
    public Double getOnlinePrice() {
        if (OnlinePrice == 0)
            return 0.0;
        return OnlinePrice;
    }

    public void setOnlinePrice(double onlinePrice) {
        OnlinePrice = onlinePrice;
    }

    /**
     * Package-private like most Double setters in this class. Outside callers with a Double end up
     * in the double overload through unboxing.
     */
    void setOnlinePrice(Double onlinePrice) {
        OnlinePrice = onlinePrice;
    }

    public Double getOtherPrice() {
        return OtherPrice;
    }

    public void setOtherPrice(double otherPrice) {
        OtherPrice = otherPrice;
    }

    void setOtherPrice(Double otherPrice) {
        OtherPrice = otherPrice;
    }

    public Double getPackagePrice() {
        return PackagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        PackagePrice = packagePrice;
    }

    public void setPackagePrice(Double packagePrice) {
        PackagePrice = packagePrice;
    }

    public Double getPersonalPrice() {
        return PersonalPrice;
    }

    public void setPersonalPrice(double personalPrice) {
        PersonalPrice = personalPrice;
    }

    void setPersonalPrice(Double personalPrice) {
        PersonalPrice = personalPrice;
    }

    public ArrayList<PersonelSale> getPersonelSales() {
        return PersonelSales;
    }

    public void setPersonelSales(ArrayList<PersonelSale> personelSales) {
        PersonelSales = personelSales;
    }

    /**
     * Plain boxed read. No relation to the per-payment totals is enforced, so this total need not
     * equal their sum.
     */
    public Double getRegisterTotalPrice() {
        return RegisterTotalPrice;
    }

    public void setRegisterTotalPrice(double registerTotalPrice) {
        RegisterTotalPrice = registerTotalPrice;
    }

    void setRegisterTotalPrice(Double registerTotalPrice) {
        RegisterTotalPrice = registerTotalPrice;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String reportTime) {
        ReportTime = reportTime;
    }

    /**
     * The int field is boxed, so a report number that was never set reads as 0.
     */
    public Integer getReportNo() {
        return ReportNo;
    }

    public void setReportNo(int ReportNo) {
        this.ReportNo = ReportNo;
    }

    /**
     * Uses this. because the parameter shadows the field. Without it, the assignment would write
     * the parameter back to itself and leave the field at 0.
     */
    public void setReportNo(Integer ReportNo) {
        this.ReportNo = ReportNo;
    }

    public Integer getReturnedCount() {
        return ReturnedCount;
    }

    public void setReturnedCount(int returnedCount) {
        ReturnedCount = returnedCount;
    }

    public void setReturnedCount(Integer returnedCount) {
        ReturnedCount = returnedCount;
    }

    public Double getReturnedPrice() {
        return ReturnedPrice;
    }

    public void setReturnedPrice(double returnedPrice) {
        ReturnedPrice = returnedPrice;
    }

    public void setReturnedPrice(Double returnedPrice) {
        ReturnedPrice = returnedPrice;
    }

    /**
     * An alias of getSalesItems that returns the same field.
     */
    public ArrayList<SalesItem> getSalesReportItem() {
        return SalesReportItem;
    }

    /**
     * The public way to replace the sales item list. It has the same effect as the package-private
     * setSalesItems.
     */
    public void setSalesReportItem(ArrayList<SalesItem> salesReportItem) {
        SalesReportItem = salesReportItem;
    }

    public Integer getSessionCount() {
        return SessionCount;
    }

    public void setSessionCount(int sessionCount) {
        SessionCount = sessionCount;
    }

    /**
     * Package-private Integer overload. From another package, an Integer argument is unboxed and
     * goes to the public int overload above.
     */
    void setSessionCount(Integer sessionCount) {
        SessionCount = sessionCount;
    }

    public Double getSessionDiscount() {
        return SessionDiscount;
    }

    public void setSessionDiscount(double sessionDiscount) {
        SessionDiscount = sessionDiscount;
    }

    public void setSessionDiscount(Double sessionDiscount) {
        SessionDiscount = sessionDiscount;
    }

    public Double getSessionOrderPrice() {
        return SessionOrderPrice;
    }

    public void setSessionOrderPrice(double sessionOrderPrice) {
        SessionOrderPrice = sessionOrderPrice;
    }

    void setSessionOrderPrice(Double sessionOrderPrice) {
        SessionOrderPrice = sessionOrderPrice;
    }

    public Double getSessionOrderTotal() {
        return SessionOrderTotal;
    }

    public void setSessionOrderTotal(double sessionOrderTotal) {
        SessionOrderTotal = sessionOrderTotal;
    }

    public void setSessionOrderTotal(Double sessionOrderTotal) {
        SessionOrderTotal = sessionOrderTotal;
    }

    public Double getSessionPackagePrice() {
        return SessionPackagePrice;
    }

    public void setSessionPackagePrice(double sessionPackagePrice) {
        SessionPackagePrice = sessionPackagePrice;
    }

    public void setSessionPackagePrice(Double sessionPackagePrice) {
        SessionPackagePrice = sessionPackagePrice;
    }

    /**
     * Package-private, so code outside package model can set the session payment total through the
     * public double setter but cannot read it back.
     */
    Double getSessionPaymentPrice() {
        return SessionPaymentPrice;
    }

    public void setSessionPaymentPrice(double sessionPaymentPrice) {
        SessionPaymentPrice = sessionPaymentPrice;
    }

    void setSessionPaymentPrice(Double sessionPaymentPrice) {
        SessionPaymentPrice = sessionPaymentPrice;
    }

    public Double getSessionRegisterPrice() {
        return SessionRegisterPrice;
    }

    public void setSessionRegisterPrice(double sessionRegisterPrice) {
        SessionRegisterPrice = sessionRegisterPrice;
    }

    public void setSessionRegisterPrice(Double sessionRegisterPrice) {
        SessionRegisterPrice = sessionRegisterPrice;
    }

    public Double getSessionServicePrice() {
        return SessionServicePrice;
    }

    public void setSessionServicePrice(double sessionServicePrice) {
        SessionServicePrice = sessionServicePrice;
    }

    void setSessionServicePrice(Double sessionServicePrice) {
        SessionServicePrice = sessionServicePrice;
    }

    public Double getSessionTablePrice() {
        return SessionTablePrice;
    }

    public void setSessionTablePrice(double sessionTablePrice) {
        SessionTablePrice = sessionTablePrice;
    }

    public void setSessionTablePrice(Double sessionTablePrice) {
        SessionTablePrice = sessionTablePrice;
    }

    /**
     * Holds whatever base the caller provides. No tax is derived from it here, and SessionTaxPrice
     * is set separately.
     */
    public Double getSessionTaxBase() {
        return SessionTaxBase;
    }

    public void setSessionTaxBase(double sessionTaxBase) {
        SessionTaxBase = sessionTaxBase;
    }

    public void setSessionTaxBase(Double sessionTaxBase) {
        SessionTaxBase = sessionTaxBase;
    }

    public Double getSessionTaxPrice() {
        return SessionTaxPrice;
    }

    public void setSessionTaxPrice(double sessionTaxPrice) {
        SessionTaxPrice = sessionTaxPrice;
    }

    public void setSessionTaxPrice(Double sessionTaxPrice) {
        SessionTaxPrice = sessionTaxPrice;
    }

    public Double getSessionTotalDiscount() {
        return SessionTotalDiscount;
    }

    public void setSessionTotalDiscount(double sessionTotalDiscount) {
        SessionTotalDiscount = sessionTotalDiscount;
    }

    void setSessionTotalDiscount(Double sessionTotalDiscount) {
        SessionTotalDiscount = sessionTotalDiscount;
    }

    public Double getSessionTotalPrice() {
        return SessionTotalPrice;
    }

    public void setSessionTotalPrice(double sessionTotalPrice) {
        SessionTotalPrice = sessionTotalPrice;
    }

    void setSessionTotalPrice(Double sessionTotalPrice) {
        SessionTotalPrice = sessionTotalPrice;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public ArrayList<TaxSale> getTaxSales() {
        return TaxSales;
    }

    /**
     * Stores the given reference, so the summary and the caller then share one list.
     */
    public void setTaxSales(ArrayList<TaxSale> taxSales) {
        TaxSales = taxSales;
    }

    /**
     * Package-private like getSessionPaymentPrice, while its double setter is public. Outside
     * callers can write TicketPrice but cannot read it.
     */
    Double getTicketPrice() {
        return TicketPrice;
    }

    public void setTicketPrice(double ticketPrice) {
        TicketPrice = ticketPrice;
    }

    void setTicketPrice(Double ticketPrice) {
        TicketPrice = ticketPrice;
    }

    /**
     * TotalPrice is set independently. Nothing here keeps it consistent with the payment breakdown
     * fields.
     */
    public Double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    void setTotalPrice(Double totalPrice) {
        TotalPrice = totalPrice;
    }

    public Double getVoidPrice() {
        return VoidPrice;
    }

    public void setVoidPrice(double voidPrice) {
        VoidPrice = voidPrice;
    }

    void setVoidPrice(Double voidPrice) {
        VoidPrice = voidPrice;
    }


    /**
     * The table, package and hot-sale getters return a primitive double, so they need no unboxing
     * and can never yield null. Their only setters take a primitive double, so a Double argument
     * is unboxed at the call site.
     */
    public double getCashTablePrice() {
        return CashTablePrice;
    }

    /**
     * Uses this. because the parameter has the same name as the field. Removing it would turn the
     * assignment into a no-op on the parameter.
     */
    public void setCashTablePrice(double CashTablePrice) {
        this.CashTablePrice = CashTablePrice;
    }

    public double getCreditTablePrice() {
        return CreditTablePrice;
    }

    public void setCreditTablePrice(double CreditTablePrice) {
        this.CreditTablePrice = CreditTablePrice;
    }

    public double getOnlineTablePrice() {
        return OnlineTablePrice;
    }

    public void setOnlineTablePrice(double OnlineTablePrice) {
        this.OnlineTablePrice = OnlineTablePrice;
    }

    public double getVoidTablePrice() {
        return VoidTablePrice;
    }

    public void setVoidTablePrice(double VoidTablePrice) {
        this.VoidTablePrice = VoidTablePrice;
    }

    public double getAccountTablePrice() {
        return AccountTablePrice;
    }

    public void setAccountTablePrice(double AccountTablePrice) {
        this.AccountTablePrice = AccountTablePrice;
    }

    public double getPersonalTablePrice() {
        return PersonalTablePrice;
    }

    public void setPersonalTablePrice(double PersonalTablePrice) {
        this.PersonalTablePrice = PersonalTablePrice;
    }

    public double getCouponTablePrice() {
        return CouponTablePrice;
    }

    public void setCouponTablePrice(double CouponTablePrice) {
        this.CouponTablePrice = CouponTablePrice;
    }

    /**
     * The package channel accessors follow the same pattern as the table ones: a primitive value,
     * a single public setter and no overloads.
     */
    public double getCashPackagePrice() {
        return CashPackagePrice;
    }

    public void setCashPackagePrice(double CashPackagePrice) {
        this.CashPackagePrice = CashPackagePrice;
    }

    public double getCreditPackagePrice() {
        return CreditPackagePrice;
    }

    public void setCreditPackagePrice(double CreditPackagePrice) {
        this.CreditPackagePrice = CreditPackagePrice;
    }

    public double getOnlinePackagePrice() {
        return OnlinePackagePrice;
    }

    public void setOnlinePackagePrice(double OnlinePackagePrice) {
        this.OnlinePackagePrice = OnlinePackagePrice;
    }

    public double getVoidPackagePrice() {
        return VoidPackagePrice;
    }

    public void setVoidPackagePrice(double VoidPackagePrice) {
        this.VoidPackagePrice = VoidPackagePrice;
    }

    public double getAccountPackagePrice() {
        return AccountPackagePrice;
    }

    public void setAccountPackagePrice(double AccountPackagePrice) {
        this.AccountPackagePrice = AccountPackagePrice;
    }

    public double getCouponPackagePrice() {
        return CouponPackagePrice;
    }

    public void setCouponPackagePrice(double CouponPackagePrice) {
        this.CouponPackagePrice = CouponPackagePrice;
    }

    public double getPersonalPackagePrice() {
        return PersonalPackagePrice;
    }

    public void setPersonalPackagePrice(double PersonalPackagePrice) {
        this.PersonalPackagePrice = PersonalPackagePrice;
    }

    /**
     * The hot-sale channel accessors likewise store and return a primitive double with no derived
     * logic.
     */
    public double getCashHotSalesPrice() {
        return CashHotSalesPrice;
    }

    public void setCashHotSalesPrice(double CashHotSalesPrice) {
        this.CashHotSalesPrice = CashHotSalesPrice;
    }

    public double getCreditHotSalesPrice() {
        return CreditHotSalesPrice;
    }

    public void setCreditHotSalesPrice(double CreditHotSalesPrice) {
        this.CreditHotSalesPrice = CreditHotSalesPrice;
    }

    public double getOnlineHotSalesPrice() {
        return OnlineHotSalesPrice;
    }

    public void setOnlineHotSalesPrice(double OnlineHotSalesPrice) {
        this.OnlineHotSalesPrice = OnlineHotSalesPrice;
    }

    public double getVoidHotSalesPrice() {
        return VoidHotSalesPrice;
    }

    public void setVoidHotSalesPrice(double VoidHotSalesPrice) {
        this.VoidHotSalesPrice = VoidHotSalesPrice;
    }

    public double getAccountHotSalesPrice() {
        return AccountHotSalesPrice;
    }

    public void setAccountHotSalesPrice(double AccountHotSalesPrice) {
        this.AccountHotSalesPrice = AccountHotSalesPrice;
    }

    public double getCouponHotSalesPrice() {
        return CouponHotSalesPrice;
    }

    public void setCouponHotSalesPrice(double CouponHotSalesPrice) {
        this.CouponHotSalesPrice = CouponHotSalesPrice;
    }

    public double getPersonalHotSalesPrice() {
        return PersonalHotSalesPrice;
    }

    public void setPersonalHotSalesPrice(double PersonalHotSalesPrice) {
        this.PersonalHotSalesPrice = PersonalHotSalesPrice;
    }

    /**
     * The six plain card totals have public getters but package-private setters. Classes outside
     * model can read these totals but cannot change them.
     */
    public double getTicketCardPrice() {
        return TicketCardPrice;
    }

    /**
     * Package-private, so only classes in package model can update this total.
     */
    void setTicketCardPrice(double ticketCardPrice) {
        this.TicketCardPrice = ticketCardPrice;
    }

    public double getSodexoCardPrice() {
        return SodexoCardPrice;
    }

    void setSodexoCardPrice(double sodexoCardPrice) {
        this.SodexoCardPrice = sodexoCardPrice;
    }

    public double getMultinetCardPrice() {
        return MultinetCardPrice;
    }

    void setMultinetCardPrice(double multinetCardPrice) {
        this.MultinetCardPrice = multinetCardPrice;
    }

    public double getSetCardPrice() {
        return SetCardPrice;
    }

    void setSetCardPrice(double setCardPrice) {
        this.SetCardPrice = setCardPrice;
    }

    public double getMetropolCardPrice() {
        return MetropolCardPrice;
    }

    void setMetropolCardPrice(double metropolCardPrice) {
        this.MetropolCardPrice = metropolCardPrice;
    }

    public double getPayeCardPrice() {
        return PayeCardPrice;
    }

    void setPayeCardPrice(double payeCardPrice) {
        this.PayeCardPrice = payeCardPrice;
    }

    /**
     * The card-by-channel accessors are fully public. Unlike the plain card totals above, any
     * package can set them.
     */
    public double getTicketCardTablePrice() {
        return TicketCardTablePrice;
    }

    public void setTicketCardTablePrice(double ticketCardTablePrice) {
        this.TicketCardTablePrice = ticketCardTablePrice;
    }

    public double getSodexoCardTablePrice() {
        return SodexoCardTablePrice;
    }

    public void setSodexoCardTablePrice(double sodexoCardTablePrice) {
        this.SodexoCardTablePrice = sodexoCardTablePrice;
    }

    public double getMultinetCardTablePrice() {
        return MultinetCardTablePrice;
    }

    public void setMultinetCardTablePrice(double multinetCardTablePrice) {
        this.MultinetCardTablePrice = multinetCardTablePrice;
    }

    public double getSetCardTablePrice() {
        return SetCardTablePrice;
    }

    public void setSetCardTablePrice(double setCardTablePrice) {
        this.SetCardTablePrice = setCardTablePrice;
    }

    public double getMetropolCardTablePrice() {
        return MetropolCardTablePrice;
    }

    public void setMetropolCardTablePrice(double metropolCardTablePrice) {
        this.MetropolCardTablePrice = metropolCardTablePrice;
    }

    public double getPayeCardTablePrice() {
        return PayeCardTablePrice;
    }

    public void setPayeCardTablePrice(double payeCardTablePrice) {
        this.PayeCardTablePrice = payeCardTablePrice;
    }

    /**
     * The wallet total exists only per channel; there is no plain Wallet total alongside the card
     * totals.
     */
    public double getWalletTablePrice() {
        return WalletTablePrice;
    }

    public void setWalletTablePrice(double walletTablePrice) {
        this.WalletTablePrice = walletTablePrice;
    }

    /**
     * Package-channel split of each card total, stored as given with no check against the plain
     * card total.
     */
    public double getTicketCardPackagePrice() {
        return TicketCardPackagePrice;
    }

    public void setTicketCardPackagePrice(double ticketCardPackagePrice) {
        this.TicketCardPackagePrice = ticketCardPackagePrice;
    }

    public double getSodexoCardPackagePrice() {
        return SodexoCardPackagePrice;
    }

    public void setSodexoCardPackagePrice(double sodexoCardPackagePrice) {
        this.SodexoCardPackagePrice = sodexoCardPackagePrice;
    }

    public double getMultinetCardPackagePrice() {
        return MultinetCardPackagePrice;
    }

    public void setMultinetCardPackagePrice(double multinetCardPackagePrice) {
        this.MultinetCardPackagePrice = multinetCardPackagePrice;
    }

    public double getSetCardPackagePrice() {
        return SetCardPackagePrice;
    }

    public void setSetCardPackagePrice(double setCardPackagePrice) {
        this.SetCardPackagePrice = setCardPackagePrice;
    }

    public double getMetropolCardPackagePrice() {
        return MetropolCardPackagePrice;
    }

    public void setMetropolCardPackagePrice(double metropolCardPackagePrice) {
        this.MetropolCardPackagePrice = metropolCardPackagePrice;
    }

    public double getPayeCardPackagePrice() {
        return PayeCardPackagePrice;
    }

    public void setPayeCardPackagePrice(double payeCardPackagePrice) {
        this.PayeCardPackagePrice = payeCardPackagePrice;
    }

    public double getWalletPackagePrice() {
        return WalletPackagePrice;
    }

    public void setWalletPackagePrice(double walletPackagePrice) {
        this.WalletPackagePrice = walletPackagePrice;
    }

    /**
     * Hot-sale split of each card total. Like the table and package splits, it is independent
     * state and is not summed anywhere here.
     */
    public double getTicketCardHotSalesPrice() {
        return TicketCardHotSalesPrice;
    }

    public void setTicketCardHotSalesPrice(double ticketCardHotSalesPrice) {
        this.TicketCardHotSalesPrice = ticketCardHotSalesPrice;
    }

    public double getSodexoCardHotSalesPrice() {
        return SodexoCardHotSalesPrice;
    }

    public void setSodexoCardHotSalesPrice(double sodexoCardHotSalesPrice) {
        this.SodexoCardHotSalesPrice = sodexoCardHotSalesPrice;
    }

    public double getMultinetCardHotSalesPrice() {
        return MultinetCardHotSalesPrice;
    }

    public void setMultinetCardHotSalesPrice(double multinetCardHotSalesPrice) {
        this.MultinetCardHotSalesPrice = multinetCardHotSalesPrice;
    }

    public double getSetCardHotSalesPrice() {
        return SetCardHotSalesPrice;
    }

    public void setSetCardHotSalesPrice(double setCardHotSalesPrice) {
        this.SetCardHotSalesPrice = setCardHotSalesPrice;
    }

    public double getMetropolCardHotSalesPrice() {
        return MetropolCardHotSalesPrice;
    }

    public void setMetropolCardHotSalesPrice(double metropolCardHotSalesPrice) {
        this.MetropolCardHotSalesPrice = metropolCardHotSalesPrice;
    }

    public double getPayeCardHotSalesPrice() {
        return PayeCardHotSalesPrice;
    }

    public void setPayeCardHotSalesPrice(double payeCardHotSalesPrice) {
        this.PayeCardHotSalesPrice = payeCardHotSalesPrice;
    }

    /**
     * The last accessor pair. Like every channel value, the wallet hot-sale total is absent from
     * toString.
     */
    public double getWalletHotSalesPrice() {
        return WalletHotSalesPrice;
    }

    public void setWalletHotSalesPrice(double walletHotSalesPrice) {
        this.WalletHotSalesPrice = walletHotSalesPrice;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so a null String or list prints as null. Each list
        // prints through its own toString, and so does Register. ReportTime, StartTime, EndTime
        // and every table, package, hot-sale and card-by-channel field are left out. Two summaries
        // that differ only in those fields therefore print the same.
        return "DaySummary{" +
                "ReportNo=" + ReportNo +
                ", SessionCount=" + SessionCount +
                ", GuestCount=" + GuestCount +
                ", CancelledCount=" + CancelledCount +
                ", GiftedCount=" + GiftedCount +
                ", ReturnedCount=" + ReturnedCount +
                ", AverageSessionPrice=" + AverageSessionPrice +
                ", RegisterTotalPrice=" + RegisterTotalPrice +
                ", CashPrice=" + CashPrice +
                ", CreditPrice=" + CreditPrice +
                ", OnlinePrice=" + OnlinePrice +
                ", OtherPrice=" + OtherPrice +
                ", TotalPrice=" + TotalPrice +
                ", SessionOrderPrice=" + SessionOrderPrice +
                ", SessionOrderTotal=" + SessionOrderTotal +
                ", SessionPaymentPrice=" + SessionPaymentPrice +
                ", SessionTotalPrice=" + SessionTotalPrice +
                ", SessionServicePrice=" + SessionServicePrice +
                ", SessionDiscount=" + SessionDiscount +
                ", SessionTotalDiscount=" + SessionTotalDiscount +
                ", SessionTaxBase=" + SessionTaxBase +
                ", SessionTaxPrice=" + SessionTaxPrice +
                ", SessionTablePrice=" + SessionTablePrice +
                ", SessionPackagePrice=" + SessionPackagePrice +
                ", SessionRegisterPrice=" + SessionRegisterPrice +
                ", VoidPrice=" + VoidPrice +
                ", AccountPrice=" + AccountPrice +
                ", PersonalPrice=" + PersonalPrice +
                ", TicketPrice=" + TicketPrice +
                ", TicketCardPrice=" + TicketCardPrice +
                ", SodexoCardPrice=" + SodexoCardPrice +
                ", MultinetCardPrice=" + MultinetCardPrice +
                ", SetCardPrice=" + SetCardPrice +
                ", MetropolCardPrice=" + MetropolCardPrice +
                ", PayeCardPrice=" + PayeCardPrice +
                ", CouponPrice=" + CouponPrice +
                ", DiscountPrice=" + DiscountPrice +
                ", ChangePrice=" + ChangePrice +
                ", ItemPrice=" + ItemPrice +
                ", PackagePrice=" + PackagePrice +
                ", CancelledPrice=" + CancelledPrice +
                ", GiftedPrice=" + GiftedPrice +
                ", ReturnedPrice=" + ReturnedPrice +
                ", ItemCount=" + ItemCount +
                ", EndOfDayTime='" + EndOfDayTime + '\'' +
                ", Register=" + Register +
                ", SalesReportItem=" + SalesReportItem +
                ", DepartmentSales=" + DepartmentSales +
                ", PersonelSales=" + PersonelSales +
                ", CancelledSales=" + CancelledSales +
                ", TaxSales=" + TaxSales +
                '}';
    }
}
