package report;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import enums.ResolutionType;

import model.CashRegisterZReport;

/**
 * A page that carries a CashRegisterZReport. The report is exposed only through getData, while
 * getPage has no text.
 */
public class CashRegisterReport extends PrintPageBase {

    private CashRegisterZReport report;

    public CashRegisterReport(CashRegisterZReport report) {
        setDataSource(ReceiptType.CashRegisterReport);
        setReport(report);
    }

    private void setReport(CashRegisterZReport report) {
        this.report = report;
    }

    @Override
    public boolean isDelivered() {
        return false;
    }

    @Override
    public ReceiptType getReceiptType() {
        // Returns the constant directly. It is the same value the constructor stores as data
        // source.
        return ReceiptType.CashRegisterReport;
    }

    @Override
    public boolean isReprint() {
        return false;
    }

    @Override
    public ResolutionType getResolutionType() {
        return getLogoType();
    }

    @Override
    public boolean shouldPrintLogo() {
        return isLogoEnabled();
    }

    @Override
    public String getPage() {
        // Returns an empty string rather than null. AccountReport returns null for an empty page.
        return "";
    }

    @Override
    public String getPrinterName() {
        return null;
    }

    @Override
    public Long getUserId() {
        return null;
    }

    @Override
    public Long getTargetPrinterId() {
        return getPrinterId();
    }

    @Override
    public String getDateTime() {
        return null;
    }

    @Override
    public int getPrintCount() {
        return getPageCount();
    }

    @Override
    public void increasePrintCount() {
        incrementPageCount();
    }

    @Override
    public boolean isCompactPrint() {
        return isCompact();
    }

    @Override
    public Long getOrderId() {
        return null;
    }

    @Override
    public boolean shouldBeepOnOrder() {
        return isBeepOrderEnabled();
    }

    @Override
    public boolean shouldBeepOnPayment() {
        return isBeepPaymentEnabled();
    }

    @Override
    public int getBottomSpacing() {
        // Fixed at 5, whereas AccountReport uses SpacingSize.Big.
        return 5;
    }

    @Override
    public boolean shouldCutOff() {
        return isCutOffEnabled();
    }

    @Override
    public CaseType getTextCase() {
        return getCaseStyle();
    }

    @Override
    public String getUserName(Long userId) {
        return null;
    }

    @Override
    public Object getData() {
        // The same object given to the constructor, possibly null.
        return this.report;
    }
}
