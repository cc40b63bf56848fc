/*
 * Holds a printer's receipt options, mostly as int flags where zero means off and any nonzero
 * value means on. It also keeps header and footer text and int codes for font, case, paper, logo
 * size and table display. The is..., show... methods turn those ints into booleans, and
 * getLogoType maps the logo code to a resolution. An instance comes either from the no-arg
 * constructor with its defaults or from the copy constructor.
 */
package model;

import app.print.setting.CaseType;
import app.print.setting.SizeType;
import app.print.setting.PaperWidth;

import enums.ResolutionType;

public class PrintSetting {

    /**
     * Both default to empty strings, so header and footer are null only if a setter passes null.
     */
    private String HeaderText = "", FooterText = "";
    /**
     * Date, time, staff and table number start on (1), while cover and order ID start off. TableNo
     * also selects which table details show; see showTableName and showTableNo.
     */
    private int Date = 1, Time = 1, Staff = 1, Cover = 0, OrderID = 0, TableNo = 1;
    /**
     * These store the int codes from SizeType, CaseType and PaperWidth, not the enum constants, so
     * the defaults are small font, upper case and wide paper.
     */
    private int Font = SizeType.Small.getValue(),
            Case = CaseType.UpperCase.getValue(),
            Paper = PaperWidth.Wide.getValue();
    /**
     * Each of these reads as off at 0 and on at any other value through its is...Enable method.
     */
    private int Cutoff = 0, Buzzer = 0, BeepPayment = 0, BeepOrder = 0, BeepReport = 0;
    private int CashDrawer = 0, Tax = 0, Group = 0, Behavior = 0, ReceiptType = 0;
    private boolean PrintLine = false;
    /**
     * Logo serves both as an on/off flag (isLogo) and as the size code read by getLogoType.
     */
    private int Logo = 0, Invoice = 0, Title = 0, Padding = 0, Template = 0, Offline = 0;
    /**
     * Account starts enabled at 1, and the rest start off.
     */
    private int Account = 1, Menu = 0, Barcode = 0, Balance = 0, Feature = 0, SplitPrice = 0;

    public PrintSetting() {
    }

    /**
     * Copies every field one by one, so later changes to either object do not affect the other.
     * The two strings are shared, which is harmless because String is immutable.
     */
    public PrintSetting(PrintSetting p) {
        this.HeaderText = p.HeaderText;
        this.FooterText = p.FooterText;
        this.Date = p.Date;
        this.Time = p.Time;
        this.Staff = p.Staff;
        this.Cover = p.Cover;
        this.OrderID = p.OrderID;
        this.TableNo = p.TableNo;
        this.Font = p.Font;
        this.Case = p.Case;
        this.Paper = p.Paper;
        this.Cutoff = p.Cutoff;
        this.Buzzer = p.Buzzer;
        this.BeepPayment = p.BeepPayment;
        this.BeepOrder = p.BeepOrder;
        this.BeepReport = p.BeepReport;
        this.CashDrawer = p.CashDrawer;
        this.Tax = p.Tax;
        this.Group = p.Group;
        this.Behavior = p.Behavior;
        this.ReceiptType = p.ReceiptType;
        this.PrintLine = p.PrintLine;
        this.Logo = p.Logo;
        this.Invoice = p.Invoice;
        this.Title = p.Title;
        this.Padding = p.Padding;
        this.Template = p.Template;
        this.Offline = p.Offline;
        this.Account = p.Account;
        this.Menu = p.Menu;
        this.Barcode = p.Barcode;
        this.Balance = p.Balance;
        this.Feature = p.Feature;
        this.SplitPrice = p.SplitPrice;
    }

    /**
     * This setter and the others for cash drawer, cutoff, date, font, group, offline, staff, tax,
     * template and time are private. Code outside this class therefore cannot change those values
     * through a setter.
     */
    private void setCase(int aCase) {
        this.Case = aCase;
    }

    private void setCashDrawer(int cashDrawer) {
        this.CashDrawer = cashDrawer;
    }

    private void setCutoff(int cutoff) {
        this.Cutoff = cutoff;
    }

    private void setDate(int date) {
        this.Date = date;
    }

    private void setFont(int font) {
        this.Font = font;
    }

    private void setGroup(int group) {
        this.Group = group;
    }

    private void setOffline(int offline) {
        this.Offline = offline;
    }

    private void setStaff(int staff) {
        this.Staff = staff;
    }

    private void setTax(int tax) {
        this.Tax = tax;
    }

    private void setTemplate(int template) {
        this.Template = template;
    }

    private void setTime(int time) {
        this.Time = time;
    }

    /**
     * Returns the int boxed as Integer, so the result is never null; the same holds for getCover,
     * getFeature and getSplitPrice.
     */
    public Integer getAccount() {
        return Account;
    }

    public int getBarcode() {
        return Barcode;
    }

    public int getBeepOrder() {
        return BeepOrder;
    }

    public int getBeepPayment() {
        return BeepPayment;
    }

    public int getBeepReport() {
        return BeepReport;
    }

    public int getBehavior() {
        return Behavior;
    }

    public int getBuzzer() {
        return Buzzer;
    }

    public int getCase() {
        return Case;
    }

    public Integer getCover() {
        return Cover;
    }

    public Integer getFeature() {
        return Feature;
    }

    public int getFont() {
        return Font;
    }

    public String getFooterText() {
        return FooterText;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public int getInvoice() {
        return Invoice;
    }

    public int getLogo() {
        return Logo;
    }

    /**
     * Logo 1, 2 and 3 map to Small, Middle and Big. Logo 0 and every other value also give Small,
     * so a disabled logo (isLogo false) still reports Small. For example, Logo = 2 gives Middle
     * and Logo = 7 gives Small.
     */
    public ResolutionType getLogoType(){
        switch (this.Logo){
            case 1:
                return ResolutionType.Small;
            case 2:
                return ResolutionType.Middle;
            case 3:
                return ResolutionType.Big;
            default:
                return ResolutionType.Small;
        }
    }


    public int getMenu() {
        return Menu;
    }

    public int getOrderID() {
        return OrderID;
    }

    public int getPadding() {
        return Padding;
    }

    public int getPaper() {
        return Paper;
    }

    public int getReceiptType() {
        return ReceiptType;
    }

    public Integer getSplitPrice() {
        return SplitPrice;
    }

    public int getStaff() {
        return Staff;
    }

    public int getTableNo() {
        return TableNo;
    }

    public int getTemplate() {
        return Template;
    }

    public int getTitle() {
        return Title;
    }

    /**
     * Like the other flag checks, this tests for nonzero, so a stored 2 or -1 also counts as
     * enabled.
     */
    public boolean isAccountEnable() {
        return Account != 0;
    }

    public boolean isBalanceEnabled() {
        return Balance != 0;
    }

    public boolean isBarcodeEnabled() {
        return Barcode != 0;
    }

    public boolean isBeepOrderEnable() {
        return BeepOrder != 0;
    }

    public boolean isBeepPaymentEnable() {
        return BeepPayment != 0;
    }

    public boolean isBeepReportEnable() {
        return BeepReport != 0;
    }

    public boolean isBuzzerEnable() {
        return Buzzer != 0;
    }

    public boolean isCashDrawerEnable() {
        return CashDrawer != 0;
    }

    public boolean isCutOffEnable() {
        return Cutoff != 0;
    }

    public boolean isInvoiceEnable() {
        return Invoice != 0;
    }

    public boolean isLogo() {
        return Logo != 0;
    }

    public boolean isMenuEnable() {
        return Menu != 0;
    }

    public boolean isOfflineEnable() {
        return Offline != 0;
    }

    public boolean isPrintLine() {
        return PrintLine;
    }

    public boolean isTitleEnable() {
        return Title != 0;
    }

    public void setAccount(int account) {
        this.Account = account;
    }

    public void setBalance(int balance) {
        this.Balance = balance;
    }

    public void setBarcode(int barcode) {
        this.Barcode = barcode;
    }

    public void setBeepOrder(int beepOrder) {
        this.BeepOrder = beepOrder;
    }

    public void setBeepPayment(int beepPayment) {
        this.BeepPayment = beepPayment;
    }

    public void setBeepReport(int beepReport) {
        this.BeepReport = beepReport;
    }

    public void setBehavior(int behavior) {
        this.Behavior = behavior;
    }

    public void setBuzzer(int buzzer) {
        this.Buzzer = buzzer;
    }

    /**
     * Takes an Integer but stores it into an int, so passing null throws NullPointerException on
     * unboxing; setFeature and setSplitPrice behave the same.
     */
    public void setCover(Integer cover) {
        this.Cover = cover;
    }

    public void setFeature(Integer feature) {
        this.Feature = feature;
    }

    public void setFooterText(String footerText) {
        this.FooterText = footerText;
    }

    public void setHeaderText(String headerText) {
        this.HeaderText = headerText;
    }

    public void setInvoice(int invoice) {
        this.Invoice = invoice;
    }

    public void setLogo(int logo) {
        this.Logo = logo;
    }

    public void setMenu(int menu) {
        this.Menu = menu;
    }

    public void setOrderID(int orderID) {
        this.OrderID = orderID;
    }

    public void setPadding(int padding) {
        this.Padding = padding;
    }

    /**
     * Printer.setPaper forwards to this method.
     */
    public void setPaper(int paper) {
        this.Paper = paper;
    }

    public void setPrintLine(boolean printLine) {
        this.PrintLine = printLine;
    }

    public void setReceiptType(int receiptType) {
        this.ReceiptType = receiptType;
    }

    public void setSplitPrice(Integer comment) {
        this.SplitPrice = comment;
    }

    public void setTableNo(int tableNo) {
        this.TableNo = tableNo;
    }

    public void setTitle(int title) {
        this.Title = title;
    }

    public boolean showCover() {
        return Cover != 0;
    }

    public boolean showDate() {
        return Date != 0;
    }

    public boolean showFeature() {
        return Feature != 0;
    }

    public boolean showGroup() {
        return Group != 0;
    }

    public boolean showOrderID() {
        return OrderID != 0;
    }

    public boolean showSplitPrice() {
        return SplitPrice != 0;
    }

    public boolean showStaff() {
        return Staff != 0;
    }

    /**
     * True for any nonzero TableNo, whichever of name or number is chosen.
     */
    public boolean showTable() {
        return TableNo != 0;
    }

    /**
     * TableNo 0 hides all table info and 3 hides only the name. So 1 shows name and number, 2
     * shows the name only, 3 the number only, and any other nonzero value shows both.
     */
    public boolean showTableName() {
        if (TableNo == 0) return false;
        else return TableNo != 3;
    }

    /**
     * Mirrors showTableName: TableNo 2 hides the number, so only the name prints.
     */
    public boolean showTableNo() {
        if (TableNo == 0) return false;
        else return TableNo != 2;
    }

    public boolean showTax() {
        return Tax != 0;
    }

    public boolean showTime() {
        return Time != 0;
    }
}
